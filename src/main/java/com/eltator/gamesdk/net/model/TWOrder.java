/*
 * Read-only order data: order id, an extension string, the last payment method and a switch flag
 * that defaults to 0.
 */
package com.eltator.gamesdk.net.model;

/**
 * 下单接口返回的订单
 */
public class TWOrder {

    private String orderId;
    private String extension;
    private String lastPaymentMethod;
    /**
     * 1 表示走自有支付
     */
    private int lySwitch;

    public String getOrderId() {
        return orderId;
    }

    public String getExtension() {
        return extension;
    }

    public String getLastPaymentMethod() {
        return lastPaymentMethod;
    }

    public int getLySwitch() {
        return lySwitch;
    }
}
