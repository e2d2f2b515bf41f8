package com.eltator.gamesdk.net.model;

/**
 * The wap payment's answer: the order's trade number and the pay page to open.
 */
public class RechargeWebJavaBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String trade_no;
        private String url;

        public String getTrade_no() {
            return trade_no;
        }

        public String getUrl() {
            return url;
        }
    }
}
