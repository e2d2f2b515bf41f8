package com.eltator.gamesdk.net.model;

/**
 * A login answer. sessionId is the session token the server issues for the user; data.reg is 1 on
 * the first login of a new account, and data.dialog is what the server asks to show instead of
 * logging in (errorCode 30050020).
 */
public class LoginInfoBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private long uid;
        private String uname;
        private String pwd;
        private int reg;
        private int fcm;
        private int cancelResetLogin;
        private String cancelResetMsg;
        private Dialog dialog;

        public long getUid() {
            return uid;
        }

        public String getUname() {
            return uname;
        }

        public String getPwd() {
            return pwd;
        }

        public int getReg() {
            return reg;
        }

        public boolean isFcm() {
            return fcm == 1;
        }

        public int getCancelResetLogin() {
            return cancelResetLogin;
        }

        public String getCancelResetMsg() {
            return cancelResetMsg;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public static class Dialog {
            private String title;
            private String content;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
