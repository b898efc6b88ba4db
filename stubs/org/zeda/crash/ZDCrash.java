// Stand-in for the ZD crash reporter (org.zeda.crash): catches uncaught exceptions, hands them to
// the configured callback, logs them when showLog is set and then lets the previous handler run.
// It sends nothing anywhere.
package org.zeda.crash;

import android.content.Context;
import android.util.Log;

/**
 * A second init, while this handler is still the default one, only swaps that handler's config;
 * the oaid is read when a crash happens, so setOaid may follow init.
 */
public class ZDCrash {

    private static ZDCrash sInstance;
    private String oaid;

    public static synchronized ZDCrash getInstance() {
        if (sInstance == null) {
            sInstance = new ZDCrash();
        }
        return sInstance;
    }

    public void init(Context context, final CrashConfig config) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof Handler) {
            ((Handler) previous).config = config;
            return;
        }
        Thread.setDefaultUncaughtExceptionHandler(new Handler(config, previous));
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    private class Handler implements Thread.UncaughtExceptionHandler {
        CrashConfig config;
        final Thread.UncaughtExceptionHandler previous;

        Handler(CrashConfig config, Thread.UncaughtExceptionHandler previous) {
            this.config = config;
            this.previous = previous;
        }

        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            if (config.showLog) {
                Log.e("ZDCrash", "crash app " + config.appId + " channel " + config.channel + " oaid " + oaid, throwable);
            }
            if (config.callback != null) {
                config.callback.onHandleException(throwable);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        }
    }
}
