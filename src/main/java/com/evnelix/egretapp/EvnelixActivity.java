/*
 * Base game activity whose one helper puts the window into sticky immersive mode, hiding the
 * navigation bar while the layout stays stable.
 */
package com.evnelix.egretapp;

import android.app.Activity;
import android.view.View;

/**
 * 游戏Activity基类
 */
public class EvnelixActivity extends Activity {

    /**
     * 隐藏导航栏(沉浸式)
     */
    public void hideNavigationBar() {
        // With IMMERSIVE_STICKY, an edge swipe shows the bars briefly and they hide again without
        // app code.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
