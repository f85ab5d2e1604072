package run;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.obvivex.analyticssdk.BaseSdk;
import com.obvivex.analyticssdk.action.HttpHelper;
import com.obvivex.analyticssdk.support.CollectDatabase;
import com.obvivex.analyticssdk.support.DataPackable;
import com.obvivex.analyticssdk.support.EventInfo;
import com.obvivex.collector.AnalyticsCollector;

import org.cocos2dx.plugin.AnalyticsBfData;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's calls to the analytics plug-in (cocos2d-x plug-in-x): it builds AnalyticsBfData by
 * class name on the main activity, then calls its event methods with JSON. Each call returns the
 * event row the SDK stored, and the events that the collector stand-in has received by then.
 */
public class AnalyticsCalls {
    private static AnalyticsBfData plugin;
    private static AnalyticsCollector collector;

    /** Builds the plug-in; returns once the SDK has started, with its device id. */
    public static String initPlugin(Activity main, String arg) throws Exception {
        if (collector == null) {
            collector = AnalyticsCollector.start(main.getPackageManager()
                    .getApplicationInfo(main.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString(HttpHelper.KEY_SERVER_ADDRESS));
        }
        plugin = (AnalyticsBfData) PluginWrapper.initPlugin(main, "org.cocos2dx.plugin.AnalyticsBfData");
        for (int i = 0; i < 100 && BaseSdk.getInformation(main) == null; i++) {
            Thread.sleep(50);
        }
        if (BaseSdk.getInformation(main) == null) {
            return "SDK not started";
        }
        return "SDK started, device id " + BaseSdk.getInformation(main).getDeviceId() + received();
    }

    public static String loginEvent(Activity main, String json) throws Exception {
        return event(main, "loginEvent", json);
    }

    public static String logoutEvent(Activity main, String json) throws Exception {
        return event(main, "logoutEvent", json);
    }

    public static String registerEvent(Activity main, String json) throws Exception {
        return event(main, "registerEvent", json);
    }

    public static String rechargeEvent(Activity main, String json) throws Exception {
        return event(main, "rechargeEvent", json);
    }

    public static String yuanbaoGot(Activity main, String json) throws Exception {
        return event(main, "yuanbaoGot", json);
    }

    public static String yuanbaoExpendEvent(Activity main, String json) throws Exception {
        return event(main, "yuanbaoExpendEvent", json);
    }

    public static String itemGot(Activity main, String json) throws Exception {
        return event(main, "itemGot", json);
    }

    public static String consumeItem(Activity main, String json) throws Exception {
        return event(main, "consumeItem", json);
    }

    public static String customEvent(Activity main, String json) throws Exception {
        return event(main, "customEvent", json);
    }

    public static String createRoleEvent(Activity main, String json) throws Exception {
        return event(main, "createRoleEvent", json);
    }

    public static String updateUserInfo(Activity main, String json) throws Exception {
        plugin.updateUserInfo(new JSONObject(json));
        return "user info updated";
    }

    private static String event(Activity main, String method, String json) throws Exception {
        if (plugin == null) {
            initPlugin(main, "");
        }
        long last = newestRowId(main);
        AnalyticsBfData.class.getMethod(method, JSONObject.class).invoke(plugin, new JSONObject(json));
        for (int i = 0; i < 60; i++) {
            Thread.sleep(50);
            List<DataPackable> rows = CollectDatabase.getInstance(main).select(2, "ORDER BY _id DESC LIMIT 1");
            if (rows != null && !rows.isEmpty() && ((EventInfo) rows.get(0))._id > last) {
                EventInfo row = (EventInfo) rows.get(0);
                return "stored event " + row.eId + " (" + row.ext + ") " + row.map + received();
            }
        }
        return "no event stored" + received();
    }

    private static long newestRowId(Activity main) {
        List<DataPackable> rows = CollectDatabase.getInstance(main).select(2, "ORDER BY _id DESC LIMIT 1");
        return rows == null || rows.isEmpty() ? 0 : ((EventInfo) rows.get(0))._id;
    }

    private static String received() {
        List<Object> ids = new ArrayList<>();
        for (List<Object> batch; (batch = collector.batches.poll()) != null; ) {
            for (List<Object> event : AnalyticsCollector.events(batch)) {
                ids.add(event.get(0));
            }
        }
        return ids.isEmpty() ? "" : "; collector received events " + ids;
    }
}
