/*
 * Plain data holder for one app-management record that groups app info, a list of popup ads, a
 * list of trending apps and a flags object, each reached only through its getter and setter. The
 * screens in this document read the trending-apps list from the first record of
 * mAppConstant.appManageModelArrayList.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

import java.util.ArrayList;

public class mApp_Manage_Model {
    private mApp_Info App_Info;
    /**
     * Lists are stored and returned by reference, so a caller that edits a returned list changes
     * what this record holds.
     */
    private ArrayList<mAdsPopup> Popup_Ads;
    private ArrayList<mTrending_Apps_Model> Trending_Apps;
    private mFlags_Model Flags;

    public mApp_Info getApp_Info() {
        return App_Info;
    }

    public void setApp_Info(mApp_Info App_Info) {
        this.App_Info = App_Info;
    }

    public ArrayList<mAdsPopup> getPopup_Ads() {
        return Popup_Ads;
    }

    public void setPopup_Ads(ArrayList<mAdsPopup> Popup_Ads) {
        this.Popup_Ads = Popup_Ads;
    }

    public ArrayList<mTrending_Apps_Model> getTrending_Apps() {
        return Trending_Apps;
    }

    public void setTrending_Apps(ArrayList<mTrending_Apps_Model> Trending_Apps) {
        this.Trending_Apps = Trending_Apps;
    }

    public mFlags_Model getFlags() {
        return Flags;
    }

    public void setFlags(mFlags_Model Flags) {
        this.Flags = Flags;
    }
}
