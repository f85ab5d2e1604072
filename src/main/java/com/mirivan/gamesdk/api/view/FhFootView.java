/*
 * A list footer that shows either an idle icon or a text line, tracks whether a load it started is
 * still running, and can be switched to a disabled last-page message. Clicks go to the inner
 * layout view, not to the footer as a whole.
 */
package com.mirivan.gamesdk.api.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mirivan.gamesdk.api.util.MResource;

public class FhFootView extends LinearLayout {

    private View mView;
    private ImageView mImageView;
    private TextView mTextView;
    private ProgressBar mProgressBar;
    private Context mContext;
    private OnClickListener mOnClickListener;
    /**
     * True while a load started from this footer is running; callers read it to block repeat taps.
     */
    private boolean mState; //默认是未点击状态：false

    public FhFootView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "fh_foot_view"), null);
        mView = view.findViewById(MResource.getIdByName(mContext, "id", "fh_footview_layout"));
        mImageView = (ImageView) view.findViewById(MResource.getIdByName(mContext, "id", "fh_footview_imageview"));
        mTextView = (TextView) view.findViewById(MResource.getIdByName(mContext, "id", "fh_footview_textview"));
        mProgressBar = (ProgressBar) view.findViewById(MResource.getIdByName(mContext, "id", "fh_footview_progress"));
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
    }

    public void setOnClickListen(OnClickListener paramOnClickListener) {
        mOnClickListener = paramOnClickListener;
        // The listener is attached to the inner layout found in initView, not to this
        // LinearLayout.
        if (mView != null) {
            mView.setOnClickListener(mOnClickListener);
        }
    }

    public boolean getState() {
        return mState;
    }

    public void setLastPage() {
        // Clears the loading flag and disables the inner view, so taps no longer reach the
        // listener; setState does not re-enable it.
        mState = false;
        mImageView.setVisibility(GONE);
        mTextView.setVisibility(VISIBLE);
        mView.setEnabled(false);
        mView.setClickable(false);
        mTextView.setText(mContext.getString(MResource.getIdByName(mContext, "string", "fh_no_more_data_text")));
        invalidate();
    }

    public void setState(boolean pState) {
        mState = pState;
        // Loading shows the text line and hides the icon; idle does the opposite.
        if (mState) {
            mImageView.setVisibility(GONE);
            mTextView.setVisibility(VISIBLE);
        } else {
            mImageView.setVisibility(VISIBLE);
            mTextView.setVisibility(GONE);
        }
    }

}
