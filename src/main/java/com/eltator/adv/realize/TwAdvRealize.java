package com.eltator.adv.realize;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.util.Log;
import android.widget.Toast;

import com.eltator.adv.IAdvRealize;
import com.eltator.adv.OnShowRewardVideoAdvListener;
import com.eltator.adv.Reward;

/**
 * Test implementation that shows ADVTestDialog instead of a real ad and reports a fixed reward.
 */
public class TwAdvRealize implements IAdvRealize {
    private final String TAG = "TWADV";
    private OnShowRewardVideoAdvListener mOnShowRewardVideoAdvListener;
    private boolean isActivityInit;
    private boolean isApplicationInit;

    @Override
    public void init(Application application) {
        Log.e(TAG, "TwAdvApi init");
        isApplicationInit = true;
    }

    @Override
    public void onMainActivityInit(Activity activity) {
        Log.e(TAG, "TwAdvApi onMainActivityInit");
        isActivityInit = true;
    }

    @Override
    public void showRewardVideoAdv(Activity activity, OnShowRewardVideoAdvListener onShowRewardVideoAdvListener) {
        // The taskId is passed through as an empty string and ends up in the reward.
        showRewardVideoAdv(activity, "", onShowRewardVideoAdvListener);
    }

    @Override
    public void showRewardVideoAdv(Activity activity, String taskId, OnShowRewardVideoAdvListener onShowRewardVideoAdvListener) {
        Log.e(TAG, "TwAdvApi showRewardVideoAdv");
        // Both init calls are required. If either is missing, a toast is shown and no listener
        // callback runs.
        if (!isApplicationInit) {
            Toast.makeText(activity, "[TwAdv] Application没调用初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isActivityInit) {
            Toast.makeText(activity, "[TwAdv] 主Activity没调用初始化", Toast.LENGTH_SHORT).show();
            return;
        }
        // The listener is kept in a field, so a later call replaces it; each dialog keeps the
        // listener that was current when it opened, so its callbacks go to its own caller.
        mOnShowRewardVideoAdvListener = onShowRewardVideoAdvListener;
        showTestDialog(activity, taskId);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "TwAdvApi onDestroy");
    }

    private void showTestDialog(Activity activity, String taskId) {
        DialogFragment prev = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ADVTestDialog");
        // Only a showing dialog with this tag blocks a new one. When it does, onStart is not sent.
        if (prev != null && prev.getDialog() != null && prev.getDialog().isShowing()) {
            Toast.makeText(activity, "请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        final OnShowRewardVideoAdvListener listener = mOnShowRewardVideoAdvListener;
        if (mOnShowRewardVideoAdvListener != null) {
            mOnShowRewardVideoAdvListener.onStart();
        }
        ADVTestDialog advTestDialog = new ADVTestDialog();
        advTestDialog.setOnArrivedListener(new ADVTestDialog.OnArrivedListener() {
            @Override
            public void onArrived() {//广告剩余10秒
                if (listener != null) {
                    // Success is always true with amount 0 and a fixed name. Only taskId comes
                    // from the caller.
                    Reward reward = new Reward();
                    reward.setSuccess(true);
                    reward.setName("奖励名");
                    reward.setAmount(0);
                    reward.setTaskId(taskId);
                    listener.onArrived(reward);
                }
            }

            @Override
            public void onClose() {//广告关闭
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        // The tag must match the one looked up in findFragmentByTag above. The show runs at once, so
        // a show right after this one finds the dialog.
        advTestDialog.show(activity.getFragmentManager(), "ADVTestDialog");
        activity.getFragmentManager().executePendingTransactions();
    }
}
