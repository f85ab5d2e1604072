/*
 * AppCompatActivity counterpart of HostAppBaseActivity: getResources forces fontScale to 1 so sp
 * text sizes stay independent of the system font-size setting.
 */
package com.bytedance.ttgame.tob.common.host.framework;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.appcompat.app.AppCompatActivity;

public class HostAppCompactBaseActivity extends AppCompatActivity {
    public static ChangeQuickRedirect changeQuickRedirect;


    @Override
    public Resources getResources() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "c83f59ec45ba92f976173dad85a516cb");
        if (result != null) {
            return (Resources) result.result;
        }
        Resources res = super.getResources();
        try {
            Configuration config = res.getConfiguration();
            // Writing 1 into the returned Configuration and calling updateConfiguration makes the
            // change stick, so the next call finds scale 1 and does nothing. Exceptions are
            // swallowed and res is returned unchanged.
            if (config.fontScale != 1)//非默认值
            {
                config.fontScale = 1;
                res.updateConfiguration(config, res.getDisplayMetrics());
            }
        } catch (Exception e) {
        }
        return res;
    }
}
