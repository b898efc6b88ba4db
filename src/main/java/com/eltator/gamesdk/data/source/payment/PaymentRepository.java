/*
 * Implements PaymentDataSource by posting to the payment URL. Each method sends one do action
 * through DataCallback.sendForData, so the callback receives the answer's data text.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.data.source.DataCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;

/**
 * 支付：支付方式、网页支付参数、跑马灯
 */
public class PaymentRepository implements PaymentDataSource {
    private static PaymentRepository sInstance;

    public static synchronized PaymentRepository provide() {
        if (sInstance == null) {
            sInstance = new PaymentRepository();
        }
        return sInstance;
    }

    @Override
    public void query(String channelCode, Contract.QueryCallback queryCallback) {
        // channel_code is the only parameter added; the data text reaches queryCallback.onSuccess.
        DataCallback.sendForData(TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("pay_query")
                .addParams("channel_code", channelCode), queryCallback);
    }

    @Override
    public void loadPayChannel(Contract.GetPayChannelCallback payChannelCallback) {
        DataCallback.sendForData(TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("pay_channel"), payChannelCallback);
    }

    @Override
    public void requestWapPayment(String tradeNo, String goodName, String goodPrice, TWPayParams params, Contract.GetPayCallBack getPayResult) {
        // goodName and goodPrice are sent as given, while role_id and server_id are taken from
        // params. The data text that comes back is the payment page address.
        DataCallback.sendForData(TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("wap_pay").addParams("order_id", tradeNo)
                .addParams("product_name", goodName).addParams("price", goodPrice)
                .addParams("role_id", params.getRoleId()).addParams("server_id", params.getServerId()), getPayResult);
    }

    @Override
    public void loadMarquee(Contract.GetMarqueeCallback requestMarqueeListCallBack) {
        // No parameters are added; the data text reaches the callback as-is.
        DataCallback.sendForData(TwHttpUtils.getInstance().postBASE_PAY_URL().addDo("marquee"), requestMarqueeListCallBack);
    }
}
