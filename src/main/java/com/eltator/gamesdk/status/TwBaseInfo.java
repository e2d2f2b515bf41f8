package com.eltator.gamesdk.status;

/**
 * The SDK's global state: the app's id and key, read from the settings at init.
 */
public class TwBaseInfo {
    public static String gAppId = "";
    public static String gAppKey = "";
}
