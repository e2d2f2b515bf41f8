package com.eltator.gamesdk.onelogin;

import android.app.Activity;
import android.content.Context;

/**
 * One-key login as the SDK's parts use it: prefetch the SIM's number, then ask for its token.
 */
public abstract class AbstractOneLoginHelper {

    public abstract void setAbstractTwOneLoginListener(AbstractTwOneLoginListener listener);

    public abstract void init(Context context, String appid);

    public abstract void preGetToken();

    public abstract void preGetToken(boolean isRequestToken);

    public abstract void requestToken(Activity activity, boolean isHiddenRegister);

    public abstract void requestToken(Activity activity, String xieyi, boolean isHiddenRegister, boolean isShowBack);

    public abstract boolean isPreGetTokenSuccess();
}
