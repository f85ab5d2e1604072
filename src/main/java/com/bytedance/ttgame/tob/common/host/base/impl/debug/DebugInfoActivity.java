/*
 * Shows a debug-only screen listing key and value pairs about the app, the device and the SDK.
 * onCreate closes the activity unless the CommonCoreData config has debug mode on. Otherwise it
 * inflates a layout found by name through DynamicR, then lets loadDebugInfo write this run's
 * values into the shared debug-param map of CommonCoreData and copy every entry of that map into
 * debugInfoList. It then binds that list to a vertical RecyclerView. Each method first offers its
 * call to the Robust patch proxy and skips its own body when a patch returns a result.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.debug;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import jaldalix.common.host.DebugInfoAdapter;
import jaldalix.common.host.DebugInfoItem;
import jaldalix.common.host.HostDebugInfo;

import java.util.ArrayList;
import java.util.Map;

public class DebugInfoActivity extends Activity {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RecyclerView recyclerView;
    private DebugInfoAdapter adapter;
    private ArrayList<DebugInfoItem> debugInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false,
                "15e229c7ab281df9ddbcb1d381b7d740") != null) {
            return;
        }
        // super.onCreate runs before the debug check because the platform requires it even when
        // the activity finishes at once.
        super.onCreate(savedInstanceState);
        // The screen is only for debug mode (the config's debug flag).
        if (!CommonCoreData.getInstance().getConfig().debugMode) {
            finish();
            return;
        }
        setContentView(DynamicR.getResId("jaldalix_activity_debug_info", "layout"));
        recyclerView = findViewById(DynamicR.getResId("rv_debug_info", "id"));
        // This must run before the adapter is created, so the list already holds every row when it
        // is bound.
        loadDebugInfo();
        adapter = new DebugInfoAdapter(debugInfoList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);
    }

    private void loadDebugInfo() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                "c901a9611c4ccbe3a3f5d8b1b51b9639") != null) {
            return;
        }
        // Rows are copied only after all params are written, so a throw from any single value
        // skips the loop and the screen opens with no rows instead of crashing.
        try {
            IAppLogService appLogService = ServiceManager.getService(IAppLogService.class);
            CommonCoreData.getInstance().addDebugInfoParam("app_id",CommonCoreData.getInstance().getConfig().appId);
            CommonCoreData.getInstance().addDebugInfoParam("bddid",appLogService.getDid());
            CommonCoreData.getInstance().addDebugInfoParam("hash_bddid","" + HashUtil.longHashCode(appLogService.getDid()));
            CommonCoreData.getInstance().addDebugInfoParam("apk_version",getAppVersion());
            CommonCoreData.getInstance().addDebugInfoParam("sdk_version",(String) CommonCoreData.getInstance().getHostVersion().getFirst());
            CommonCoreData.getInstance().addDebugInfoParam("plugin_version",CommonCoreData.getInstance().getAllPluginVersion().toString());
            CommonCoreData.getInstance().addDebugInfoParam("channel","bsdk");
            CommonCoreData.getInstance().addDebugInfoParam("hostabi", Build.CPU_ABI);
            CommonCoreData.getInstance().addDebugInfoParam("apminsight_did", HostDebugInfo.INSTANCE.getDeviceId());
            CommonCoreData.getInstance().addDebugInfoParam("install_random_id","" + CommonCoreData.getInstance().getInstallRandomId());
            // The rows come from the whole shared map, so params that other code added through
            // addDebugInfoParam appear next to the ones set above, in the map's own iteration
            // order.
            for (Map.Entry<String,String> info : CommonCoreData.getInstance().getDebugInfoParams().entrySet()) {
                debugInfoList.add(new DebugInfoItem(info.getKey(), info.getValue()));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns versionName and versionCode joined by an underscore: versionName 1.2.0 and
     * versionCode 120 give 1.2.0_120. If the package lookup fails it returns an empty string.
     */
    private String getAppVersion() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                "302ce97481b22a6653ea5c4b3c652685");
        if (result != null) {
            return (String) result.result;
        }
        String versionName = "";
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo  packageInfo  = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName + "_" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
