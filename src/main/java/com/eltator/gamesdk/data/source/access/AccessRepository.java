package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormV2Builder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * The account requests: login, phone codes and the password reset. In the reset requests a server
 * errorCode other than 0 and a failed request both reach onDataNotAvailable; the login and filter
 * answers are handed on whatever their errorCode, and their callers test it.
 */
public class AccessRepository {
    private static final AccessRepository INSTANCE = new AccessRepository();

    public static AccessRepository provide() {
        return INSTANCE;
    }

    /**
     * The answer's data.phone is the bound phone, masked, or empty when the account has none.
     */
    public void checkAccountHasPhone(String username, final Contract.OnCheckAccountHasPhone callback) {
        TwHttpUtils.getInstance().postV2().url("https://sdkapi.example/v2022/check_account_has_phone").setEncrypt(true)
                .addParams("uname", username)
                .build()
                .execute(new BaseCallback<CheckAccountHasPhoneBean>(CheckAccountHasPhoneBean.class) {
                    @Override
                    public void onNext(CheckAccountHasPhoneBean bean) {
                        if (bean.getErrorCode() == 0) {
                            callback.onCheckResult(bean);
                        } else {
                            callback.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }

                    @Override
                    public void onError(int code, String msg, String requestUrl, String requestParams) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    /**
     * Sends a reset code to the account's bound phone; the answer's sessionId goes with the code.
     */
    public void resetSendCode(String username, Contract.OnCommonCallback callback) {
        common(TwHttpUtils.getInstance().postV2().url("https://sdkapi.example/v2022/reset_send_code")
                .addParams("uname", username), callback);
    }

    /**
     * On success the answer's sessionId is the one resetPassword takes.
     */
    public void resetVerifyCode(String code, String sessionId, Contract.OnCommonCallback callback) {
        common(TwHttpUtils.getInstance().postV2().url("https://sdkapi.example/v2022/reset_verify_code")
                .addParams("code", code)
                .addParams("sessionid", sessionId), callback);
    }

    public void resetPassword(String sessionId, String password, Contract.OnCommonCallback callback) {
        common(TwHttpUtils.getInstance().postV2().url("https://sdkapi.example/v2022/reset_password")
                .addParams("sessionid", sessionId)
                .addParams("pwd", password), callback);
    }

    /**
     * A name the server does not know registers with that password.
     */
    public void loginByAccount(String username, String password, Contract.LoginCallback callback) {
        login(TwHttpUtils.getInstance().postV2().url("https://sdkapi.example/v2022/account_login")
                .addParams("uname", username)
                .addParams("pwd", password), callback);
    }

    /**
     * The process id, token and auth code the one-key login page gave; the server learns the number
     * from the token.
     */
    public void loginByOnceLogin(String processId, String token, String authcode, Contract.LoginCallback callback) {
        login(TwHttpUtils.getInstance().postV2().url("https://sdkapi.example/v2022/once_login")
                .addParams("process_id", processId)
                .addParams("token", token)
                .addParams("authcode", authcode), callback);
    }

    /**
     * jsonInfo is a JSON array of {uname, pwd}; the answer's userList holds those of this game.
     */
    public void filterAccountList(String jsonInfo, final Contract.OnAccountFilterCallback callback) {
        TwHttpUtils.getInstance().postV2().url("https://sdkapi.example/v2022/filter_account").setEncrypt(true)
                .addParams("user_list", jsonInfo)
                .build()
                .execute(new BaseCallback<AccountFilterBean>(AccountFilterBean.class) {
                    @Override
                    public void onNext(AccountFilterBean bean) {
                        callback.onFilterSuccess(bean);
                    }

                    @Override
                    public void onError(int code, String msg, String requestUrl, String requestParams) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    private void login(PostFormV2Builder request, final Contract.LoginCallback callback) {
        request.setEncrypt(true).build().execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
            @Override
            public void onNext(LoginInfoBean bean) {
                callback.onLoginSuccess(bean);
            }

            @Override
            public void onError(int code, String msg, String requestUrl, String requestParams) {
                callback.onLoginFail(code, msg, requestUrl, requestParams);
            }
        });
    }

    private void common(PostFormV2Builder request, final Contract.OnCommonCallback callback) {
        request.setEncrypt(true).build().execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
            @Override
            public void onNext(BaseDataV2 bean) {
                if (bean.getErrorCode() == 0) {
                    callback.onRequestSuccess(bean);
                } else {
                    callback.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                }
            }

            @Override
            public void onError(int code, String msg, String requestUrl, String requestParams) {
                callback.onDataNotAvailable(code, msg);
            }
        });
    }
}
