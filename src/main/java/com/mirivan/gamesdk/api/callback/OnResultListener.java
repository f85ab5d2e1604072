/*
 * Callback that receives a status code and message from a request.
 */
package com.mirivan.gamesdk.api.callback;

/**
 * 用户请求接口返回结果监听接口
 */
public interface OnResultListener {
	void onResultRequest(int code, String msg);
}
