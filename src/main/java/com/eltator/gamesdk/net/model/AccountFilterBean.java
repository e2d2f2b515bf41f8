package com.eltator.gamesdk.net.model;

import java.util.List;

/**
 * The account filter's answer: of the accounts sent, those that belong to this game.
 */
public class AccountFilterBean extends BaseDataV2 {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<LoginInfo> userList;

        public List<LoginInfo> getUserList() {
            return userList;
        }
    }
}
