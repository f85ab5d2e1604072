/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): the screen that shows an agreement page in a WebView. */
package com.bytedance.sdk.open.aweme.openverifiedexchange.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

public class WebViewActivity extends Activity {
    public static final String EXTRA_URL = "url";

    public static void loadWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class).putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
