/*
 * Stand-in for cocos2d-x plug-in-x's ads/push plug-in base (the engine's plug-in layer is not
 * rebuilt): holds the activity and records what a plug-in reports back to the engine.
 */
package org.cocos2dx.plugin.extend;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PluginAdsBase {
    /** Every result reported to the engine, as "code:msg". */
    public static final List<String> results = new ArrayList<>();

    protected Activity mActivity;
    protected Context mContext;

    public PluginAdsBase(Context context) {
        mContext = context;
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    public void onResult(int code, String msg) {
        results.add(code + ":" + msg);
        Log.v("PluginAds", "onResult " + code + " " + msg);
    }
}
