package com.mirivan.gamesdk.api.callback;

/**
 * 用户登录成功返回值
 */
public interface LoginResult {
	/**
	 * 获取token
	 */
	String getToken();

	/**
	 * 获取userId
	 */
	String getUserId();
	
	/**
	 * 获取登录状态码
	 */
	int getCode();
	
	/**
	 *  登录失败的错误信息
	 */
	String getErrorMsg();

}
