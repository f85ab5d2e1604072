/*
 * Stand-in for the Baidu SDK's BaiduDialog (com.baidu.api, not served): a dialog with a WebView on the
 * given page that, like Baidu's, reads the page's end from where it sends the WebView:
 * bdconnect://success?k=v... -> onComplete(k=v) (onBaiduException when it carries an error, onCancel for
 * access_denied), bdconnect://cancel or the user closing the dialog -> onCancel, a load error -> onError.
 */
package com.baidu.api;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaiduDialog extends Dialog {
    static final String SUCCESS_URI = "bdconnect://success";
    static final String CANCEL_URI = "bdconnect://cancel";

    private final String mUrl;
    private final BaiduDialogListener mListener;

    public interface BaiduDialogListener {
        void onComplete(Bundle values);

        void onBaiduException(BaiduException e);

        void onError(BaiduDialogError e);

        void onCancel();
    }

    public BaiduDialog(Context context, String url, BaiduDialogListener listener) {
        super(context);
        mUrl = url;
        mListener = listener;
        setOnCancelListener(d -> mListener.onCancel());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(SUCCESS_URI)) {
                    Uri uri = Uri.parse(url);
                    Bundle values = new Bundle();
                    for (String name : uri.getQueryParameterNames()) {
                        values.putString(name, uri.getQueryParameter(name));
                    }
                    String error = values.getString("error");
                    if ("access_denied".equals(error)) {
                        mListener.onCancel();
                    } else if (error != null) {
                        mListener.onBaiduException(new BaiduException(error, values.getString("error_description")));
                    } else {
                        mListener.onComplete(values);
                    }
                } else if (url.startsWith(CANCEL_URI)) {
                    mListener.onCancel();
                } else {
                    return false;
                }
                dismiss();
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                mListener.onError(new BaiduDialogError(description, errorCode, failingUrl));
                dismiss();
            }
        });
        webView.loadUrl(mUrl);
        setContentView(webView);
    }
}
