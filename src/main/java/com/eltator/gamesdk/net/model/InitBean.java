/*
 * Init response: status fields plus data holding the UI config, customer service settings and a
 * login type string. Each nested level is a separate object that can be null, so readers check
 * data, then uiConfig or customer, before reading a value.
 */
package com.eltator.gamesdk.net.model;

/**
 * init接口的应答，缓存在SP的INITLOGINDATA中
 */
public class InitBean extends BaseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private UiConfig uiConfig;
        private Customer customer;
        /**
         * 登录类型："1" 自有平台登录，"0" 渠道登录
         */
        private String loginType;

        public String getLoginType() {
            return loginType;
        }

        public UiConfig getUiConfig() {
            return uiConfig;
        }

        public Customer getCustomer() {
            return customer;
        }
    }

    public static class UiConfig {
        /**
         * 1 表示登录需要实名校验
         */
        private int passportCheck;
        /**
         * Defaults to 0 when absent; this class does not interpret it.
         */
        private int check;

        public int getPassportCheck() {
            return passportCheck;
        }

        public int getCheck() {
            return check;
        }
    }

    public static class Customer {
        /**
         * 在线客服链接
         */
        private String onkf;

        public String getOnkf() {
            return onkf;
        }

        /**
         * Customer is the only part of this model with a setter, so the link can be replaced after
         * the model is loaded.
         */
        public void setOnkf(String onkf) {
            this.onkf = onkf;
        }
    }
}
