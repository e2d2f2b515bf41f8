/*
 * A single shared instance sends the zht_update notice through the encrypted form POST and only
 * logs the outcome. A non-zero errorCode or a request failure goes to LogUtil.e; nothing reaches
 * the caller.
 */
package com.eltator.gamesdk.net.service;

import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;
import com.eltator.gamesdk.utils.LogUtil;

public class SystemService {
    private static final SystemService INSTANCE = new SystemService();

    public static SystemService getInstance() {
        return INSTANCE;
    }

    /**
     * Tells the server that the player left through the deep-link button, for the agent and site.
     */
    public void zhtUpdate(String agentId, String siteId, String appId) {
        // Returns before the request runs, so the caller never learns whether it succeeded.
        TwHttpUtils.getInstance().postV2()
                .url("https://sdkapi.example/v2022/zht_update")
                .setEncrypt(true)
                .addParams("agent_id", agentId)
                .addParams("site_id", siteId)
                .addParams("app_id", appId)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onNext(BaseDataV2 data) {
                        // errorCode 0 is success, so only other codes are logged, together with
                        // the server's message.
                        if (data.getErrorCode() != 0) {
                            LogUtil.e("zht_update [" + data.getErrorCode() + "," + data.getErrorMessage() + "]");
                        }
                    }

                    @Override
                    public void onError(int code, String msg, String requestUrl, String requestParams) {
                        LogUtil.e("zht_update failed [" + code + "," + msg + "]");
                    }
                });
    }
}
