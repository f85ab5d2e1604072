/* Stand-in for Getui's demo DemoIntentService (com.getui.demo, not served): the service Getui hands its events to (registerPushIntentService); here it does nothing. */
package com.getui.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DemoIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
