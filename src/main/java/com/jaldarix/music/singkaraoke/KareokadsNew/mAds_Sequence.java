/*
 * Plain holder pairing a summary string with a value string, reached only through its getters and
 * setters.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

public class mAds_Sequence {

    private String Summary;
    private String value;

	public String getSummary() {
		return Summary;
	}

	public void setSummary(String summary) {
		Summary = summary;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
