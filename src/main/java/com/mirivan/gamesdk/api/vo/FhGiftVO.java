package com.mirivan.gamesdk.api.vo;

/**
 * One gift pack (Gift-get, Gift-getRecord); status 0 to take, 1 taken, 2 none left; state is
 * whether its text is unfolded.
 */
public class FhGiftVO {
	private String gid;
	private String appid;
	private String gift_name;
	private String gift_intro;
	private String gift_usage;
	private String gift_rule;
	private String endTime;
	private String code;
	private int status;
	private boolean state;
	private app app;

	public String getGid() { return gid; }
	public String getAppid() { return appid; }
	public String getGift_name() { return gift_name; }
	public String getGift_intro() { return gift_intro; }
	public String getGift_usage() { return gift_usage; }
	public String getGift_rule() { return gift_rule; }
	public String getEndTime() { return endTime; }
	public String getCode() { return code; }
	public int getStatus() { return status; }
	public void setStatus(int status) { this.status = status; }
	public boolean isState() { return state; }
	public void setState(boolean state) { this.state = state; }
	public app getApp() { return app; }

	/** The game the gift is for. */
	public static class app {
		private String icon_url;

		public String getIcon_url() { return icon_url; }
	}
}
