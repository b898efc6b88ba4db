/*
 * Mutable bean for one role event: a type code, a numeric user id, and role and server fields kept
 * as strings.
 */
package com.eltator.game.sdk;

/**
 * 游戏提交的角色扩展数据；dataType 0~6 上报服务器，2 为创建角色
 */
public class TWUserExtraData {

    /**
     * The value is sent unchanged and also labels submitExtendData's log lines.
     */
    private int dataType;
    /**
     * An int, unlike roleID and serverID, which are strings.
     */
    private int userID;
    private String roleID;
    private String roleName;
    /**
     * A String here, while TWPayParams stores role level as an int, so values copied between them
     * need converting.
     */
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String vip;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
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
}
