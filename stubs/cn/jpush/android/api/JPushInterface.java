/*
 * Stand-in for JPush's client API (served by no registry here). registerByKey, once collection is
 * authorised (JCollectionAuth), makes a registration id from the key and the device, a little later
 * on the main looper; it is kept in the app's preferences and broadcast to the app's own receivers
 * (JPushMessageReceiver subclasses declared for ACTION_REGISTRATION in the manifest).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.data.JPushCollectControl;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class JPushInterface {
    public static final String ACTION_REGISTRATION = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    private static final String TAG = "JPushStandIn";
    private static boolean debug;

    public static void setCollectControl(Context context, JPushCollectControl control) {
        // Nothing to do: the stand-in never reads the IMEI.
    }

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void registerByKey(Context context, String key) {
        final Context app = context.getApplicationContext();
        final SharedPreferences prefs = app.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("auth", false) || TextUtils.isEmpty(key)) {
            Log.w(TAG, "registration refused: collection not authorised or no key");
            return;
        }
        String device = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID) + app.getPackageName();
        final String id = hash(key + "/" + device);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            prefs.edit().putString("rid", id).apply();
            if (debug) Log.d(TAG, "registered: " + id);
            app.sendBroadcast(new Intent(ACTION_REGISTRATION).setPackage(app.getPackageName())
                    .putExtra(EXTRA_REGISTRATION_ID, id));
        }, 300);
    }

    /** "" until registration has completed. */
    public static String getRegistrationID(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("rid", "");
    }

    public static void setBadgeNumber(Context context, int num) {
        // No launcher badge to set on this host.
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return new BigInteger(1, digest).toString(16).substring(0, 19);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
