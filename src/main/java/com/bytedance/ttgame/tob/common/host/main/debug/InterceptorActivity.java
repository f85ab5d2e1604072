package com.bytedance.ttgame.tob.common.host.main.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Debug mode's notice of a failed network answer: the path, HTTP status, server code, message and log id that
 * DebugModeInterceptor put in its extras.
 */
public class InterceptorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        StringBuilder text = new StringBuilder();
        text.append("path: ").append(intent.getStringExtra("path")).append('\n')
                .append("status_code: ").append(intent.getIntExtra("status_code", 0)).append('\n');
        if (intent.hasExtra("code")) {
            text.append("code: ").append(intent.getIntExtra("code", 0)).append('\n');
        }
        if (intent.hasExtra("msg")) {
            text.append("msg: ").append(intent.getStringExtra("msg")).append('\n');
        }
        if (intent.hasExtra("logid")) {
            text.append("logid: ").append(intent.getStringExtra("logid")).append('\n');
        }
        TextView view = new TextView(this);
        view.setTextIsSelectable(true);
        view.setText(text.toString());
        setContentView(view);
    }
}
