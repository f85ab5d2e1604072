/*
 * Starts the push SDK with its service and intent-service classes. It relays client ids and
 * message payloads to the plugin result callback, using code 0 for a client id and 1 for a
 * message.
 */
package org.cocos2dx.plugin;

import android.content.Context;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.igexin.sdk.PushManager;

import org.cocos2dx.plugin.extend.PluginAdsBase;

public class PushGeTui extends PluginAdsBase{

    static private PushGeTui instance = null;

    static public PushGeTui getInstance()
    {
        return instance;
    }

    public PushGeTui(Context context) {
        super(context);

        // The receiver reaches this object through the static instance, so the most recently
        // constructed one receives callbacks.
        instance = this;

        initSdk();
    }

    public void initSdk() {
    	PushManager.getInstance().initialize(mActivity.getApplicationContext(),DemoPushService.class);
    	PushManager.getInstance().registerPushIntentService(mActivity.getApplicationContext(), DemoIntentService.class);
    }

    public void onReceiveClientId(String cid)
    {
    	onResult(0, cid);
    }

    public void onReceiveMsgData(String info)
    {
    	onResult(1, info);
    }
}
