package com.bytedance.ttgame.tob.common.host.main.debug;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import jaldalix.common.host.DebugModeManager;
import jaldalix.common.host.TimedThrowable;

/**
 * Debug mode's crash viewer: the recorded crashes, newest first, each with its time and stack.
 */
public class DebugModeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder();
        List<TimedThrowable> records = DebugModeManager.INSTANCE.getCrashRecords();
        for (TimedThrowable record : records) {
            text.append(new Date(record.time)).append('\n')
                    .append(Log.getStackTraceString(record.throwable)).append('\n');
        }
        TextView view = new TextView(this);
        view.setTextIsSelectable(true);
        view.setText(records.isEmpty() ? "no crash recorded" : text.toString());
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
    }
}
