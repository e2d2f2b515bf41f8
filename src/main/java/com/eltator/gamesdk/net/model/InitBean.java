/*
 * Holds the init answer: errorCode and message come from BaseDataV2, and data nests the customer
 * service fields, the UI switches with the once-login status, and the verification flag. Nothing
 * here fills defaults, so a missing object stays null and a missing int stays 0.
 */
package com.eltator.gamesdk.net.model;

/**
 * The init answer: customer service, the login switches and whether sending a code or logging in
 * needs a security check first.
 */
public class InitBean extends BaseDataV2 {
    private Data data;

    /**
     * Check errorCode and null before reading nested fields; data, uiConfig, customer and
     * onceLoginData can each be absent.
     */
    public Data getData() {
        return data;
    }

    public static class Data {
        private Customer customer;
        private UiConfig uiConfig;
        private int needVerification;

        public Customer getCustomer() {
            return customer;
        }

        public UiConfig getUiConfig() {
            return uiConfig;
        }

        public int getNeedVerification() {
            return needVerification;
        }
    }

    public static class Customer {
        private String onkf;
        private String gzh_url;

        public String getOnkf() {
            return onkf;
        }

        public String getGzh_url() {
            return gzh_url;
        }
    }

    public static class UiConfig {
        /**
         * The switches are ints, not booleans, and their meaning is left to the code that reads
         * them.
         */
        private int switchWxLogin;
        private int switchDyLogin;
        private OnceLoginData onceLoginData;

        public int getSwitchWxLogin() {
            return switchWxLogin;
        }

        public int getSwitchDyLogin() {
            return switchDyLogin;
        }

        public OnceLoginData getOnceLoginData() {
            return onceLoginData;
        }
    }

    public static class OnceLoginData {
        private int onceLoginStatus;

        public int getOnceLoginStatus() {
            return onceLoginStatus;
        }
    }
}
