/*
 * Runs a version-update download in the background: each start command passes the intent's task
 * tag and task type extras to DownloadManagerUtils.startDown, and the listener stops the service
 * when that download finishes or when one is already running.
 */
package com.eltator.gamesdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eltator.gamesdk.versionupdates.DownloadManagerUtils;

/**
 * 版本更新的后台下载服务
 */
public class TwDownLoadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        DownloadManagerUtils.getInstance().startDown(getApplicationContext(),
                intent.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTAG),
                intent.getStringExtra(DownloadManagerUtils.DOWNLOADTASKTYPE),
                new DownloadManagerUtils.DownloadStateListener() {
                    @Override
                    public void onFinish() {
                        // stopSelf(startId) stops the service only if no later start command has
                        // arrived, so a second download request keeps it alive.
                        stopSelf(startId);
                    }

                    @Override
                    public void onAlreadyRunning() {
                        stopSelf(startId);
                    }
                });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
