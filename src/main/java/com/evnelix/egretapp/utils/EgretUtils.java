/*
 * Makes sure a "game" subdirectory exists under GameMgr's preload path, and logs an error when it
 * cannot be created.
 */
package com.evnelix.egretapp.utils;

import android.app.Activity;

import com.eltator.gamesdk.utils.LogUtil;
import com.evnelix.egretapp.GameMgr;

import java.io.File;

/**
 * 引擎兼容处理
 */
public class EgretUtils {

    /**
     * 引擎预加载目录(config.preloadPath)不存在时先创建
     */
    public static void compactEgret(Activity activity) {
        File preload = new File(GameMgr.getPreloadPath(), "game");
        // mkdirs runs only when the path is not already a directory, and it also creates any
        // missing parents.
        if (!preload.isDirectory() && !preload.mkdirs()) {
            LogUtil.e("compactEgret: cannot create " + preload);
        }
    }
}
