/*
 * Shows a dialog from the yinshidialog layout and reports which of its six clickable views was
 * pressed, as one int code sent through OnBtnClickListener. Back and outside touches are turned
 * off, so closing the dialog is left to the code that receives the codes.
 */
package com.unity3d.player;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class YinShiDialog extends AlertDialog {

    /**
     * These are the codes passed to OnBtnClickListener.onClick, and each value from 1 to 6
     * identifies one view.
     */
    public static final int ARGEE_TEXT_CLICK =  1;
    public static final int SECRET_TEXT_CLICK =  2;
    public static final int ARGEE_BTN_CLICK  =  3;
    public static final int NOT_ARGEE_BTN_CLICK = 4;

    public static final int CHILD_TEXT_CLICK =  5;
    public static final int FRIEND_TEXT_CLICK =  6;
    private TextView agreeTv;
    private Context context;
    private OnBtnClickListener listener;

    public YinShiDialog(Context context) {
        super(context);
        this.context = context;
    }

    public interface OnBtnClickListener{
        void onClick(int num);
    }

    /**
     * This must be set before the dialog is shown, because each click handler calls the listener
     * without a null check.
     */
    public void setOnBtnClickListener(OnBtnClickListener listener){
        this.listener = listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yinshidialog);
        initView();
    }

    private void initView() {
        // The code mapping is: xukeAgreeBtn sends 1, yonghuAgreeBtn 2, childrenAgreeBtn 5,
        // friendAgreeBtn 6, agreeBtn 3 and notAgreeBtn 4.
        findViewById(R.id.xukeAgreeBtn).setOnClickListener(v -> {
            listener.onClick(ARGEE_TEXT_CLICK);
        });
        findViewById(R.id.yonghuAgreeBtn).setOnClickListener(v -> {
            listener.onClick(SECRET_TEXT_CLICK);
        });


        findViewById(R.id.childrenAgreeBtn).setOnClickListener(v -> {
            listener.onClick(CHILD_TEXT_CLICK);
        });
        findViewById(R.id.friendAgreeBtn).setOnClickListener(v -> {
            listener.onClick(FRIEND_TEXT_CLICK);
        });

        findViewById(R.id.agreeBtn).setOnClickListener(v -> {
            listener.onClick(ARGEE_BTN_CLICK);
        });
        findViewById(R.id.notAgreeBtn).setOnClickListener(v -> {
            listener.onClick(NOT_ARGEE_BTN_CLICK);
        });
        setCanceledOnTouchOutside(false);
        setCancelable(false);

    }
}
