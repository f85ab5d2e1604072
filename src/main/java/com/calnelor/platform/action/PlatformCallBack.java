/*
 * Final result for a caller: the raw reply text, or an error code with a message.
 */
package com.calnelor.platform.action;

public interface PlatformCallBack {

	void onSuccess(String response);

	void onFail(int code,String error);
}
