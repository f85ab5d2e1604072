package com.mirivan.gamesdk.api.vo;

/**
 * One notice; state is whether its text is unfolded.
 */
public class FhNoticeVO {
	private String title;
	private String intro;
	private boolean state;

	public String getTitle() { return title; }
	public String getIntro() { return intro; }
	public boolean isState() { return state; }
	public void setState(boolean state) { this.state = state; }
}
