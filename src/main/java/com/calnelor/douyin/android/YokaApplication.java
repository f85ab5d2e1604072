/*
 * Application subclass that runs GBApplication's startup in onCreate and then logs one verbose
 * line.
 */
package com.calnelor.douyin.android;

import android.util.Log;

import com.bytedance.ttgame.tob.common.host.api.GBApplication;

public class YokaApplication extends GBApplication
{
    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.v("DyAndroid", "DyAndroid application oncreate");
    }
}
