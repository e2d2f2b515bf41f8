/*
 * Runs one payment. A pay-type button asks the view model for a pay page, requestPaySuccess opens
 * it in TwCommonWebActivity and marks it opened, and onResume queries the order once after the
 * player returns. The view model answers through the PaymentView callbacks. These show the loader,
 * put messages in the status line, reveal the query-again button or report the paid trade number
 * to the game.
 */
package com.eltator.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.eltator.game.sdk.TWPayParams;
import com.eltator.game.sdk.TWSDK;
import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.net.model.QueryOrderResultBean;
import com.eltator.gamesdk.net.model.RechargeWebJavaBean;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 支付弹窗: the player picks a pay type, pays on the pay page, and the order is queried when the
 * player comes back. A paid order tells the game and closes the dialog; an unpaid one can be
 * queried again.
 */
public class PaymentDialog extends AbsDialogFragmentViewController<PaymentViewModel> implements PaymentView, View.OnClickListener {
    private static final String PRODUCT_TYPE_GAME = "game";// 游戏内商品

    /**
     * Set only by newInstance, so the dialog must be created there.
     */
    private TWPayParams mPayParams;
    private TextView mTextViewStatus;
    private Button mButtonAlipay;
    private Button mButtonWechat;
    private Button mButtonQueryAgain;

    /**
     * Comes from the pay-page request and is replaced by the trade number a failed query returns.
     * The query-again button and the game's pay result both use it.
     */
    private String mTradeNo;
    private boolean mIsPayPageOpened;// 支付页已打开, 回来时查询订单

    public static PaymentDialog newInstance(TWPayParams payParams) {
        PaymentDialog dialog = new PaymentDialog();
        dialog.mPayParams = payParams;
        return dialog;
    }

    @Override
    public String getLayoutId() {
        return "eltator_dialog_payment";
    }

    @Override
    public PaymentViewModel provide() {
        return new PaymentViewModel(this);
    }

    @Override
    public void initView(View view) {
        mTextViewStatus = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_pay_status"));
        mButtonAlipay = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_alipay"));
        mButtonWechat = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_wechat"));
        mButtonQueryAgain = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_query_again"));

        // The status line starts as name and price, and later shows failure messages.
        mTextViewStatus.setText(mPayParams.getProductName() + "  ￥" + mPayParams.getMoney());
        mButtonAlipay.setOnClickListener(this);
        mButtonWechat.setOnClickListener(this);
        mButtonQueryAgain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonAlipay || v == mButtonWechat) {
            // The pay type is alipay or wechat, depending on the tapped button; the product type
            // is always game.
            String payType = v == mButtonAlipay ? "alipay" : "wechat";
            viewModel.wapPay(PRODUCT_TYPE_GAME, mPayParams.getOrderId(), payType, mPayParams);
        } else if (v == mButtonQueryAgain) {
            viewModel.queryOrder(mTradeNo, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsPayPageOpened) {
            // The flag is cleared before querying, so only the first resume after the pay page
            // queries.
            mIsPayPageOpened = false;
            viewModel.queryOrder(mTradeNo, true);
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            LoadingDialogUtils.showLoading(getActivity());
        } else {
            LoadingDialogUtils.hideLoading();
        }
    }

    @Override
    public void queryOrderPaySuccess(QueryOrderResultBean queryOrderResult) {
        if (TWSDK.getInstance().getSDKListener() != null) {
            // The game receives mTradeNo, not anything from the query result.
            TWSDK.getInstance().getSDKListener().onPayResult(true, mTradeNo);
        }
        dismiss();
    }

    @Override
    public void queryOrderPayFail(int code, String message, String tradeNo) {
        mTradeNo = tradeNo;
        mTextViewStatus.setText(message);
        // Query again re-sends the query with the stored trade number.
        mButtonQueryAgain.setVisibility(View.VISIBLE);
    }

    @Override
    public void requestPaySuccess(String payType, RechargeWebJavaBean rechargeWebJavaBean) {
        mTradeNo = rechargeWebJavaBean.getData().getTrade_no();
        mIsPayPageOpened = true;
        Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
        intent.putExtra("url", rechargeWebJavaBean.getData().getUrl());
        startActivity(intent);
    }

    @Override
    public void payFailDeal(int code, String message) {
        // A failed pay-page request only shows its message; the pay buttons stay usable.
        mTextViewStatus.setText(message);
    }
}
