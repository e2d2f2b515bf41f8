/*
 * Stand-in for Pangle's ad SDK (not served by any registry here), written from its callers in
 * com.eltator.adv: makes the ad loaders.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
