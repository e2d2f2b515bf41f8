package com.eltator.onelogin;

import android.app.Activity;

import com.eltator.game.sdk.connect.TwConnectSDK;
import com.eltator.gamesdk.net.model.InitBeforeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The agreements of the one-key-login page: the game's own, from the cached init-before keywords,
 * and the carrier's own authentication terms.
 */
public class OneLoginLogic {
    private final List<String> mAgreementName = new ArrayList<>();
    private final List<String> mAgreeUrl = new ArrayList<>();

    /**
     * Reloads the names and URLs from the cached init-before keywords.
     */
    public void initAgreement(Activity activity) {
        mAgreementName.clear();
        mAgreeUrl.clear();
        InitBeforeBean.DataDTO.UserOnceDetailDTO detail =
                TwConnectSDK.getInstance().getInitBeforeBean().getData().getUserOnceDetail();
        // A cached answer without the agreement details leaves both lists empty.
        if (detail == null || detail.getKeyword() == null) {
            return;
        }
        for (InitBeforeBean.DataDTO.UserOnceDetailDTO.Keyword keyword : detail.getKeyword()) {
            mAgreementName.add(keyword.getName());
            mAgreeUrl.add(keyword.getUrl());
        }
    }

    public List<String> getAgreementName() {
        return mAgreementName;
    }

    public List<String> getAgreeUrl() {
        return mAgreeUrl;
    }

    /**
     * The terms of the carrier that authenticates the number: CU China Unicom, CT China Telecom,
     * any other China Mobile.
     */
    public AgreementInfo getOneLoginAgreementInfo(String operatorType) {
        if ("CU".equals(operatorType)) {
            return new AgreementInfo("联通统一认证服务条款",
                    "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true");
        }
        if ("CT".equals(operatorType)) {
            return new AgreementInfo("天翼账号服务与隐私协议", "https://e.189.cn/sdk/agreement/detail.do?hidetop=true");
        }
        return new AgreementInfo("中国移动认证服务条款", "https://wap.cmpassport.com/resources/html/contract.html");
    }

    public static class AgreementInfo {
        private final String agreementName;
        private final String url;

        AgreementInfo(String agreementName, String url) {
            this.agreementName = agreementName;
            this.url = url;
        }

        public String getAgreementName() {
            return agreementName;
        }

        public String getUrl() {
            return url;
        }
    }
}
