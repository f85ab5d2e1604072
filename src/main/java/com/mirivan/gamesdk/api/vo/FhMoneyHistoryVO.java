package com.mirivan.gamesdk.api.vo;

/**
 * One purchase of feihuobi (Order-getList with type 9).
 */
public class FhMoneyHistoryVO {
	private String num;
	private String money;
	private String time;

	public String getNum() { return num; }
	public String getMoney() { return money; }
	public String getTime() { return time; }
}
