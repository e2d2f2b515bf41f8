package com.eltator.gamesdk.data.source.payment;

import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;

/**
 * The callbacks of PaymentRepository's requests. A server errorCode other than 0, and a failed
 * request, go to onDataNotAvailable.
 */
public interface Contract {
    interface QueryCallback {
        void onResultLoaded(QueryOrderResultBean queryOrderResult);

        void onDataNotAvailable(int code, String message);
    }

    interface GetPayCallBack {
        void onPayInfoResult(RechargeWebJavaBean rechargeWebJavaBean);

        void onDataNotAvailable(int code, String errorMsg);
    }
}
