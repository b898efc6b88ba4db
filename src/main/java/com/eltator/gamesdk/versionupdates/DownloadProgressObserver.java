package com.eltator.gamesdk.versionupdates;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * On content changes, posts a change message to the given {@link Handler} once per second
 * until stopped.
 */
public class DownloadProgressObserver extends ContentObserver {
    public static final int CHANGE_MESSAGE = 1;
    private Handler handler;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            postProgress();
        }
    };

    private final ScheduledExecutorService scheduler;
    private boolean stopped = false;

    public DownloadProgressObserver(Handler handler) {
        super(handler);
        this.handler = handler;
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    private void postProgress() {
        if (handler == null || stopped) {
            return;
        }

        handler.sendMessage(handler.obtainMessage(CHANGE_MESSAGE, ""));
    }

    public void stopObserving() {
        stopped = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void startObserving() {

        stopped = false;
        scheduler.scheduleAtFixedRate(pollTask, 0, 1, TimeUnit.SECONDS);

    }

    @Override
    public void onChange(boolean selfChange) {
        startObserving();
    }

}
