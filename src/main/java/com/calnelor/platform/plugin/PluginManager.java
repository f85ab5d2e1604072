/*
 * Loads the share plugins named in the host's "plugins" meta-data and keys each one by share type.
 * It then routes share requests, support checks, callbacks and Activity lifecycle events to them.
 * init must run first: it builds the list of valid type names and, unless the host has its own
 * share function, fills mClassMap through checkChildPlugin and findInstance. mMapSet is a live
 * view of mClassMap's keys and stays null when nothing loaded. A type with its own entry is served
 * directly, while QZONE and WXFRIENDLINE can fall back to the plugin stored under QQ or WXFRIEND.
 */
package com.calnelor.platform.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.calnelor.platform.PlatformManager;
import com.calnelor.platform.UserInterface;
import com.calnelor.platform.common.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PluginManager {

    /**
     * This meta-data key is read in init. Its value is a ';'-separated list of '|'-separated share
     * types, for example "QQ|QZONE;WEIBO".
     */
    private static final String PLUGINS = "plugins";
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_CANCLE = "cancle";
    public static final String RESULT_FAILED = "failed";
    private static final String TAG = "PluginManager";
    /**
     * Created lazily by getInstance and then reused for the rest of the process.
     */
    private static PluginManager mInstance = null;
    private pluginCallBack mCallBack;
    /**
     * checkChildPlugin joins this prefix with a simple class name to form the full name it hands
     * to PlatformManager.findClass.
     */
    private static final String PACKAGE = "com.calnelor.platform.plugin.";

    /**
     * This is static and set by init, and each loaded plugin receives it in its own init. It is
     * null before init runs.
     */
    public static Activity mActivity;

    /**
     * Assigned only when init has loaded at least one plugin; otherwise it stays null, and every
     * lifecycle forwarder tests for that. Because it is a view, it reflects later puts into
     * mClassMap.
     */
    private Set<String> mMapSet;
    /**
     * Maps each share type token to a plugin instance. For example, "QQ|QZONE" gives two entries,
     * each holding its own separately created instance of the same class.
     */
    private final HashMap<String, BasePlugin> mClassMap = new HashMap<>();
    /**
     * Holds the share type names the manager accepts. It is null until init runs, so
     * isSupportFunction and callShareFunction throw NullPointerException if called before init.
     */
    private List<String> mPluginFunctions;

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        if (mInstance == null) {
            synchronized (PluginManager.class) {
                if (mInstance == null) {
                    mInstance = new PluginManager();
                }
            }
        }
        return mInstance;
    }


    public void init(Activity activity) {
        mActivity = activity;
        // Each init call rebuilds this list, but mClassMap is never cleared, so entries from an
        // earlier init remain.
        mPluginFunctions = new ArrayList<>();
        mPluginFunctions.add(SharePlugin.QQ_TYPE);
        mPluginFunctions.add(SharePlugin.QQ_ZONE_TYPE);
        mPluginFunctions.add(SharePlugin.WEI_BO_TYPE);
        mPluginFunctions.add(SharePlugin.WX_FRIEND_LINE_TYPE);
        mPluginFunctions.add(SharePlugin.WX_FRIEND_TYPE);
        String plugins = SystemUtils.getMetaData(mActivity, PLUGINS);
        // When the host supplies its own share function, no plugin loads, mMapSet stays null, and
        // requests are handled by UserInterface instead.
        if (UserInterface.getInstance().hasSelfPlatformShareFunction()) {
            return;
        } else if (TextUtils.isEmpty(plugins)) {
            return;
        } else if (!plugins.contains(";")) {
            return;
        } else if (plugins.endsWith(";")) {
            // This branch removes every ';' and treats the rest as one entry, so "QQ|QZONE;"
            // becomes "QQ|QZONE".
            plugins = plugins.replace(";", "");
            checkChildPlugin(plugins);
        } else {
            // For example, "QQ|QZONE;WEIBO" gives the two entries "QQ|QZONE" and "WEIBO", and each
            // is parsed separately.
            String[] plugin = plugins.split(";");
            for (int i = 0; i < plugin.length; i++) {
                checkChildPlugin(plugin[i]);
            }
        }

        if (mClassMap.size() > 0) {
            mMapSet = mClassMap.keySet();
        }
    }

    /**
     * Maps each '|'-separated token to a plugin class name and skips any token that is not one of
     * SharePlugin's five types. Each matched token gets a fresh instance, which is given mActivity
     * and stored under that token. A class that fails to load is only logged and is left out of
     * the map.
     */
    private void checkChildPlugin(String plugin) {
        String[] splugin = plugin.split("\\|");
        String className = "";
        for (String str_str : splugin) {
            if (str_str.equals(SharePlugin.QQ_TYPE) || str_str.equals(SharePlugin.QQ_ZONE_TYPE)) {
                className = PACKAGE + "QQSharePlugin";
            } else if (str_str.equals(SharePlugin.WX_FRIEND_TYPE) || str_str.equals(SharePlugin.WX_FRIEND_LINE_TYPE)) {
                className = PACKAGE + "WechatSharePlugin";
            } else if (str_str.equals(SharePlugin.WEI_BO_TYPE)) {
                className = PACKAGE + "WeiBoSharePlugin";
            } else {
                continue;
            }
            SystemUtils.showAllLog(className, true);
            BasePlugin mSharePlugin = findInstance(className);
            if (mSharePlugin != null) {
                mSharePlugin.init(mActivity);
                mClassMap.put(str_str, mSharePlugin);
                SystemUtils.showAllLog(className + " class load success", true);
            }
        }
    }

    /**
     * Finds the class through PlatformManager.findClass and creates it with its public no-argument
     * constructor. Any exception is printed and null is returned. The cast is unchecked, so
     * callers depend on every named class being a BasePlugin.
     */
    private static <T> T findInstance(String plugin) {
        Object instance = null;
        try {
            Class<?> clazz = PlatformManager.findClass(plugin);
            instance = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) instance;
    }

    /**
     * Passes the event to every loaded plugin, in no fixed order, and returns at once when nothing
     * loaded. The other lifecycle forwarders below follow the same pattern.
     */
    public void onStart() {
        if (mMapSet == null) {
            return;
        }
        if (mMapSet.size() > 0) {
            for (String pluginName : mMapSet) {
                BasePlugin plugin = mClassMap.get(pluginName);
                if (plugin != null) {
                    plugin.onStart();
                }
            }
        }
    }

    public void onPause() {
        if (mMapSet == null) {
            return;
        }
        if (mMapSet.size() > 0) {
            for (String pluginName : mMapSet) {
                BasePlugin plugin = mClassMap.get(pluginName);
                if (plugin != null) {
                    plugin.onPause();
                }
            }
        }
    }

    public void onResume() {
        if (mMapSet == null) {
            return;
        }
        if (mMapSet.size() > 0) {
            for (String pluginName : mMapSet) {
                BasePlugin plugin = mClassMap.get(pluginName);
                if (plugin != null) {
                    plugin.onResume();
                }
            }
        }
    }

    public void onStop() {
        if (mMapSet == null) {
            return;
        }
        if (mMapSet.size() > 0) {
            for (String pluginName : mMapSet) {
                BasePlugin plugin = mClassMap.get(pluginName);
                if (plugin != null) {
                    plugin.onStop();
                }
            }
        }
    }

    public void onRelease() {
        if (mMapSet == null) {
            return;
        }
        if (mMapSet.size() > 0) {
            for (String pluginName : mMapSet) {
                BasePlugin plugin = mClassMap.get(pluginName);
                if (plugin != null) {
                    plugin.onRelease();
                }
            }
        }
    }

    /**
     * Every loaded plugin receives each new intent, not only the plugin that may have caused it.
     */
    public void onNewIntent(Intent intent) {
        if (mMapSet == null) {
            return;
        }
        if (mMapSet.size() > 0) {
            for (String pluginName : mMapSet) {
                BasePlugin plugin = mClassMap.get(pluginName);
                if (plugin != null) {
                    plugin.onNewIntent(intent);
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mMapSet == null) {
            return;
        }
        if (mMapSet.size() > 0) {
            for (String pluginName : mMapSet) {
                BasePlugin plugin = mClassMap.get(pluginName);
                if (plugin != null) {
                    plugin.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public static void onLogined(){

    }

    /**
     * Requires an exact, case-sensitive match against the five type names added in init.
     */
    private boolean checkPluginName(String functionName) {

        if (mPluginFunctions.contains(functionName)) {
            return true;
        } else return false;
    }


    /**
     * 该函数用于检查插件是否支持 某个动作
     *
     * @param functionName 动作名
     * @return 返回ture或false
     */
    public boolean isSupportFunction(String functionName) {
        // The checks run in order. An unknown name gives false. If the host has its own share
        // function, its answer is used. Otherwise the result comes from the plugin stored under
        // that exact key. There is no QZONE-to-QQ fallback here, so a type that only
        // getPluginObject can serve reports false.
        boolean isSupport = false;
        if (!checkPluginName(functionName)) {
            SystemUtils.showAllLog("incorrect function name", true);
            return false;
        } else if (UserInterface.getInstance().hasSelfPlatformShareFunction()) {
            isSupport = UserInterface.getInstance().isSupportFunction(functionName);
        } else if (mClassMap.size() > 0) {
            SystemUtils.showAllLog(functionName, true);
            BasePlugin plugin = mClassMap.get(functionName);
            return plugin != null && plugin.isSupportFunction(functionName);
        }
        return isSupport;
    }


    /**
     * Fallback lookup: for QZONE it returns the plugin stored under QQ, for WXFRIENDLINE the one
     * stored under WXFRIEND, and for any other type null. It is called only when mClassMap is
     * non-empty, and that is exactly when init has set mMapSet.
     */
    private BasePlugin getPluginObject(String shareType) {
        BasePlugin myPlugin;
        for (String myType : mMapSet) {
            myPlugin = mClassMap.get(myType);
            if ((myType.equals(SharePlugin.QQ_TYPE)
                    && myPlugin != null && shareType.equals(SharePlugin.QQ_ZONE_TYPE))
                    || (myType.equals(SharePlugin.WX_FRIEND_TYPE)
                    && myPlugin != null && shareType.equals(SharePlugin.WX_FRIEND_LINE_TYPE))) {
                return myPlugin;
            }
        }
        return null;
    }


    /**
     * 分享调用方法
     *
     * @param shareType    固定的字符串(例如：QQ 、QZONE、WEIBO、WXFRIEND,WXFRIENDLINE)，
     * @param shareContent 包括分享的内容（如标题，描述，图片资源等）
     */
    public void callShareFunction(String shareType, ShareContent shareContent) {
        if (!checkPluginName(shareType)) {
            SystemUtils.showAllLog("incorrect function name", true);
            return;
        } else if (UserInterface.getInstance().hasSelfPlatformShareFunction()) {
            // There is no return after this delegation, so the plugin dispatch below still runs
            // whenever plugins are loaded.
            UserInterface.getInstance().callShareFunction(shareType, shareContent);
        }
        if (mClassMap.size() > 0) {
            // The exact key is tried first, then the getPluginObject fallback. If neither matches,
            // the request is dropped without any callback.
            if (mClassMap.get(shareType) != null) {
                mClassMap.get(shareType).callShareFunction(shareType, shareContent);
            } else {
                BasePlugin myPlugin = getPluginObject(shareType);
                if (myPlugin != null) {
                    myPlugin.callShareFunction(shareType, shareContent);
                }
            }
        }
    }


    public pluginCallBack getCallBack() {
        return mCallBack;
    }

    public void setCallBack(pluginCallBack callBack) {
        // The callback reaches only plugins loaded so far. init does not set it on plugins it
        // loads later, so setCallBack must be called again after them.
        mCallBack = callBack;
        if (mClassMap.size() > 0) {
            for (String myType : mMapSet) {
                mClassMap.get(myType).setCallBack(callBack);
            }
        }
    }


    /**
     * setCallBack hands this interface to each loaded plugin, which keeps it in
     * BasePlugin.mCallBack.
     */
    public interface pluginCallBack {

        void success(String msg);

        void cancle(String arg0);

        void failed(String arg0, String errorMsg);
    }
}
