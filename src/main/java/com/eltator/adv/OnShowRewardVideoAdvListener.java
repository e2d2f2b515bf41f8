package com.eltator.adv;

/**
 * What the game hears of a shown ad: it starts, the reward arrives (success false when none
 * comes), it closes.
 */
public interface OnShowRewardVideoAdvListener {
    void onStart();

    void onArrived(Reward reward);

    void onClose();
}
