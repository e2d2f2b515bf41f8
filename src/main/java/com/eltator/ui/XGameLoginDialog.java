/*
 * Runs a login dialog with four modes: phone number plus verification code, account plus password,
 * a third-party login panel, and one-click login through TwOneLoginManager. initView binds every
 * view by resource name, wires the click and checkbox listeners, builds the countdown timer and
 * reads the login switches from cached init JSON. On the first onResume, initOneLogin either hides
 * the root and starts the one-click token flow, or opens the phone panel through selectContent.
 * Clicks pass the user's input to LoginViewModel, and public result methods such as
 * sendCodeSuccess, filterAccountSuccess, loginSuccess and loginFail update the same views. The
 * click handlers and these callbacks share mHistoryAccountLoginInfos, mVerifyCodeSessionId, the
 * countdown fields and the visibility of mViewRoot.
 */
package com.eltator.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltator.game.sdk.TWSDK;
import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.base.AbsDialogFragmentViewController;
import com.eltator.gamesdk.dialog.TwCommomDialog;
import com.eltator.gamesdk.internal.user.TwVerifyAgreementLoginDialog;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.net.service.BaseService;
import com.eltator.gamesdk.onelogin.TwOneLoginManager;
import com.eltator.gamesdk.statistics.util.ToastUtils;
import com.eltator.gamesdk.status.TwBaseInfo;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;
import com.eltator.gamesdk.utils.TwUtils;
import com.eltator.gamesdk.utils.UserGuidanceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XGameLoginDialog extends AbsDialogFragmentViewController<LoginViewModel> implements View.OnClickListener {
    /**
     * The four CONTENT_SHOW_TYPE values are final ints with constant initializers, so Java treats
     * them as constant variables and lets them serve as case labels in selectContent's switch even
     * though they are not static.
     */
    public final int CONTENT_SHOW_TYPE_ACCOUNT = 1000;
    public final int CONTENT_SHOW_TYPE_PHONE = 1001;
    public final int CONTENT_SHOW_TYPE_WECHAT = 1002;
    public final int CONTENT_SHOW_TYPE_DOUYIN = 1003;

    // 其他登录方式切换按钮
    private ImageView mImageViewOtherPhone;
    private ImageView mImageViewOtherAccount;
    private ImageView mImageViewOtherWechat;
    private ImageView mImageViewOtherDouyin;
    // 验证码登录相关 控件
    private LinearLayout mLinearLayoutContentPhone;
    private EditText mEditTextPhone;
    private EditText mEditTextVerifyCode;
    private TextView mTextViewSendCode;
    private Button mButtonPhoneLogin;
    // 验证码相关内容
    private CountDownTimer mCountDownTimer;                                                       // 发送验证码倒计时
    /**
     * Holds the number of seconds shown on the send-code label. onTick lowers it and onFinish
     * resets it to 60. It is also read once when the timer is built, giving a length of 60 * 1000
     * = 60000 ms.
     */
    private int mCountDownTime = 60;
    /**
     * Set by sendCodeSuccess and sent along with checkPhoneCode. It stays null if no code has been
     * sent successfully in this dialog instance.
     */
    private String mVerifyCodeSessionId;
    // 账号登录相关 控件
    private LinearLayout mLinearLayoutContentAccount;
    private LinearLayout mLinearLayoutPhoneInput;
    private LinearLayout mLinearLayoutAccountInput;
    private EditText mEditTextAccount;
    private ImageView mImageViewMoreAccount;
    private EditText mEditTextPassword;
    private TextView mTextViewForgetPassword;
    private CheckBox mCheckBoxPwdHideAndShow;
    private Button mButtonAccountLogin;
    // 第三方登录相关 控件
    private LinearLayout mLinearLayoutContentWechat;
    // 接受协议相关 控件
    private CheckBox mCheckBoxAcceptAgreement;
    private RelativeLayout mRelativeLayoutAcceptAgreement;
    public TextView mTextViewAgreementText;
    // 账号肩扛相关内容
    private List<LoginInfo> mHistoryAccountLoginInfos;   // 账号填充集合
    // 控件
    private AccountPopupWindow mAccountPopupWindow;       // 账号选择框
    // 根视图
    public View mViewRoot;
    // 微信、抖音登录开关
    private int mSwitchWXLogin = 0;
    /**
     * Both switches start at 0, which hides their icons. initView and selectContent show an icon
     * for any nonzero value read from the cached config.
     */
    private int mSwitchDYLogin = 0;

    /**
     * Set to true only when the cached config's once-login status is 1 and the manifest meta-data
     * holds a non-empty ELTATOR_ONELOGIN_APPID.
     */
    private boolean mIsHaveOneLogin = false;     // 是否具备一键登录权限
    /**
     * Makes initOneLogin run on the first onResume only, so coming back to the dialog from another
     * screen does not restart the one-click flow.
     */
    private boolean isRunResumed = false;        // onResume 函数是否已经执行一次

    @Override
    public void initView(View root) {
        // Each id is looked up by name at runtime through TwUtils.addRInfo. The layout named in
        // getLayoutId must therefore contain every one of these ids, because the listener setup
        // below uses the results directly.
        this.mViewRoot = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_root"));

        this.mEditTextPhone = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_phone"));
        this.mEditTextVerifyCode = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_verify_code"));
        this.mTextViewSendCode = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_send_code"));
        this.mButtonPhoneLogin = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_phone_login"));
        this.mLinearLayoutPhoneInput = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_phone_input"));

        this.mLinearLayoutAccountInput = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_account_input"));
        this.mEditTextAccount = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_account"));
        this.mImageViewMoreAccount = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_more_account"));
        this.mEditTextPassword = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_et_password"));
        this.mTextViewForgetPassword = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_forget_password"));
        this.mCheckBoxPwdHideAndShow = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_cb_pwd_hide_and_show"));
        this.mButtonAccountLogin = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_btn_account_login"));

        this.mLinearLayoutContentAccount = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_content_account"));
        this.mLinearLayoutContentPhone = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_content_phone"));
        this.mLinearLayoutContentWechat = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_ll_content_wechat"));

        this.mImageViewOtherPhone = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_other_phone"));
        this.mImageViewOtherAccount = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_other_account"));
        this.mImageViewOtherWechat = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_other_wechat"));
        this.mImageViewOtherDouyin = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_iv_other_douyin"));

        this.mCheckBoxAcceptAgreement = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_cb_accept_agreement"));
        this.mRelativeLayoutAcceptAgreement = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_rl_accept_agreement"));
        this.mTextViewAgreementText = root.findViewById(TwUtils.addRInfo(getActivity().getApplicationContext(), "id", "eltator_tv_agreement_text"));
        UserGuidanceUtils.handlerAgreementOnUserGuidance(getActivity(), mTextViewAgreementText);

        this.mImageViewOtherAccount.setOnClickListener(this);
        this.mImageViewOtherWechat.setOnClickListener(this);
        this.mImageViewOtherPhone.setOnClickListener(this);
        this.mImageViewOtherDouyin.setOnClickListener(this);
        this.mTextViewSendCode.setOnClickListener(this);
        this.mButtonPhoneLogin.setOnClickListener(this);
        this.mTextViewForgetPassword.setOnClickListener(this);
        this.mButtonAccountLogin.setOnClickListener(this);
        this.mImageViewMoreAccount.setOnClickListener(this);
        this.mLinearLayoutContentWechat.setOnClickListener(this);
        this.mRelativeLayoutAcceptAgreement.setOnClickListener(this);

        // When checked, the password is shown as plain text; when unchecked, it is masked.
        // Swapping the transformation method can move the cursor, so it is put back at the end of
        // the text afterwards.
        this.mCheckBoxPwdHideAndShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mEditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mEditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mEditTextPassword.setSelection(mEditTextPassword.getText().length());
            }
        });
        // 验证码倒计时工具
        this.mCountDownTimer = new CountDownTimer(mCountDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTextViewSendCode.setText(mCountDownTime + " s");
                mCountDownTime--;
            }

            @Override
            public void onFinish() {
                mCountDownTime = 60;
                mTextViewSendCode.setText("获取验证码");
                mTextViewSendCode.setClickable(true);
                mTextViewSendCode.setEnabled(true);
            }
        };

        // Reads the cached init response saved under INITLOGINDATA. If it is empty, cannot be
        // parsed, or has null data, both switches stay 0 and one-click login stays off.
        String loginDataJson = (String) SPUtils.get(getActivity(), "INITLOGINDATA", "");
        if (!TextUtils.isEmpty(loginDataJson)) {
            InitBean initBean = JsonUtils.fromJson(loginDataJson, InitBean.class);
            if (initBean != null && initBean.getData() != null) {
                this.mSwitchWXLogin = initBean.getData().getUiConfig().getSwitchWxLogin();
                this.mSwitchDYLogin = initBean.getData().getUiConfig().getSwitchDyLogin();
                if (initBean.getData().getUiConfig().getOnceLoginData().getOnceLoginStatus() == 1) {
                    if (TWSDK.getInstance().getMetaData() != null && !TextUtils.isEmpty(TWSDK.getInstance().getMetaData().getString("ELTATOR_ONELOGIN_APPID"))) {
                        // 配了一键登录，并且开启一键登录
                        this.mIsHaveOneLogin = true;
                    }
                }
            }
        }

        // Hides the disabled third-party icons from the start. selectContent applies the same
        // switches again each time the mode changes.
        if (mSwitchWXLogin == 0) {
            mImageViewOtherWechat.setVisibility(View.GONE);
        }
        if (mSwitchDYLogin == 0) {
            mImageViewOtherDouyin.setVisibility(View.GONE);
        }

        this.viewModel.loadCachedPolicies(getActivity());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the phone field from the last stored login once the view exists.
        initHistoryAccount();
    }

    @Override
    public String getLayoutId() {
        return "layout_dialog_xgame_login";
    }

    @Override
    public LoginViewModel provide() {
        return new LoginViewModel(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            if (getDialog().getWindow() != null) {
                // The width comes from the dimen resource tw_dp_300, looked up by name, and the
                // height wraps the content. Touches outside the dialog do not close it.
                int dim = TwUtils.addRInfo(getActivity(), "dimen", "tw_dp_300");
                int width = (int) getActivity().getResources().getDimension(dim);
                int height = WindowManager.LayoutParams.WRAP_CONTENT;
                getDialog().setCanceledOnTouchOutside(false);
                getDialog().getWindow().setLayout(width, height);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Finds the tapped control by comparing references with the stored views, so each branch
        // below matches exactly one view.
        if (v == mImageViewOtherAccount) {               // 切换到账号登录
            selectContent(CONTENT_SHOW_TYPE_ACCOUNT);
        } else if (v == mImageViewOtherWechat) {           // 微信登录
            selectContent(CONTENT_SHOW_TYPE_WECHAT);
        } else if (v == mImageViewOtherPhone) {            // 切换到手机登录
            // When one-click login is available, the phone icon starts that flow instead. If a
            // pre-fetched token is ready, the token is requested at once. Otherwise the loading
            // view is shown and a pre-fetch starts, and the listener from initOneLogin requests
            // the token when the pre-fetch succeeds. The root is hidden with INVISIBLE, and
            // selectContent or loginFail makes it visible again.
            if (this.mIsHaveOneLogin) {
                if (TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
                    TwOneLoginManager.getInstance().getHelper().requestToken(getActivity(), BaseService.XIEYIHTML, false, false);
                } else {
                    LoadingDialogUtils.showLoading(getActivity());
                    TwOneLoginManager.getInstance().getHelper().preGetToken();
                }
                this.mViewRoot.setVisibility(View.INVISIBLE);
            } else {
                selectContent(CONTENT_SHOW_TYPE_PHONE);                 // 手机登录
            }
        } else if (v == mImageViewOtherDouyin) {
            selectContent(CONTENT_SHOW_TYPE_DOUYIN);                  // 抖音登录
        } else if (v == mTextViewSendCode) {               // 发送验证码
            // Only checks that the field is not empty; the number's format is not checked here.
            if (TextUtils.isEmpty(mEditTextPhone.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入手机号码");
            } else {
                // When extra verification is needed, the code is sent only from onVerifySuccess.
                // Cancelling does nothing, so the label stays clickable.
                if (TwConnectSDK.getInstance().isNeedVerification()) {
                    new SecurityVerifyHelper(getActivity(), new SecurityVerifyHelper.VerifyListener() {
                        @Override
                        public void onVerifySuccess() {
                            toSendCode();
                        }

                        @Override
                        public void onVerifyCancel() {

                        }
                    }).verify();
                } else {
                    toSendCode();
                }
            }
        } else if (v == mButtonPhoneLogin) {                // 验证码登录
            // The agreement is checked before the inputs. After the user agrees,
            // showVerifyAgreementLoginDialog replays this click, and the empty-field check runs
            // then.
            if (!mCheckBoxAcceptAgreement.isChecked()) {
                showVerifyAgreementLoginDialog(mButtonPhoneLogin);
            } else if (TextUtils.isEmpty(mEditTextPhone.getText().toString()) || TextUtils.isEmpty(mEditTextVerifyCode.getText().toString())) {
                ToastUtils.toastShow(getActivity(), "请输入手机号码和验证码");
            } else {
                // The session id comes from the last successful send and may be null if no code
                // was sent in this dialog.
                this.viewModel.checkPhoneCode(mEditTextPhone.getText().toString(), mEditTextVerifyCode.getText().toString(), mVerifyCodeSessionId);
                LoadingDialogUtils.showLoading(getActivity());
            }
        } else if (v == mImageViewMoreAccount) {             // 切换登录账号
            // The popup exists only after filterAccountSuccess has run. It drops down offset by 5%
            // of the input's width; for example, a 600 px input gives a 30 px offset.
            if (mAccountPopupWindow != null && mHistoryAccountLoginInfos != null && mHistoryAccountLoginInfos.size() > 0) {
                // 弹出账号选择框
                mAccountPopupWindow.showAsDropDown(mLinearLayoutAccountInput, (int) (mLinearLayoutAccountInput.getWidth() * 0.05), 0);
            }
        } else if (v == mLinearLayoutContentWechat) {        // 微信登录
            if (!mCheckBoxAcceptAgreement.isChecked()) {
                showVerifyAgreementLoginDialog(mLinearLayoutContentWechat);
                return;
            }
            // Starts the third-party login through the helper registered under this key, once the
            // agreement is accepted.
            TwConnectSDK.getInstance().getThirdLoginHelper("wechat").login(this.getActivity());
        } else if (v == mTextViewForgetPassword) {         // 忘记密码
            if (TextUtils.isEmpty(mEditTextAccount.getText().toString().trim())) {
                ToastUtils.toastShow(getActivity(), "请先输入账号");
            } else {
                // Looking up the dialog by tag stops a second forgot-password dialog from opening
                // while one is already visible. The trimmed account name is passed to it.
                Fragment fragment = getActivity().getFragmentManager().findFragmentByTag("XGameForgetPasswordDialog");
                if (null != fragment && fragment.isVisible()) {
                    return;
                }
                ForgetPasswordDialog forgetPasswordDialog = ForgetPasswordDialog.newInstance();
                forgetPasswordDialog.setCurrentUsername(mEditTextAccount.getText().toString().trim());
                forgetPasswordDialog.show(getActivity().getFragmentManager(), "XGameForgetPasswordDialog");
            }
        } else if (v == mButtonAccountLogin) {              // 账号登录
            if (!mCheckBoxAcceptAgreement.isChecked()) {
                showVerifyAgreementLoginDialog(mButtonAccountLogin);
                return;
            }
            if (TwConnectSDK.getInstance().isNeedVerification()) {
                new SecurityVerifyHelper(getActivity(), new SecurityVerifyHelper.VerifyListener() {
                    @Override
                    public void onVerifySuccess() {
                        toAccountLogin();
                    }

                    @Override
                    public void onVerifyCancel() {

                    }
                }).verify();
            } else {
                toAccountLogin();
            }
        } else if (v == mRelativeLayoutAcceptAgreement) {   // 选择服务条款
            // Tapping anywhere on the agreement row flips the checkbox.
            mCheckBoxAcceptAgreement.setChecked(!mCheckBoxAcceptAgreement.isChecked());
        }
    }

    /**
     * When the user agrees, the dialog closes, the agreement box is checked, and onClick runs
     * again with the view that was tapped. The interrupted action then resumes, and this time it
     * gets past the agreement check.
     */
    private void showVerifyAgreementLoginDialog(View targetView) {
        final TwVerifyAgreementLoginDialog dialog = new TwVerifyAgreementLoginDialog();
        dialog.setText("为保障您的合法权益，请阅读并同意用户服务协议和隐私政策", viewModel.getPolicyNames(), viewModel.getPolicyUrls());
        // Cannot be cancelled, so the user must answer through the dialog's own buttons.
        dialog.setCancelable(false);
        dialog.setOnButtonResultListener(new TwVerifyAgreementLoginDialog.OnButtonResultListener() {
            @Override
            public void onAgree() {
                dialog.dismiss();
                mCheckBoxAcceptAgreement.setChecked(true);
                onClick(targetView);
            }
        });
        dialog.show(getActivity().getFragmentManager(), "TwVerifyAgreementLoginDialog");
    }

    /**
     * Makes the label unclickable while the request is in progress. sendCodeSuccess keeps it
     * disabled during the countdown, and sendCodeFail makes it usable again.
     */
    private void toSendCode() {
        mTextViewSendCode.setClickable(false);
        mTextViewSendCode.setClickable(false);

        this.viewModel.sendPhoneCode(mEditTextPhone.getText().toString());
        LoadingDialogUtils.showLoading(getActivity());
    }

    /**
     * The loading view is shown before the request and is hidden by whichever result method runs.
     * Both fields are trimmed before they are sent.
     */
    private void toAccountLogin() {
        LoadingDialogUtils.showLoading(getActivity());

        this.viewModel.loginByAccount2(mEditTextAccount.getText().toString().trim(),
                mEditTextPassword.getText().toString().trim());
    }

    /**
     * Puts the last login's username into the phone field and moves the cursor to the end.
     */
    private void initHistoryAccount() {
        // 获取上次登录信息
        LoginInfo loginInfo = this.viewModel.getLastLoginInfo(getActivity());
        // 数据填充
        this.mEditTextPhone.setText(loginInfo.getU());
        this.mEditTextPhone.setSelection(mEditTextPhone.getText().length());
    }

    /**
     * Sizes the popup at 90% of the input's width and 250% of its height; for example, 600 x 80 px
     * gives 540 x 200 px. The current account text is passed as the entry to select. The popup is
     * given the same list object that the delete handler reads afterwards.
     */
    private void initAccountListPopupWindow() {
        mAccountPopupWindow = new AccountPopupWindow(getActivity(), mHistoryAccountLoginInfos, new AccountPopupWindow.AccountSelectListener() {
            @Override
            public void onAccountSelected(String u, String p) {
                mAccountPopupWindow.dismiss();
                mEditTextAccount.setText(u);
                mEditTextAccount.setSelection(mEditTextAccount.getText().length());
                mEditTextPassword.setText(p);
            }

            @Override
            public void onAccountDeleted(String u) {
                // If the list is empty after a delete, both fields are cleared. Otherwise the
                // first remaining entry fills the fields and becomes the selected entry.
                if (mHistoryAccountLoginInfos.size() == 0) {
                    mAccountPopupWindow.dismiss();
                    mEditTextAccount.getText().clear();
                    mEditTextPassword.getText().clear();
                } else {
                    mAccountPopupWindow.dismiss();
                    LoginInfo loginInfo = mHistoryAccountLoginInfos.get(0);
                    mEditTextAccount.setText(loginInfo.getU());
                    mEditTextAccount.setSelection(mEditTextAccount.getText().length());
                    mEditTextPassword.setText(loginInfo.getP());
                    mAccountPopupWindow.selectAccount(loginInfo.getU());
                }
            }
        }, mEditTextAccount.getText().toString(), (int) (mLinearLayoutAccountInput.getWidth() * 0.9), (int) (mLinearLayoutAccountInput.getHeight() * 2.5));
    }

    /**
     * Rebuilds the history list each time it is called. Inner accounts come first, then SD-card
     * accounts, with duplicates skipped using LoginInfo.contains. Because the list is no longer
     * null afterwards, selectContent stops asking for filtering. The popup is created even when
     * the list is empty.
     */
    public void filterAccountSuccess(List<LoginInfo> values) {
        LoadingDialogUtils.hideLoading();
        // 填充账号数据
        this.mHistoryAccountLoginInfos = new ArrayList<>();

        List<LoginInfo> innerAccounts = LoginInfoUtils.getInnerLoginInfo(getActivity().getApplication());
        // Walks the list backwards so the last stored account comes first; for example, [a, b, c]
        // becomes [c, b, a].
        for (int i = innerAccounts.size() - 1; i > -1; i--) {
            if (!mHistoryAccountLoginInfos.contains(innerAccounts.get(i))) {
                mHistoryAccountLoginInfos.add(innerAccounts.get(i));
            }
        }
        // SD-card accounts are added only if the filter result contains them, they are not already
        // listed, and they have a non-empty password. A null result skips this step entirely.
        if (values != null) {
            // 过滤当前包下账号
            List<LoginInfo> sdCardAccounts = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
            for (int i = sdCardAccounts.size() - 1; i > -1; i--) {
                if (!mHistoryAccountLoginInfos.contains(sdCardAccounts.get(i)) && values.contains(sdCardAccounts.get(i)) && !TextUtils.isEmpty(sdCardAccounts.get(i).getP())) {
                    mHistoryAccountLoginInfos.add(sdCardAccounts.get(i));
                }
            }
        }
        // The first entry, usually the latest inner account, fills both fields ahead of time.
        if (mHistoryAccountLoginInfos.size() > 0) {
            mEditTextAccount.setText(mHistoryAccountLoginInfos.get(0).getU());
            mEditTextPassword.setText(mHistoryAccountLoginInfos.get(0).getP());
        }
        initAccountListPopupWindow();           // 初始化底部下拉框PopupWindow
    }

    /**
     * Sends every SD-card username with an empty password as a JSON array, such as
     * [{"uname":"a","pwd":""}], to filterAccounts. If building the JSON throws, the error is only
     * printed and no loading view is shown.
     */
    private void filterCurrentPackageAccount() {
        List<LoginInfo> sdCardAccounts = LoginInfoUtils.getLoginInfoFormSDCard(getActivity().getApplication());
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < sdCardAccounts.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uname", sdCardAccounts.get(i).getU());
                jsonObject.put("pwd", "");
                jsonArray.put(jsonObject);
            }
            LoadingDialogUtils.showLoading(getActivity());
            this.viewModel.filterAccounts(jsonArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always makes the root visible first, which undoes the INVISIBLE set by the one-click flow.
     * It then shows one content panel and hides the icon for the mode now on screen. The account
     * mode asks for filtering while the history list is still null.
     */
    public void selectContent(int which) {
        mViewRoot.setVisibility(View.VISIBLE);
        switch (which) {
            case CONTENT_SHOW_TYPE_ACCOUNT:
                if (mHistoryAccountLoginInfos == null) {
                    filterCurrentPackageAccount();            // 填充账号数据
                }
                mLinearLayoutContentAccount.setVisibility(View.VISIBLE);
                mLinearLayoutContentPhone.setVisibility(View.GONE);
                mLinearLayoutContentWechat.setVisibility(View.GONE);
                mImageViewOtherPhone.setVisibility(View.VISIBLE);
                mImageViewOtherAccount.setVisibility(View.GONE);

                this.mImageViewOtherWechat.setVisibility(mSwitchWXLogin == 0 ? View.GONE : View.VISIBLE);
                this.mImageViewOtherDouyin.setVisibility(mSwitchDYLogin == 0 ? View.GONE : View.VISIBLE);
                break;
            case CONTENT_SHOW_TYPE_PHONE:
                mLinearLayoutContentAccount.setVisibility(View.GONE);
                mLinearLayoutContentPhone.setVisibility(View.VISIBLE);
                mLinearLayoutContentWechat.setVisibility(View.GONE);
                mImageViewOtherPhone.setVisibility(View.GONE);
                mImageViewOtherAccount.setVisibility(View.VISIBLE);

                this.mImageViewOtherWechat.setVisibility(mSwitchWXLogin == 0 ? View.GONE : View.VISIBLE);
                this.mImageViewOtherDouyin.setVisibility(mSwitchDYLogin == 0 ? View.GONE : View.VISIBLE);
                break;
            // Both the phone and account icons stay visible here, and the icon for this mode is
            // hidden.
            case CONTENT_SHOW_TYPE_WECHAT:
                mLinearLayoutContentAccount.setVisibility(View.GONE);
                mLinearLayoutContentPhone.setVisibility(View.GONE);
                mLinearLayoutContentWechat.setVisibility(View.VISIBLE);
                mImageViewOtherPhone.setVisibility(View.VISIBLE);
                mImageViewOtherAccount.setVisibility(View.VISIBLE);
                mImageViewOtherWechat.setVisibility(View.GONE);

                this.mImageViewOtherDouyin.setVisibility(mSwitchDYLogin == 0 ? View.GONE : View.VISIBLE);
                break;
            case CONTENT_SHOW_TYPE_DOUYIN:
                break;
            default:
                break;
        }
    }

    /**
     * Shows the server's message, stores the session id and starts the countdown. The timer is
     * null only after onDestroy, so the null check stops the countdown from starting on a
     * destroyed dialog.
     */
    public void sendCodeSuccess(BaseDataV2 baseData) {
        LoadingDialogUtils.hideLoading();
        ToastUtils.toastShow(getActivity(), baseData.getErrorMessage());

        mVerifyCodeSessionId = baseData.getSessionId();

        if (this.mCountDownTimer != null) {
            this.mTextViewSendCode.setText(mCountDownTime + " s");
            this.mTextViewSendCode.setClickable(false);
            this.mTextViewSendCode.setEnabled(false);
            this.mCountDownTimer.start();
        }
    }

    /**
     * Shows the error code and message in the toast and makes the send label usable again so the
     * user can retry.
     */
    public void sendCodeFail(int errorCode, String message) {
        LoadingDialogUtils.hideLoading();
        ToastUtils.toastShow(getActivity(), "发送验证码失败：[" + errorCode + ":" + message + "]");
        mTextViewSendCode.setClickable(true);
        mTextViewSendCode.setEnabled(true);
    }

    /**
     * Gives the trimmed account and password from the fields, together with the server's dialog
     * data, to LoginErrorDialog.
     */
    public void showLoginErrorHandle(LoginInfoBean.Data.Dialog dialog) {
        LoadingDialogUtils.hideLoading();
        LoginErrorDialog loginErrorHandleDialog = new LoginErrorDialog();
        loginErrorHandleDialog.setErrorInfo(mEditTextAccount.getText().toString().trim(), mEditTextPassword.getText().toString().trim(), dialog);
        loginErrorHandleDialog.show(getActivity(), "LoginErrorHandleDialog");
    }

    /**
     * Always hides the loading view and sets the isautologin flag. The remaining steps run only
     * when the response data is present.
     */
    public void loginSuccess(LoginInfoBean loginInfoBean, String loginType, boolean isUserService) {
        LoadingDialogUtils.hideLoading();

        SPUtils.put(getActivity(), "isautologin", true);

        if (loginInfoBean.getData() != null) {
            // isUserService decides where the credentials go: the SD-card account list, or the
            // three eltator_ shared preferences.
            if (isUserService) {
                LoginInfoUtils.addLoginInfoToSDCard(getActivity(),
                        loginInfoBean.getData().getUname(),
                        loginInfoBean.getData().getPwd(),
                        loginType,
                        true);
            } else {
                TwUtils.setSharePreferences(getActivity(), "eltator_account", loginInfoBean.getData().getUname());
                TwUtils.setSharePreferences(getActivity(), "eltator_password", loginInfoBean.getData().getPwd());
                TwUtils.setSharePreferences(getActivity(), "eltator_issave", true);
            }
            TwBaseInfo.gSessionObj.setInfoBean(getActivity(), loginInfoBean);
            // 保存登录状态
            LoginStateManager.getInstance().saveLoginState(getActivity(),
                    loginInfoBean.getData().getUname(),
                    loginInfoBean.getData().getPwd(),
                    true,
                    "",
                    "1",
                    loginInfoBean.getData().getCancelResetLogin(),
                    loginInfoBean.getData().getCancelResetMsg(),
                    loginInfoBean.getData().isFcm());

            // Reports a registration only when reg is 1. The uid is turned into a string by
            // joining it with "".
            if (loginInfoBean.getData().getReg() == 1) { // 首次注册上报
                LogReportUtils.getDefault().onRegisterReport(loginInfoBean.getData().getUname(), loginInfoBean.getData().getUid() + "");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the one-click listener so its callbacks no longer reach this dialog. The timer
        // is cancelled and set to null, so a late sendCodeSuccess will not restart it. The account
        // popup is closed.
        TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(null);
        if (this.mCountDownTimer != null) {
            this.mCountDownTimer.cancel();
            this.mCountDownTimer = null;
        }
        if (mAccountPopupWindow != null) {
            mAccountPopupWindow.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is set after the check, so initOneLogin runs on the first resume only.
        if (!isRunResumed) {
            initOneLogin();
        }

        isRunResumed = true;
    }

    /**
     * 初始化一键登录
     */
    public void initOneLogin() {
        // The listener is registered before any request so that a pre-fetch result can lead into
        // requestToken. If one-click login is not available, the dialog opens on the phone panel.
        if (this.mIsHaveOneLogin) {
            TwOneLoginManager.getInstance().getHelper().setAbstractTwOneLoginListener(new OneLoginListenerAdapter() {
                @Override
                public void onPreGetTokenSuccess(String openId, boolean isCache) {
                    super.onPreGetTokenSuccess(openId, isCache);

                    LoadingDialogUtils.hideLoading();
                    TwOneLoginManager.getInstance().getHelper().requestToken(getActivity(), BaseService.XIEYIHTML, false, false);
                }

                @Override
                public void onPreGetTokenFail(int resultCode, String resultInfo) {
                    super.onPreGetTokenFail(resultCode, resultInfo);

                    LoadingDialogUtils.hideLoading();
                    // If the pre-fetch fails, the loading view is hidden and the phone panel is
                    // shown, which also makes the root visible again.
                    selectContent(CONTENT_SHOW_TYPE_PHONE);
                }

                @Override
                public void onRequestTokenSuccess(String openId, String accessToken, String extra) {
                    super.onRequestTokenSuccess(openId, accessToken, extra);

                    // The loading view stays up until a login result method hides it.
                    LoadingDialogUtils.showLoading(getActivity());
                    viewModel.loginByOneLogin(openId, accessToken, extra);
                }

                @Override
                public void onRequestTokenFail(int resultCode, String resultInfo) {
                    super.onRequestTokenFail(resultCode, resultInfo);

                    // Shows the failure text and falls back to the phone panel.
                    ToastUtils.toastShow(getActivity(), resultInfo);
                    selectContent(CONTENT_SHOW_TYPE_PHONE);
                }

                @Override
                public void onOperationEvent(int eventCode) {
                    // Maps page events to modes: 3 opens the phone panel, 7
                    // CONTENT_SHOW_TYPE_WECHAT, 1, 2 and 6 the account panel, 8
                    // CONTENT_SHOW_TYPE_DOUYIN, and 5 closes the dialog. Any other code is
                    // ignored.
                    super.onOperationEvent(eventCode);

                    // 根据一键登录页面事件切换登录方式或关闭
                    if (eventCode == 3) {
                        selectContent(CONTENT_SHOW_TYPE_PHONE);
                    } else if (eventCode == 7) {
                        selectContent(CONTENT_SHOW_TYPE_WECHAT);
                    } else if (eventCode == 6 || eventCode == 1 || eventCode == 2) {
                        selectContent(CONTENT_SHOW_TYPE_ACCOUNT);
                    } else if (eventCode == 8) {
                        selectContent(CONTENT_SHOW_TYPE_DOUYIN);
                    } else if (eventCode == 5) {
                        dismiss();
                    }
                }
            });

            // Uses the same branching as the phone-icon click: request at once when a pre-fetched
            // token is ready, otherwise show loading and pre-fetch.
            if (TwOneLoginManager.getInstance().getHelper().isPreGetTokenSuccess()) {
                TwOneLoginManager.getInstance().getHelper().requestToken(getActivity(), BaseService.XIEYIHTML, false, false);
            } else {
                LoadingDialogUtils.showLoading(getActivity());
                TwOneLoginManager.getInstance().getHelper().preGetToken();
            }
            this.mViewRoot.setVisibility(View.INVISIBLE);
        } else {
            selectContent(CONTENT_SHOW_TYPE_PHONE);
        }
    }

    public void loginFail(int code, String msg) {
        // An INVISIBLE root means the one-click flow was in progress, so the phone panel is
        // restored. An already visible root keeps its current panel.
        if (this.mViewRoot.getVisibility() == View.INVISIBLE) {
            this.mViewRoot.setVisibility(View.VISIBLE);
            selectContent(CONTENT_SHOW_TYPE_PHONE);
        }
        LoadingDialogUtils.hideLoading();

        // Produces three lines; for example, code 500 with msg "x" gives the greeting, then the
        // code line ending in 500, then "x".
        String showMessage = "亲爱的玩家，您好！登录异常，如有需要请联系客服\n错误码：" + code + "\n" + msg;
        try {
            TwCommomDialog commonDialog = new TwCommomDialog();
            commonDialog.setContent(showMessage)
                    .setDiaCancelable(true)
                    .setShowOneBtn(true)
                    .setLiftClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Any exception while closing the dialog is only printed.
                                commonDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show(getActivity().getFragmentManager(), "onAuthResult");
        } catch (Exception e) {
            // If building or showing the dialog throws, the same message is shown as a toast
            // instead.
            ToastUtils.toastShow(getActivity(), showMessage);
        }
    }
}
