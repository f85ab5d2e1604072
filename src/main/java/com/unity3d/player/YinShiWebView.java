/*
 * A WebView that configures itself the same way from each of its four constructors and can
 * optionally ignore presses that come too soon after the last accepted one. initWebView turns on
 * JavaScript, DOM and database storage, multiple windows and file access, disables caching and
 * scroll bars, and sets layout and zoom. setTouchCd sets the cooldown in milliseconds, and
 * onTouchEvent then checks down and button-press events against it, showing a toast when one is
 * dropped.
 */
package com.unity3d.player;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class YinShiWebView extends WebView {
    /**
     * These hold the time in ms of the last accepted press and the cooldown length; a cooldown of
     * zero or less turns filtering off.
     */
    long lastTouchTime = 0;
    long touchCdTime = 0;
    public YinShiWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initWebView(context);
    }

    public YinShiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initWebView(context);
    }

    public YinShiWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initWebView(context);
    }

    public YinShiWebView(Context context) {
        super(context);
        this.initWebView(context);
    }

    private void initWebView(Context context){
        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new WebViewClient());

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);

        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // From API 19, images load with the page; on older levels, automatic image loading is off.
        if (Build.VERSION.SDK_INT >= 19){
            webSettings.setLoadsImagesAutomatically(true);
        }else{
            webSettings.setLoadsImagesAutomatically(false);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        // LOAD_NO_CACHE makes every load come from the network instead of the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Fixing text zoom at 100 percent keeps page text at its own size regardless of the system
        // font scale.
        webSettings.setTextZoom(100);
        webSettings.setBlockNetworkImage(false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On API 21 and up, compatibility mode lets a secure page load some insecure
            // subresources, such as images, rather than blocking all of them.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    public void closeWebview(){
        // After destroy, this view cannot be used again.
        this.destroy();
    }

    public void setTouchCd(int t){
        touchCdTime = t;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchCdTime <= 0)
            return super.onTouchEvent(event);

        boolean dealIt = false;
        long now = System.currentTimeMillis();
        // Suppose the cooldown is 500 and a press was accepted at 1000 ms. A press at 1300 is 300
        // ms later, which is not over 500, so it is dropped with a toast. A press at 1600 is 600
        // ms later, so it is accepted and lastTouchTime moves to 1600. Move and up events are
        // never filtered.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_BUTTON_PRESS){
            if (now - lastTouchTime > touchCdTime){
                lastTouchTime = now;
                dealIt = true;
            }
            if (!dealIt){
                Toast.makeText(getContext(), "web view in cd...", Toast.LENGTH_SHORT).show();
                // Returning false for a down event tells Android that this view did not take the
                // gesture, so the rest of that gesture is not delivered to it.
                return false;
            }
        }
        return super.onTouchEvent(event);
    }

}
