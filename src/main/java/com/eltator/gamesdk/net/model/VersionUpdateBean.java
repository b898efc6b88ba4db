/*
 * Version update response: status fields plus data with an update flag, update type string,
 * download path, and a config block holding an interval in seconds.
 */
package com.eltator.gamesdk.net.model;

/**
 * 版本更新接口的应答：updateType 1 静默下载，2 提示更新，3 强制更新
 */
public class VersionUpdateBean extends BaseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * 1 表示有新版本
         */
        private int isUpdate;
        /**
         * Held as a string, so compare it against "1", "2" or "3" rather than numbers; it is the
         * only field here with a setter.
         */
        private String updateType;
        private String downloadPath;
        private Config config;

        public int getIsUpdate() {
            return isUpdate;
        }

        public String getUpdateType() {
            return updateType;
        }

        public void setUpdateType(String updateType) {
            this.updateType = updateType;
        }

        public String getDownloadPath() {
            return downloadPath;
        }

        public Config getConfig() {
            return config;
        }
    }

    public static class Config {
        /**
         * 会话上报间隔，单位秒
         */
        private int gSec;

        public int getgSec() {
            return gSec;
        }
    }
}
