/*
 * Bridges JavaScript in a WebView page to native code. Each @JavascriptInterface method logs its
 * string and hands it to the JavaScriptListen given at construction, and both pay callbacks feed
 * the same payResult.
 */
package com.mirivan.gamesdk.api.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JavaScriptInterface {
	
	private Context mContext;
	private JavaScriptListen mJavaScriptListen;

	public JavaScriptInterface(Context context, JavaScriptListen javaScriptListen) {
		this.mContext = context;
		this.mJavaScriptListen = javaScriptListen;
	}

	
	@JavascriptInterface
	public void qqLoginSuccessfull(String tokenid){

		 LogManager.e("qqLoginSuccessfull:" + tokenid);
		// With a null listener the call is only logged.
		if(mJavaScriptListen != null)
			mJavaScriptListen.loginSuccessfull(tokenid);
	}
	
	
	@JavascriptInterface
	public void tellresult(String result) {
		
		LogManager.e("tellresult:" + result);

		if(mJavaScriptListen != null) mJavaScriptListen.payResult(result);			
	}
	

	@JavascriptInterface
	public void checkPayResult(String result){
		LogManager.e("checkPayResult:" + result);

		if(mJavaScriptListen != null) mJavaScriptListen.payResult(result);
	}
}
