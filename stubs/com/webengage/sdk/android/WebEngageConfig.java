// Stand-in for WebEngage's com.webengage.sdk.android.WebEngageConfig: the settings the app
// builds. The stand-in SDK sends nothing, so the values are not kept.
package com.webengage.sdk.android;

public class WebEngageConfig {
    private WebEngageConfig() {
    }

    public static class Builder {
        public Builder setWebEngageKey(String key) {
            return this;
        }

        public Builder setAutoGCMRegistrationFlag(boolean flag) {
            return this;
        }

        public Builder setPushLargeIcon(int resId) {
            return this;
        }

        public Builder setPushSmallIcon(int resId) {
            return this;
        }

        public Builder setLocationTrackingStrategy(LocationTrackingStrategy strategy) {
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            return this;
        }

        public WebEngageConfig build() {
            return new WebEngageConfig();
        }
    }
}
