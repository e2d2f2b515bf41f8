/*
 * Fetches a rewarded-video ad configuration from a remote service and initialises the mediation ad
 * SDK with the chosen ad's app id and name. It keeps one loaded video ready, plays it on request
 * and posts progress through the inherited report method. Control runs from onMainActivityInit
 * through fetchAdConfig and initSdk to loadAd. showRewardVideoAdv checks the config, stamps a new
 * reportId and hands over to playRewardVideo. Closing an ad releases it and calls loadSiteConfig,
 * which refreshes the site and loads the next video. The ad, site, loader and video are shared
 * fields filled by asynchronous callbacks, so a show before they arrive ends in onAdFailed.
 */
package com.eltator.adv;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.eltator.adv.realize.bean.AdConfig;
import com.eltator.gamesdk.internal.MD5;
import com.eltator.gamesdk.net.http.BaseCallback;
import com.eltator.gamesdk.net.http.PostFormV2Builder;
import com.eltator.gamesdk.net.http.TwHttpUtils;
import com.eltator.gamesdk.status.TwBaseInfo;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

public class RewardVideoAdv extends AdvBase {
    /**
     * Null until the SDK init callback succeeds; loadAd requests nothing while it is null.
     */
    private TTAdNative ttAdNative;                                      // 穿山甲
    /**
     * Latest loaded video; null before the first load, after a load error and after releaseAd, in
     * which case playRewardVideo reports a failure instead of showing.
     */
    private TTRewardVideoAd rewardVideoAd;                              // 穿山甲
    /**
     * Obtained as a side effect of buildEcpmJson, so it stays null until eCPM data has been read
     * from a loaded ad; releaseAd and onDestroy destroy it.
     */
    private MediationRewardManager rewardManager;

    /**
     * Stays 0 until initSdk sets it, and initSdk only ever assigns 1 or 2.
     */
    private int orientation = 0;                             // 1：竖屏 2：横屏
    /**
     * Sent as ad_type in both config requests and compared against each entry's ad type to pick
     * the ad this class plays.
     */
    private String adType = "chuanshanjia";
    private AdConfig.Data.Ad ad;                                 // 广告配置参数
    private AdConfig.Data.Site site;                             // 广告配置参数


    @Override
    public void init(Application application) {
        super.init(application);
    }

    /**
     * Destroys only the mediation manager captured by buildEcpmJson; no other field is cleared
     * here.
     */
    @Override
    public void onDestroy() {
        if(rewardManager != null){
            rewardManager.destroy();
        }
    }

    /**
     * Starts the whole chain: the config response triggers SDK init, whose success triggers the
     * first load, all asynchronously.
     */
    @Override
    public void onMainActivityInit(Activity activity) {
        fetchAdConfig(activity); // 获取广告配置参数
    }


