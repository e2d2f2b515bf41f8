/*
 * Stand-in for Pangle's ad SDK (not served by any registry here), written from its callers in
 * com.eltator.adv: the SDK's entry. init succeeds for an
 * app id and fails without one; callbacks come on the main looper, as the real SDK's do.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        MAIN.post(() -> {
            if (TextUtils.isEmpty(config.appId)) {
                callback.fail(4000, "app id is empty");
            } else {
                callback.success();
            }
        });
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
