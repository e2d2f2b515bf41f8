package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.LoginInfoBean;

/**
 * The callbacks of AccessRepository's requests.
 */
public interface Contract {

    interface OnCheckAccountHasPhone {
        void onCheckResult(CheckAccountHasPhoneBean checkAccountHasPhoneBean);

        void onDataNotAvailable(int code, String message);
    }

    interface OnCommonCallback {
        void onRequestSuccess(BaseDataV2 baseDataV2);

        void onDataNotAvailable(int code, String message);
    }

    /**
     * onLoginSuccess gets every answer, whatever its errorCode; onLoginFail a failed request.
     */
    interface LoginCallback {
        void onLoginSuccess(LoginInfoBean loginInfoBean);

        void onLoginFail(int code, String message, String requestUrl, String requestParams);
    }

    /**
     * onFilterSuccess gets every answer, whatever its errorCode; onDataNotAvailable a failed request.
     */
    interface OnAccountFilterCallback {
        void onFilterSuccess(AccountFilterBean accountFilterBean);

        void onDataNotAvailable(int code, String message);
    }
}
