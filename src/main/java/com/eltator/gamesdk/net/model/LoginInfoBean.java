/*
 * Login response: status fields, the session id, and a data block with user id, name,
 * phone-binding flag and cancel-reset fields. Every field has a setter, so a session can be built
 * or patched in code. uid and both cancel-reset fields have no getters here.
 */
package com.eltator.gamesdk.net.model;

/**
 * 账号登录的应答，保存在TwBaseInfo.gSessionObj中
 */
public class LoginInfoBean extends BaseData {

    private String sessionId;
    private Data data;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int uid;
        private String uname;
        /**
         * 1 表示已绑定手机号
         */
        private int bindPhone;
        /**
         * Written through its setter only; this class offers no way to read it back.
         */
        private int cancelResetLogin;
        private String cancelResetMsg;

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUname() {
            return uname;
        }

        public void setUname(String uname) {
            this.uname = uname;
        }

        public int getBindPhone() {
            return bindPhone;
        }

        public void setBindPhone(int bindPhone) {
            this.bindPhone = bindPhone;
        }

        public void setCancelResetLogin(int cancelResetLogin) {
            this.cancelResetLogin = cancelResetLogin;
        }

        public void setCancelResetMsg(String cancelResetMsg) {
            this.cancelResetMsg = cancelResetMsg;
        }
    }
}
