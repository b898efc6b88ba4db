/*
 * Captures an Activity's window by drawing its decor view into a same-size ARGB_8888 bitmap, which
 * can then be saved as a PNG file.
 */
package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Activity 窗口截图
 */
public class Falcon {

    /**
     * 截取窗口并以 PNG 写入 file
     */
    public static void takeScreenshot(Activity activity, File file) throws IOException {
        Bitmap bitmap = takeScreenshotBitmap(activity);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closing in finally releases the file even when compress throws.
            out.close();
        }
    }

    public static Bitmap takeScreenshotBitmap(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
