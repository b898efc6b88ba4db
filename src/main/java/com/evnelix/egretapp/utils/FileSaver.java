/*
 * Copies one file under files/games to another path there, creating the destination's parent
 * directories first. I/O errors are logged rather than thrown.
 */
package com.evnelix.egretapp.utils;

import android.app.Activity;

import com.eltator.gamesdk.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拷贝游戏临时资源
 */
public class FileSaver {

    public static void loadSaveFile(Activity activity, String from, String to) {
        File src = FileManager.gamesFile(activity, from);
        File dst = FileManager.gamesFile(activity, to);
        File parent = dst.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // The source stream opens first, so a missing source fails before the destination file is
        // created. Both streams close automatically, even on error.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at end of stream. Only the n bytes actually read are written on each
            // pass.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            LogUtil.e("loadSaveFile: " + e.getMessage());
        }
    }
}
