/*
 * Login logic behind the login dialog. It sends and checks phone codes over encrypted POST
 * requests, logs in by account or one-tap token through AccessRepository, filters linked accounts,
 * and reads cached policy names and the local phone login history. Most callbacks first check
 * isActive and drop results once the dialog is gone. Success goes to the view when the error code
 * is 0, and other codes go to the failure handlers. Policy names and URLs are filled in one loop,
 * so the two lists stay index-aligned.
 */
package com.eltator.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.eltator.gamesdk.base.AbsViewModel;
import com.eltator.gamesdk.data.source.access.AccessRepository;
import com.eltator.gamesdk.data.source.access.Contract;
import com.eltator.gamesdk.logreport.LogReportUtils;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.AccountFilterBean;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.net.model.InitBeforeBean;
import com.eltator.gamesdk.net.model.LoginInfo;
import com.eltator.gamesdk.net.model.LoginInfoBean;
import com.eltator.gamesdk.utils.JsonUtils;
import com.eltator.gamesdk.utils.LoginInfoUtils;
import com.eltator.gamesdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain：控制登录逻辑
 */
public class LoginViewModel extends AbsViewModel<XGameLoginDialog> {

    /**
     * Display names of the policy entries, at the same index as their URLs in policyUrls.
     */
    private List<String> policyNames = new ArrayList<>();
    private List<String> policyUrls = new ArrayList<>();


    public LoginViewModel(XGameLoginDialog view) {
        super(view);
    }

    /**
     * True only while a dialog is held and not destroyed. Callbacks use this to skip results that
     * arrive after the dialog has closed.
     */
    @Override
    public boolean isActive() {
        return view != null && view.get() != null && !view.get().isDestroyed();
    }

    /**
     * Reads the init response cached under the key initbeforebean数据. An empty cache, a null parse
     * result, or missing data, detail or keyword list returns early and leaves both lists
     * unchanged.
     */
    public void loadCachedPolicies(Context activity){
        // 复用底层SharedPreferences缓存，直接解析协议名称
        String initDatabeanJson = (String) SPUtils.get(activity, "initbeforebean数据", "");
        if (TextUtils.isEmpty(initDatabeanJson)) {
            return;
        }
        InitBeforeBean initBean = JsonUtils.fromJson(initDatabeanJson, InitBeforeBean.class);
        if (initBean == null) {
            return;
        }
        if (initBean.getData() != null) {
            InitBeforeBean.DataDTO.UserOnceDetailDTO detailDTO = initBean.getData().getUserOnceDetail();
            if (detailDTO != null && detailDTO.getKeyword() != null) {
                List<InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword> keywordList = detailDTO.getKeyword();
                // Clearing before refilling means that a repeat call replaces the entries instead
                // of appending to them.
                policyNames.clear();
                policyUrls.clear();
                for (int i = 0; i < keywordList.size(); i++) {
                    // Names are normalized in order: a name containing 服务 becomes 用户服务协议,
                    // otherwise one containing 隐私 becomes 隐私政策, and any other name is kept. For
                    // example, 隐私服务说明 matches 服务 first and becomes 用户服务协议.
                    if(keywordList.get(i).getName().contains("服务")){
                        policyNames.add("用户服务协议");
                    }else if(keywordList.get(i).getName().contains("隐私")){
                        policyNames.add("隐私政策");
                    }else{
                        policyNames.add(keywordList.get(i).getName());
                    }
                    // A URL is added for every keyword whatever its name, keeping both lists the
                    // same length.
                    policyUrls.add(keywordList.get(i).getUrl());
                }
            }
        }
    }

