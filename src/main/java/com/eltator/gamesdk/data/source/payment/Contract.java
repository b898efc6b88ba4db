/*
 * Callback types for payment requests. Each only renames GetDataJsonCallBack, so that the
 * repository methods can take a specific type.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.data.source.business.Contract.GetDataJsonCallBack;

/**
 * 支付的回调：onSuccess 收到应答 data 的文本
 */
public interface Contract {

    interface QueryCallback extends GetDataJsonCallBack {
    }

    interface GetPayChannelCallback extends GetDataJsonCallBack {
    }

    /** 网页支付：data 为支付页地址 */
    interface GetPayCallBack extends GetDataJsonCallBack {
    }

    interface GetMarqueeCallback extends GetDataJsonCallBack {
    }
}
