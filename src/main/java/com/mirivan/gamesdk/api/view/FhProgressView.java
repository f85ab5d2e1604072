/*
 * A LinearLayout that shows one of two states from a single inflated layout: loading, with a
 * spinner and a message, or error, with an error image and a message. showLoadingMessage and
 * showErrorMessage swap the spinner and image visibility and set mIsReLoading, which the view's
 * own click handler reads. A click in the error state switches back to loading and then calls the
 * registered ReLoadingClickListener. The layout, view ids and default strings are resolved by name
 * through MResource.
 */
package com.mirivan.gamesdk.api.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirivan.gamesdk.api.util.MResource;

public class FhProgressView extends LinearLayout {
	private LayoutInflater  mLayoutInflater;
	private Context mContext;
	private ProgressBar mProgressBar;
	private ImageView mImageView;
	private TextView	mTextView;
	/**
	 * True only between showErrorMessage and the next showLoadingMessage; it gates the reload
	 * click.
	 */
	private boolean mIsReLoading;
	private ReLoadingClickListener mReLoadingClickListener;
	
	public FhProgressView(Context context) {
		super(context);
		mContext=context;
		initView();
	}
	public FhProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext=context;
		initView();
	}
	
	public void initView(){
		mLayoutInflater=LayoutInflater.from(mContext);
		View view=mLayoutInflater.inflate(MResource.getIdByName(mContext, "layout", "fh_loading_dialog"), null);
		mProgressBar=(ProgressBar) view.findViewById(MResource.getIdByName(mContext, "id", "pbLoading"));
		mTextView=(TextView) view.findViewById(MResource.getIdByName(mContext, "id", "text_loading"));
		mImageView=(ImageView) view.findViewById(MResource.getIdByName(mContext, "id", "fh_error_image"));
		addView(view);
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// a click only triggers a reload while the error state is shown
				if(mReLoadingClickListener!=null&&mIsReLoading){
					// Switching to loading first also clears mIsReLoading, so further clicks do
					// nothing until the next error is shown.
					showLoadingMessage();
					mReLoadingClickListener.onClick();
				}
			}
		});
     }
	
	public void showErrorMessage(String message){
		mTextView.setText(message);
		mProgressBar.setVisibility(View.GONE);
		mImageView.setVisibility(View.VISIBLE);
		mIsReLoading=true;
	}
	
	public void showErrorMessage(){
		showErrorMessage(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "fh_loading_failure")));
	}
	
	public void showLoadingMessage(){
		showLoadingMessage(mContext.getResources().getString(MResource.getIdByName(mContext, "string", "fh_loading")));
	}
	
	public void showLoadingMessage(String message){
		mTextView.setText(message);
		mProgressBar.setVisibility(View.VISIBLE);
		mImageView.setVisibility(View.GONE);
		mIsReLoading=false;
	}
	
	public void show(){
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only hides this view (GONE, so it takes no layout space); the shown state and the listener
	 * are kept.
	 */
	public void hiddle(){
		setVisibility(View.GONE);
	}
	
	public void setClickListen(ReLoadingClickListener reLoadingClickListener){
		mReLoadingClickListener=reLoadingClickListener;
	}
	
	public interface ReLoadingClickListener{
		public void onClick();
	}
}
