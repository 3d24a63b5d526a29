/*
 * A mutable holder for one list entry: a main text, a secondary text and an integer image resource
 * ID. The constructor sets all three together, and each can be read and replaced through its own
 * getter and setter.
 */
package com.jaldarix.music.singkaraoke.models;

public class DrawerItem {
    String ItemName;

    int imgResID;

    public String getSubItemName() {
        return subItemName;
    }

    public void setSubItemName(String subItemName) {
        this.subItemName = subItemName;
    }

    String subItemName;

    public DrawerItem(String itemName, String subItemName, int imgResID) {
        ItemName = itemName;
        this.imgResID = imgResID;
        this.subItemName = subItemName;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public int getImgResID() {
        return imgResID;
    }

    public void setImgResID(int imgResID) {
        this.imgResID = imgResID;
    }

}
