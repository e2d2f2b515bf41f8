/*
 * Stand-in for WeChat sign-in (the WeChat app's authorization), which can't be had here. The
 * device's WeChat user is a random open id kept in this stand-in's preferences; authorizing hands
 * back, on the main looper, a one-time auth code that carries it ("wx.<openid>.<nonce>"), which
 * the stand-in server turns back into that WeChat user.
 */
package wechat;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class WeChatSignIn {
    public interface AuthCallback {
        void onAuthCode(String code);
    }

    public static void authorize(Activity activity, AuthCallback callback) {
        SharedPreferences prefs = activity.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            prefs.edit().putString("openid", openId).apply();
        }
        String code = "wx." + openId + "." + UUID.randomUUID().toString().substring(0, 8);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAuthCode(code));
    }
}
