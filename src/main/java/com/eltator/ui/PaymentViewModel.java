/*
 * Sends order-status queries and wap payment requests for a PaymentView through PaymentRepository,
 * showing and hiding the view's loading indicator around each request. Each result reaches the
 * view only if isActive still reports it alive when the callback runs.
 */
package com.eltator.ui;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.payment.Contract;
import com.eltator.gamesdk.data.source.payment.PaymentRepository;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;

public class PaymentViewModel extends AbsViewModel<PaymentView> {

    public PaymentViewModel(PaymentView payView) {
        super(payView);
    }

    @Override
    public boolean isActive() {
        // Active while the referenced view exists and is not destroyed.
        return this.view.get() != null && !this.view.get().isDestroyed();
    }

    public void queryOrder(String trade_no, final boolean showLoading) {
        // When showLoading is false, the indicator is neither shown nor hidden for this query.
        if (showLoading) this.view.get().setLoadingIndicator(true);

        PaymentRepository.provide().query(trade_no, new Contract.QueryCallback() {

            @Override
            public void onResultLoaded(QueryOrderResultBean queryOrderResult) {

                if (isActive()) {
                    if (showLoading) view.get().setLoadingIndicator(false);
                    // Only a non-null data section with isSuccess true counts as paid. Anything
                    // else is reported as a failure with code -1 and a fixed "not yet paid"
                    // message, together with trade_no.
                    if (queryOrderResult.getData() != null && queryOrderResult.getData().isSuccess()) {
                        view.get().queryOrderPaySuccess(queryOrderResult);
                    } else {
                        view.get().queryOrderPayFail(-1, "尚未支付", trade_no);
                    }
                }
            }

            @Override
            public void onDataNotAvailable(int code, String message) {

                if (isActive()) {
                    if (showLoading) view.get().setLoadingIndicator(false);
                    view.get().queryOrderPayFail(code, message, trade_no);
                }
            }
        });
    }

    /**
     * wap支付
     */
    public void wapPay(String productType, String orderId, String payType, TWPayParams twPayParams) {
        // Unlike queryOrder, the indicator is always shown here and is hidden in both callbacks.
        view.get().setLoadingIndicator(true);

        PaymentRepository.provide().requestWapPayment(productType, orderId, payType, twPayParams, new Contract.GetPayCallBack() {
            @Override
            public void onPayInfoResult(RechargeWebJavaBean rechargeWebJavaBean) {

                if(isActive()){
                    view.get().setLoadingIndicator(false);
                    // payType is handed back to the view unchanged, along with the pay info.
                    view.get().requestPaySuccess(payType,rechargeWebJavaBean);
                }
            }

            @Override
            public void onDataNotAvailable(int code, String errorMsg) {

                if (isActive()) {
                    view.get().setLoadingIndicator(false);
                    view.get().payFailDeal(code,errorMsg);
                }
            }
        });
    }

}
