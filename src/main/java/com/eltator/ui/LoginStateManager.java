package com.eltator.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;

import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.SPUtils;

/**
 * Ends a login: stores the state, closes the login dialog and tells the game the user and the
 * session token of TwBaseInfo.gSessionObj.
 */
public class LoginStateManager {
    /** The tag TWSDK.login shows the login dialog under. */
    public static final String LOGIN_DIALOG_TAG = "XGameLoginDialog";
    private static final LoginStateManager INSTANCE = new LoginStateManager();

    public static LoginStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * cancelResetLogin is 1 when this login called off the account's pending deletion;
     * cancelResetMsg then tells the user so.
     */
    public void saveLoginState(Activity activity, String uname, String pwd, boolean isLogin, String thirdType,
                               String loginStatus, int cancelResetLogin, String cancelResetMsg, boolean fcm) {
        SPUtils.put(activity, "eltator_is_login", isLogin);
        SPUtils.put(activity, "eltator_login_uname", uname);
        SPUtils.put(activity, "eltator_login_status", loginStatus);
        SPUtils.put(activity, "eltator_fcm", fcm);
        Fragment dialog = activity.getFragmentManager().findFragmentByTag(LOGIN_DIALOG_TAG);
        if (dialog instanceof DialogFragment) {
            ((DialogFragment) dialog).dismiss();
        }
        if (cancelResetLogin == 1) {
            ToastUtils.toastShow(activity, cancelResetMsg);
        }
        LoginInfoBean bean = TwBaseInfo.gSessionObj.getInfoBean();
        if (TWSDK.getInstance().getSDKListener() != null) {
            TWSDK.getInstance().getSDKListener().onLoginResult(isLogin, String.valueOf(bean.getData().getUid()), uname, bean.getSessionId());
        }
    }
}
