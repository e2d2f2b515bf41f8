/*
 * Stand-in for Pangle's ad SDK (not served by any registry here), written from its callers in
 * com.eltator.adv: a loaded rewarded video. Showing it plays,
 * on the main looper: shown, video complete, reward arrived (a valid reward, its name and amount
 * in the extras), closed.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    private final String codeId;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Used only when the user replays the video, which the stand-in does not offer. */
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener listener) {
    }

    /** Used only by download ads, which the stand-in does not serve. */
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        TTAdSdk.MAIN.post(() -> {
            listener.onAdShow();
            listener.onVideoComplete();
            Bundle extras = new Bundle();
            extras.putString("reward_extra_key_reward_name", "金币");
            extras.putFloat("reward_extra_key_reward_amount", 10f);
            listener.onRewardArrived(true, 0, extras);
            listener.onAdClose();
        });
    }

    public MediationRewardManager getMediationManager() {
        return new MediationRewardManager(codeId);
    }
}
