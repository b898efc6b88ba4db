/*
 * Creates orders and reads pay switches and order status against the order URL. Both order paths
 * build the same product and role parameters in orderParams, then add their own do value and extra
 * fields. Both then go through order, whose callback parses the answer as an OrderAnswer. When the
 * answer code is the order-limit code, the limit is reported through onOrderLimit with the
 * anti-addiction content, and the generic failure is suppressed. Order status is read as the data
 * text, where "1" means paid.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.data.source.DataCallback;
import com.eltator.gamesdk.net.http.TwHttpRequestBuilder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;

/**
 * 订单：支付开关、下单（自有与渠道）、订单状态
 */
public class OrderRepository {
    /** 防沉迷限制下单时的应答码，应答带 antiOauth 提示 */
    private static final int ORDER_LIMIT = 20020;

    private static OrderRepository sInstance;

    /** 下单应答，受限时带防沉迷提示 */
    private static class OrderAnswer extends GetOrderResult {
        /**
         * Filled from the answer's antiOauth field and read only in the order-limit branch, which
         * passes it to onOrderLimit.
         */
        private AntiOauthContent antiOauth;
    }

    public static synchronized OrderRepository provide() {
        if (sInstance == null) {
            sInstance = new OrderRepository();
        }
        return sInstance;
    }

    public void loadPaySwitch(String channelId, String siteId, String userName, final Contract.loadPaySwitchCallBack callBack) {
        new DataCallback<SwitchPlatformBean>(SwitchPlatformBean.class) {
            @Override
            protected void onSuccess(SwitchPlatformBean data) {
                callBack.onPaySwitch(data);
            }

            @Override
            protected void onFail(int code, String msg, String url, String params, String requestId) {
                callBack.onDataNotAvailable(code, msg, requestId);
            }
        }.send(TwHttpUtils.getInstance().postURL_ORDER_URL().addDo("pay_switch").addParams("channel_id", channelId)
                .addParams("site_id", siteId).addParams("uname", userName));
    }

    /** 自有平台下单 */
    public void getOrder(String cpUid, String userName, TWPayParams payParams, Contract.GetOrderCallBack callBack) {
        // userName is sent as uname, and the do value is order.
        order(orderParams(cpUid, userName, payParams).addDo("order"), callBack);
    }

    /** 渠道下单 */
    public void getOrderByChannel(String cpUid, String sdkUid, String sdkId, String ratio, TWPayParams payParams,
                                  Contract.GetOrderCallBack callBack) {
        // For channel orders the SDK user id fills uname, and sdk_id and ratio are added to the
        // request.
        order(orderParams(cpUid, sdkUid, payParams).addDo("channel_order").addParams("sdk_id", sdkId)
                .addParams("ratio", ratio), callBack);
    }

    public void queryOrder(String orderId, final Contract.QueryOrderCallBack callBack) {
        new DataCallback<DataCallback.JsonResult>(DataCallback.JsonResult.class) {
            @Override
            protected void onSuccess(DataCallback.JsonResult data) {
                // Only the exact text "1" means paid. Any other text, including the empty text
                // that a missing data field produces, reports false.
                callBack.onOrderStatus("1".equals(data.getDataString()));
            }

            @Override
            protected void onFail(int code, String msg, String url, String params, String requestId) {
                callBack.onDataNotAvailable(code, msg, requestId);
            }
        }.send(TwHttpUtils.getInstance().postURL_ORDER_URL().addDo("order_status").addParams("order_id", orderId));
    }

    private TwHttpRequestBuilder orderParams(String cpUid, String userName, TWPayParams payParams) {
        // price is turned into text by string concatenation. payParams must not be null, since its
        // getters are called here.
        return TwHttpUtils.getInstance().postURL_ORDER_URL().addParams("cp_uid", cpUid).addParams("uname", userName)
                .addParams("product_id", payParams.getProductId()).addParams("product_name", payParams.getProductName())
                .addParams("price", "" + payParams.getPrice()).addParams("role_id", payParams.getRoleId())
                .addParams("role_name", payParams.getRoleName()).addParams("server_id", payParams.getServerId())
                .addParams("cp_extension", payParams.getExtension());
    }

    private void order(TwHttpRequestBuilder builder, final Contract.GetOrderCallBack callBack) {
        new DataCallback<OrderAnswer>(OrderAnswer.class) {
            @Override
            protected void onSuccess(OrderAnswer data) {
                callBack.onGetOrderSuccess(data);
            }

            @Override
            protected void onFail(int code, String msg, String url, String params, String requestId) {
                // The limit code is skipped here because onErrorData reports it through
                // onOrderLimit; every other failure reaches onDataNotAvailable.
                if (code != ORDER_LIMIT) {
                    callBack.onDataNotAvailable(code, msg, requestId);
                }
            }

            @Override
            public void onErrorData(OrderAnswer result) {
                // Keeps the base behaviour of notifying the business error code listener before
                // the limit check runs.
                super.onErrorData(result);
                // When ret is 20020, the caller receives the antiOauth content together with the
                // answer's message.
                if (result.getRet() == ORDER_LIMIT) {
                    callBack.onOrderLimit(result.antiOauth, result.getMsg());
                }
            }
        }.send(builder);
    }
}
