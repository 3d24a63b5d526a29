// Stand-in for Facebook Audience Network's NativeAdListener; only onError is ever called here.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
