package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;

public interface PaymentDataSource {
    /**
     * Results are delivered through the callback rather than a return value, so callers must not
     * assume completion when this returns.
     */
    void query(String channelCode, Contract.QueryCallback queryCallback);

    /**
     * 请求支付渠道列表
     */
    @Deprecated(since = "5.0.0")
    void loadPayChannel(Contract.GetPayChannelCallback payChannelCallback);

    /**
     * 请求支付参数
     *
     * @param tradeNo      游戏订单号
     * @param goodName     商品名称
     * @param goodPrice    商品价格
     * @param params       额外参数
     * @param getPayResult 获取支付参数成功或失败回调
     */
    void requestWapPayment(String tradeNo, String goodName, String goodPrice, TWPayParams params, Contract.GetPayCallBack getPayResult);

    /**
     * Marquee results arrive only through the supplied callback.
     */
    void loadMarquee(Contract.GetMarqueeCallback requestMarqueeListCallBack);
}
