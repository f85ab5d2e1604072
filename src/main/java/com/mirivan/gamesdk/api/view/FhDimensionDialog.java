/*
 * Hosts a DimensionWindowView as the whole content of a themed dialog and forwards a close-click
 * listener to it. The view is built in onCreate, so a listener given earlier is kept in
 * mClickListener and applied there, while one given later is applied at once.
 */
package com.mirivan.gamesdk.api.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mirivan.gamesdk.api.floatwindow.DimensionWindowView;

public class FhDimensionDialog extends Dialog {

    private Context mContext;
    private DimensionWindowView mDimensionWindowView;

    private View.OnClickListener mClickListener;

    public FhDimensionDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDimensionWindowView = new DimensionWindowView(mContext);
        // A null listener leaves the view's close click unset.
        if (mClickListener != null) {
            mDimensionWindowView.setOnCloseClickListen(mClickListener);
        }
        setContentView(mDimensionWindowView);
    }

    /**
     * A listener set before onCreate is stored and passed on in onCreate, because the view does not
     * exist yet at that point.
     */
    public void setOnCloseClickListen(View.OnClickListener paramOnClickListener) {
        mClickListener = paramOnClickListener;
        if (mClickListener != null && mDimensionWindowView != null) {
            mDimensionWindowView.setOnCloseClickListen(mClickListener);
        }

    }

}
