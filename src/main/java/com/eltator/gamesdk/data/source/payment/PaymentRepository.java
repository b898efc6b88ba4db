package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.data.source.DataCallback;
import com.eltator.gamesdk.net.http.TwHttpRequestBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;

/**
 * 支付：支付方式、网页支付参数、跑马灯
 */
public class PaymentRepository implements PaymentDataSource {
    private static PaymentRepository sInstance;

    /** 结果（data 文本）或失败 */
    private interface Result {
        void onDataNotAvailable(int errorCode, String errorMsg, String requestId);

        void onSuccess(String data);
    }

    public static synchronized PaymentRepository provide() {
        if (sInstance == null) {
            sInstance = new PaymentRepository();
        }
        return sInstance;
    }

    @Override
    public void query(String channelCode, final Contract.QueryCallback queryCallback) {
        send(TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("pay_query").addParams("channel_code", channelCode), new Result() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                queryCallback.onDataNotAvailable(errorCode, errorMsg, requestId);
            }

            @Override
            public void onSuccess(String data) {
                queryCallback.onQuerySuccess(data);
            }
        });
    }

    @Override
    public void loadPayChannel(final Contract.GetPayChannelCallback payChannelCallback) {
        send(TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("pay_channel"), new Result() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                payChannelCallback.onDataNotAvailable(errorCode, errorMsg, requestId);
            }

            @Override
            public void onSuccess(String data) {
                payChannelCallback.onPayChannel(data);
            }
        });
    }

    @Override
    public void requestWapPayment(String tradeNo, String goodName, String goodPrice, TWPayParams params, final Contract.GetPayCallBack getPayResult) {
        send(TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("wap_pay").addParams("order_id", tradeNo)
                .addParams("product_name", goodName).addParams("price", goodPrice)
                .addParams("role_id", params.getRoleId()).addParams("server_id", params.getServerId()), new Result() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                getPayResult.onDataNotAvailable(errorCode, errorMsg, requestId);
            }

            @Override
            public void onSuccess(String data) {
                getPayResult.onPayUrl(data);
            }
        });
    }

    @Override
    public void loadMarquee(final Contract.GetMarqueeCallback requestMarqueeListCallBack) {
        send(TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("marquee"), new Result() {
            @Override
            public void onDataNotAvailable(int errorCode, String errorMsg, String requestId) {
                requestMarqueeListCallBack.onDataNotAvailable(errorCode, errorMsg, requestId);
            }

            @Override
            public void onSuccess(String data) {
                requestMarqueeListCallBack.onMarquee(data);
            }
        });
    }

    private void send(TwHttpRequestBuilder builder, final Result result) {
        new DataCallback<DataCallback.JsonResult>(DataCallback.JsonResult.class) {
            @Override
            protected void onSuccess(DataCallback.JsonResult data) {
                result.onSuccess(data.getDataString());
            }

            @Override
            protected void onFail(int code, String msg, String url, String params, String requestId) {
                result.onDataNotAvailable(code, msg, requestId);
            }
        }.send(builder);
    }
}
