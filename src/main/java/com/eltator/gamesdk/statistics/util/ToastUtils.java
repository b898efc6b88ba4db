/*
 * Shows a short toast from any thread: it runs the toast directly when already on the main thread
 * and otherwise posts it to the main looper.
 */
package com.eltator.gamesdk.statistics.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /**
     * 显示短提示（不在主线程时转到主线程）；context 为 null 时不显示
     */
    public static void toastShow(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        };
        // Toasts need a Looper thread, and comparing loopers avoids a needless post when the
        // caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