    /**
     * 加载广告到缓存
     */
    private void loadAd() {
        // Without a site nothing is requested. The slot uses the site id and the orientation
        // chosen in initSdk.
        if (site == null) {
            return;
        }
        // initSdk sets orientation before ttAdNative exists, so any request that is actually sent
        // carries 1 or 2.
        Log.i("TwAdvRealize", "方向 = " + orientation);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(site.getSite_id())
                .setOrientation(orientation)
                .setMediationAdSlot(new MediationAdSlot.Builder().build())
                .build();

        //请求广告
        if(ttAdNative != null){
            ttAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i("TwAdvRealize","gromore adv load error = ["+code+"，"+message+"]");
                    // Clearing the stored ad makes a later show take the failure path in
                    // playRewardVideo rather than playing an older video.
                    setRewardVideoAd(null);
                    // 上报加载失败
                    report(getAd().getAd_appid(), getAd().getAd_type(), getSite().getSite_id(), "0", "10002", "["+code+","+message+"]", "", "", "1");
                }
                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    Log.i("TwAdvRealize","gromore onRewardVideoAdLoad");
                    setRewardVideoAd(ad);
                    // 上报加载成功
                    report(getAd().getAd_appid(), getAd().getAd_type(), getSite().getSite_id(), "1", "10001", "", "", "", "1");
                }
                @Override
                public void onRewardVideoCached(TTRewardVideoAd ad) {
                    Log.i("TwAdvRealize","gromore onRewardVideoCached");
                    // Both the load and the cached callbacks store the ad, so whichever arrives
                    // last is the one shown.
                    setRewardVideoAd(ad);
                    // 上报加载成功
                    report(getAd().getAd_appid(), getAd().getAd_type(), getSite().getSite_id(), "1", "10001", "", "", reportId, "1");
                }
                @Override
                public void onRewardVideoCached() {
                }
            });
        }
    }

    /**
     * 销毁资源
     */
    private void releaseAd(){
        // Destroy happens before the references are cleared; buildEcpmJson fetches a new manager
        // from the next loaded ad.
        if(rewardManager != null){
            rewardManager.destroy();
        }
        rewardManager = null;
        rewardVideoAd = null;

    }

    /**
     * 展示广告
     * @param taskId 任务编号
     */
    @Override
    public void showRewardVideoAdv(Activity activity, String taskId, OnShowRewardVideoAdvListener listener) {
        Log.i("TwAdvRealize","gromore 用户点击播放");

        // 生成本次播放的上报编号
        reportId = MD5.getMD5String("ADV_REPORT" + TwBaseInfo.gAppKey + System.currentTimeMillis()
                + new Random().nextInt(65535)) + UUID.randomUUID();
        // Stored before the config checks, so a missing config or site reaches the listener
        // through onAdFailed.
        this.listener = listener;
        this.taskId = taskId;

        // 判断广告配置是否获取成功
        if(ad == null){
            Log.i("TwAdvRealize","gromore 广告配置获取失败");
            onAdFailed();
            return;
        }

        // 上报点击广告数据
        report(ad.getAd_appid(), ad.getAd_type(), site == null ? "" : site.getSite_id(), "1", "20001", "", "", reportId, "1");

        // 判断广告位置是否获取成功
        if(site == null){
            // 上报广告位置为空
            report(ad.getAd_appid(), ad.getAd_type(), "", "0", "20001", "广告位为空", "", reportId, "1");
            onAdFailed();
            return;
        }

        // Reached only with both ad and site set, which every report in playRewardVideo and
        // RewardAdListener reads directly.
        playRewardVideo(activity);
    }

    /**
     * 播放广告
     * @param activity
     */
    private void playRewardVideo(Activity activity){
        // Read before the null check; for a null ad this yields an empty string, so the start
        // report still goes out without eCPM data.
        String ecpmJson = buildEcpmJson(this.rewardVideoAd);

        // 上报开始播放广告数据
        report(ad.getAd_appid(), ad.getAd_type(), site.getSite_id(), "1", "10003", "", ecpmJson, reportId, "1");

        if (rewardVideoAd != null) {
            // 设置回调
            rewardVideoAd.setRewardAdInteractionListener(new RewardAdListener());
            rewardVideoAd.setRewardPlayAgainInteractionListener(new RewardAdListener());
            rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long l, long l1, String s, String s1) {

                }

                @Override
                public void onDownloadPaused(long l, long l1, String s, String s1) {

                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    // Download failures carry the file and app name as the message; the other
                    // download states are not reported.
                    report(getAd().getAd_appid(), getAd().getAd_type(), getSite().getSite_id(), "0", "10013", fileName+" "+appName, "", reportId, "1");
                }

                @Override
                public void onDownloadFinished(long l, String s, String s1) {

                }

                @Override
                public void onInstalled(String s, String s1) {

                }
            });
            // 展示
            rewardVideoAd.showRewardVideoAd(activity);

        } else {
            // 上报广告播放失败
            report(ad.getAd_appid(), ad.getAd_type(), site.getSite_id(), "0", "10004", "TTRewardVideoAd为null", "", reportId, "1");
            onAdFailed();
        }
    }


    /**
     * 初始化广告参数
     * @param activity
     */
    private void fetchAdConfig(Activity activity){
        // The encrypted request carries only adType, and the result is handled asynchronously, so
        // ad, site and the SDK are not ready when this returns.
        TwHttpUtils.getInstance().postV2()
                .url("https://api.adsdk.example/v2022/ad/get_ad_config")
                .setEncrypt(true)                               // 开启加密传输
                .addParams("ad_type", adType)
                .build()
                .execute(new BaseCallback<AdConfig>(AdConfig.class) {
                    @Override
                    public void onNext(AdConfig adConfig) {
                        if(adConfig.getErrorCode() == 0){
                            List<AdConfig.Data.Ad> ad_list = adConfig.getData().getAd_list();
                            if(ad_list != null && ad_list.size() > 0){
                                // Each entry whose type equals adType overwrites the selected ad,
                                // so with entries [A: chuanshanjia, B: other, C: chuanshanjia] C
                                // is chosen and only B goes to addAd; continue keeps matching
                                // entries out of addAd.
                                for(int i=0; i<ad_list.size(); i++){
                                    if (getAdType().equals(ad_list.get(i).getAd_type())){
                                        setAd(ad_list.get(i));
                                        continue;
                                    }
                                    addAd(ad_list.get(i));
                                }

                                List<AdConfig.Data.Site> site_list = adConfig.getData().getSite_list();
                                if(site_list != null && site_list.size() > 0){
                                    // Only the first site and first floor site are used; later
                                    // entries are ignored.
                                    setSite(site_list.get(0));
                                }

                                List<AdConfig.Data.Site> floor_site_list = adConfig.getData().getFloor_site_list();
                                if(floor_site_list != null && floor_site_list.size()>0){
                                    addFloorSite(floor_site_list.get(0));
                                }

                                // Reached only with a non-empty ad list, and the SDK starts only
                                // when the loop selected an ad, with its appId and app name.
                                if (getAd() != null) {
                                    startSdkInit(activity, getAd().getAd_appid(), getAd().getAd_app_name());
                                }
                            }
                        }
                        else{
                            // An error code other than 0 leaves ad and site as they were and the
                            // SDK uninitialised.
                            Log.i("TwAdvRealize","获取广告配置参数失败onNext = "+adConfig.getErrorCode()+" "+adConfig.getErrorMessage());
                        }
                    }
                    @Override
                    public void onError(int code, String msg, String requestUrl, String requestParams) {
                        Log.i("TwAdvRealize","获取广告配置参数失败 = "+code+" "+msg);
                    }
                });
    }
    /**
     * 获取广告配置
     * @param site_id
     */
    @Override
    public void loadSiteConfig(String site_id) {
        // Precondition: ad must already be set, since its app id is read unconditionally. The list
        // is the ad's app id, plus a comma and the floor ad's app id when floorAd is set, for
        // example "111" or "111,222".
        StringBuilder and_ad_appid_str = new StringBuilder();
        and_ad_appid_str.append(ad.getAd_appid());
        if(floorAd != null){
            and_ad_appid_str.append(",");
            and_ad_appid_str.append(floorAd.getAd_appid());
        }

        PostFormV2Builder builder = TwHttpUtils.getInstance().postV2()
                .url("https://api.adsdk.example/v2022/ad/get_ad_site_config")
                .setEncrypt(true)
                .addParams("ad_type", adType)
                .addParams("and_ad_appid_str", and_ad_appid_str.toString());

        // Without a current site the request identifies the slot by app ids alone.
        if(site != null){
            builder.addParams("and_ad_site_id", site.getSite_id());
        }

        builder.build().execute(new BaseCallback<AdConfig>(AdConfig.class) {
            @Override
            public void onNext(AdConfig adConfig) {
                if(adConfig.getErrorCode() == 0) {
                    List<AdConfig.Data.Site> site_list = adConfig.getData().getSite_list();
                    if (site_list != null && site_list.size() > 0) {
                        // A new site replaces the current one and immediately triggers the next
                        // load; an empty site list keeps the old site and loads nothing.
                        setSite(site_list.get(0));
                        loadAd();   // 加载广告
                    }
                    List<AdConfig.Data.Site> floor_site_list = adConfig.getData().getFloor_site_list();
                    if(floor_site_list != null && floor_site_list.size()>0){
                        addFloorSite(floor_site_list.get(0));
                    }
                }
                else{
                    Log.i("TwAdvRealize","获取广告失败onNext = "+adConfig.getErrorCode()+" "+adConfig.getErrorMessage());

                }
            }
            @Override
            public void onError(int code, String msg, String requestUrl, String requestParams) {
                Log.i("TwAdvRealize","获取广告失败 = "+code+" "+msg);
            }
        });
    }

    /**
     * 初始化Sdk—广告
     * @param activity
     * @param ad_appid　广告ID
     * @param ad_appname　广告名称
     */
    private void initSdk(Activity activity, String ad_appid, String ad_appname){
        // 获取屏幕方向
        orientation = activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 2 : 1;
        // 初始化Sdk
        TTAdSdk.init(activity,
                new TTAdConfig.Builder()
                        .appId(ad_appid)
                        .appName(ad_appname)
                        .useMediation(true)
                        .customController(new PrivacyController())
                        .data("[{\"name\" :\"personal_ads_type\",\"value\":\"0\"}]")
                        .build(),
                new TTAdSdk.InitCallback() {
                    // On success the loader is created from the same activity and the first load
                    // starts; on failure only a log is written, so ttAdNative stays null and
                    // nothing is loaded. Orientation was set above: only
                    // SCREEN_ORIENTATION_LANDSCAPE gives 2, so sensor or reverse landscape give 1.
                    @Override
                    public void success() {
                        setAdNative(TTAdSdk.getAdManager().createAdNative(activity));    // 创建广告实例
                        Log.i("TwAdvRealize","adv init success");
                        loadAd();
                    }

                    @Override
                    public void fail(int code, String msg) {
                        Log.i("TwAdvRealize","adv init fail ["+code+"，"+msg+"]");
                    }
                });
    }

    //获取Ecpm信息
    private String buildEcpmJson(TTRewardVideoAd rewardVideoAd) {
        // A null ad gives an empty string; a loaded ad with no show eCPM gives "{}". Any exception
        // while reading is swallowed, returning whatever keys were put before it, and org.json
        // drops keys whose value is null. The mediation manager is also stored in rewardManager
        // here.
        if (rewardVideoAd == null) {
            return "";
        }
        JSONObject ecpmInfo = new JSONObject();
        try {
            rewardManager = rewardVideoAd.getMediationManager();
            MediationAdEcpmInfo bestEcpm = rewardManager.getShowEcpm();
            if (bestEcpm != null) {
                ecpmInfo.put("ecpm", bestEcpm.getEcpm());
                ecpmInfo.put("abTestId", bestEcpm.getAbTestId());
                ecpmInfo.put("channel", bestEcpm.getChannel());
                ecpmInfo.put("levelTag", bestEcpm.getLevelTag());
                ecpmInfo.put("requestId", bestEcpm.getRequestId());
                ecpmInfo.put("sdkName", bestEcpm.getSdkName());
                ecpmInfo.put("ritType", bestEcpm.getRitType());
                ecpmInfo.put("scenarioId", bestEcpm.getScenarioId());
                ecpmInfo.put("subChannel", bestEcpm.getSubChannel());
                ecpmInfo.put("segmentId", bestEcpm.getSegmentId());
                ecpmInfo.put("errorMsg", bestEcpm.getErrorMsg());
                ecpmInfo.put("customSdkName", bestEcpm.getCustomSdkName());
                ecpmInfo.put("reqBiddingType", bestEcpm.getReqBiddingType());
                ecpmInfo.put("slotId", bestEcpm.getSlotId());
            }
        } catch (Throwable ignored) {
        }
        return ecpmInfo.toString();
    }


    /**
     * 注册穿山甲广告监听
     */
    public class RewardAdListener implements TTRewardVideoAd.RewardAdInteractionListener{

        /**
         * Every callback reads ad and site directly, relying on showRewardVideoAdv having checked
         * both before playback. Showing notifies the listener first, then reports with the current
         * eCPM.
         */
        @Override
        public void onAdShow() {
            if (listener != null) {
                listener.onStart();
            }

            String ecpmJson = buildEcpmJson(getRewardVideoAd());
            // 上报广告播放数据
            report(ad.getAd_appid(), ad.getAd_type(), site.getSite_id(), "1", "10008", "", ecpmJson, reportId, "1");

            Log.i("TwAdvRealize", "gromore 广告播放");
        }

        @Override
        public void onAdVideoBarClick() {
            // 上报广告播放点击数据
            Log.i("TwAdvRealize", "gromore 广告点击");
            // The click is reported under the same reportId as the show, with eCPM read at click
            // time.
            String ecpmJson = buildEcpmJson(getRewardVideoAd());
            report(ad.getAd_appid(), ad.getAd_type(), site.getSite_id(), "1", "10007", "", ecpmJson, reportId, "1");
        }

        @Override
        public void onAdClose() {
            if (listener != null) {
                listener.onClose();
            }

            // The played ad is released before the reload, so a failed reload leaves no ad to
            // replay; getSite() must be non-null here.
            String ecpmJson = buildEcpmJson(getRewardVideoAd());
            // 上报广告关闭数据
            report(ad.getAd_appid(), ad.getAd_type(), site.getSite_id(), "1", "10005", "", ecpmJson, reportId, "1");
            // The close report already holds its eCPM string, which releaseAd would otherwise lose
            // by nulling rewardVideoAd.
            releaseAd();
            // 加载下一个广告
            loadSiteConfig(getSite().getSite_id());
            // Cleared only after the close, so a reward that arrives before it still carries the
            // task; the next show sets it again.
            taskId = "";
            Log.i("TwAdvRealize", "gromore 关闭广告");
        }

        @Override
        public void onVideoComplete() {
            String ecpmJson = buildEcpmJson(getRewardVideoAd());
            // 上报广告播放完成
            report(ad.getAd_appid(), ad.getAd_type(), site.getSite_id(), "1", "10015", "", ecpmJson, reportId, "1");

            Log.i("TwAdvRealize", "gromore 播放完成");
        }

        @Override
        public void onVideoError() {
            String ecpmJson = buildEcpmJson(getRewardVideoAd());
            // 上报广告播放广告错误数据
            report(ad.getAd_appid(), ad.getAd_type(), site.getSite_id(), "0", "10004", "广告素材展示时出错", ecpmJson, reportId, "1");

            // The display error reaches the caller through onAdFailed after the report has been
            // sent.
            onAdFailed();
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
        }

        @Override
        public void onSkippedVideo() {

        }

        @Override
        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
            // With null extraInfo the reward holds only success and taskId; otherwise missing keys
            // give the name "" and the amount -1.0.
            Reward reward = new Reward();
            reward.setSuccess(isRewardValid);
            reward.setTaskId(taskId);
            if (extraInfo != null){
                String rewardName = extraInfo.getString("reward_extra_key_reward_name", "");
                float rewardAmount = extraInfo.getFloat("reward_extra_key_reward_amount", -1.0F);
                reward.setName(rewardName);
                reward.setAmount(rewardAmount);
            }


            // The reward report below is sent whether or not a listener is present.
            if (listener != null) {
                listener.onArrived(reward);
                Log.i("TwAdvRealize", "gromore 发放奖励");
            }

            String ecpmJson = buildEcpmJson(getRewardVideoAd());
            // 上报发放奖励数据
            report(ad.getAd_appid(), ad.getAd_type(), site.getSite_id(), "1", "10016", "", ecpmJson, reportId, "1");
        }

    }
    /**
     * 隐私配置控制
     */
    public class PrivacyController extends TTCustomController {
        @Nullable
        @Override
        public IMediationPrivacyConfig getMediationPrivacyConfig() {
            // Starts from the default privacy config of TTCustomController; personalised-ad
            // limiting is always answered false, and the other answers come from that default,
            // falling back to false or null when it is null.
            IMediationPrivacyConfig config = super.getMediationPrivacyConfig();
            return new IMediationPrivacyConfig() {
                @Override
                public boolean isLimitPersonalAds() {
                    return false;
                }

                @Override
                public boolean isProgrammaticRecommend() {
                    return config != null ? config.isProgrammaticRecommend() : false;
                }

                @Nullable
                @Override
                public List<String> getCustomAppList() {
                    return config != null ? config.getCustomAppList() : null;
                }

                @Nullable
                @Override
                public List<String> getCustomDevImeis() {
                    return config != null ? config.getCustomDevImeis() : null;
                }

                @Override
                public boolean isCanUseOaid() {
                    return config != null ? config.isCanUseOaid() : false;
                }
            };
        }
    }

    /**
     * Stores the value and returns it, like the other setters below.
     */
    private TTAdNative setAdNative(TTAdNative ttAdNative){
        this.ttAdNative = ttAdNative;
        return ttAdNative;
    }

    private TTRewardVideoAd setRewardVideoAd(TTRewardVideoAd rewardVideoAd){
        this.rewardVideoAd = rewardVideoAd;
        return rewardVideoAd;
    }

    private AdConfig.Data.Ad setAd(AdConfig.Data.Ad ad){
        this.ad = ad;
        return ad;
    }

    private AdConfig.Data.Site setSite(AdConfig.Data.Site site){
        this.site = site;
        return site;
    }

    private String getAdType(){
        return adType;
    }

    /**
     * The activity is passed on because initSdk reads its orientation and creates the loader from
     * it.
     */
    private void startSdkInit(Activity activity, String ad_app_id, String ad_app_name){
        this.initSdk(activity, ad_app_id, ad_app_name);
    }

    private AdConfig.Data.Ad getAd(){
        return this.ad;
    }

    private AdConfig.Data.Site getSite(){
        return this.site;
    }

    private TTRewardVideoAd getRewardVideoAd(){
        return rewardVideoAd;
    }

    /**
     * Delegates with an empty taskId, so rewards from this entry point carry an empty task.
     */
    @Override
    public void showRewardVideoAdv(Activity activity, OnShowRewardVideoAdvListener listener) {
        this.showRewardVideoAdv(activity,"", listener);
    }
}
