/*
 * Shows the user agreement page in a centered dialog of a pixel size the caller gives. Inside the
 * dialog, a WebView with JavaScript enabled loads the page and keeps every link inside the dialog,
 * and a back view dismisses it.
 */
package com.mirivan.gamesdk.api;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirivan.gamesdk.api.util.MResource;

public class FhAgreementDialog extends Dialog {
    private View mView;
    private WebView mWebviView;
    private Context mContext;
    /**
     * Window size in pixels, kept as floats and truncated to int when applied in onCreate.
     */
    float width;
    float height;

    public FhAgreementDialog(Context context, float width, float height, int theme) {
        super(context, theme);
        this.mContext = context;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mView = LayoutInflater.from(this.mContext).inflate(MResource.getIdByName(mContext,
                "layout", "fh_layout_agreement_view"), null);
        setContentView(this.mView);
        Window localWindow = getWindow();
        WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
        // The dialog sits in the middle of the screen.
        localWindow.setGravity(Gravity.CENTER);
        // The cast drops the fraction, e.g. 600.7f becomes a 600 px wide window.
        localLayoutParams.width = (int) width;
        localLayoutParams.height = (int) height;
        localWindow.setAttributes(localLayoutParams);

        mWebviView = (WebView) this.mView.findViewById(MResource.getIdByName(mContext,
                "id", "fh_agreement_webview"));

        // Found on the dialog itself, which works only because setContentView has already run.
        View backView = this.findViewById(MResource.getIdByName(mContext, "id", "fh_back"));
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The client must be set before loading, or link taps could leave the dialog for another
        // app.
        mWebviView.setWebViewClient(new BFWebViewClient());
        mWebviView.getSettings().setJavaScriptEnabled(true);
        // The address is passed through CommParams.serverUrl before loading.
        mWebviView.loadUrl(CommParams.serverUrl("https://gamesdk.example/agreement/user"));
    }

    public class BFWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL in the same view and returning true keeps each clicked link inside
            // this dialog.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend,
                                       Message resend) {
            // Resubmits the form data at once instead of asking the user first.
            resend.sendToTarget();
            super.onFormResubmission(view, dontResend, resend);
        }
    }
}
