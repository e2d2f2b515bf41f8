package com.eltator.gamesdk.status;

/**
 * The SDK's global state: the app's id and key, read from the settings at init, and the
 * logged-in user.
 */
public class TwBaseInfo {
    public static String gAppId = "";
    public static String gAppKey = "";
    public static final TwSession gSessionObj = new TwSession();
}
