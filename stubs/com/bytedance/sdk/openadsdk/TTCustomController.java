/*
 * Stand-in for Pangle's ad SDK (not served by any registry here), written from its callers in
 * com.eltator.adv: the app's privacy choices; the default
 * has no mediation privacy config.
 */
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.IMediationPrivacyConfig;

public class TTCustomController {
    public IMediationPrivacyConfig getMediationPrivacyConfig() {
        return null;
    }
}
