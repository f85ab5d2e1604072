package com.mirivan.gamesdk.api.vo;

/**
 * One offer of feihuobi for sale (Mirivan-feihuobiList).
 */
public class FhMoneyItemVO {
	private int feihuobi_num;
	private int feihuobi_money;
	private float feihuobi_rate;

	public int getFeihuobi_num() { return feihuobi_num; }
	public int getFeihuobi_money() { return feihuobi_money; }
	public float getFeihuobi_rate() { return feihuobi_rate; }
}
