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
            out.close();
        }
    }

    /**
     * @throws IllegalStateException 窗口还没有布局（宽或高为 0）
     */
    public static Bitmap takeScreenshotBitmap(Activity activity) {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalStateException("窗口尚未布局，无法截图");
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
