package com.mirivan.gamesdk.api.callback;

/**
 * 用户登录
 */
public interface OnLoginFinishedListener {
	/**
	 * 用户登录成功返回的参数
	 */
	void OnLoginFinishedListener(LoginResult result);
}
