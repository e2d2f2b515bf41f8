/*
 * Stand-in for Pangle's ad SDK (not served by any registry here), written from its callers in
 * com.eltator.adv: the eCPM info of a shown ad: the stand-in
 * serves its own ads only, from its slot, at a price of 0.
 */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationAdEcpmInfo {
    private final String slotId;

    MediationAdEcpmInfo(String slotId) {
        this.slotId = slotId;
    }

    public String getEcpm() {
        return "0";
    }

    public String getAbTestId() {
        return "";
    }

    public String getChannel() {
        return "pangle";
    }

    public String getLevelTag() {
        return "";
    }

    public String getRequestId() {
        return "";
    }

    public String getSdkName() {
        return "pangle";
    }

    public String getRitType() {
        return "";
    }

    public String getScenarioId() {
        return "";
    }

    public String getSubChannel() {
        return "";
    }

    public String getSegmentId() {
        return "";
    }

    public String getErrorMsg() {
        return "";
    }

    public String getCustomSdkName() {
        return "";
    }

    public int getReqBiddingType() {
        return 0;
    }

    public String getSlotId() {
        return slotId;
    }
}
