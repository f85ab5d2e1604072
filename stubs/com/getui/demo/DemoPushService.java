/* Stand-in for Getui's demo DemoPushService (com.getui.demo, not served): the push service the app hands to Getui's initialize; here it does nothing. */
package com.getui.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DemoPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
