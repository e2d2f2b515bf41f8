/*
 * Runs WeChat sign-in for the login dialog. It shows a loading dialog and asks WeChatSignIn for an
 * auth code. Once a code arrives, it posts it encrypted to the wechat_login endpoint and hands the
 * outcome to the XGameLoginDialog under LOGIN_DIALOG_TAG. An answer with errorCode 0 becomes
 * loginSuccess with type "wechat"; any other code, or a failed request, becomes loginFail with
 * that code and message.
 */
package com.eltator.game.sdk.connect;

import android.app.Activity;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.ui.LoadingDialogUtils;
import com.eltator.ui.LoginStateManager;
import com.eltator.ui.XGameLoginDialog;

import wechat.WeChatSignIn;

/**
 * WeChat login: the WeChat user's auth code logs in at the server, and the shown login dialog
 * hears the result.
 */
public class WeChatLoginHelper {

    public void login(final Activity activity) {
        LoadingDialogUtils.showLoading(activity);
        // The login request is sent only from the authorize callback, that is, once WeChat has
        // given a code.
        WeChatSignIn.authorize(activity, code -> TwHttpUtils.getInstance().postV2()
                .url("https://sdkapi.example/v2022/wechat_login")
                .setEncrypt(true)
                .addParams("code", code)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    public void onNext(LoginInfoBean bean) {
                        if (bean.getErrorCode() == 0) {
                            dialog(activity).loginSuccess(bean, "wechat", true);
                        } else {
                            dialog(activity).loginFail(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(int code, String msg, String requestUrl, String requestParams) {
                        dialog(activity).loginFail(code, msg);
                    }
                }));
    }

    private static XGameLoginDialog dialog(Activity activity) {
        // Looked up when the answer arrives rather than captured up front. findFragmentByTag
        // returns null when no fragment with that tag is attached.
        return (XGameLoginDialog) activity.getFragmentManager().findFragmentByTag(LoginStateManager.LOGIN_DIALOG_TAG);
    }
}
