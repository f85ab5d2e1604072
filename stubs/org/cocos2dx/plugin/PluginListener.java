/*
 * Stand-in for cocos2d-x plug-in-x's PluginListener (the engine's plug-in loader is not rebuilt):
 * a plug-in that wants the host activity's lifecycle registers one with PluginWrapper.
 */
package org.cocos2dx.plugin;

import android.content.Intent;

public interface PluginListener {
    void onResume();

    void onPause();

    void onDestroy();

    void onStop();

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
