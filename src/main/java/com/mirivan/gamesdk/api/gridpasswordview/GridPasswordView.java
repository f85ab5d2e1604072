package com.mirivan.gamesdk.api.gridpasswordview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The six-cell pay-password field: digits come from the SDK's own keypad (FhKeyBoard), each cell
 * shows a dot, or the digit while the password is shown.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

    private static final int PASSWORD_LENGTH = 6;
    private static final String DOT = "●";

    private final TextView[] mCells = new TextView[PASSWORD_LENGTH];
    private final StringBuilder mPassword = new StringBuilder();
    private boolean mVisible;
    private PasswordType mPasswordType = PasswordType.NUMBER;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            mCells[i] = cell;
        }
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        mVisible = visible;
        refresh();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!mVisible);
    }

    @Override
    public void clearPassword() {
        setPassword("");
    }

    /** Sets the whole password; digits past the sixth are dropped. */
    @Override
    public void setPassword(String password) {
        mPassword.setLength(0);
        if (password != null) {
            mPassword.append(password.length() > PASSWORD_LENGTH ? password.substring(0, PASSWORD_LENGTH) : password);
        }
        refresh();
        if (mListener != null) {
            String psw = mPassword.toString();
            mListener.onChanged(psw);
            if (psw.length() == PASSWORD_LENGTH) {
                mListener.onMaxLength(psw);
            }
        }
    }

    @Override
    public void setPasswordType(PasswordType passwordType) {
        mPasswordType = passwordType;
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        mListener = listener;
    }

    @Override
    public String getPassWord() {
        return mPassword.toString();
    }

    private void refresh() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            if (i < mPassword.length()) {
                mCells[i].setText(mVisible ? String.valueOf(mPassword.charAt(i)) : DOT);
            } else {
                mCells[i].setText("");
            }
        }
    }

    public interface OnPasswordChangedListener {
        /** Each time a digit is added or removed. */
        void onChanged(String psw);

        /** When all six digits are in. */
        void onMaxLength(String psw);
    }
}
