package com.jaldarix.music.singkaraoke.KareokadsNew;

/**
 * App_Details section of the ad config: the app's id and name.
 */
public class mApp_Info {
    private String app_id;
    private String app_name;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }
}
