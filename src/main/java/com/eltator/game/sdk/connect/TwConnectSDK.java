package com.eltator.game.sdk.connect;

import android.app.Activity;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;

/**
 * What the SDK's parts share at run time: the game's activity and the cached init data.
 */
public class TwConnectSDK {
    private static final TwConnectSDK INSTANCE = new TwConnectSDK();
    private Activity activity;

    public static TwConnectSDK getInstance() {
        return INSTANCE;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * The skin's style is used unless the use_xgame setting is false.
     */
    public boolean isUseXGameSDK() {
        return !"false".equalsIgnoreCase(TWSDK.getInstance().getSDKParams().getString("use_xgame"));
    }

    /**
     * The third-party login of that type: "wechat", else null.
     */
    public WeChatLoginHelper getThirdLoginHelper(String type) {
        return "wechat".equals(type) ? new WeChatLoginHelper() : null;
    }

    public InitBeforeBean getInitBeforeBean() {
        return JsonUtils.fromJson((String) SPUtils.get(activity, "initbeforebean数据", ""), InitBeforeBean.class);
    }

    /**
     * True when the cached init data asks for a security check before sending a code or logging in.
     */
    public boolean isNeedVerification() {
        InitBean initBean = JsonUtils.fromJson((String) SPUtils.get(activity, "INITLOGINDATA", ""), InitBean.class);
        return initBean != null && initBean.getData() != null && initBean.getData().getNeedVerification() == 1;
    }
}
