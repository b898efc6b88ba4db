/*
 * Plain holder for one tw_order row; OrderDbUtils fills it from a cursor and writes its three
 * fields back as the order_id, pay_params and is_report_fail columns.
 */
package com.eltator.gamesdk.sql.dao;

/**
 * 订单表的一行
 */
public class Order {

    /**
     * The order_id column is NOT NULL, so saving an Order whose id is null makes the insert fail.
     */
    private String orderId;
    /**
     * 支付参数 TWPayParams 的json
     */
    private String payParams;
    /**
     * 0 支付失败待查询的订单，1 媒体上报失败的订单
     */
    private int isReportFail;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayParams() {
        return payParams;
    }

    public void setPayParams(String payParams) {
        this.payParams = payParams;
    }

    public int getIsReportFail() {
        return isReportFail;
    }

    public void setIsReportFail(int isReportFail) {
        this.isReportFail = isReportFail;
    }
}
