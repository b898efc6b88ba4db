/*
 * A ContentObserver that starts a one-second polling task on its first change notification and
 * keeps posting CHANGE_MESSAGE to its handler until stopObserving. The volatile handler and
 * stopped flag are shared between the scheduler thread and the stopping thread.
 */
package com.eltator.gamesdk.versionupdates;

import android.database.ContentObserver;
import android.os.Handler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * On content changes, posts a change message to the given {@link Handler} once per second
 * until stopped.
 */
public class DownloadProgressObserver extends ContentObserver {
    public static final int CHANGE_MESSAGE = 1;
    private volatile Handler handler;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            postProgress();
        }
    };

    private final ScheduledExecutorService scheduler;
    /**
     * Stays set after the first schedule, so repeated onChange calls never add a second periodic
     * task.
     */
    private ScheduledFuture<?> pollTaskFuture;
    private volatile boolean stopped = false;

    public DownloadProgressObserver(Handler handler) {
        super(handler);
        this.handler = handler;
        scheduler = Executors.newSingleThreadScheduledExecutor();
    }

    private void postProgress() {
        Handler currentHandler = handler;
        // Checked on every tick, so a tick that has already begun after stopObserving posts
        // nothing.
        if (currentHandler == null || stopped) {
            return;
        }

        currentHandler.sendMessage(currentHandler.obtainMessage(CHANGE_MESSAGE, ""));
    }

    public void stopObserving() {
        stopped = true;
        // shutdownNow is permanent; startObserving afterwards sees isShutdown and schedules
        // nothing, so a stopped observer cannot be restarted.
        scheduler.shutdownNow();
        if (handler != null) {
            // A null token removes every pending callback and message for this handler, not only
            // CHANGE_MESSAGE.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void startObserving() {

        stopped = false;
        if (pollTaskFuture == null && !scheduler.isShutdown()) {
            pollTaskFuture = scheduler.scheduleAtFixedRate(pollTask, 0, 1, TimeUnit.SECONDS);
        }

    }

    @Override
    public void onChange(boolean selfChange) {
        startObserving();
    }

}
