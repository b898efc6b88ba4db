/*
 * Mutable bean for one payment: product, price, role, server and user fields. ConnectSDKViewModel
 * saves it whole as JSON in the local order table, and TwWorker parses that JSON back to query the
 * order. The game fills the product and role fields. orderID is set from the server order id after
 * a successful order.
 */
package com.eltator.game.sdk;

/**
 * 游戏传入的支付参数；下单成功后SDK写入订单号、透传参数和上次支付方式
 */
public class TWPayParams {

    private String productId;
    private String productName;
    private String productDesc;
    private float price;
    private String roleId;
    private String roleName;
    /**
     * An int here, while TWUserExtraData keeps role level as a String.
     */
    private int roleLevel;
    private String serverId;
    private String serverName;
    private String vip;
    private String userId;
    private String extension;
    /**
     * Null until an order succeeds. getOrder sets it from the server result, and TwWorker queries
     * and deletes order records by it.
     */
    private String orderID;
    private String lastPayMethod;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    /**
     * The setter changes the object the game passed in, so after getOrder succeeds the game's own
     * instance carries the order id.
     */
    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setLastPayMethod(String lastPayMethod) {
        this.lastPayMethod = lastPayMethod;
    }
}
