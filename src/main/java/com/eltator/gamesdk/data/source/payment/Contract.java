package com.eltator.gamesdk.data.source.payment;

public interface Contract {

    /** 支付方式查询：data 为该支付方式的 JSON */
    interface QueryCallback {
        void onDataNotAvailable(int errorCode, String errorMsg, String requestId);

        void onQuerySuccess(String data);
    }

    /** 支付方式列表：data 为 JSON 数组 */
    interface GetPayChannelCallback {
        void onDataNotAvailable(int errorCode, String errorMsg, String requestId);

        void onPayChannel(String data);
    }

    /** 网页支付：payUrl 为支付页地址 */
    interface GetPayCallBack {
        void onDataNotAvailable(int errorCode, String errorMsg, String requestId);

        void onPayUrl(String payUrl);
    }

    /** 跑马灯：data 为 JSON 数组 */
    interface GetMarqueeCallback {
        void onDataNotAvailable(int errorCode, String errorMsg, String requestId);

        void onMarquee(String data);
    }
}
