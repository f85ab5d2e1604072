package com.mirivan.gamesdk.api.vo;

/**
 * One device the account signed in on.
 */
public class FhDevicesVO {
	private String device;
	private String loginTime;

	public String getDevice() { return device; }
	public String getLoginTime() { return loginTime; }
}
