/*
 * Runs a multi-step password recovery dialog: the user enters an account, and the server reports
 * whether that account has a bound phone. If it does, a code is sent to that phone and checked,
 * and then a new password is submitted. Each button click checks its input, shows a loading
 * indicator and calls the matching ForgetPasswordViewModel method. The view model calls back into
 * the public success methods or requestFail, which hide the indicator and change the step through
 * selectType. Two session ids carry state between steps: the one returned when a code is sent is
 * needed to check the code, and the one returned by a successful check is needed to reset the
 * password.
 */
package com.eltator.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltator.gamesdk.activity.TwCommonWebActivity;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.CheckAccountHasPhoneBean;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;

/**
 * 忘记密码弹窗
 */
public class ForgetPasswordDialog extends AbsDialogFragmentViewController<ForgetPasswordViewModel> implements View.OnClickListener {

    /**
     * Step ids read by selectType. The three main steps must stay consecutive because the back
     * button moves to the previous step by subtracting one, e.g. 1003 - 1 = 1002.
     */
    public static final int TYPE_ACCOUNT_VERIFY = 1001;// 账号校验
    public static final int TYPE_PHONE_VERIFY = 1002;// 手机校验
    public static final int TYPE_RESET_PASSWORD = 1003;// 重置密码
    public static final int TYPE_TIPS = 1004;// 提示信息

    /**
     * Prefilled into the account field by initView. It is overwritten with the trimmed field text
     * once the server confirms the account has a phone.
     */
    public String mCurrentUsername;
    /**
     * Holds one of the TYPE_ constants and is written only by selectType; onClick reads it to
     * decide where the back button leads.
     */
    private int mCurrentType;

    private ImageView mImageViewBack;
    private ImageView mImageViewClose;

    private LinearLayout mLinearLayoutAccountVerify;
    private LinearLayout mLinearLayoutPhoneVerify;
    private LinearLayout mLinearLayoutResetPassword;
    private LinearLayout mLinearLayoutTips;

    /**
     * 账号校验
     */
    private EditText mEditTextAccount;
    private Button mButtonAccountVerify;

    /**
     * 手机校验
     */
    private EditText mEditTextPhone;
    private EditText mEditTextVerifyCode;
    private TextView mTextViewSendCode;
    private Button mButtonPhoneVerify;

    /**
     * 重置密码
     */
    private EditText mEditTextPassword1;
    private EditText mEditTextPassword2;
    private CheckBox mCheckBoxPwdHideAndShow1;
    private CheckBox mCheckBoxPwdHideAndShow2;
    private Button mButtonResetPassword;

    private Button mButtonCallServer;

    private String mVerifyCodeSessionId;// 发送验证码后校验需要
    private String mVerifyCodeSuccessSessionId;// 校验验证码成功后修改密码需要
    /**
     * Seconds left in the resend countdown. It is decremented on each tick and reset to 60 on
     * finish or whenever the phone step is shown. It also sets the timer length, but only at the
     * moment initCountDownTimer runs.
     */
    private int mTime = 60;
    private CountDownTimer mCountDownTimer;

    private String mServiceOnline;// 客服
    private String mServiceKzhUrl;// 客服公众号

    @Override
    public String getLayoutId() {
        return "layout_dialog_xgame_forget_password";
    }

    @Override
    public ForgetPasswordViewModel provide() {
        return new ForgetPasswordViewModel(this);
    }

    /**
     * Tries to create the subclass named by the string through reflection. Any exception, such as
     * the class being absent or not being a ForgetPasswordDialog, falls back to a plain instance
     * of this class.
     */
    public static ForgetPasswordDialog newInstance() {
        ForgetPasswordDialog dialog;
        try {
            Class clazz = Class.forName("com.eltator.gamesdk.xgame.XbdzzXGameForgetPasswordDialog");
            dialog = (ForgetPasswordDialog) clazz.newInstance();
        } catch (Exception e) {
            dialog = new ForgetPasswordDialog();
        }
        return dialog;
    }

