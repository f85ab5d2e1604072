/*
 * Abstract Application base that only forwards onCreate to the Android superclass.
 */
package com.calnelor.platform.application;

import android.app.Application;

/**
 * 特殊情况下的 Applicatoin... 继承自这个类
 */
public abstract class YokaBaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
