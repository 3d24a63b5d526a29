/*
 * Callback interface with one method for a home press and one for a long home press.
 */
package com.jaldarix.music.singkaraoke;

public interface PressedListener {
    void onHomeLongPressed();
    void onHomePressed();
}
