/*
 * Pairs a summary text with an int value for the get-started setting, with no checks on either.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

public class mGetStarted {
    private String Summary;
    private int value;

    public String getSummary() {
        return Summary;
    }

    public void setSummary(String summary) {
        Summary = summary;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
