package com.eltator.adv;

import android.app.Application;
import android.util.Log;

import com.eltator.adv.realize.bean.AdConfig;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.net.model.BaseDataV2;

/**
 * What the ad channels share: the show's listener and task, the report id of the show, the floor
 * (fallback) ad and site, and the event reports to the ad server.
 */
public abstract class AdvBase implements IAdvRealize {
    protected OnShowRewardVideoAdvListener listener;
    protected String taskId;
    protected String reportId;
    protected AdConfig.Data.Ad floorAd;
    protected AdConfig.Data.Site floorSite;

    @Override
    public void init(Application application) {
    }

    /**
     * Posts one ad event (code, e.g. 20001 click, 10008 shown) to the ad server.
     */
    protected void report(String ad_appid, String ad_type, String site_id, String status, String code,
                          String reason, String ecpm, String reportId, String report_type) {
        TwHttpUtils.getInstance().postV2()
                .url("https://api.adsdk.example/v2022/ad/report")
                .setEncrypt(true)
                .addParams("ad_appid", ad_appid)
                .addParams("ad_type", ad_type)
                .addParams("site_id", site_id)
                .addParams("status", status)
                .addParams("code", code)
                .addParams("reason", reason)
                .addParams("ecpm", ecpm)
                .addParams("report_id", reportId)
                .addParams("report_type", report_type)
                .build()
                .execute(new BaseCallback<BaseDataV2>(BaseDataV2.class) {
                    @Override
                    public void onNext(BaseDataV2 data) {
                    }

                    @Override
                    public void onError(int i, String s, String s1, String s2) {
                        Log.i("TwAdvRealize", "report " + code + " failed = " + i + " " + s);
                    }
                });
    }

    /**
     * No ad could be shown: the game gets a failed reward. onClose stays with the ad's own close.
     */
    protected void onAdFailed() {
        if (listener != null) {
            Reward reward = new Reward();
            reward.setSuccess(false);
            reward.setTaskId(taskId);
            listener.onArrived(reward);
        }
    }

    /**
     * An ad of another type than the channel's own: the floor ad.
     */
    protected void addAd(AdConfig.Data.Ad ad) {
        floorAd = ad;
    }

    protected void addFloorSite(AdConfig.Data.Site site) {
        floorSite = site;
    }

    /**
     * Asks the server for the next site of the ad and loads an ad for it.
     */
    public abstract void loadSiteConfig(String site_id);
}