    // ===================== 核心业务方法 =====================
    /**
     * 发送手机验证码
     */
    public void sendPhoneCode(String phone) {
        // The view gets sendCodeSuccess with the whole response when errorCode is 0. Otherwise it
        // gets sendCodeFail with the server's code and message, and transport errors take the same
        // fail path.
        TwHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.example/v2022/get_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onError(int errorCode, String errorMsg, String requestUrl, String requestParams) {
                        if (!isActive()) return;
                        view.get().sendCodeFail(errorCode, errorMsg);
                    }

                    @Override
                    public void onNext(BaseDataV2 baseBean) {
                        if (!isActive()) return;
                        if (baseBean.getErrorCode() == 0) {
                            view.get().sendCodeSuccess(baseBean);
                        } else {
                            view.get().sendCodeFail(baseBean.getErrorCode(), baseBean.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * 校验手机验证码并登录
     */
    public void checkPhoneCode(String phone, String code, String sessionId) {
        // errorCode 0 reports a login of type phone with true as the third argument. Any other
        // code, and any transport error, goes to loginFail.
        TwHttpUtils.getInstance()
                .postV2()
                .url("https://sdkapi.example/v2022/check_login_phone_code")
                .setEncrypt(true)
                .addParams("phone", phone)
                .addParams("code", code)
                .addParams("sessionid", sessionId)
                .build()
                .execute(new BaseCallback<LoginInfoBean>(LoginInfoBean.class) {
                    @Override
                    public void onError(int errorCode, String errorMsg, String requestUrl, String requestParams) {
                        if (!isActive()) return;
                        view.get().loginFail(errorCode, errorMsg);
                    }

                    @Override
                    public void onNext(LoginInfoBean baseBean) {
                        if (!isActive()) return;
                        if (baseBean.getErrorCode() == 0) {
                            view.get().loginSuccess(baseBean, "phone", true);
                        } else {
                            view.get().loginFail(baseBean.getErrorCode(), baseBean.getErrorMessage());
                        }
                    }
                });
    }

    // ===================== 数据仓库调用方法 =====================
    /**
     * 账号登录
     */
    public void loginByAccount2(String account, String password) {
        // Error 30050020 with data shows the server-supplied dialog instead of a failure, while
        // the same code without data falls through to loginFail. Repository failures are logged
        // before the isActive check, so they are reported even after the dialog has closed.
        AccessRepository.provide().loginByAccount(account, password, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (!isActive()) return;
                if (loginInfoBean.getErrorCode() == 0) {
                    view.get().loginSuccess(loginInfoBean, "account", true);
                } else if (loginInfoBean.getErrorCode() == 30050020 && loginInfoBean.getData() != null) {// 登录弹窗
                    view.get().showLoginErrorHandle(loginInfoBean.getData().getDialog());
                } else {
                    view.get().loginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage());
                }
            }

            @Override
            public void onLoginFail(int errorCode, String errorMessage, String requestUrl, String requestParams) {
                LogReportUtils.getDefault().onLoginErrorReport(1, errorCode, errorMessage, requestUrl, requestParams);
                if (!isActive()) return;
                view.get().loginFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * 一键登录
     */
    public void loginByOneLogin(String aid, String phoneCode, String verifyToken) {
        // Unlike account login, this passes false as the third loginSuccess argument, handles no
        // special error code and does not log failures.
        AccessRepository.provide().loginByOnceLogin(aid, phoneCode, verifyToken, new Contract.LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfoBean loginInfoBean) {
                if (!isActive()) return;
                if (loginInfoBean.getErrorCode() == 0) {
                    view.get().loginSuccess(loginInfoBean, "onelogin", false);
                } else {
                    view.get().loginFail(loginInfoBean.getErrorCode(), loginInfoBean.getErrorMessage());
                }
            }

            @Override
            public void onLoginFail(int errorCode, String errorMessage, String requestUrl, String requestParams) {
                if (!isActive()) return;
                view.get().loginFail(errorCode, errorMessage);
            }
        });
    }

    /**
     * 过滤关联账号
     */
    public void filterAccounts(String jsonInfo) {
        // A non-zero code, missing data, a missing user list, or a data-not-available error is
        // delivered as filterAccountSuccess(null). The view must therefore treat null as meaning
        // no linked accounts.
        AccessRepository.provide().filterAccountList(jsonInfo, new Contract.OnAccountFilterCallback() {
            @Override
            public void onFilterSuccess(AccountFilterBean accountFilterBean) {
                if (!isActive()) return;
                if (accountFilterBean.getErrorCode() == 0 && accountFilterBean.getData() != null && accountFilterBean.getData().getUserList() != null) {
                    view.get().filterAccountSuccess(accountFilterBean.getData().getUserList());
                } else {
                    view.get().filterAccountSuccess(null);
                }
            }

            @Override
            public void onDataNotAvailable(int errorCode, String errorMessage) {
                if (!isActive()) return;
                view.get().filterAccountSuccess(null);
            }
        });
    }

    // ===================== 辅助工具方法 =====================
    /**
     * 获取最后一条登录信息
     */
    public LoginInfo getLastLoginInfo(Activity activity) {
        List<LoginInfo> list = getPhoneLoginInfos(activity);
        // The last entry of the phone-only history is returned. When there are no phone entries, a
        // new empty LoginInfo is returned, never null.
        return (list.size() > 0) ? list.get(list.size() - 1) : new LoginInfo();
    }

    /**
     * 验证手机号格式
     */
    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return false;
        }
        // matches checks the whole string and needs 11 digits: a leading 1, a second digit from 2
        // to 9, then nine more. For example, 13812345678 passes, while 10812345678 and
        // +8613812345678 fail.
        return phone.matches("[1][23456789]\\d{9}");
    }

    /**
     * 获取所有手机登录记录
     */
    public List<LoginInfo> getPhoneLoginInfos(Activity activity) {
        // Keeps only the stored logins whose user field passes isValidPhone, in their stored
        // order.
        List<LoginInfo> loginInfos = LoginInfoUtils.getInnerLoginInfo(activity.getApplication());
        List<LoginInfo> phoneInfos = new ArrayList<>();
        for (int i = 0; i < loginInfos.size(); i++) {
            if (isValidPhone(loginInfos.get(i).getU())) {
                phoneInfos.add(loginInfos.get(i));
            }
        }
        return phoneInfos;
    }

    public List<String> getPolicyNames() {
        // Returns the live lists, not copies, so a later loadCachedPolicies call changes what
        // callers already hold.
        return policyNames;
    }

    public List<String> getPolicyUrls() {
        return policyUrls;
    }
}
