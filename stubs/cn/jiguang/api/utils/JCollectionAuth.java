/*
 * Stand-in for JPush's collection consent (JPush's client is served by no registry here): the
 * choice is kept in the app's preferences, and JPushInterface registers nothing until it is given.
 */
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {

    public static void setAuth(Context context, boolean auth) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit().putBoolean("auth", auth).apply();
    }
}
