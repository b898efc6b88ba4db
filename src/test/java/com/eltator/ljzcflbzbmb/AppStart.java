package com.eltator.ljzcflbzbmb;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.os.Environment;
import android.os.Looper;

import com.eltator.sdk.TWSplashActivity;
import com.eltator.standin.StandInServer;
import com.eltator.support.SdkTestSupport;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * The start (mvn -q test -Dtest=AppStart): the app as a player launches it, under Robolectric with the
 * server stand-in: the Application, TWSplashActivity until it opens MainActivity, the Egret shell on
 * the engine stand-in, the agreement, SDK init and a quick-register login as a player does them; prints
 * what the engine stand-in received and what the shell sent to JS.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** From the launcher screen to the shell, on a device with GL ES 2.0 and mounted storage. */
    static MainActivity launch() {
        // StandInServer is started before any activity, so the SDK's first requests get an answer.
        StandInServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ConfigurationInfo gl = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 is 2.0.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(gl);
        TWSplashActivity splash = Robolectric.buildActivity(TWSplashActivity.class).setup().get();
        // Runs 2.1 s of main-looper time, so the splash has started its next activity by the time
        // it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // MainActivity is built from the intent the splash sent, so it gets the same extras.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    @Test
    public void start() {
        MainActivity main = launch();
        EgretNativeAndroid engine = EgretNativeAndroid.current();
        System.out.println("MainActivity started from TWSplashActivity: " + main);
        System.out.println("engine initialized with " + engine.getUrl() + ", preload " + engine.config.preloadPath);
        System.out.println("engine interfaces: " + engine.interfaces());

        // gameStart from JS is what brings up the agreement that comes next.
        engine.jsCall("sendToNative", "{\"callName\":\"gameStart\",\"value\":\"\"}");
        // the player accepts the agreement, the SDK initializes and asks for a login; the player quick-registers
        SdkTestSupport.click(main, "twAgreementDialog", "eltator_tv_dialog_lift");
        SdkTestSupport.click(main, "twLoginDialog", "eltator_tv_quick_register");
        // Waits until the shell has passed the login result on to JS.
        SdkTestSupport.waitFor("LoginSuccess", () -> engine.sentToJs("sendToJS").toString().contains("LoginSuccess"));
        // Asked after login, so its answer comes after LoginSuccess in the printout.
        engine.jsCall("sendToNative", "{\"callName\":\"isSupport\",\"value\":\"networkInfo\"}");
        for (String message : engine.sentToJs("sendToJS")) {
            System.out.println("sent to JS: " + message);
        }
    }
}
