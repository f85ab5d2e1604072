/*
 * Stand-in for cocos2d-x's Cocos2dxActivity (the engine is not rebuilt): the engine's host activity;
 * runOnGLThread queues work on the engine's own thread, where the Lua scripts run.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxActivity extends Activity {
    private static final ExecutorService sGLThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "GLThread");
        t.setDaemon(true);
        return t;
    });

    public void runOnGLThread(Runnable runnable) {
        sGLThread.execute(runnable);
    }
}
