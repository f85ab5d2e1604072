package com.bytedance.ttgame.tob.common.host.base.impl.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.ttgame.tob.common.host.api.config.InitConfig;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import jaldalix.common.host.ApkChannelUtils;
import kotlin.Pair;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's shared data: the app context, the game's config.json, privacy state, plugin versions,
 * and the events waiting for AppLog.
 */
public class CommonCoreData {
    private static final String TAG = "CommonCoreData";
    private static final String CONFIG_FILE = "config.json";
    private static final String SP_NAME = "osdk_core_data";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";
    private static final String KEY_INSTALL_RANDOM_ID = "install_random_id";

    private static final CommonCoreData INSTANCE = new CommonCoreData();

    private Context appContext;
    private CommonConfig config;
    private InitConfig initConfig;
    private InitSwitchData initSwitchData;
    private WeakReference<Activity> gameActivity;
    private volatile boolean appLogPrepared;
    private final List<Pair<String, JSONObject>> pendingLogs = new ArrayList<>();
    private final Map<String, Integer> pluginVersions = new HashMap<>();
    private final Map<String, String> debugInfoParams = new java.util.LinkedHashMap<>();

    public static CommonCoreData getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        appContext = application.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }

    public synchronized CommonConfig getConfig() {
        if (config == null) {
            try (InputStream in = appContext.getAssets().open(CONFIG_FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                config = CommonConfig.parse(new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                ALogger.e(TAG, "read " + CONFIG_FILE + " failed", e);
                config = new CommonConfig();
            }
        }
        return config;
    }

    public InitConfig getInitConfig() {
        return initConfig;
    }

    public void setInitConfig(InitConfig initConfig) {
        this.initConfig = initConfig;
    }

    /**
     * Null while no init-switch answer is known: init is then allowed.
     */
    public InitSwitchData getInitSwitchData() {
        return initSwitchData;
    }

    public void setInitSwitchData(InitSwitchData initSwitchData) {
        this.initSwitchData = initSwitchData;
    }

    public String getOsdkType() {
        String type = getConfig().osdkType;
        return type == null ? "" : type;
    }

    public int getOsdkPkgType() {
        return getUnionMode();
    }

    public int getUnionMode() {
        return getConfig().unionMode;
    }

    public String getScreenOrientation() {
        return getConfig().screenOrientation;
    }

    /**
     * A plugin SDK packs its plugin list in assets (plugins-common.json).
     */
    public boolean isPluginSdk() {
        try (InputStream in = appContext.getAssets().open("plugins-common.json")) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The host app's version name and code.
     */
    public Pair<String, Integer> getHostVersion() {
        return new Pair<>(AppInfoUtil.getAppVersionName(appContext), AppInfoUtil.getAppVersionCode(appContext));
    }

    /**
     * Data-link games must ask for the data-link switch before privacy-bound work; no such request
     * is made by this SDK build.
     */
    public boolean needRequestDataLinkSwitch() {
        return false;
    }

    public boolean isPrivacyAgreed() {
        return prefs().getBoolean(KEY_PRIVACY_AGREED, false);
    }

    public void setPrivacyAgreed(boolean agreed) {
        prefs().edit().putBoolean(KEY_PRIVACY_AGREED, agreed).apply();
    }

    /**
     * True until the privacy agreement has been recorded once.
     */
    public boolean isNeedInitOnPrivacyAgreed() {
        return !isPrivacyAgreed();
    }

    public void setGameActivity(Activity activity) {
        gameActivity = new WeakReference<>(activity);
    }

    public Activity getGameActivity() {
        return gameActivity == null ? null : gameActivity.get();
    }

    /**
     * Running inside the cloud-game host: its package channel is "cloud_game".
     */
    public boolean isRunningCloud() {
        return "cloud_game".equals(ApkChannelUtils.getUmengChannel());
    }

    public void setPluginVersion(Map<String, Integer> versions) {
        synchronized (pluginVersions) {
            pluginVersions.putAll(versions);
        }
    }

    public Map<String, Integer> getAllPluginVersion() {
        synchronized (pluginVersions) {
            return new HashMap<>(pluginVersions);
        }
    }

    public void sendLog(String event, JSONObject params) {
        sendLogWithCache(event, params, false);
    }

    /**
     * Events before AppLog has its device id wait in order and go out in onAppLogPrepared.
     */
    public void sendLogWithCache(String event, JSONObject params, boolean immediately) {
        synchronized (pendingLogs) {
            if (!appLogPrepared) {
                pendingLogs.add(new Pair<>(event, params));
                return;
            }
        }
        ServiceManager.getService(IAppLogService.class).onEventV3(event, params);
    }

    public void onAppLogPrepared() {
        List<Pair<String, JSONObject>> logs;
        synchronized (pendingLogs) {
            appLogPrepared = true;
            logs = new ArrayList<>(pendingLogs);
            pendingLogs.clear();
        }
        IAppLogService appLog = ServiceManager.getService(IAppLogService.class);
        for (Pair<String, JSONObject> log : logs) {
            appLog.onEventV3(log.getFirst(), log.getSecond());
        }
    }

    /**
     * Rows of the debug info screen, in the order they were first added.
     */
    public void addDebugInfoParam(String key, String value) {
        synchronized (debugInfoParams) {
            debugInfoParams.put(key, value);
        }
    }

    public Map<String, String> getDebugInfoParams() {
        synchronized (debugInfoParams) {
            return new java.util.LinkedHashMap<>(debugInfoParams);
        }
    }

    /**
     * A random id made on the first run of this install and kept in the core prefs.
     */
    public long getInstallRandomId() {
        SharedPreferences sp = prefs();
        long id = sp.getLong(KEY_INSTALL_RANDOM_ID, 0L);
        if (id == 0L) {
            id = new java.security.SecureRandom().nextLong() & Long.MAX_VALUE;
            sp.edit().putLong(KEY_INSTALL_RANDOM_ID, id).apply();
        }
        return id;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
