// Stand-in for Facebook Audience Network's NativeAdBase: every load fails with "no fill", so
// there is never any ad content to show.
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase implements Ad {

    /**
     * Both arguments are ignored here, while the real SDK uses the placement ID to request ads, so
     * no placement is ever checked or used.
     */
    protected NativeAdBase(Context context, String placementId) {
    }

    public NativeLoadAdConfig.Builder buildLoadAdConfig() {
        return new NativeLoadAdConfig.Builder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        NoFill.report(this, config == null ? null : config.listener);
    }

    public void unregisterView() {
    }

    public boolean hasCallToAction() {
        return false;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdvertiserName() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdBodyText() {
        return null;
    }

    public String getSponsoredTranslation() {
        return null;
    }

    public static final class NativeLoadAdConfig {

        final NativeAdListener listener;

        private NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }

        public static final class Builder {

            private NativeAdListener listener;

            public Builder withAdListener(NativeAdListener listener) {
                this.listener = listener;
                return this;
            }

            public NativeLoadAdConfig build() {
                return new NativeLoadAdConfig(listener);
            }
        }
    }
}
