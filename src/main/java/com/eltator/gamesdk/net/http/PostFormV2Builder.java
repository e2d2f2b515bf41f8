/*
 * Collects a URL, an encrypt flag and ordered form params; build().execute then sends them on
 * TwHttpUtils's executor. The parsed answer or the failure is delivered through its main-thread
 * handler. execute adds appid and ext to this same params map, so one builder serves one request.
 * When encrypted, the whole plain form, including appid and ext, becomes the data field.
 */
package com.eltator.gamesdk.net.http;

import android.util.Base64;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A form POST. Every request also carries appid and the SDK's ext params (one JSON string). With
 * setEncrypt(true) the form goes as data=Base64(AES(form)), keyed by the MD5 of the app key, beside
 * the plain appid that tells the server which key to use.
 */
public class PostFormV2Builder {
    private final TwHttpUtils http;
    /**
     * Insertion order fixes the order of the form string and therefore of the encrypted data. A
     * repeated key keeps its first position but takes the last value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;
    private boolean encrypt;

    PostFormV2Builder(TwHttpUtils http) {
        this.http = http;
    }

    public PostFormV2Builder url(String url) {
        this.url = url;
        return this;
    }

    public PostFormV2Builder setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return this;
    }

    public PostFormV2Builder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestCall build() {
        return new RequestCall();
    }

    /**
     * The AES key: the first 16 hex digits of MD5(appKey).
     */
    public static String encrypt(String plain, String appKey) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The 32-digit hex MD5 is cut to its first 16 characters, which become 16 ASCII bytes: an
        // AES-128 key.
        byte[] key = MD5.getMD5String(appKey).substring(0, 16).getBytes(StandardCharsets.UTF_8);
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        // NO_WRAP keeps the Base64 on one line; form() later URL-encodes its +, / and =
        // characters.
        return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Null values become empty strings, so {a=1, b=null} gives a=1&b= ; URLEncoder turns spaces
     * into +.
     */
    static String form(Map<String, String> map) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) sb.append('&');
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    public class RequestCall {
        public <T> void execute(final BaseCallback<T> callback) {
            // resolve runs on the calling thread when execute is called, so the api_host setting
            // in force at that moment decides the target.
            final String requestUrl = TwHttpUtils.resolve(url);
            // appid and ext overwrite any caller param with the same key; otherwise they come last
            // in the form.
            params.put("appid", TwBaseInfo.gAppId);
            params.put("ext", TWSDK.getInstance().getExtParams().toString());
            // The params map is read on the worker thread after execute returns, so the builder
            // must not be changed afterwards.
            http.executor.execute(() -> {
                String requestParams = "";
                try {
                    // requestParams keeps the plain form, not the encrypted body, and is what
                    // onError reports; it stays empty if form() itself failed.
                    requestParams = form(params);
                    String body = requestParams;
                    if (encrypt) {
                        Map<String, String> wrapped = new LinkedHashMap<>();
                        wrapped.put("appid", TwBaseInfo.gAppId);
                        wrapped.put("data", PostFormV2Builder.encrypt(requestParams, TwBaseInfo.gAppKey));
                        body = form(wrapped);
                    }
                    String answer = post(requestUrl, body);
                    // A null from JsonUtils is treated as a bad answer, so onNext never receives
                    // null.
                    T t = JsonUtils.fromJson(answer, callback.clazz);
                    if (t == null) {
                        throw new IllegalStateException("bad answer: " + answer);
                    }
                    http.mainHandler.post(() -> callback.onNext(t));
                } catch (Exception e) {
                    final String sent = requestParams;
                    // Every failure above, including a non-200 status or an encryption error,
                    // reaches onError with code -1. The message is the exception's, or "null" when
                    // the exception has none.
                    http.mainHandler.post(() -> callback.onError(-1, String.valueOf(e.getMessage()), requestUrl, sent));
                }
            });
        }
    }

    /**
     * Both the connect and read timeouts are 10 seconds. Any status other than 200 throws before
     * the body is read.
     */
    private static String post(String requestUrl, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream os = conn.getOutputStream()) {
            os.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int code = conn.getResponseCode();
        if (code != 200) {
            throw new IllegalStateException("HTTP " + code);
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Copies the body in 4 KB chunks until the stream ends, then decodes it as UTF-8.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