    @Override
    public void initView(View view) {
        // Each view id is resolved from its resource name at run time through TwUtils.addRInfo.
        mImageViewBack = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_back"));
        mImageViewClose = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_iv_close"));

        mLinearLayoutAccountVerify = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_account_verify"));
        mLinearLayoutPhoneVerify = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_phone_verify"));
        mLinearLayoutResetPassword = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_reset_password"));
        mLinearLayoutTips = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_ll_tips"));

        mEditTextAccount = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_account"));
        mButtonAccountVerify = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_verify_account"));

        mEditTextPhone = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_phone"));
        mEditTextVerifyCode = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_verify_code"));
        mTextViewSendCode = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_tv_send_code"));
        mButtonPhoneVerify = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_phone_verify"));

        mEditTextPassword1 = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_password_1"));
        mEditTextPassword2 = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_et_password_2"));
        mCheckBoxPwdHideAndShow1 = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_pwd_hide_and_show_1"));
        mCheckBoxPwdHideAndShow2 = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_cb_pwd_hide_and_show_2"));
        mButtonResetPassword = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_reset_password"));

        // Opens customer service; which page it opens depends on whether mServiceKzhUrl is set
        // (see onClick).
        mButtonCallServer = view.findViewById(TwUtils.addRInfo(getActivity(), "id", "eltator_btn_call_sever"));

        /********************************************************************
         * 事件注册
         ********************************************************************/
        mImageViewBack.setOnClickListener(this);
        mImageViewClose.setOnClickListener(this);
        mButtonAccountVerify.setOnClickListener(this);
        mTextViewSendCode.setOnClickListener(this);
        mButtonPhoneVerify.setOnClickListener(this);
        mButtonResetPassword.setOnClickListener(this);
        mButtonCallServer.setOnClickListener(this);
        mCheckBoxPwdHideAndShow1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 显示为普通文本
                    mEditTextPassword1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 密码形式显示
                    mEditTextPassword1.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor to the end of the text after the display switch, so typing
                // continues after the existing characters.
                mEditTextPassword1.setSelection(mEditTextPassword1.getText().length());
            }
        });
        mCheckBoxPwdHideAndShow2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // 显示为普通文本
                    mEditTextPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    // 密码形式显示
                    mEditTextPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEditTextPassword2.setSelection(mEditTextPassword2.getText().length());
            }
        });

        /********************************************************************
         * 数据初始化
         ********************************************************************/
        mEditTextPhone.setEnabled(false);

        // Shows whatever setCurrentUsername stored before this point; if nothing was stored, the
        // field stays empty.
        mEditTextAccount.setText(mCurrentUsername);

        // Has to run after all views are bound because it toggles their visibility; the flow
        // always starts at the account step.
        selectType(TYPE_ACCOUNT_VERIFY);

        // The timer is built once, here, from mTime's current value of 60: 60000 ms in total, with
        // a tick every 1000 ms.
        initCountDownTimer();

        // Reads cached init data stored as JSON under this key. When the data is absent or does
        // not parse, both customer-service fields stay null.
        String initBeanStr = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(initBeanStr)) {
            InitBean initBean = JsonUtils.fromJson(initBeanStr, InitBean.class);
            if (initBean != null && initBean.getData() != null) {
                mServiceOnline = initBean.getData().getCustomer().getOnkf();
                mServiceKzhUrl = initBean.getData().getCustomer().getGzh_url();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // From the first step, back closes the dialog; from the phone or reset step, it goes one
        // step back. On the tips step nothing happens, and the back icon is hidden there anyway.
        if (v == mImageViewBack) {
            if (mCurrentType == TYPE_ACCOUNT_VERIFY) {
                dismiss();
            } else if (mCurrentType == TYPE_PHONE_VERIFY || mCurrentType == TYPE_RESET_PASSWORD) {
                selectType(mCurrentType - 1);
            }
        } else if (v == mImageViewClose) {
            dismiss();
        } else if (v == mButtonAccountVerify) {
            if (TextUtils.isEmpty(mEditTextAccount.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(), "请输入账号");
                return;
            }
            LoadingDialogUtils.showLoading(getActivity());
            viewModel.verifyAccount(mEditTextAccount.getText().toString().trim());
        } else if (v == mTextViewSendCode) {
            // The code is sent for the account field's text, which still holds the verified name
            // while its layout is hidden. There is no empty check because the phone step is only
            // reached after the account has been verified.
            LoadingDialogUtils.showLoading(getActivity());
            viewModel.sendResetCode(mEditTextAccount.getText().toString().trim());
        } else if (v == mButtonPhoneVerify) {
            if (TextUtils.isEmpty(mEditTextVerifyCode.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(), "请输入验证码");
                return;
            }
            LoadingDialogUtils.showLoading(getActivity());
            // Sends the session id from the last code send; it is empty if no code has been sent
            // since the phone step was shown.
            viewModel.verifyResetCode(mEditTextVerifyCode.getText().toString().trim(), mVerifyCodeSessionId);
        } else if (v == mButtonResetPassword) {
            if (TextUtils.isEmpty(mEditTextPassword1.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(), "请输入新密码");
                return;
            }
            // Both fields are trimmed before comparing, so surrounding spaces never cause a
            // mismatch. An empty second field is rejected here because the first is already known
            // to be non-empty.
            if (!mEditTextPassword1.getText().toString().trim().equals(mEditTextPassword2.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(), "两次密码输入不一致");
                return;
            }
            LoadingDialogUtils.showLoading(getActivity());
            // Uses the session id from the successful code check, not the one from sending the
            // code.
            viewModel.resetPassword2(mEditTextPassword1.getText().toString().trim(), mVerifyCodeSuccessSessionId);
        } else if (v == mButtonCallServer) {
            // Shows the WxGzhDialog when its url is set. Otherwise it opens the online service
            // address in the web activity under the "url" extra.
            if (!TextUtils.isEmpty(mServiceKzhUrl)) {
                new WxGzhDialog().show(getActivity().getFragmentManager(), "XGameWxGzhDialog");
            } else {
                Intent intent = new Intent(getActivity(), TwCommonWebActivity.class);
                intent.putExtra("url", mServiceOnline);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so the timer no longer updates the label. Nulling the field makes
        // sendPhoneVerifyCodeSuccess skip starting it.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window size can only be set once the dialog exists. Width comes from a dimension
        // resource and height wraps the content. Outside taps are ignored, so the dialog closes
        // only through back, close or a finished reset.
        if (getDialog() != null && getDialog().getWindow() != null) {
            int dim = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_330");
            int width = (int) getActivity().getResources().getDimension(dim);
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Shared failure path for every request: it hides the loading indicator and shows the code and
     * message in a toast, leaving the current step unchanged.
     */
    public void requestFail(int code, String desc) {
        LoadingDialogUtils.dismissLoading();
        ToastUtils.toastShow(getActivity(), "错误码[" + code + ","+desc+"]");
    }

    public void verifyAccountSuccess(CheckAccountHasPhoneBean checkAccountHasPhoneBean) {
        LoadingDialogUtils.dismissLoading();
        // A non-empty phone moves the dialog to the phone step. A missing bean, data section or
        // phone shows the tips step instead, where only close is offered. selectType runs before
        // the phone field is filled, so old session ids and the countdown are cleared first.
        if (checkAccountHasPhoneBean != null && checkAccountHasPhoneBean.getData() != null
                && !TextUtils.isEmpty(checkAccountHasPhoneBean.getData().getPhone())) {
            selectType(TYPE_PHONE_VERIFY);
            mCurrentUsername = mEditTextAccount.getText().toString().trim();
            mEditTextPhone.setText(checkAccountHasPhoneBean.getData().getPhone());
        } else {
            selectType(TYPE_TIPS);
        }
    }

    public void sendPhoneVerifyCodeSuccess(BaseDataV2 baseDataV2) {
        LoadingDialogUtils.dismissLoading();
        // Kept for the code check. The send button is then disabled and shows "60", which changes
        // to "59s" on the first tick.
        mVerifyCodeSessionId = baseDataV2.getSessionId();
        mTextViewSendCode.setClickable(false);
        mTextViewSendCode.setEnabled(false);
        mTextViewSendCode.setText(mTime + "");
        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }

    public void verifyCodeSuccess(BaseDataV2 baseDataV2) {
        LoadingDialogUtils.dismissLoading();
        // This id, not the send session id, is what the reset step submits.
        mVerifyCodeSuccessSessionId = baseDataV2.getSessionId();
        selectType(TYPE_RESET_PASSWORD);
    }

    public void resetPasswordSuccess(BaseDataV2 baseDataV2) {
        LoadingDialogUtils.dismissLoading();
        // Shows the server's message field as the success toast, then closes the dialog.
        ToastUtils.toastShow(getActivity(), baseDataV2.getErrorMessage());
        dismiss();
    }

    /**
     * Shows only the layout for the given step and hides the others. The back icon appears on the
     * three main steps and is replaced by the close icon on the tips step. An unknown type still
     * updates mCurrentType but changes no view.
     */
    public void selectType(int type) {
        mCurrentType = type;
        switch (mCurrentType) {
            case TYPE_ACCOUNT_VERIFY:
                mLinearLayoutAccountVerify.setVisibility(View.VISIBLE);
                mLinearLayoutPhoneVerify.setVisibility(View.GONE);
                mLinearLayoutResetPassword.setVisibility(View.GONE);
                mLinearLayoutTips.setVisibility(View.GONE);

                mImageViewBack.setVisibility(View.VISIBLE);
                mImageViewClose.setVisibility(View.GONE);
                break;
            case TYPE_PHONE_VERIFY:
                mLinearLayoutAccountVerify.setVisibility(View.GONE);
                mLinearLayoutPhoneVerify.setVisibility(View.VISIBLE);
                mLinearLayoutResetPassword.setVisibility(View.GONE);
                mLinearLayoutTips.setVisibility(View.GONE);

                mImageViewBack.setVisibility(View.VISIBLE);
                mImageViewClose.setVisibility(View.GONE);

                // Entering the phone step, including through back from the reset step, discards
                // both session ids and stops the countdown. A new code then has to be sent and
                // checked.
                mVerifyCodeSessionId = "";
                mVerifyCodeSuccessSessionId = "";
                if (mCountDownTimer != null) {
                    mCountDownTimer.cancel();
                }
                mTime = 60;
                mTextViewSendCode.setText("获取验证码");
                mTextViewSendCode.setClickable(true);
                mTextViewSendCode.setEnabled(true);
                break;
            case TYPE_RESET_PASSWORD:
                mLinearLayoutAccountVerify.setVisibility(View.GONE);
                mLinearLayoutPhoneVerify.setVisibility(View.GONE);
                mLinearLayoutResetPassword.setVisibility(View.VISIBLE);
                mLinearLayoutTips.setVisibility(View.GONE);

                mImageViewBack.setVisibility(View.VISIBLE);
                mImageViewClose.setVisibility(View.GONE);
                break;
            case TYPE_TIPS:
                mLinearLayoutAccountVerify.setVisibility(View.GONE);
                mLinearLayoutPhoneVerify.setVisibility(View.GONE);
                mLinearLayoutResetPassword.setVisibility(View.GONE);
                mLinearLayoutTips.setVisibility(View.VISIBLE);

                mImageViewBack.setVisibility(View.GONE);
                mImageViewClose.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void initCountDownTimer() {
        // The total length is fixed here from mTime. Later resets of mTime change the number shown
        // but not the timer's duration.
        mCountDownTimer = new CountDownTimer(1000 * mTime, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The label counts down from mTime rather than from millisUntilFinished, so it
                // relies on mTime being reset to 60 before each start.
                mTime--;
                mTextViewSendCode.setText(mTime + "s");
            }

            @Override
            public void onFinish() {
                // Re-enables the send button so a new code can be requested.
                mTime = 60;
                mTextViewSendCode.setText("获取验证码");
                mTextViewSendCode.setClickable(true);
                mTextViewSendCode.setEnabled(true);
            }
        };
    }

    /**
     * Must be called before initView for the name to appear in the account field.
     */
    public void setCurrentUsername(String currentUsername) {
        mCurrentUsername = currentUsername;
    }
}
