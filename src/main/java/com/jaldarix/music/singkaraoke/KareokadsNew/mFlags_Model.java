/*
 * Groups five setting objects, each with its own getter and setter; no logic links them.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

/**
 * The field getStarted already reads like a getter, so its accessor is named getGetStarted. Every
 * field stays null until its setter is called.
 */
public class mFlags_Model {
    private mGetStarted getStarted;
    private mShowRate show_rate;
    private mAds_Sequence ads_sequence;
    private mAdsPriority ads_priority;
    private mAdsType ads_type;

    public mGetStarted getGetStarted() {
        return getStarted;
    }

    public void setGetStarted(mGetStarted getStarted) {
        this.getStarted = getStarted;
    }

    public mAds_Sequence getAds_sequence() {
        return ads_sequence;
    }

    public void setAds_sequence(mAds_Sequence ads_sequence) {
        this.ads_sequence = ads_sequence;
    }

    public mAdsPriority getAds_priority() {
        return ads_priority;
    }

    public void setAds_priority(mAdsPriority ads_priority) {
        this.ads_priority = ads_priority;
    }

    public mAdsType getAds_type() {
        return ads_type;
    }

    public void setAds_type(mAdsType ads_type) {
        this.ads_type = ads_type;
    }

    public mShowRate getShow_rate() {
        return show_rate;
    }

    public void setShow_rate(mShowRate show_rate) {
        this.show_rate = show_rate;
    }
}
