// Stand-in for Unity Ads' UnityAdsImplementation: show() does nothing.
package com.unity3d.services.ads;

import android.app.Activity;

public final class UnityAdsImplementation {

    private UnityAdsImplementation() {
    }

    public static void show(Activity activity, String placementId) {
    }
}
