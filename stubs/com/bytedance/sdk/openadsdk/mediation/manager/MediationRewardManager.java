/*
 * Stand-in for Pangle's ad SDK (not served by any registry here), written from its callers in
 * com.eltator.adv: the mediation side of a rewarded ad,
 * giving the eCPM of the shown ad.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationRewardManager {
    private final String slotId;

    public MediationRewardManager(String slotId) {
        this.slotId = slotId;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return new MediationAdEcpmInfo(slotId);
    }

    public void destroy() {
    }
}
