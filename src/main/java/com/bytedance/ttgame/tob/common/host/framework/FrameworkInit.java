package com.bytedance.ttgame.tob.common.host.framework;

import android.app.Application;

/**
 * The Application the framework's helpers work in; set first thing by GBApplication.
 */
public class FrameworkInit {
    public static Application app;
}
