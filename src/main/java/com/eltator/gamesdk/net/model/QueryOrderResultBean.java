package com.eltator.gamesdk.net.model;

/**
 * The order query's answer: whether the order has been paid.
 */
public class QueryOrderResultBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
