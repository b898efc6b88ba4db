/*
 * Callback interfaces for pay-switch, order creation and order-status requests.
 */
package com.eltator.gamesdk.data.source.order;

import com.eltator.gamesdk.net.model.AntiOauthContent;
import com.eltator.gamesdk.net.model.GetOrderResult;
import com.eltator.gamesdk.net.model.SwitchPlatformBean;

public interface Contract {

    interface loadPaySwitchCallBack {
        void onDataNotAvailable(int ret, String msg, String resquestId);

        void onPaySwitch(SwitchPlatformBean switchPlatformBean);
    }

    interface GetOrderCallBack {
        void onDataNotAvailable(int ret, String msg, String requestId);

        /** 防沉迷限制下单 */
        void onOrderLimit(AntiOauthContent antiOauthContent, String msg);

        /**
         * Receives the parsed order answer on success. OrderRepository reports an order-limit
         * answer through onOrderLimit rather than onDataNotAvailable.
         */
        void onGetOrderSuccess(GetOrderResult result);
    }

    interface QueryOrderCallBack {
        /**
         * Receives the code, message and request id of a failed status query.
         */
        void onDataNotAvailable(int ret, String msg, String requestId);

        /** paid 为 true 表示订单已支付 */
        void onOrderStatus(boolean paid);
    }
}
