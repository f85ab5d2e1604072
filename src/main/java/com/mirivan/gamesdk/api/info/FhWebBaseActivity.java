/*
 * Shows a web page in a WebView and switches between the page, a loading view and an error view.
 * onCreate sets the subclass layout, finds the views by resource name, then configures the
 * WebView. Subclasses assign mUrl and call loadUrl. Progress reports from the chrome client and
 * errors from the web client both go through showView. mLoadFailed keeps the error view from being
 * replaced by later progress reports until loadUrl tries again. Page scripts use the fqweb
 * interface to reach the dealLoginSuccessFullMessage and dealPayResult hooks, which subclasses
 * override.
 */
package com.mirivan.gamesdk.api.info;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mirivan.gamesdk.api.util.JavaScriptInterface;
import com.mirivan.gamesdk.api.util.JavaScriptListen;
import com.mirivan.gamesdk.api.util.LogManager;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.Utils;
import com.mirivan.gamesdk.api.view.BFWebViewClient;
import com.mirivan.gamesdk.api.view.FhProgressView;

/**
 * Webview基础界面
 * @see #getLayoutId 显示该activity界面需要的layout_id,需要子类实现
 * @see #loadUrl 加载的地址
 */
public abstract class FhWebBaseActivity extends FhBaseActivity{

	/**
	 * These three flags are the only states showView handles; any other value leaves the views
	 * unchanged.
	 */
	private static int WEB_FLAG = 1;
	private static int PROGRESS_FLAG = 2;
	private static int ERROR_FLAG = 0;
	protected FhProgressView mProgressView;
	protected WebView mWebview;
	private ImageButton mCloseImg;
	private TextView mMoreTextView;
	private TextView mTitleTextView;
	protected String mErrorMessage;
	protected String mUrl = null;
	/**
	 * Set by the web client's error callback and cleared by loadUrl; while it is true, progress
	 * callbacks leave the views alone.
	 */
	private boolean mLoadFailed;


	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before iniView, because the view lookups search it, and
		// initWebViewSetting needs the mWebview that iniView finds.
		setContentView(getLayoutId());
		iniView();
		initWebViewSetting();
	}
	
	/**
	 * 返回当前需要显示的layout_id
	 * @return 返回当前需要显示的layout_id
	 */
	public abstract int getLayoutId();
	
	/**
	 * 初始化界面内容
	 */
	public void iniView(){
		mCloseImg = (ImageButton) findViewById(MResource.getIdByName(this, "id", "fh_top_back"));
		mCloseImg.setOnClickListener(this);
		mWebview = (WebView) findViewById(MResource.getIdByName(this, "id", "fh_agreement_webview"));
		mProgressView = (FhProgressView) findViewById(MResource.getIdByName(this, "id", "fh_progress_view"));
		mTitleTextView = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_top_title"));
		mMoreTextView = (TextView) findViewById(MResource.getIdByName(this, "id", "fh_top_more"));
		// Only the more view is optional; the close button, WebView and progress view are used
		// without null checks, so every layout must contain them.
		if(mMoreTextView != null){
			mMoreTextView.setOnClickListener(this);
		}
	}

	/**
	 * 设置当前activity界面的标题
	 * @param title 标题文字
	 */
    public void setTitle(String title){
    	// If the layout has no title view, the title is ignored.
    	if(mTitleTextView != null){
    		mTitleTextView.setText(title);
    	}
    }
	
    /**
     * 初始化webview控件相关参数
     */
	@SuppressLint("SetJavaScriptEnabled")
	public void initWebViewSetting(){
		//设置webview属性
		WebSettings settings = mWebview.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setLoadWithOverviewMode(true);
		
		if (Build.VERSION.SDK_INT >= 19) { 
			// Remote debugging of page content is turned on only when the app is built debuggable.
			WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0); 
		}
		
		if (Build.VERSION.SDK_INT >= 21) { 
			// Compatibility mode lets an HTTPS page load some HTTP content.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		settings.setLoadsImagesAutomatically(true);
		// Login results are posted to the UI thread before the hook runs. Pay results call
		// dealPayResult directly on the calling thread, without that switch.
		mWebview.addJavascriptInterface(new JavaScriptInterface(this,new JavaScriptListen() {
			
			@Override
			public void loginSuccessfull(final String result) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dealLoginSuccessFullMessage(result);
					}
				});
			}
			
			@Override
			public void payResult(String result) {
				LogManager.e("payResult:"+result);
				dealPayResult(result);
			}
		}), "fqweb");
		
		mWebview.setWebViewClient(new BFWebViewClient(this, new BFWebViewClient.ErrorListen() {
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void errorDeal() {
				// The flag must be set before showView so that later progress callbacks, including
				// the final 100, leave the error view showing.
				mLoadFailed = true;
				showView(ERROR_FLAG);
			}
		}));
		
		WebChromeClient webChromeClient = new WebChromeClient(){
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				LogManager.e("webview", "onReceivedTitle:"+title);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogManager.e("webview", "onProgressChanged:"+newProgress);
				// A failed load keeps its error view until loadUrl tries again.
				if(mLoadFailed){
					return;
				}
				// For example, progress 40 shows the loading view, and progress 100 shows the page
				// and calls showLoadingSuccessfull.
				if(newProgress >= 100){
					showView(WEB_FLAG);
				}else{
					showView(PROGRESS_FLAG);
				}
			}
		};
		
		mWebview.setWebChromeClient(webChromeClient);
	}

	/** 处理充值结果回调
	 * @param result
	 */
	public void dealPayResult(String result) {
		
	}
	
	/** 处理登录成功回调
	 * @param result
	 */
	public void dealLoginSuccessFullMessage(String result) {
		
	}

	/**
     * 通知页面成功获取到数据
     */
    public void showLoadingSuccessfull(){
    	
    }

	/**
	 * 加载webview显示的地址,由{@link #mUrl}指定网址
	 */
	public void loadUrl(){
		// With no network, the error view is shown and no request starts; tapping the error view
		// calls loadUrl again.
		if(Utils.isNetWorkAvaiable(getApplicationContext())){
			//加载的地址在子类中对mUrl赋值实现
			LogManager.e(mUrl);
			// The failure flag is cleared before loading so that this load's progress can update
			// the views.
			mLoadFailed = false;
			mWebview.loadUrl(mUrl);
			// Shown at once, so the loading view appears before the first progress callback.
			showView(PROGRESS_FLAG);
		}else{
			showView(ERROR_FLAG);
		}
	}
	
	private void showView(int state){
		if(state == WEB_FLAG){
			// This runs each time progress reports 100 or more, so showLoadingSuccessfull can be
			// called more than once for one load.
			if(View.GONE == mWebview.getVisibility()){
				mWebview.setVisibility(View.VISIBLE);
			}
			
			if(mProgressView.getVisibility() == View.VISIBLE){
				mProgressView.setVisibility(View.GONE);
			}
			
			showLoadingSuccessfull();
		}else if(state == ERROR_FLAG){
			mWebview.setVisibility(View.GONE);
			mProgressView.setVisibility(View.VISIBLE);
			mProgressView.showErrorMessage();
			
			// The error view also works as a retry button; each error sets a new listener in place
			// of the old one.
			mProgressView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					loadUrl();
				}
			});
		}else if(state == PROGRESS_FLAG){
			mWebview.setVisibility(View.GONE);
			mProgressView.setVisibility(View.VISIBLE);
			mProgressView.showLoadingMessage();
		}
	}
	
}
