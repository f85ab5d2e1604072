/*
 * Sets up and drives the Frankie hot-patch SDK for the host. init builds a config that supplies
 * the app id, the channel, a hashed device id and a patch-request executor, and a listener that
 * records patches and reports their lifecycle through CommonCoreData.sendLog. The executor adds
 * query parameters built from the host version and device data to the URL the SDK gives it, then
 * POSTs the JSON from buildRequestBody, whose SDK list comes from getSdkVersionMap.
 * loadLocalPatch, fetchRemotePatch and forceLoadRemote call the same Frankie singleton that init
 * configures, and they catch and log any failure.
 */
package jaldalix.common.host;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.frankie.Frankie;
import com.bytedance.frankie.FrankieListener;
import com.bytedance.frankie.FrankieLoadListener;
import com.bytedance.frankie.IFrankieConfig;
import com.bytedance.frankie.SdkVersionMapProvider;
import com.bytedance.frankie.so.SoPatchInfo;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.api.core.CommonConfig;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.util.HashUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.meituan.robust.Patch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * gbsdk开启插件化时，初始化 patch sdk 默认用 plugin_jaldalix 做 channel，
 * 未开启时默认是 jaldalix
 */
public class FrankiePatchManager {
    private static final String TAG = "FrankiePatchManager";
    /**
     * Holds each patch whose download has started (status 0). Result reports are sent only for
     * patches found here, so every result report follows a start report for the same patch.
     */
    public static final List<Patch> patches = new ArrayList<>();

    /**
     * Keeps the text before the first "-", or before the first "_" when there is no "-", then
     * removes every dot. For example, "1.2.3-beta" gives "123" and "4.5_rc" gives "45". "-" is
     * checked first, so "1.2_x-y" cuts at "-" and gives "12_x". A null version throws
     * NullPointerException.
     */
    public static String normalizeVersion(String version) {
        if (version.contains("-")) {
            version =  version.substring(0, version.indexOf("-"));
        } else if (version.contains("_")) {
            version = version.substring(0, version.indexOf("_"));
        }
        return version.replaceAll("\\.", "");
    }

