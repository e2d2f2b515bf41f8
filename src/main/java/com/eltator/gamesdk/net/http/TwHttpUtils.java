package com.eltator.gamesdk.net.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.eltator.game.sdk.TWSDK;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry of the SDK's HTTP requests. Requests run on a background thread and their callbacks on the
 * main looper. Each URL the code names is sent to the api_host setting, keeping its path.
 */
public class TwHttpUtils {
    private static final TwHttpUtils INSTANCE = new TwHttpUtils();

    final ExecutorService executor = Executors.newCachedThreadPool();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TwHttpUtils getInstance() {
        return INSTANCE;
    }

    public PostFormV2Builder postV2() {
        return new PostFormV2Builder(this);
    }

    /**
     * https://sdkapi.example/v2022/init with api_host http://127.0.0.1:18080 gives
     * http://127.0.0.1:18080/v2022/init. Without api_host the URL stays.
     */
    static String resolve(String url) {
        String host = TWSDK.getInstance().getSDKParams().getString("api_host");
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return host.replaceAll("/+$", "") + path + query;
    }
}
