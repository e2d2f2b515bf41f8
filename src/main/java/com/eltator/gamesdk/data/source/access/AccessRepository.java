package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormV2Builder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;

/**
 * The account requests: login, phone codes and the password reset. A server errorCode other than 0
 * and a failed request both reach onDataNotAvailable.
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
