package com.mirivan.gamesdk.api.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.mirivan.gamesdk.api.gridpasswordview.GridPasswordView;
import com.mirivan.gamesdk.api.view.FHKeyBordView;

/**
 * The SDK's own number pad for the pay password: laid at the bottom of the screen's root layout,
 * it types into the GridPasswordView; its OK key completes the entry.
 */
public class FhKeyBoard implements FHKeyBordView.KeyBordLister {

    private final Activity mActivity;
    private final GridPasswordView mGridPasswordView;
    private final FHKeyBordView mKeyBordView;
    private boolean mShowing;
    private onCompleteListen mCompleteListen;

    public FhKeyBoard(Activity activity, GridPasswordView gridPasswordView, RelativeLayout rootLayout) {
        mActivity = activity;
        mGridPasswordView = gridPasswordView;
        mKeyBordView = new FHKeyBordView(activity);
        mKeyBordView.setKeyBordLister(this);
        mKeyBordView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootLayout.addView(mKeyBordView, params);
    }

    public void showKeyboard() {
        mKeyBordView.setVisibility(View.VISIBLE);
        mShowing = true;
    }

    public void hideKeyboard() {
        mKeyBordView.setVisibility(View.GONE);
        mShowing = false;
    }

    /** True while the pad is shown. */
    public boolean getKeyboardState() {
        return mShowing;
    }

    /** Hides the system keyboard, so it never covers the pad. */
    public void hideSysInput() {
        View focus = mActivity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void setCompleteListen(onCompleteListen listen) {
        mCompleteListen = listen;
    }

    @Override
    public void onMathListen(String text) {
        mGridPasswordView.setPassword(mGridPasswordView.getPassWord() + text);
    }

    @Override
    public void onDeleteListen() {
        String psw = mGridPasswordView.getPassWord();
        if (psw.length() > 0) {
            mGridPasswordView.setPassword(psw.substring(0, psw.length() - 1));
        }
    }

    @Override
    public void onHiddleListen() {
        hideKeyboard();
    }

    @Override
    public void onOkListen() {
        hideKeyboard();
        if (mCompleteListen != null) {
            mCompleteListen.onComplete();
        }
    }

    public interface onCompleteListen {
        void onComplete();
    }
}
