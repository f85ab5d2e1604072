/*
 * Callback invoked, with no arguments, when the account logs out.
 */
package com.mirivan.gamesdk.api.callback;

/**
 * 退出账号监听接口
 */
public interface OnSDKLoginOutListener {
	void onSDKLoginOutListener();
}
