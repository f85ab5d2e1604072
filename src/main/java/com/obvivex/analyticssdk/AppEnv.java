/*
 * Holds one process-wide key/value pair and a modified flag in a lazily created singleton; the
 * setters only store values and never change the flag, which callers must set themselves.
 */
package com.obvivex.analyticssdk;

/**
 * 子应用向主应用注册环境参数
 * 
 */
public class AppEnv {
	private static AppEnv appEnv = null;

	private boolean isModified = false;// 修改标志位

	private String appEnvKey = null;

	private String appEnvValue = null;

	public static AppEnv getInstance() {
		if (appEnv == null)
			appEnv = new AppEnv();
		return appEnv;
	}

	public boolean idModified() {
		return this.isModified;
	}

	public void setModified(boolean modified) {
		this.isModified = modified;
	}

	public String getAppEnvKey() {
		return appEnvKey;
	}

	public void setAppEnvKey(String appEnvKey) {
		this.appEnvKey = appEnvKey;
	}

	public String getAppEnvValue() {
		return appEnvValue;
	}

	public void setAppEnvValue(String appEnvValue) {
		this.appEnvValue = appEnvValue;
	}
}
