/*
 * Holds the ads_priority flag from the ad-settings reply: a text summary and an integer value,
 * both set and read through plain accessors.
 */
package com.jaldarix.music.singkaraoke.KareokadsNew;

public class mAdsPriority {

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
