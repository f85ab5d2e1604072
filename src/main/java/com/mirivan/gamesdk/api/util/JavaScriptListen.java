/*
 * Callbacks that JavaScriptInterface invokes with strings passed from the web page.
 */
package com.mirivan.gamesdk.api.util;

public interface JavaScriptListen{
	 
	public void loginSuccessfull(String result);
	public void payResult(String result);
}
