/*
 * Base activity whose getResources pins the font scale to 1, so text sized in sp ignores the
 * user's system font-size setting.
 */
package com.bytedance.ttgame.tob.common.host.framework;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class HostAppBaseActivity extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;


    @Override
    public Resources getResources() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "af976e3e54603c1f81493dbd78d77c43");
        if (result != null) {
            return (Resources) result.result;
        }
        Resources res = super.getResources();
        try {
            Configuration config = res.getConfiguration();
            // The shared Configuration is changed in place and pushed back with
            // updateConfiguration, so later calls see scale 1 and skip this branch. Any exception
            // leaves the resources as super returned them.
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
