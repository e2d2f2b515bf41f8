package com.eltator.gamesdk.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class TwUtils {
    private static Context sContext;

    /**
     * Keeps the application context for addRInfo(type, name). TWSDK.init calls it.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /**
     * The id of the resource of that type and name in the app's package, 0 when there is none.
     */
    public static int addRInfo(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int addRInfo(String type, String name) {
        return addRInfo(sContext, type, name);
    }

    /**
     * Stores a String or boolean in the SDK's shared preferences.
     */
    public static void setSharePreferences(Context context, String key, Object value) {
        SPUtils.put(context, key, value);
    }

    public static float getScreenWidth(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static float getScreenHeight(Activity activity) {
        return metrics(activity).heightPixels;
    }

    private static DisplayMetrics metrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
