package com.eltator.gamesdk.net.model;

/**
 * Whether an account has a bound phone: data.phone is the masked number, empty when none.
 */
public class CheckAccountHasPhoneBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