    /**
     * Returns 0 for null or empty input, and for text Long.parseLong rejects, such as "abc" or a
     * number past the long range, because the exception is swallowed.
     */
    public static long toAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return 0L;
        }
        try {
            return Long.parseLong(appId);
        } catch (Throwable ignore) {

        }
        return 0L;
    }

    /**
     * Returns the result of Frankie's init. Returns false when context is null or when any setup
     * step throws. isMainProcess is passed to the SDK unchanged through the config.
     */
    public static boolean init(final Context context, final boolean isMainProcess) {
        if (context == null) {
            ALogger.e(TAG, "init abort, app is null");
            return false;
        }
        // In plugin mode, PluginManager gets a PluginPatchHandler before the SDK starts.
        if (CommonCoreData.getInstance().isPluginSdk()) {
            PluginManager.getInstance(context).patchHandler = new PluginPatchHandler();
        }
        final IFrankieConfig config = new IFrankieConfig() {
            @Override
            public Application getApplication() {
                // The cast requires the stored app context to be an Application instance.
                return (Application) CommonCoreData.getInstance().getAppContext();
            }

            @Override
            public long getAppId() {
                // A missing config or an appId that does not parse both give 0.
                final CommonConfig config = CommonCoreData.getInstance().getConfig();
                if (config == null) {
                    return 0L;
                }
                return toAppId(config.appId);
            }

            @Override
            public String getChannel() {
                return getChannelName();
            }

            @Override
            public String getDeviceId() {
                return resolveDeviceId(context);
            }

            @Override
            public String executePatchRequest(int method, String url, byte[] body,
                                              String contentType) {
                try {
                    // With no config or no appId, no request is sent and null goes back to the
                    // SDK.
                    if (CommonCoreData.getInstance().getConfig() == null
                            || TextUtils.isEmpty(CommonCoreData.getInstance().getConfig().appId)) {
                        return null;
                    }
                    // The parameter string starts with "?", so the SDK's url is used as a base
                    // with no query of its own. version_code and update_version_code both carry
                    // the normalized first host version, so "2.1.0-alpha" becomes "210".
                    String params = "?device_id=" + resolveDeviceId(context)
                            + "&channel=" + getChannelName()
                            + "&aid=7872"
                            + "&haid=" + CommonCoreData.getInstance().getConfig().appId
                            + "&version_code=" + normalizeVersion(CommonCoreData.getInstance().getHostVersion().getFirst())
                            + "&device_platform=android"
                            + "&os_api=" + android.os.Build.VERSION.SDK_INT
                            + "&os_version=" + android.os.Build.VERSION.RELEASE
                            + "&update_version_code=" + normalizeVersion(CommonCoreData.getInstance().getHostVersion().getFirst())
                            ;
                    ALogger.d(TAG, "params:" + params);
                    url += params;
                    // The body bytes passed in by the SDK are not used. The POST always carries
                    // buildRequestBody's JSON, and contentType sets both the header and the media
                    // type.
                    final Request request = new Request.Builder().url(url)
                            .addHeader("Content-Type", contentType)
                            .post(RequestBody.create(MediaType.parse(contentType), buildRequestBody()))
                            .build();
                    // A new OkHttpClient is built for each call and runs synchronously on the
                    // calling thread. Any network or read error is caught below and turns into
                    // null.
                    final ResponseBody responseBody = new OkHttpClient.Builder().build()
                            .newCall(request).execute().body();
                    return responseBody != null ? responseBody.string() : null;
                } catch (Throwable e) {
                    ALogger.e(TAG, "", e);
                }
                return null;
            }

            @Override
            public boolean isMainProcess() {
                return isMainProcess;
            }

            @Override
            public String getPatchDirName() {
                // Directory name the SDK uses for its patch files.
                return "cachepatch";
            }


        };
        final FrankieListener listener = new FrankieListener() {
            @Override
            public void onPatchSoInstall(boolean result, Patch patch, SoPatchInfo soPatchInfo,
                                         String soDir) {
            }

            @Override
            public void onPatchSoLoad(String soName) {

            }

            @Override
            public void onPatchSoAutoLoadAfterInstall(boolean b, String s, List<String> list, String s2) {
            }


            @Override
            public void onPatchResult(boolean result, Patch patch) {
                ALogger.d(TAG, "onPatchResult, result:" + result);
                // A null failCause marks success and "apply" marks a failure to apply. Patches
                // never recorded at download start get no report.
                if (patches.contains(patch)) {
                    reportPatchResult(patch, result ? null : "apply");
                }
            }

            @Override
            public void exceptionLog(String log) {
                ALogger.e(TAG, "exceptionLog, log:" + log);
            }

            @Override
            public void onPatchDownloadResult(int status, Patch patch) {
                ALogger.d(TAG, "onPatchDownloadResult, status:" + status);
                // Status 0 records the patch and reports its start. Status 2 reports a "download"
                // failure for a recorded patch. Status 1 only logs, because success is reported
                // later from onPatchResult. Any other status does nothing.
                switch (status) {
                    case 0:
                        ALogger.d(TAG, "start download patch");
                        patches.add(patch);
                        reportPatchStart(patch);
                        break;
                    case 2:
                        ALogger.d(TAG, "download patch fail");
                        if (patches.contains(patch)) {
                            reportPatchResult(patch, "download");
                        }
                        break;
                    case 1:
                        ALogger.d(TAG, "download patch success");
                        break;
                    default:
                }

            }

            @Override
            public void onPatchInfoResponse(String patchInfo) {
                ALogger.d(TAG, "onPatchInfoResponse, patchInfo:" + patchInfo);
            }
        };
        try {
            ALogger.d(TAG, "[osdk_init]init, did:" + resolveDeviceId(context)
                    + ", isMainProcess:" + isMainProcess);
            // The SDK pulls the same map that buildRequestBody sends in each patch request.
            Frankie.getInstance().addSdkVersionMapProvider(new SdkVersionMapProvider() {
                @Override
                public Map<String, String> getSdkVersionMap() {
                    return FrankiePatchManager.getSdkVersionMap();
                }
            });
            // 60 × 60 × 1000 ms, so one hour between requests.
            Frankie.getInstance().setRequestInterval(60L * 60L * 1000L);
            return Frankie.getInstance().init(config, listener);
        } catch (Throwable e) {
            ALogger.e(TAG, "", e);
        }
        return false;
    }

    public static void loadLocalPatch() {
        try {
            ALogger.d(TAG, "[osdk_init]loadLocalPatch");
            Frankie.getInstance().loadLocalPatch();
        } catch (Throwable e) {
            ALogger.e(TAG, "", e);
        }
    }

    public static void fetchRemotePatch() {
        try {
            ALogger.d(TAG, "[osdk_init]fetchRemotePatch");
            Frankie.getInstance().loadRemotePatch();
        } catch (Throwable e) {
            ALogger.e(TAG, "", e);
        }
    }

    public static void forceLoadRemote(final FrankieLoadListener listener) {
        try {
            ALogger.d(TAG, "forceLoadRemote");
            Frankie.getInstance().forceLoadRemote(listener);
        } catch (Throwable e) {
            ALogger.e(TAG, "", e);
        }
    }

    /**
     * Returns HashUtil.longHashCode of the app-log did as a decimal string. Returns a fixed
     * placeholder when the did is empty, and "" when the service lookup or the hash throws.
     */
    public static String resolveDeviceId(final Context context) {
        try {
            final String did = ServiceManager.getService(IAppLogService.class).getDid();
            return TextUtils.isEmpty(did) ? "88888" : String.valueOf(HashUtil.longHashCode(did));
        } catch (Throwable e) {
            ALogger.e(TAG, "", e);
        }
        return "";
    }

    public static String getChannelName() {
        return CommonCoreData.getInstance().isPluginSdk() ? "plugin_jaldalix" : "jaldalix";
    }

    /**
     * Builds the JSON request body listing the name and version of every SDK.
     */
    public static String buildRequestBody() {
        try {
            // Produces
            // {"plugin":null,"gsdk_info":[{"gsdk_name":…,"gsdk_version":…},…],"auto_request":false}.
            // Array order follows HashMap iteration, so it is not fixed. Returns "" if anything
            // throws.
            final JSONObject jsonObject = new JSONObject();
            // JSONObject.NULL keeps the key present as an explicit null, where a plain Java null
            // would omit it.
            jsonObject.putOpt("plugin", JSONObject.NULL);
            final JSONArray jsonArray = new JSONArray();
            final Map<String, String> sdkVersionMap = getSdkVersionMap();
            int index = 0;
            if (sdkVersionMap != null) {
                for (Map.Entry<String, String> entry : sdkVersionMap.entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    final JSONObject jsonItem = new JSONObject();
                    jsonItem.putOpt("gsdk_name", entry.getKey());
                    jsonItem.putOpt("gsdk_version", entry.getValue());
                    // index counts only the items actually added, so skipped entries leave no gaps
                    // in the array.
                    jsonArray.put(index++, jsonItem);
                }
            }
            jsonObject.putOpt("gsdk_info", jsonArray);
            jsonObject.putOpt("auto_request", false);
            ALogger.d(TAG, "getRequestBody:" + jsonObject.toString());
            return jsonObject.toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Map<String, String> getSdkVersionMap() {
        // A new map is built on every call, so plugin version changes show up in the next request.
        final Map<String, String> sdkMap = new HashMap<>();
        // The host version is stored under "jaldalix"; a plugin entry whose short name is also
        // "jaldalix" would overwrite it.
        sdkMap.put("jaldalix", CommonCoreData.getInstance().getHostVersion().getFirst());
        final Map<String, Integer> allPluginVersion =
                CommonCoreData.getInstance().getAllPluginVersion();
        // getAllPluginVersion must return a non-null map, because this loop is outside any try
        // block.
        for (Map.Entry<String, Integer> entry : allPluginVersion.entrySet()) {
            if (entry == null) {
                continue;
            }
            // "jaldalix.plugin.pay" is stored as "pay". A key like "jaldalix.plugin." with nothing after
            // it throws on index 2, and a null key or value throws as well.
            if (entry.getKey().startsWith("jaldalix.plugin.")) {
                // plugin name
                sdkMap.put(entry.getKey().split("\\.")[2], entry.getValue().toString());
            } else {
                // Other keys are kept whole, and Integer versions become decimal strings, so 1203
                // becomes "1203".
                sdkMap.put(entry.getKey(), entry.getValue().toString());
            }
        }
        ALogger.d(TAG, "getSdkVersionMap:" + sdkMap.toString());
        return sdkMap;
    }


    /**
     * Sends "hot_fix_start" with the patch name and version. A JSONException is swallowed, so a
     * partly filled object is still sent. A null patch throws.
     */
    public static void reportPatchStart(Patch patch) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", patch.getName());
            jsonObject.put("version", patch.getPluginVersion());
        } catch (JSONException ignore) {

        }
        CommonCoreData.getInstance().sendLog("hot_fix_start", jsonObject);
    }

    public static void reportPatchResult(Patch patch, String failCause) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", patch.getName());
            jsonObject.put("version", patch.getPluginVersion());
            // An empty or null failCause counts as success and adds no reason. "download" gives
            // result "fail" with reason "download".
            jsonObject.put("result", TextUtils.isEmpty(failCause) ? "success" : "fail");
            if (!TextUtils.isEmpty(failCause)) {
                jsonObject.put("reason", failCause);
            }
        } catch (JSONException ignore) {

        }
        CommonCoreData.getInstance().sendLog("hot_fix_result", jsonObject);
    }
}
