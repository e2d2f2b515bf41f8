/*
 * Stand-in for Pangle's ad SDK (not served by any registry here), written from its callers in
 * com.eltator.adv: the SDK's start settings. Only the app id
 * matters to the stand-in; the other settings are taken and dropped.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    String appId;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder useMediation(boolean useMediation) {
            return this;
        }

        public Builder customController(TTCustomController controller) {
            return this;
        }

        public Builder data(String data) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
