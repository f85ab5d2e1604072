/*
 * Reports a finished request: either its response body, or an error code with a message.
 */
package com.calnelor.platform.action;

public interface ActionCallBack {

	void onComplete(String response);

	void onError(int code, String error);
}
