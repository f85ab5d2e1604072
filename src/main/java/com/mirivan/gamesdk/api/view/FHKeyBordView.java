/*
 * Builds a numeric keypad from a layout resource looked up by name and forwards each key press to
 * one KeyBordLister. initView inflates the layout, finds thirteen buttons (digits 0 to 9, delete,
 * hide and ok) and registers this view as the click handler for all of them. onClick then maps the
 * clicked view's id back to the matching listener method. Until setKeyBordLister is called,
 * presses are ignored.
 */
package com.mirivan.gamesdk.api.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mirivan.gamesdk.api.util.MResource;

public class FHKeyBordView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    private View mFHKeyBordView;

    private ImageButton mDeleteButton;

    private Button mOkButton;

    private Button mButton0;
    private Button mButton1;
    private Button mButton2;
    private Button mButton3;
    private Button mButton4;
    private Button mButton5;
    private Button mButton6;
    private Button mButton7;
    private Button mButton8;
    private Button mButton9;

    private ImageButton mHiddleButton;

    /**
     * Receives all key events; set after construction and may be replaced at any time.
     */
    private KeyBordLister mKeyBordLister;

    public FHKeyBordView(Context context) {
        super(context);
        mContext = context;
        // initView runs in the constructor, so the buttons exist before any listener is set.
        initView();
    }

    public void initView() {
        // The XML root's own layout attributes are not used, since it is inflated with no parent;
        // it is added below with full width and wrapped height instead.
        mFHKeyBordView = LayoutInflater.from(mContext).inflate(MResource.getIdByName(mContext, "layout", "fh_keyboard_layout"), null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mFHKeyBordView, layoutParams);

        // findViewById on this view searches the inflated child added above, so these lookups
        // succeed only after addView.
        mDeleteButton = (ImageButton) findViewById(MResource.getIdByName(mContext, "id", "fh_keybord_btn_delete"));
        mHiddleButton = (ImageButton) findViewById(MResource.getIdByName(mContext, "id", "fh_keybord_btn_hiddle"));
        mOkButton = (Button) findViewById(MResource.getIdByName(mContext, "id", "fh_keybord_btn_ok"));
        mButton0 = (Button) findViewById(MResource.getIdByName(mContext, "id", "fh_keybord_btn_0"));
        mButton1 = (Button) findViewById(MResource.getIdByName(mContext, "id", "fh_keybord_btn_1"));
        mButton2 = (Button) findViewById(MResource.getIdByName(mContext, "id", "fh_keybord_btn_2"));
        mButton3 = (Button) findViewById(MResource.getIdByName(mContext, "id", "fh_keybord_btn_3"));
        mButton4 = (Button) findViewById(MResource.getIdByName(mContext, "id", "fh_keybord_btn_4"));
        mButton5 = (Button) findViewById(MResource.getIdByName(mContext, "id", "fh_keybord_btn_5"));
        mButton6 = (Button) findViewById(MResource.getIdByName(mContext, "id", "fh_keybord_btn_6"));
        mButton7 = (Button) findViewById(MResource.getIdByName(mContext, "id", "fh_keybord_btn_7"));
        mButton8 = (Button) findViewById(MResource.getIdByName(mContext, "id", "fh_keybord_btn_8"));
        mButton9 = (Button) findViewById(MResource.getIdByName(mContext, "id", "fh_keybord_btn_9"));

        // Every key shares this one listener; onClick tells them apart by id.
        mDeleteButton.setOnClickListener(this);
        mHiddleButton.setOnClickListener(this);
        mOkButton.setOnClickListener(this);
        mButton0.setOnClickListener(this);
        mButton1.setOnClickListener(this);
        mButton2.setOnClickListener(this);
        mButton3.setOnClickListener(this);
        mButton4.setOnClickListener(this);
        mButton5.setOnClickListener(this);
        mButton6.setOnClickListener(this);
        mButton7.setOnClickListener(this);
        mButton8.setOnClickListener(this);
        mButton9.setOnClickListener(this);
    }

    public void setKeyBordLister(KeyBordLister keyBordLister) {
        mKeyBordLister = keyBordLister;
    }

    @Override
    public void onClick(View view) {
        // With no listener set, presses are dropped rather than queued.
        if (mKeyBordLister == null) {
            return;
        }
        // Ids are resolved by name again on each press and compared in order, so pressing 9
        // performs ten lookups before it matches.
        int id = view.getId();
        if (id == MResource.getIdByName(mContext, "id", "fh_keybord_btn_0")) {
            // Digit keys send the button's displayed text, not a value taken from the id, so the
            // string passed on is whatever label the layout gives that button.
            mKeyBordLister.onMathListen(mButton0.getText().toString());

        } else if (id == MResource.getIdByName(mContext, "id", "fh_keybord_btn_1")) {
            mKeyBordLister.onMathListen(mButton1.getText().toString());

        } else if (id == MResource.getIdByName(mContext, "id", "fh_keybord_btn_2")) {
            mKeyBordLister.onMathListen(mButton2.getText().toString());

        } else if (id == MResource.getIdByName(mContext, "id", "fh_keybord_btn_3")) {
            mKeyBordLister.onMathListen(mButton3.getText().toString());

        } else if (id == MResource.getIdByName(mContext, "id", "fh_keybord_btn_4")) {
            mKeyBordLister.onMathListen(mButton4.getText().toString());

        } else if (id == MResource.getIdByName(mContext, "id", "fh_keybord_btn_5")) {
            mKeyBordLister.onMathListen(mButton5.getText().toString());

        } else if (id == MResource.getIdByName(mContext, "id", "fh_keybord_btn_6")) {
            mKeyBordLister.onMathListen(mButton6.getText().toString());

        } else if (id == MResource.getIdByName(mContext, "id", "fh_keybord_btn_7")) {
            mKeyBordLister.onMathListen(mButton7.getText().toString());

        } else if (id == MResource.getIdByName(mContext, "id", "fh_keybord_btn_8")) {
            mKeyBordLister.onMathListen(mButton8.getText().toString());

        } else if (id == MResource.getIdByName(mContext, "id", "fh_keybord_btn_9")) {
            mKeyBordLister.onMathListen(mButton9.getText().toString());

        } else if (id == MResource.getIdByName(mContext, "id", "fh_keybord_btn_delete")) {
            // Delete, hide and ok carry no value; the listener decides what each does to its
            // input.
            mKeyBordLister.onDeleteListen();

        } else if (id == MResource.getIdByName(mContext, "id", "fh_keybord_btn_hiddle")) {
            mKeyBordLister.onHiddleListen();

        } else if (id == MResource.getIdByName(mContext, "id", "fh_keybord_btn_ok")) {
            mKeyBordLister.onOkListen();
        }
    }

    /**
     * onMathListen gets one key label per digit press; each of the other three methods gets one
     * call per press of its key.
     */
    public interface KeyBordLister {

        public void onMathListen(String text);

        public void onDeleteListen();

        public void onHiddleListen();

        public void onOkListen();

    }

}
