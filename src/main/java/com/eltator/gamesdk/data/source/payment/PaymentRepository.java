/*
 * Sends the two payment requests through the SDK's encrypted form POST and turns each answer into
 * one of two callback outcomes. An answer with errorCode 0 goes to the result callback. Anything
 * else goes to onDataNotAvailable: a non-zero errorCode with the server's message, or a failure
 * from the request layer with its code and message. The shared instance from provide() keeps no
 * fields, and each request ends in exactly one callback.
 */
package com.eltator.gamesdk.data.source.payment;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;

/**
 * The payment requests: the wap payment that creates the order, and the order query.
 */
public class PaymentRepository {
    private static final PaymentRepository INSTANCE = new PaymentRepository();

    public static PaymentRepository provide() {
        return INSTANCE;
    }

    /**
     * Asks whether the order with this trade number has been paid, such as the trade_no a wap
     * payment answer carries. An answer with errorCode 0 reaches onResultLoaded whatever
     * data.success says, so the caller must read that flag to know the payment state.
     */
    public void query(String trade_no, final Contract.QueryCallback callback) {
        TwHttpUtils.getInstance().postV2()
                .url("https://sdkapi.example/v2022/pay/query")
                .setEncrypt(true)
                .addParams("trade_no", trade_no)
                .build()
                .execute(new BaseCallback<QueryOrderResultBean>(QueryOrderResultBean.class) {
                    @Override
                    public void onNext(QueryOrderResultBean bean) {
                        // A parsed answer with a non-zero errorCode still counts as a failure
                        // here. Its code and message go to onDataNotAvailable, so onResultLoaded
                        // only ever sees errorCode 0.
                        if (bean.getErrorCode() == 0) {
                            callback.onResultLoaded(bean);
                        } else {
                            callback.onDataNotAvailable(bean.getErrorCode(), bean.getErrorMessage());
                        }
                    }

                    // Failures from the builder (transport, non-200 status, encryption or parse)
                    // arrive here with code -1. The URL and sent params are dropped and only the
                    // code and message are passed on.
                    @Override
                    public void onError(int code, String msg, String requestUrl, String requestParams) {
                        callback.onDataNotAvailable(code, msg);
                    }
                });
    }

    /**
     * Creates the order on the server; the answer holds its trade number and the pay page URL.
     */
    public void requestWapPayment(String productType, String orderId, String payType, TWPayParams twPayParams,
                                  final Contract.GetPayCallBack callback) {
        // Money and product name come from the game's pay params; productType, orderId and payType
        // go as given. A null value is sent as an empty field, because form() writes null as "".
        TwHttpUtils.getInstance().postV2()
                .url("https://sdkapi.example/v2022/pay/wap")
                .setEncrypt(true)
                .addParams("product_type", productType)
                .addParams("order_id", orderId)
                .addParams("pay_type", payType)
                .addParams("product_name", twPayParams.getProductName())
                .addParams("money", twPayParams.getMoney())
                .build()
                .execute(new BaseCallback<RechargeWebJavaBean>(RechargeWebJavaBean.class) {
                    @Override
                    public void onNext(RechargeWebJavaBean bean) {
                        // Same split as the query: only errorCode 0 reaches onPayInfoResult with
                        // the trade number and pay page.
                        if (bean.getErrorCode() == 0) {
                            callback.onPayInfoResult(bean);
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
