/*
 * A two-button confirmation dialog for payment prompts. A title and content passed to the
 * constructor are applied in onCreate, and the agreement checkbox stores its checked state in
 * preferences. The show* methods retitle or hide the buttons for each kind of prompt. They
 * null-check their views, which exist only after onCreate, so if called earlier they do nothing;
 * setOnClickListener has no such check and needs onCreate to have run.
 */
package com.mirivan.gamesdk.api.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.PreferenceUtils;

public class FhPayCommonDialog extends Dialog{

	
	private Context mContext;
	private View mView;
	
	private View mLineView;
	
	private Button mConfirm,mCancel;
	private TextView mTitleTextView;
	private TextView mContentTextView;
	private CheckBox mCheckBox;//是否同意支付
	
	private String mContent;
	private String mTitle;
	private View.OnClickListener mClickListener;
	public FhPayCommonDialog(Context context, int theme) {
		super(context, theme);
		mContext=context;
	}
	
	public FhPayCommonDialog(Context context, int theme,String content) {
		super(context, theme);
		mContext=context;
		mContent=content;
	}
	public FhPayCommonDialog(Context context, int theme,String title,String content) {
		super(context, theme);
		mContext=context;
		mContent=content;
		mTitle = title;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mView=LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "fh_common_pay_dialog"), null);
		mConfirm=(Button) mView.findViewById(MResource.getIdByName(mContext, "id",  "fh_dialog_ok"));
		mCancel=(Button) mView.findViewById(MResource.getIdByName(mContext, "id",  "fh_dialog_cancel"));
		mTitleTextView=(TextView) mView.findViewById(MResource.getIdByName(mContext, "id",  "fh_dialog_title_textView"));
		mContentTextView=(TextView) mView.findViewById(MResource.getIdByName(mContext, "id",  "fh_dialog_content_textView"));
		mLineView=mView.findViewById(MResource.getIdByName(mContext, "id",  "fh_dialog_sapce_cline"));
		mCheckBox = (CheckBox) mView.findViewById(MResource.getIdByName(mContext,"id","fh_agree_checkbox"));

		mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every toggle, checked or unchecked, is written under "FH_PAY_BLIND_MOBILE"; the
				// box's starting state is not stored until the user changes it.
				PreferenceUtils.getInstance(mContext).setPrefrence("FH_PAY_BLIND_MOBILE", isChecked);
			}
		});

		// Constructor arguments left null leave that view's text unchanged.
		if(mContent!=null){
			mContentTextView.setText(mContent);
		}
		if (mTitle!=null){
			mTitleTextView.setText(mTitle);
		}
		this.setContentView(mView);
	}
	
	/**
	 * Leaves a single acknowledge button by changing the confirm text and hiding both the cancel
	 * button and the separator line.
	 */
	public void showKnowButton(){
		if(mConfirm!=null)
			mConfirm.setText(mContext.getString(MResource.getStringId(mContext, "fh_pay_failed_button_str")));
		if(mCancel!=null)
			mCancel.setVisibility(View.GONE);
		if(mLineView!=null)
			mLineView.setVisibility(View.GONE);
	}
	/**
	 * Unlike showKnowButton, this keeps cancel visible while still hiding the separator line.
	 */
	public void showDelButton(){
		if(mConfirm!=null)
			mConfirm.setText(mContext.getString(MResource.getStringId(mContext, "fh_del_login_button_str")));
		if(mCancel!=null)
			mCancel.setVisibility(View.VISIBLE);
		if(mLineView!=null)
			mLineView.setVisibility(View.GONE);
	}
	/**
	 * Only retitles both buttons; the visibility of the cancel button and the line is left as it
	 * was.
	 */
	public void showBlindMobile(){
		if(mConfirm!=null)
			mConfirm.setText(mContext.getString(MResource.getStringId(mContext, "fh_userinfo_nowblind_str")));
		if(mCancel!=null)
			mCancel.setText(mContext.getString(MResource.getStringId(mContext, "fh_userinfo_nowpay_str")));
	}

	/**
	 * Hides the agreement checkbox, so this prompt cannot trigger a preference write.
	 */
	public void showIndentity(){
		if(mCheckBox!=null)
			mCheckBox.setVisibility(View.GONE);
		if(mConfirm!=null)
			mConfirm.setText(mContext.getString(MResource.getStringId(mContext, "fh_userinfo_identity_now_str")));
	}

	public void showBlindMobileByPay(){
		if(mConfirm!=null)
			mConfirm.setText(mContext.getString(MResource.getStringId(mContext, "fh_bind_phone_btn_nowblind_str")));
		if(mCancel!=null)
			mCancel.setText(mContext.getString(MResource.getStringId(mContext, "fh_bind_phone_btn_no_str")));
	}
	
	public void showFHBButton(){
		if(mConfirm!=null)
			mConfirm.setText(mContext.getString(MResource.getStringId(mContext, "fh_buy_fhb_title")));
	}
	
	/**
     * 设置事件监听
     */
    public void setOnClickListener(View.OnClickListener listener) {
        // The same listener is installed on both buttons, so it must tell them apart by the
        // clicked view; mConfirm and mCancel are null until onCreate has run.
        this.mClickListener = listener;
        mConfirm.setOnClickListener(mClickListener);
        mCancel.setOnClickListener(mClickListener);
    }
}
