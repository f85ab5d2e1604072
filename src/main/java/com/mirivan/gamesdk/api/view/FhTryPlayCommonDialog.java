package com.mirivan.gamesdk.api.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirivan.gamesdk.api.util.MResource;

/**
 * The trial account's upgrade dialog: upgrade by phone (ok), by password (cancel), or close. Its
 * views exist only after onCreate, so the listener is set after show().
 */
public class FhTryPlayCommonDialog extends Dialog {

    private Context mContext;

    private String mTitle;
    private String mContent;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private TextView mPromptTextView;
    private Button mConfirm;
    private Button mCancel;
    private View mClose;

    private boolean mHidePrompt;

    private View.OnClickListener mClickListener;

    private View mView;

    public FhTryPlayCommonDialog(Context context, int theme, String content) {
        super(context, theme);
        mContext = context;
        mContent = content;
    }

    /**
     * A null title or content keeps whatever text the layout defines.
     */
    public FhTryPlayCommonDialog(Context context, int theme, String content, String title) {
        super(context, theme);
        mContext = context;
        mContent = content;
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "fh_tryplay_common_dialog"), null);

        mConfirm = (Button) mView.findViewById(MResource.getIdByName(mContext, "id", "fh_dialog_ok"));
        mCancel = (Button) mView.findViewById(MResource.getIdByName(mContext, "id", "fh_dialog_cancel"));
        mClose = mView.findViewById(MResource.getIdByName(mContext, "id", "fh_close"));
        mTitleTextView = (TextView) mView.findViewById(MResource.getIdByName(mContext, "id", "fh_dialog_title_textView"));
        mContentTextView = (TextView) mView.findViewById(MResource.getIdByName(mContext, "id", "fh_dialog_content_textView"));
        mPromptTextView = (TextView) mView.findViewById(MResource.getIdByName(mContext, "id", "fh_dialog_prompt_textView"));

        if (mContent != null) {
            mContentTextView.setText(mContent);
        }
        if (mTitle != null) {
            mTitleTextView.setText(mTitle);
        }
        if (mHidePrompt) {
            mPromptTextView.setVisibility(View.GONE);
        }
        setContentView(mView);
    }

    /**
     * Hides the line that tells what a trial account loses when it is not upgraded.
     */
    public void hiddlePropmt() {
        mHidePrompt = true;
        if (mPromptTextView != null) {
            mPromptTextView.setVisibility(View.GONE);
        }
    }

    /**
     * The three buttons share one listener, so callers tell them apart by the view passed in.
     */
    public void setOnClickListener(View.OnClickListener paramOnClickListener) {
        mClickListener = paramOnClickListener;
        mConfirm.setOnClickListener(mClickListener);
        mCancel.setOnClickListener(mClickListener);
        mClose.setOnClickListener(mClickListener);
    }
}
