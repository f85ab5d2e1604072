package com.mirivan.gamesdk.api.vo;

/**
 * One order of the pay history (Order-getList).
 */
public class FhPayHistoryVO {
	private String subject;
	private String money;
	private String time;
	private String minTime;
	private String order_no;
	private String pay_by;
	private app app;

	public String getSubject() { return subject; }
	public String getMoney() { return money; }
	public String getTime() { return time; }
	public String getMinTime() { return minTime; }
	public String getOrder_no() { return order_no; }
	public String getPay_by() { return pay_by; }
	public app getApp() { return app; }

	/** The game the order was made in. */
	public static class app {
		private String app_name;
		private String icon_url;

		public String getApp_name() { return app_name; }
		public String getIcon_url() { return icon_url; }
	}
}
