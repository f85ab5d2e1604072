/*
 * Shows a splash screen, then opens the activity named in the app's metadata. If the platform SDK
 * reports its own flash screen, a full-screen white view is shown and callFlash hands control to
 * the SDK. Otherwise the "third_logo_layout" layout is shown, and a Handler with this activity as
 * callback delivers one message after 1500 ms. handleMessage then starts the metadata-named
 * activity and finishes this one.
 */
package com.calnelor.platform.template;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.common.SystemUtils;

public class LogoActivity extends Activity implements Handler.Callback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PlatformSdk.getInstance().isUserPlatformFlash()) {
            TextView textView = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(lp);
            textView.setBackgroundColor(0xffffffff);
            setContentView(textView);
            PlatformSdk.getInstance().callFlash(this);
        } else {
            // The layout is looked up by name at run time, and getIdentifier returns 0 when no
            // layout of that name exists in this package.
            int layoutId = getResources().getIdentifier("third_logo_layout", "layout", getPackageName());
            setContentView(layoutId);
            Handler handler = new Handler(this);
            // The message's what value is 0, and handleMessage never reads it.
            handler.sendEmptyMessageDelayed(0, 1500);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // If the activity is already finishing when the delay ends, for example because the user
        // backed out, nothing is launched.
        if (!isFinishing()) {
            // The "MANI_ACTIVITY" metadata value is used as a class name inside this app's own
            // package.
            String maniActivity = SystemUtils.getMetaData(this, "MANI_ACTIVITY");
            ComponentName component = new ComponentName(this, maniActivity);
            Intent intent = new Intent();
            intent.setComponent(component);
            startActivity(intent);
            finish();
            return false;
        }
        return false;
    }
}
