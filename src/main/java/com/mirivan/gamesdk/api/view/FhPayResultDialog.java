/*
 * A single-button dialog that shows a result message. The click listener and the content can be
 * set before or after the dialog is shown. Both are kept in fields and applied in onCreate, and
 * once the views exist they are applied directly.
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

public class FhPayResultDialog extends Dialog{

	
	private Context mContext;
	private View mView;
	
	private Button mCancel;
	private TextView mContentTextView;
	
	private View.OnClickListener mClickListener;
	private String mContent;
	public FhPayResultDialog(Context context, int theme) {
		super(context, theme);
		mContext=context;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mView=LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "fh_pay_result_dialog"), null);
		mCancel=(Button) mView.findViewById(MResource.getIdByName(mContext, "id",  "fh_dialog_cancel"));
		mContentTextView=(TextView) mView.findViewById(MResource.getIdByName(mContext, "id",  "fh_dialog_content_textView"));
		// If no listener has been set yet, this passes null and leaves the button without a
		// handler until setOnClickListener is called.
		mCancel.setOnClickListener(mClickListener);
		// Null content leaves the text view as the layout inflated it.
		if(mContent!=null)
			mContentTextView.setText(mContent);
		this.setContentView(mView);
	}
	
	/**
     * 设置事件监听
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.mClickListener = listener;
        // Applied in onCreate if called before the dialog is shown.
        if(mCancel!=null)
            mCancel.setOnClickListener(mClickListener);
    }
    /**
     * 设置显示内容
     * @param content
     */
    public void setContent(String content){
    	// Content set before onCreate is held and applied there.
    	mContent=content;
    	if(mContentTextView!=null)
    		mContentTextView.setText(content);
    }
}
