/*
 * Intercepts WebView navigation so that URLs meant for other apps are launched as Android intents
 * instead of loaded in the page, and reports page errors and finished loads to an optional
 * ErrorListen. Both shouldOverrideUrlLoading overloads end in the String version, which checks the
 * weixin: scheme first and then the patterns in parseScheme. Anything not matched, or whose launch
 * throws, goes back to the default WebViewClient handling. The Activity given to the constructor
 * is used to start intents and show toasts.
 */
package com.mirivan.gamesdk.api.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.mirivan.gamesdk.api.util.LogManager;

public class BFWebViewClient extends WebViewClient {
    /**
     * Optional callback; may be null, and both places that use it check for null first.
     */
    public ErrorListen mErrorListen;
    private Activity mActivity;

    public BFWebViewClient(Activity pActivity, ErrorListen pListen) {
        mErrorListen = pListen;
        mActivity = pActivity;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView view,
                                    WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view,
                                          HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }


    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                   SslError error) {
        // 证书错误时不继续加载
        handler.cancel();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView pView, WebResourceRequest pWebResourceRequest) {
        // Converting the request URL to a String lets both overloads share one set of rules.
        return shouldOverrideUrlLoading(pView, pWebResourceRequest.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView pView, String pUrl) {
        // 处理 微信 WAP 在 webview 内唤醒 微信客户端
        if (pUrl.startsWith("weixin:")) {// 如果是微信 scheme
            try {
                LogManager.e("启动微信客户端","-------");
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(pUrl))); // 打开微信
                return true;
            } catch (ActivityNotFoundException e) { // 防止未安装微信客户端
                // When no app handles the scheme, a toast is shown and control falls through to
                // the default handling at the end.
                Toast.makeText(mActivity, "请检查是否安装客户端", Toast.LENGTH_SHORT).show();
            }
        } else if (parseScheme(pUrl)) {
            try {
                // URI_INTENT_SCHEME also accepts a plain scheme URL, which parses to an
                // ACTION_VIEW intent on that data.
                Intent intentNew = Intent.parseUri(pUrl, Intent.URI_INTENT_SCHEME);
                intentNew.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector and adding CATEGORY_BROWSABLE means the
                // target is resolved among activities that accept browsable intents, not an
                // explicit class named in the URI.
                intentNew.setComponent(null);
                intentNew.setSelector(null);
                mActivity.startActivity(intentNew);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return super.shouldOverrideUrlLoading(pView, pUrl);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        LogManager.e("webview", "onReceivedError");
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (mErrorListen != null) {
            mErrorListen.errorDeal();
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend,
                                   Message resend) {
        // The form is always resent without asking the user, so reloading a POST result repeats
        // the submission.
        resend.sendToTarget();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (mErrorListen != null) {
            // The listener hears about every finished page, before the progress value is logged.
            mErrorListen.onFinish();
        }
        LogManager.e("onPageFinished:" + view.getProgress());
    }

    /**
     * Matches are by substring and case-sensitive: a URL containing platformapi/startapp returns
     * true on any version, while platformapi/x?a=startapp, where the two words are apart, returns
     * true only when SDK_INT is above M.
     */
    public boolean parseScheme(String url) {
        if (url.contains("alipays://platformapi/startApp")) {
            return true;
        } else if (url.contains("platformapi/startapp")) {
            return true;
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (url.contains("platformapi") && url.contains("startapp")) {
                    return true;
                }
            }
        }
        return false;
    }

    public interface ErrorListen {

        public void errorDeal();

        public void onFinish();
    }

}
