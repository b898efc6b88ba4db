/*
 * Immutable download progress event. The three-argument constructor delegates to the full one with
 * both byte counts set to 0, and callers read back progress and status through the getters.
 */
package com.eltator.mobile.eventbus;

/**
 * 下载进度事件：status 取DownloadManager的状态值（2 下载中，8 下载完成）
 */
public class DownLoadBean {

    private final String tag;
    private final int progress;
    private final int status;
    private final long currentByte;
    private final long totalByte;

    /**
     * Used when only tag, progress and status are known, for example a plain status change.
     */
    public DownLoadBean(String tag, int progress, int status) {
        this(tag, progress, status, 0, 0);
    }

    public DownLoadBean(String tag, int progress, int status, long currentByte, long totalByte) {
        this.tag = tag;
        this.progress = progress;
        this.status = status;
        this.currentByte = currentByte;
        this.totalByte = totalByte;
    }

    public int getProgress() {
        return progress;
    }

    public int getStatus() {
        return status;
    }
}
