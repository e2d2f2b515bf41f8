/*
 * PaymentDialog implements these callbacks: a loader toggle, success and failure for the order
 * query and for the pay-page request, and isDestroyed for the caller to check.
 */
package com.eltator.ui;

import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;

/**
 * What PaymentViewModel drives: the payment dialog.
 */
public interface PaymentView {
    void setLoadingIndicator(boolean active);

    void queryOrderPaySuccess(QueryOrderResultBean queryOrderResult);

    void queryOrderPayFail(int code, String message, String tradeNo);

    void requestPaySuccess(String payType, RechargeWebJavaBean rechargeWebJavaBean);

    void payFailDeal(int code, String message);

    boolean isDestroyed();
}
