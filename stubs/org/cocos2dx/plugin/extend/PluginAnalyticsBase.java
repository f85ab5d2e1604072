/*
 * Stand-in for cocos2d-x plug-in-x's analytics plug-in base (the engine's plug-in layer is not
 * rebuilt): holds the context and the activity, and the lifecycle hooks a plug-in overrides.
 */
package org.cocos2dx.plugin.extend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PluginAnalyticsBase {
    protected Activity mActivity;
    protected Context mContext;

    public PluginAnalyticsBase(Context context) {
        mContext = context;
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    protected void LogE(String msg, Exception e) {
        Log.e("PluginAnalytics", msg, e);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onStop() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
