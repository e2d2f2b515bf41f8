package com.eltator.gamesdk.data.source.access;

/**
 * The account requests: login, phone codes and the password reset.
 */
public class AccessRepository {
    private static final AccessRepository INSTANCE = new AccessRepository();

    public static AccessRepository provide() {
        return INSTANCE;
    }
}
