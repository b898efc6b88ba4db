/*
 * Status fields plus a nested platform number; data may be null, and platform defaults to 0.
 */
package com.eltator.gamesdk.net.model;

/**
 * 支付开关接口的应答：platform 1 走自有支付
 */
public class SwitchPlatformBean extends BaseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int platform;

        public int getPlatform() {
            return platform;
        }
    }
}
