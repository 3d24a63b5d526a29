/*
 * Plain holder for one trending app's id, name, description and icon link, with no logic of its
 * own.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

/**
 * One Trending_Apps entry of the ad config, listed by mSplashAdapter and mTrendingAppAdapter.
 */
public class mTrending_Apps_Model {
    private String app_id;
    private String app_name;
    private String app_description;
    private String app_icon;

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

    /**
     * The description can be stored but not read back, since the class has no getter for it.
     */
    public void setApp_description(String app_description) {
        this.app_description = app_description;
    }

    public String getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(String app_icon) {
        this.app_icon = app_icon;
    }
}
