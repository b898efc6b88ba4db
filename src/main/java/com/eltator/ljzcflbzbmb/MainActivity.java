/*
 * Hosts the Egret game inside an EvnelixActivity. onCreate sets up GameMgr with a GameCallback,
 * shows the game's root layout and starts the SDK. Every later lifecycle and result callback is
 * passed to TwAPI after the superclass has run.
 */
package com.eltator.ljzcflbzbmb;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.eltator.gamesdk.TwAPI;
import com.evnelix.egretapp.EvnelixActivity;
import com.evnelix.egretapp.GameMgr;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * 游戏主界面: 承载 Egret 游戏壳, 生命周期转给 SDK
 */
public class MainActivity extends EvnelixActivity {
    /**
     * Null when GameMgr.initGame returns nothing, so resume and pause check it before use.
     */
    private EgretNativeAndroid nativeAndroid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GameMgr.initGameMgr(this, savedInstanceState);
        // The callback is registered before initGame and initSdk, so both run with this activity's
        // callback already set.
        GameMgr.setGameCallback(new GameCallback(this));
        nativeAndroid = GameMgr.initGame();
        // Without a game view no content view is set, but initSdk still runs.
        if (nativeAndroid != null) {
            setContentView(nativeAndroid.getRootFrameLayout());
        }
        GameMgr.initSdk();
    }

    @Override
    protected void onStart() {
        super.onStart();
        TwAPI.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TwAPI.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The game engine resumes and pauses after the framework call and before TwAPI, keeping
        // the same order in both directions.
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
        TwAPI.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
        TwAPI.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        TwAPI.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TwAPI.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TwAPI.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results and permission answers are forwarded unfiltered, so the SDK sees every request
        // code, including ones the game shell started.
        TwAPI.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TwAPI.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TwAPI.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // TwAPI receives the bundle only after super has written the activity's own state into it.
        TwAPI.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        TwAPI.getInstance().onWindowFocusChanged(hasFocus);
    }
}
