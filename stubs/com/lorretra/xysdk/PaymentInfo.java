// Stand-in for the XYSDK channel sign-in and billing SDK: the order handed to showPayView.
package com.lorretra.xysdk;

public class PaymentInfo {
    String productName;
    int amount;
    String tradeno;
    String customInfo;
    String productBody;
    int balance;
    String roleId;
    String serverId;
    String roleLevel;
    String roleName;
    String serverName;
    String vipLevel;

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setTradeno(String tradeno) {
        this.tradeno = tradeno;
    }

    public void setCustomInfo(String customInfo) {
        this.customInfo = customInfo;
    }

    public void setProductBody(String productBody) {
        this.productBody = productBody;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
