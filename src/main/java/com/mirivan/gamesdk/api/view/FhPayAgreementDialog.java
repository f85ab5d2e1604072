/*
 * Shows the payment agreement in a centered dialog sized from the width and height given to the
 * constructor. onCreate builds the window, makes the back button dismiss the dialog, and loads the
 * agreement page from CommParams.serverUrl into a JavaScript-enabled WebView. loadData is a second
 * route: it requests "User-getPayAgreement", and onRequest writes the returned HTML into the same
 * WebView. That WebView is only assigned in onCreate, so the reply must arrive after the dialog
 * has been created.
 */
package com.mirivan.gamesdk.api.view;

import com.mirivan.gamesdk.api.util.CommParams;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FhPayAgreementDialog extends Dialog implements OnRequestResult{

	private Context mContext;
	private View mView;

	private WebView mWebviView;
	
	private NetWorkAsyn mNetAsyn;
	
	float width,height;
	
	public FhPayAgreementDialog(Context context,float width,float height, int theme) {
		super(context, theme);
		mContext=context;
		this.width=width;
		this.height=height;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView= LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "fh_pay_agreement_view"), null);
		this.setContentView(mView);
		
		Window window=getWindow();
		WindowManager.LayoutParams params=window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// The int cast truncates the float sizes, so 640.9f becomes 640 pixels.
		params.width=(int)width;
		params.height=(int)height;
		window.setAttributes(params);
		
		mWebviView=(WebView) mView.findViewById(MResource.getIdByName(mContext, "id", "fh_agreement_webview"));
		findViewById(MResource.getIdByName(mContext, "id", "fh_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FhPayAgreementDialog.this.dismiss();
			}
		});
		mWebviView.setWebViewClient(new BFWebViewClient());
		WebSettings webSettings = mWebviView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebviView.loadUrl(CommParams.serverUrl("https://sdk.example/agreement/pay"));
	}
	
	public void loadData(){
		mNetAsyn=new NetWorkAsyn(mContext);
		mNetAsyn.setMethod("User-getPayAgreement");
		mNetAsyn.setmResult(this);
		if (Utils.isChangeMethod()) {
			mNetAsyn.execute();
		} else {
			mNetAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance());
		}
	}
	@Override
	public void onRequest(String method, int code, String data) {
		LogManager.e(method+"\t"+data);
		if(method.equals("User-getPayAgreement")){
			try{
				if (code == 0) {
					JSONObject jsonObject = new JSONObject(data);
					String html=jsonObject.getJSONObject("data").optString("content");
					mWebviView.loadData(toGBK(html), "text/html", "UTF-8");
				}else if(code==-1){
					ToastUtil.show(mContext,MResource.getIdByName(mContext, "string",  "fh_net_work_connect_fail_text"));
				} else {
					JSONObject jsonObject = new JSONObject(data);
					String msg = jsonObject.optString("data");
					ToastUtil.show(mContext, msg);
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Re-reads a string as GBK. Each char is encoded to one ISO-8859-1 byte, with chars above
	 * U+00FF becoming '?', and the bytes are then decoded as GBK. For example, chars U+00C4 U+00E3
	 * become bytes 0xC4 0xE3 and then one double-byte GBK char. A null str throws, and if either
	 * charset is unsupported the input is returned unchanged.
	 */
	public static String toGBK(String str) {
		String rs = null;
		try {
			rs = new String(str.getBytes("ISO8859-1"), "GBK");
		} catch (UnsupportedEncodingException e) {
			rs = str;
		}
		return rs;

	}
	private class BFWebViewClient extends WebViewClient{

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the link in this same WebView and returning true keeps navigation inside the
			// dialog.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend) {
			// The resend message is sent before super runs, so a re-posted form is submitted again
			// without asking the user.
			resend.sendToTarget();
			super.onFormResubmission(view, dontResend, resend);
		}
	}
}
