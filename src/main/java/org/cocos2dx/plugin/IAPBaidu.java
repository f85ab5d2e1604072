/*
 * Builds a payment page address from the order parameters and opens it in a Baidu dialog.
 * payForProduct first calls the base implementation and then URL-encodes each key and value into a
 * query string. It then posts the dialog creation to the UI thread. The dialog listener only logs
 * completion, errors and cancellation.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.api.BaiduDialog;
import com.baidu.api.BaiduDialogError;
import com.baidu.api.BaiduException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import org.cocos2dx.plugin.extend.PluginIAPBase;

public class IAPBaidu extends PluginIAPBase {

	public IAPBaidu(Context context) {
		super(context);
		TAG = "IAPBaidu";
	}
	@Override
	public void payForProduct(Hashtable<String, String> cpInfo)
	{
		super.payForProduct(cpInfo);
		
		String url;
		
		// 将支付参数拼接为查询串
		String queryString = "";
		// Hashtable enumeration order is unspecified, so parameter order can vary between calls.
		Enumeration<String> enu = cpInfo.keys();
		while(enu.hasMoreElements()){
			String key = enu.nextElement();
			String value = cpInfo.get(key);
			// The first pair gets "?" and later ones "&". For example, {a=1, b=x y} yields
			// "?a=1&b=x+y", or the pairs in the other order.
			if (queryString.length() == 0)
				queryString += "?" + encodeQueryPart(key) + "=" + encodeQueryPart(value);
			else
				queryString += "&" + encodeQueryPart(key) + "=" + encodeQueryPart(value);
		}
		url = "http://pay.vendor.example/bdpay.html" + queryString;
		
		final String url2 = url;
		
		PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				BaiduDialog bd = new BaiduDialog(mActivity,url2,new BaiduDialog.BaiduDialogListener(){

					@Override
					public void onComplete(Bundle values) {
						Log.v(PluginIAPBase.TAG, "complete 1");
					}

					@Override
					public void onBaiduException(BaiduException e) {
						Log.v(PluginIAPBase.TAG, "bdexception 1");
						e.printStackTrace();
					}

					@Override
					public void onError(BaiduDialogError e) {
						Log.v(PluginIAPBase.TAG, "bderror 1");
						e.printStackTrace();
					}

					@Override
					public void onCancel() {
						Log.v(PluginIAPBase.TAG, "bdcancel 1");
					}

					
				});
				bd.show();
			}
		});
		
		Log.v(TAG, "payForProduct url=" + url2);
	}

	private static String encodeQueryPart(String part) {
		try {
			// UTF-8 is always available on Java, so the fallback that returns the raw text is not
			// expected to run.
			return URLEncoder.encode(part, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return part;
		}
	}

}
