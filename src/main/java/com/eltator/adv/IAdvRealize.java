package com.eltator.adv;

import android.app.Activity;
import android.app.Application;

/**
 * A rewarded-video realisation. TWSDK creates the one named by the adv_realize setting.
 */
public interface IAdvRealize {
    void init(Application application);

    void onMainActivityInit(Activity activity);

    void showRewardVideoAdv(Activity activity, OnShowRewardVideoAdvListener listener);

    void showRewardVideoAdv(Activity activity, String taskId, OnShowRewardVideoAdvListener listener);

    void onDestroy();
}
