/*
 * A themed Dialog that inflates a confirm/cancel layout by resource name in onCreate and lets the
 * caller attach one click listener to both buttons.
 */
package com.mirivan.gamesdk.api.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.mirivan.gamesdk.api.util.MResource;

public class FhResetPwdDialog extends Dialog {
	private View mView;
	private Context mContext;
	private Button mConfirm;
	private Button mCancel;
	private android.view.View.OnClickListener mClickListener;

	public FhResetPwdDialog(Context context, int theme) {
		super(context, theme);
		mContext=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mView=LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "fh_reset_pwd_dialog"), null);
		mConfirm=(Button) mView.findViewById(MResource.getIdByName(mContext, "id", "fh_dialog_ok"));
		mCancel=(Button)mView.findViewById(MResource.getIdByName(mContext, "id", "fh_dialog_cancel"));
		setContentView(mView);
	} 
	
	/**
	 * The buttons are only looked up in onCreate, so call this after the dialog has been created,
	 * for example after show(). The same listener receives both clicks and must tell them apart by
	 * view id.
	 */
	public void setOnClickListener(android.view.View.OnClickListener clickListener){
		mClickListener=clickListener;
		mConfirm.setOnClickListener(mClickListener);
		mCancel.setOnClickListener(mClickListener);
	}
	
}
