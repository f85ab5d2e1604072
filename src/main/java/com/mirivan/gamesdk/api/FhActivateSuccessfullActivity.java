/*
 * Shows a success screen after an activation step, filling a format string with the current
 * player's mobile number. It closes on the complete button and broadcasts a login-success action
 * whenever it is destroyed.
 */
package com.mirivan.gamesdk.api;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirivan.gamesdk.api.info.FhBaseActivity;
import com.mirivan.gamesdk.api.util.MResource;

public class FhActivateSuccessfullActivity extends FhBaseActivity {

    private Button mCompleteButton;
    private TextView mContentTextView;

    @Override
    public void onClick(View v) {
        // View ids are looked up by resource name at runtime through MResource, so this comparison
        // depends on the layout defining an id named fh_complete_btn.
        if (v.getId() == MResource.getIdByName(FhActivateSuccessfullActivity.this,
                "id", "fh_complete_btn")) {
            finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(MResource.getIdByName(this, "layout",
                "fh_layout_qq_register_success_view"));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // setFinishOnTouchOutside only exists from API 11, which is why the call is guarded
            // and the NewApi lint check is suppressed on onCreate.
            setFinishOnTouchOutside(false);
        }

        // Player info must be loaded before initView, because the content text reads
        // mMiriVanPlayer's mobile.
        initUserInfo();
        initView();
    }

    private void initView() {
        mCompleteButton = (Button) findViewById(MResource.getIdByName(
                FhActivateSuccessfullActivity.this, "id", "fh_complete_btn"));
        mCompleteButton.setOnClickListener(this);

        mContentTextView = (TextView) findViewById(MResource.getIdByName(
                FhActivateSuccessfullActivity.this, "id", "fh_jihuo_content"));
        String content = getResources().getString(MResource.getIdByName(FhActivateSuccessfullActivity.this,
                "string", "fh_jihuo_successfull_content"));
        // String.format puts the mobile into the string's format specifier, so the resource needs
        // exactly one; a null mobile prints as "null".
        mContentTextView.setText(String.format(content, mMiriVanPlayer.getMobile()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whether the button, back or the system ended the screen, so
        // receivers hear about success each time.
        sendBroadcast(new Intent("com.fh.game.sdk.sms.login.successfull"));
    }
}
