/*
 * Shows a two-button confirmation dialog with an optional title and message, inflated from a
 * layout looked up by name. Its views exist only after onCreate, which Dialog runs on first show
 * or create; the show methods then relabel or hide buttons for a given use and do nothing if
 * called earlier. One click listener serves both buttons, so the caller tells them apart by the
 * clicked view's id.
 */
package com.mirivan.gamesdk.api.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirivan.gamesdk.api.util.MResource;

public class FhCommonDialog extends Dialog {

    private Context mContext;

    private String mTitle;
    private String mContent;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private Button mConfirm;
    private Button mCancel;

    private View mLineView;

    /**
     * 自定义按钮点击触发事件
     */
    private View.OnClickListener mClickListener;

    /**
     * Root of the inflated layout; every child view is looked up inside it.
     */
    private View mView;

    public FhCommonDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public FhCommonDialog(Context context, int theme, String content) {
        super(context, theme);
        mContext = context;
        mContent = content;
    }

    public FhCommonDialog(Context context, int theme, String title, String content) {
        super(context, theme);
        mContext = context;
        mContent = content;
        mTitle = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "fh_common_dialog"), null);

        mConfirm = (Button) mView.findViewById(MResource.getIdByName(mContext, "id", "fh_dialog_ok"));
        mCancel = (Button) mView.findViewById(MResource.getIdByName(mContext, "id", "fh_dialog_cancel"));
        mTitleTextView = (TextView) mView.findViewById(MResource.getIdByName(mContext, "id", "fh_dialog_title_textView"));
        mContentTextView = (TextView) mView.findViewById(MResource.getIdByName(mContext, "id", "fh_dialog_content_textView"));
        mLineView = mView.findViewById(MResource.getIdByName(mContext, "id", "fh_dialog_sapce_cline"));

        // A null title or content leaves the text from the layout unchanged.
        if (mContent != null) {
            mContentTextView.setText(mContent);
        }
        if (mTitle != null) {
            mTitleTextView.setText(mTitle);
        }
        setContentView(mView);
    }


    public void showKnowButton() {

        // Single-button form: cancel and the divider are removed, leaving only confirm with its
        // new label.
        if (mConfirm != null) {
            mConfirm.setText(mContext.getString(MResource.getStringId(mContext, "fh_pay_failed_button_str")));
        }
        if (mCancel != null) {
            mCancel.setVisibility(View.GONE);
        }
        if (mLineView != null) {
            mLineView.setVisibility(View.GONE);
        }

    }

    public void showDelButton() {

        if (mConfirm != null) {
            mConfirm.setText(mContext.getString(MResource.getStringId(mContext, "fh_del_login_button_str")));
        }
        if (mCancel != null) {
            // Cancel is made visible again, undoing showKnowButton, while the divider stays
            // hidden.
            mCancel.setVisibility(View.VISIBLE);
        }
        if (mLineView != null) {
            mLineView.setVisibility(View.GONE);
        }

    }

    public void showBlindMobile() {

        // Relabels both buttons but leaves their visibility as it is.
        if (mConfirm != null) {
            mConfirm.setText(mContext.getString(MResource.getStringId(mContext, "fh_userinfo_nowblind_str")));
        }
        if (mCancel != null) {
            mCancel.setText(mContext.getString(MResource.getStringId(mContext, "fh_userinfo_nowpay_str")));
        }

    }

    /**
     * 用于支付绑定手机号
     */
    public void showBlindMobileByPay() {

        // Same as showBlindMobile, but with the labels used during payment.
        if (mConfirm != null) {
            mConfirm.setText(mContext.getString(MResource.getStringId(mContext, "fh_bind_phone_btn_nowblind_str")));
        }
        if (mCancel != null) {
            mCancel.setText(mContext.getString(MResource.getStringId(mContext, "fh_bind_phone_btn_no_str")));
        }

    }

    public void showFHBButton() {
        // Changes only the confirm label; cancel and the divider keep their current state.
        if (mConfirm != null) {
            mConfirm.setText(mContext.getString(MResource.getStringId(mContext, "fh_buy_fhb_title")));
        }
    }

    public void setOnClickListener(View.OnClickListener paramOnClickListener) {
        // Must run after the dialog has been created, since mConfirm and mCancel are assigned only
        // in onCreate and are used here without a null check.
        mClickListener = paramOnClickListener;
        mConfirm.setOnClickListener(mClickListener);
        mCancel.setOnClickListener(mClickListener);
    }
}
