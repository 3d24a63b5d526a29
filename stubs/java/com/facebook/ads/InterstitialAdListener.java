// Stand-in for Facebook Audience Network's InterstitialAdListener; only onError is ever called here.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
