/*
 * Order response: BaseData status fields plus the order, which is null if absent.
 */
package com.eltator.gamesdk.net.model;

/**
 * 下单接口的应答
 */
public class GetOrderResult extends BaseData {

    private TWOrder data;

    public TWOrder getData() {
        return data;
    }
}
