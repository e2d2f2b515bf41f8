package com.eltator.gamesdk.data.source.access;

import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;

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
}
