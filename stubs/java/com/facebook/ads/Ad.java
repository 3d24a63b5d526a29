// Stand-in for Facebook Audience Network's Ad: marker type for every ad object; no ad is ever served.
package com.facebook.ads;

public interface Ad {
}
