package com.mirivan.gamesdk.api.vo;

/**
 * One message of the user's mailbox (Msg-get); state is whether its text is unfolded.
 */
public class FhEmailInfoVO {
	private String mid;
	private String pid;
	private String title;
	private String intro;
	private String rflag;
	private boolean state;

	public String getMid() { return mid; }
	public String getPid() { return pid; }
	public String getTitle() { return title; }
	public String getIntro() { return intro; }
	public String getRflag() { return rflag; }
	public void setRflag(String rflag) { this.rflag = rflag; }
	public boolean isState() { return state; }
	public void setState(boolean state) { this.state = state; }
}
