/*
 * Stand-in for cocos2d-x plug-in-x's PluginWrapper (the engine's plug-in loader is not rebuilt):
 * creates a plug-in by class name as the engine does, runs work on the main thread and hands the
 * host activity's lifecycle to the registered listeners.
 */
package org.cocos2dx.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class PluginWrapper {
    private static final List<PluginListener> sListeners = new ArrayList<>();
    private static Handler sMainHandler;

    /** The engine's call: loads the plug-in class by name and builds it with the context. */
    public static Object initPlugin(Context context, String className) throws Exception {
        return Class.forName(className).getConstructor(Context.class).newInstance(context);
    }

    public static void runOnMainThread(Runnable r) {
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        sMainHandler.post(r);
    }

    public static void addListener(PluginListener listener) {
        sListeners.add(listener);
    }

    public static void onResume() {
        for (PluginListener l : new ArrayList<>(sListeners)) l.onResume();
    }

    public static void onPause() {
        for (PluginListener l : new ArrayList<>(sListeners)) l.onPause();
    }

    public static void onDestroy() {
        for (PluginListener l : new ArrayList<>(sListeners)) l.onDestroy();
    }

    public static void onStop() {
        for (PluginListener l : new ArrayList<>(sListeners)) l.onStop();
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (PluginListener l : new ArrayList<>(sListeners)) {
            handled |= l.onActivityResult(requestCode, resultCode, data);
        }
        return handled;
    }

    static Activity activityOf(Context context) {
        return context instanceof Activity ? (Activity) context : null;
    }
}
