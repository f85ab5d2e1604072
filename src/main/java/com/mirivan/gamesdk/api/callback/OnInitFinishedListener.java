package com.mirivan.gamesdk.api.callback;

/**
 * 初始化返回提示信息
 */
public interface OnInitFinishedListener {
	/**
	 * 初始化返回结果状态码，msg为结果信息
	 */
	void OnInitFinished(int code, String msg);
}
