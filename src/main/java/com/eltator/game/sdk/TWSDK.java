/*
 * Singleton entry that the game drives in order: setSDKListener, then init, then login once
 * onInitResult reports success. init binds the activity to TwConnectSDK, loads the manifest
 * meta-data into SDKParams and the global app id and key, and may start one-key login. It then
 * starts log reporting, creates the ad realisation and chains two encrypted requests, init_before
 * then init. Only the init answer decides the listener's result, and each successful answer is
 * cached under a key that TwConnectSDK later reads.
 */
package com.eltator.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.eltator.adv.IAdvRealize;
import com.eltator.adv.OnShowRewardVideoAdvListener;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LogUtil;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.ui.LoginStateManager;
import com.eltator.ui.PaymentDialog;
import com.eltator.ui.XGameLoginDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the SDK.
 */
public class TWSDK {
    private static final TWSDK INSTANCE = new TWSDK();

    /**
     * Shared by all callers for the singleton's lifetime; putting a key again replaces its earlier
     * value.
     */
    private final JSONObject extParams = new JSONObject();
    private Bundle metaData;
    /**
     * Starts with an empty bundle rather than null, so reads before init return null values
     * instead of failing. For example, isUseXGameSDK then compares "false" with null and yields
     * true.
     */
    private SDKParams sdkParams = new SDKParams(null);
    private TWSDKListener listener;
    private IAdvRealize advRealize;

    public static TWSDK getInstance() {
        return INSTANCE;
    }

    public void setSDKListener(TWSDKListener listener) {
        this.listener = listener;
    }

    public TWSDKListener getSDKListener() {
        return listener;
    }

    /**
     * Reads the settings, then asks the server for the init-before and the init data and caches
     * both; the listener hears when the init data has come.
     */
    public void init(final Activity activity) {
        // Set first so that TwConnectSDK's cache reads have an activity once the answers arrive.
        TwConnectSDK.getInstance().setActivity(activity);
        TwUtils.init(activity);
        metaData = readMetaData(activity);
        sdkParams = new SDKParams(metaData);
        // A setting missing from the manifest leaves these null.
        TwBaseInfo.gAppId = sdkParams.getString("app_id");
        TwBaseInfo.gAppKey = sdkParams.getString("app_key");
        String oneLoginAppId = sdkParams.getString("ELTATOR_ONELOGIN_APPID");
        // One-key login is set up only when its app id setting exists.
        if (oneLoginAppId != null) {
            TwOneLoginManager.getInstance().getHelper().init(activity, oneLoginAppId);
        }
        LogReportUtils.getDefault().initLogReport(activity.getApplicationContext());
        LogReportUtils.getDefault().onCreateReport(activity, null);
        initAdv(activity);

        TwHttpUtils.getInstance().postV2()
                .url("https://sdkapi.example/v2022/init_before")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<InitBeforeBean>(InitBeforeBean.class) {
                    @Override
                    public void onNext(InitBeforeBean bean) {
                        // An answer whose errorCode is not 0 is not cached, but init is still
                        // requested.
                        if (bean.getErrorCode() == 0) {
                            SPUtils.put(activity, "initbeforebean数据", JsonUtils.toJson(bean));
                        }
                        // Called on both the answer and the error path, so a failing init_before
                        // never blocks init.
                        requestInit(activity);
                    }

                    @Override
                    public void onError(int code, String msg, String requestUrl, String requestParams) {
                        LogUtil.e("init_before failed [" + code + "," + msg + "]");
                        requestInit(activity);
                    }
                });
    }

    /**
     * Creates the rewarded-video realisation named by the adv_realize setting.
     */
    private void initAdv(Activity activity) {
        try {
            // Needs a public no-arg constructor. A missing setting makes Class.forName throw on
            // null, and any such failure is logged and leaves advRealize unset, so init and
            // onMainActivityInit are skipped.
            advRealize = (IAdvRealize) Class.forName(sdkParams.getString("adv_realize")).newInstance();
        } catch (Exception e) {
            LogUtil.e("adv_realize: " + e);
            return;
        }
        advRealize.init(activity.getApplication());
        advRealize.onMainActivityInit(activity);
    }

    /**
     * Shows the skin's login dialog, or the plain one when there is no skin.
     */
    public void login(Activity activity) {
        XGameLoginDialog dialog;
        try {
            // The skinned subclass is used when it can be loaded and cast. Any failure, including
            // ClassNotFoundException, falls back to the plain dialog.
            dialog = (XGameLoginDialog) Class.forName("com.eltator.gamesdk.xgame.XbdzzXGameLoginDialog").newInstance();
        } catch (Exception e) {
            dialog = new XGameLoginDialog();
        }
        // Shown under LOGIN_DIALOG_TAG, the tag WeChatLoginHelper looks the dialog up by.
        dialog.show(activity.getFragmentManager(), LoginStateManager.LOGIN_DIALOG_TAG);
    }

    public void showRewardVideoAdv(Activity activity, String taskId, OnShowRewardVideoAdvListener listener) {
        advRealize.showRewardVideoAdv(activity, taskId, listener);
    }

    public void onDestroy() {
        advRealize.onDestroy();
    }

    private void requestInit(final Activity activity) {
        TwHttpUtils.getInstance().postV2()
                .url("https://sdkapi.example/v2022/init")
                .setEncrypt(true)
                .build()
                .execute(new BaseCallback<InitBean>(InitBean.class) {
                    @Override
                    public void onNext(InitBean bean) {
                        // Cached only on errorCode 0, which is also what makes the listener's
                        // result true; the server's message is passed either way.
                        if (bean.getErrorCode() == 0) {
                            SPUtils.put(activity, "INITLOGINDATA", JsonUtils.toJson(bean));
                        }
                        initResult(bean.getErrorCode() == 0, bean.getErrorMessage());
                    }

                    @Override
                    public void onError(int code, String msg, String requestUrl, String requestParams) {
                        initResult(false, msg);
                    }
                });
    }

    private void initResult(boolean success, String msg) {
        // With no listener set, the init result is dropped.
        if (listener != null) {
            listener.onInitResult(success, msg);
        }
    }

    /**
     * Shows the payment dialog for the game's order; the listener hears onPayResult once it is paid.
     */
    public void pay(Activity activity, TWPayParams payParams) {
        PaymentDialog.newInstance(payParams).show(activity.getFragmentManager(), "PaymentDialog");
    }

    private static Bundle readMetaData(Context context) {
        try {
            // metaData is null when the application declares none, and an unknown package also
            // gives null; SDKParams accepts a null bundle.
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The manifest's meta-data, null when there is none.
     */
    public Bundle getMetaData() {
        return metaData;
    }

    public SDKParams getSDKParams() {
        return sdkParams;
    }

    /**
     * Extra params sent with every request, as one JSON string.
     */
    public void addExtParamToJsonObject(String key, String value) {
        // JSONObject.put throws only for a null key here, since the value is a String; the failure
        // is logged and the entry is skipped.
        try {
            extParams.put(key, value);
        } catch (JSONException e) {
            LogUtil.e("ext param " + key + ": " + e.getMessage());
        }
    }

    public JSONObject getExtParams() {
        return extParams;
    }
}
