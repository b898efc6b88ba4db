/*
 * Announcement response: the common status fields plus an optional data block with title, content
 * and a customer service link.
 */
package com.eltator.gamesdk.net.model;

/**
 * 公告接口的应答
 */
public class AnnouncementBean extends BaseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * 在线客服链接，非空时覆盖init数据中的客服链接
         */
        private String onKf;
        private String title;
        private String content;

        public String getOnKf() {
            return onKf;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
