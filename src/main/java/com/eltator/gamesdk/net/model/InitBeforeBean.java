/*
 * Pre-init response: an agreement popup setting and a list of per-permission entries, each with
 * its own dialog switch. Each level is an object that can be null, and permissions can be null or
 * empty, so callers check it before iterating.
 */
package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * init_before接口的应答：协议弹窗和权限说明的配置
 */
public class InitBeforeBean extends BaseData {

    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public static class DataDTO {
        private UserOnceDetail userOnceDetail;
        private List<Permissions> permissions;

        public UserOnceDetail getUserOnceDetail() {
            return userOnceDetail;
        }

        public List<Permissions> getPermissions() {
            return permissions;
        }

        /**
         * 协议弹窗配置，winSwitch为1时显示
         */
        public static class UserOnceDetail {
            /**
             * Defaults to 0 when absent, which is not 1, so the popup is not shown.
             */
            private int winSwitch;
            private String title;
            private String content;

            public int getWinSwitch() {
                return winSwitch;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }

        public static class Permissions {
            /**
             * Android权限名，如android.permission.READ_PHONE_STATE
             */
            private String permission;
            private Dialog dialog;

            public String getPermission() {
                return permission;
            }

            public Dialog getDialog() {
                return dialog;
            }

            /**
             * This nested Dialog is not android.app.Dialog; code that imports both must fully
             * qualify one of them.
             */
            public static class Dialog {
                private int winSwitch;

                public int getWinSwitch() {
                    return winSwitch;
                }
            }
        }
    }
}
