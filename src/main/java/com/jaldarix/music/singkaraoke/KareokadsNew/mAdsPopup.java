/*
 * Plain holder for the fields of one popup ad, read and written only through its getters and
 * setters, with no checks or logic of its own. Each String field stays null and is_redirect stays
 * 0 until its setter runs.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

/**
 * One Popup_Ads entry of the ad config, shown by mAds_Api_Class.mAdsDialog.
 */
public class mAdsPopup {
    private String app_id;
    private String app_name;
    private String app_description;
    private String app_icon;
    private String ads_image;
    /**
     * Kept as an int rather than a boolean; this class gives its values no meaning of its own.
     */
    private int is_redirect;

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_name() {
        return app_name;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public String getApp_description() {
        return app_description;
    }

    public void setApp_description(String app_description) {
        this.app_description = app_description;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }

    public String getAds_image() {
        return ads_image;
    }

    public void setAds_image(String ads_image) {
        this.ads_image = ads_image;
    }

    public int getIs_redirect() {
        return is_redirect;
    }

    public void setIs_redirect(int is_redirect) {
        this.is_redirect = is_redirect;
    }
}
