/*
 * Small lookups: whether a package is installed, and the agent and site ids read from the SDK
 * params.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.eltator.game.sdk.TWSDK;

public class CommonFunctionUtils {

    public static boolean isAppInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an unknown package, which maps to false.
        // On Android 11 and later, package visibility rules can also hide installed apps this way.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The agent (channel) id: the agent_id setting.
     */
    public static String getAgentId(Context context) {
        // The context argument plays no part; the value comes straight from the SDK params.
        return TWSDK.getInstance().getSDKParams().getString("agent_id");
    }

    /**
     * The site id: the site_id setting.
     */
    public static String getSiteId(Context context) {
        return TWSDK.getInstance().getSDKParams().getString("site_id");
    }
}
