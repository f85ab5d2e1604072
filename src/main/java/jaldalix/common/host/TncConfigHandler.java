/*
 * Takes a network configuration JSON, either freshly received or read back from storage, and
 * checks whether its region tag is acceptable. It then pushes the JSON to several listeners,
 * parses part of it into a TncConfig, and stores the raw JSON, etag and A/B group both in
 * SharedPreferences and in a multi-process file store. Only the main process handles new configs
 * and reloads from SharedPreferences; other processes just read the multi-process store. In the
 * main-process paths the host replace cache is updated first, listeners are notified next, and
 * parseConfig runs last, which clears and refills the shared hostReplaceMap.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.common.utility.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TncConfigHandler {
    private static final String TAG = "TNCConfigHandler";
    /**
     * tncRegion and tncSource hold the region and source of the last accepted tag and are written
     * only by isAcceptedRegion.
     */
    private String tncRegion = "";
    private String tncSourceAlt = "";
    private String tncSource = "";
    /**
     * Persisted with every main-process save; a null or empty value is normalized to "" before it
     * is written.
     */
    public String abTestGroup = "";

    private Context mContext;
    /**
     * Gates handleConfigChanged and loadLocalConfig, which both do nothing in other processes.
     */
    private boolean mIsMainProcess;
    /**
     * Starts as defaults and is replaced only when parsing returns a non-null config, so a bad
     * payload usually keeps the previous one.
     */
    public TncConfig tncConfig;

    public TncConfigHandler(Context context, boolean isMainProcess) {
        mContext = context;
        mIsMainProcess = isMainProcess;
        tncConfig = new TncConfig();
    }

    /**
     * Accepts when the tag is empty or the user setting is disabled; otherwise the tag must give
     * exactly three pairs, read by position (region, source, force flag), and anything else
     * rejects.
     */
    private boolean isAcceptedRegion(String responseRegion) {
        if (TextUtils.isEmpty(responseRegion)) {
            return true;
        }

        if (!UserSettings.getInstance().isEnabled()) {
            return true;
        }

        List<Pair<String, String>> kvList = new ArrayList<>();
        if (KeyValueParser.parse(responseRegion, ";", "=", kvList)) {
            if (kvList.size() == 3) {
                String remoteSource = kvList.get(1).second;
                String remoteRegion = kvList.get(0).second;
                // Forcing needs the third key to be exactly "force_accept" and its value exactly
                // "true"; the keys of the first two pairs are never checked.
                boolean forceAccept = kvList.get(2).first.equals("force_accept") &&
                        kvList.get(2).second.equals("true");
                if (forceAccept) {
                    tncRegion = remoteRegion;
                    tncSource = remoteSource;
                    return true;
                }

                boolean result;
                String localSource = UserSettings.getInstance().source;
                // Example: pairs (region, sg), (source, did), (force_accept, false) are accepted
                // only if the user source is "did" and the user region is "sg"; with user source
                // "ip" the same tag is rejected because its source is did.
                if (localSource.equals("did") || localSource.equals("uid")) {
                    result = remoteSource.equals(localSource) &&
                            remoteRegion.equals(UserSettings.getInstance().region);
                } else {
                    // A user source other than did or uid accepts any tag whose source is also
                    // neither, whatever its region.
                    result = !(remoteSource.equals("did") || remoteSource.equals("uid"));
                }
                if (result) {
                    tncRegion = remoteRegion;
                    tncSource = remoteSource;
                }
                Logger.d(TAG, "accept: " + result + " tnc source: " + remoteSource +
                        " tnc region: " + remoteRegion + " user source: " + localSource
                + " user region: " + UserSettings.getInstance().region);
                return result;
            }
        }
        return false;
    }

    /**
     * Returns true only when the config was parsed and saved; a non-main process or a rejected
     * region returns false before any listener or storage is touched.
     */
    public boolean handleConfigChanged(JSONObject objTncConfig, TncConstants.ConfigSource configSource
            , String etag, String region, long requestTimeStamp) {
        Logger.d(TAG, "handleConfigChanged");
        if (!mIsMainProcess) {
            if (Logger.debug()) {
                Logger.d(TAG, "handleConfigChanged: no mainProc");
            }

            return false;
        }

        if (!isAcceptedRegion(region)) {
            return false;
        }

        //first, need update host replace cache
        HostReplaceManager.getInstance().updateTncConfig
                (objTncConfig
                        , configSource.value
                        , etag
                        , abTestGroup
                        , requestTimeStamp);
        // second ,notify config changed
        ConfigDispatcher.getInstance().onConfigChanged(objTncConfig);
        ConfigHelper.apply(objTncConfig);
        ConfigSubscriber.onConfigChanged(objTncConfig);
        ConfigNotifier.getInstance().onConfigChanged(objTncConfig);

        // The JSON text is kept only after a successful parse, so the stored string always matches
        // what became tncConfig.
        TncConfig newTncConfig = null;
        String tncConfigJson = null;
        try {
            newTncConfig = parseConfig(objTncConfig);
            if (Logger.debug()) {
                Logger.d(TAG, "handleConfigChanged, newConfig: " +
                        (newTncConfig == null ? "null" : newTncConfig.toString()));
            }

            if (newTncConfig != null) {
                this.tncConfig = newTncConfig;
                tncConfigJson = objTncConfig.toString();
            }
        } catch (Throwable e) {
            try {
                e.printStackTrace();

                // On a throw the config falls back to fresh defaults and the stored JSON is
                // cleared, so a later loadLocalConfig uses the built-in default JSON.
                this.tncConfig = new TncConfig();
            } finally {
                // Each value goes both to SharedPreferences and to MultiProcessFileUtils. Slot 4 holds the
                // config JSON, slot 5 the etag and slot 6 the A/B group, which matches what
                // loadLocalConfigForOtherProcess reads back.
                SharedPreferences.Editor editor = mContext.getSharedPreferences(
                        "ttnet_tnc_config", Context.MODE_PRIVATE).edit();
                editor.putString("tnc_config_str", "").apply();
                MultiProcessFileUtils.saveData(mContext, 4, "");
                // An empty etag leaves the previously stored etag in place instead of overwriting
                // it.
                if (!TextUtils.isEmpty(etag)) {
                    editor.putString("ttnet_tnc_etag", etag).apply();
                    MultiProcessFileUtils.saveData(mContext, 5, etag);
                }
                if (TextUtils.isEmpty(abTestGroup)) {
                    abTestGroup = "";
                }
                editor.putString("ttnet_tnc_abtest", abTestGroup).apply();
                MultiProcessFileUtils.saveData(mContext, 6, abTestGroup);
            }
            return false;
        }

        // Success path: the stored JSON is replaced with the new text and the method reports true.
        if (newTncConfig != null) {
            SharedPreferences.Editor e = mContext.getSharedPreferences(
                    "ttnet_tnc_config", Context.MODE_PRIVATE).edit();
            e.putString("tnc_config_str", tncConfigJson).apply();
            MultiProcessFileUtils.saveData(mContext
                    , 4, tncConfigJson);
            if (!TextUtils.isEmpty(etag)) {
                e.putString("ttnet_tnc_etag", etag).apply();
                MultiProcessFileUtils.saveData(mContext, 5, etag);
            }
            if (TextUtils.isEmpty(abTestGroup)) {
                abTestGroup = "";
            }
            e.putString("ttnet_tnc_abtest", abTestGroup).apply();
            MultiProcessFileUtils.saveData(mContext, 6, abTestGroup);
            return true;
        } else {
            SharedPreferences.Editor e = mContext.getSharedPreferences(
                    "ttnet_tnc_config", Context.MODE_PRIVATE).edit();
            e.putString("tnc_config_str", "").apply();
            MultiProcessFileUtils.saveData(mContext, 4, "");
            if (!TextUtils.isEmpty(etag)) {
                e.putString("ttnet_tnc_etag", etag).apply();
                MultiProcessFileUtils.saveData(mContext, 5, etag);
            }
            if (TextUtils.isEmpty(abTestGroup)) {
                abTestGroup = "";
            }
            e.putString("ttnet_tnc_abtest", abTestGroup).apply();
            MultiProcessFileUtils.saveData(mContext, 6, abTestGroup);
            return false;
        }
    }

    /**
     * Returns the "data" part of the built-in default domain json, or null if absent or invalid.
     */
    private String getDomainDefaultJson() {
        // Callers parse the returned text as a JSON object, so "data" must hold object text; a
        // missing key or invalid JSON is logged and yields null.
        if (TextUtils.isEmpty(TncConstants.DEFAULT_JSON)) {
            Logger.d(TAG, "getGetDomainDefaultJson no existed");
            return null;
        }

        String content = null;
        try {
            JSONObject jsonObject = new JSONObject(TncConstants.DEFAULT_JSON);
            content = jsonObject.getString("data");
            Logger.d(TAG, "use get domain default json.");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Replays the JSON saved in SharedPreferences, or the built-in default, through the same
     * update and notify sequence, tagged as the TTCACHE source; nothing is written back to
     * storage.
     */
    public void loadLocalConfig(long requestTimeStamp) {
        Logger.d(TAG, "load local config");
        if (!mIsMainProcess) {
            return;
        }

        SharedPreferences sp = mContext.getSharedPreferences(
                "ttnet_tnc_config", Context.MODE_PRIVATE);

        String tncConfigStr = sp.getString("tnc_config_str", null);
        String etag = sp.getString("ttnet_tnc_etag", null);
        String abTestGroup = sp.getString("ttnet_tnc_abtest", null);

        if (TextUtils.isEmpty(tncConfigStr)) {

            // Used only when nothing is stored, for example after a failed or rejected parse
            // cleared the stored JSON.
            tncConfigStr = getDomainDefaultJson();
            if (TextUtils.isEmpty(tncConfigStr)) {
                Logger.d(TAG, "load local config failed.");
                return;
            }
        }

        try {
            JSONObject objTncConfig = new JSONObject(tncConfigStr);
            //first, need update host replace cache
            HostReplaceManager.getInstance().updateTncConfig
                    (objTncConfig
                            , TncConstants.ConfigSource.TTCACHE.value
                            , etag
                            , abTestGroup
                            , requestTimeStamp);
            // second ,notify config changed
            ConfigDispatcher.getInstance().onConfigChanged(objTncConfig);
            ConfigHelper.apply(objTncConfig);
            ConfigSubscriber.onConfigChanged(objTncConfig);
            ConfigNotifier.getInstance().onConfigChanged(objTncConfig);
            // then, update tncConfig
            TncConfig newTncConfig = parseConfig(objTncConfig);
            if (newTncConfig != null) {
                this.tncConfig = newTncConfig;
            }

            if (Logger.debug()) {
                Logger.d(TAG, "loadLocalConfig: " +
                        (newTncConfig == null ? "null" : newTncConfig.toString()));
            }
        } catch (Throwable e) {
            // Any failure here is only logged; tncConfig keeps whatever value it had.
            e.printStackTrace();

            if (Logger.debug()) {
                Logger.d(TAG, "loadLocalConfig: except: " + e.getMessage());
            }
        }
    }

    /**
     * 适用ttnet跨进程场景
     *
     * @Note 该方法，不去触发MainProcess更新,只是从本地获取缓存值，更新自身缓存
     */
    public void loadLocalConfigForOtherProcess(long requestTimeStamp) {
        // Unlike the main-process paths, parseConfig runs before updateTncConfig and the listeners
        // here, so hostReplaceMap is cleared and refilled first.
        try {
            String tncConfigStr = MultiProcessFileUtils.getData(
                    mContext, 4);

            if (TextUtils.isEmpty(tncConfigStr)) {

                tncConfigStr = getDomainDefaultJson();
                if (TextUtils.isEmpty(tncConfigStr)) {
                    Logger.d(TAG, "load local config failed.");
                    return;
                }
            }
            JSONObject objTncConfig = new JSONObject(tncConfigStr);
            TncConfig newTncConfig = parseConfig(objTncConfig);

            String etag = MultiProcessFileUtils.getData(mContext, 5);
            String abTestGroup = MultiProcessFileUtils.getData(mContext, 6);
            //first, need update host replace cache
            HostReplaceManager.getInstance().updateTncConfig
                    (objTncConfig
                            , TncConstants.ConfigSource.TTCACHE.value
                            , etag
                            , abTestGroup
                            , requestTimeStamp);

            // second ,notify config changed
            ConfigDispatcher.getInstance().onConfigChanged(objTncConfig);
            ConfigHelper.apply(objTncConfig);
            ConfigSubscriber.onConfigChanged(objTncConfig);
            ConfigNotifier.getInstance().onConfigChanged(objTncConfig);

            if (Logger.debug()) {
                Logger.d(TAG, "loadLocalConfigForOtherProcess, config: " +
                        (newTncConfig == null ? "null" : newTncConfig.toString()));
            }

            // Errors anywhere in the block are swallowed and tncConfig stays unchanged.
            if (newTncConfig != null) {
                this.tncConfig = newTncConfig;
            }
        } catch (Throwable t) {
            if (Logger.debug()) {
                Logger.d(TAG, "loadLocalConfigForOtherProcess, except: " + t.getMessage());
            }
        }
    }

    /**
     * Clears the shared hostReplaceMap on entry, so it reflects only this config; a payload
     * without "tnc_config" yields defaults and an empty map.
     */
    private TncConfig parseConfig(JSONObject objTncConfig) {
        try {
            HostReplaceManager.getInstance().hostReplaceMap.clear();

            JSONObject objConfig = objTncConfig.optJSONObject("tnc_config");

            TncConfig config = new TncConfig();

            if (objConfig == null) {
                return config;
            }

            if (objConfig.has("local_enable")) {
                // Any nonzero integer enables the flag; when the key is absent, the TncConfig
                // default stays.
                config.localEnable = (objConfig.getInt("local_enable") != 0);
            }

            if (objConfig.has("probe_enable")) {
                config.probeEnable = (objConfig.getInt("probe_enable") != 0);
            }

            // Hosts become map keys with value 0, so duplicates collapse and empty strings are
            // skipped; an absent key gives a null filter, while an empty array gives an empty map.
            if (objConfig.has("local_host_filter")) {
                JSONArray hostsArray = objConfig.getJSONArray("local_host_filter");
                HashMap<String, Integer> hostsFilterMap = new HashMap<>();
                if (hostsArray.length() > 0) {
                    for (int i = 0; i < hostsArray.length(); i++) {
                        String hostsStr = hostsArray.getString(i);
                        if (!TextUtils.isEmpty(hostsStr)) {
                            hostsFilterMap.put(hostsStr, 0);
                        }
                    }
                }
                config.hostFilter = hostsFilterMap;
            } else {
                config.hostFilter = null;
            }
            if (objConfig.has("host_replace_map")) {
                JSONObject hostMapObj = objConfig.getJSONObject("host_replace_map");
                if (hostMapObj.length() > 0) {
                    Iterator<String> hostMapIter = hostMapObj.keys();
                    while (hostMapIter.hasNext()) {
                        String k = hostMapIter.next();
                        String v = hostMapObj.getString(k);
                        // Pairs with an empty key or value are dropped; getString turns non-string
                        // values into their text form.
                        if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                            HostReplaceManager.getInstance().hostReplaceMap.put(k, v);
                        }
                    }
                }
            }

            // optInt keeps the current default when a key is absent or not numeric and coerces
            // numeric strings, so "req_to_cnt": "5" gives 5.
            config.requestTimeoutMs = objConfig.optInt("req_to_cnt"
                    , config.requestTimeoutMs);
            config.requestTimeoutRetry = objConfig.optInt("req_to_api_cnt"
                    , config.requestTimeoutRetry);
            config.requestTimeoutWindow = objConfig.optInt("req_to_ip_cnt"
                    , config.requestTimeoutWindow);
            config.errorThreshold = objConfig.optInt("req_err_cnt"
                    , config.errorThreshold);
            config.errorRetry = objConfig.optInt("req_err_api_cnt"
                    , config.errorRetry);
            config.errorWindow = objConfig.optInt("req_err_ip_cnt"
                    , config.errorWindow);
            config.updateInterval = objConfig.optInt("update_interval"
                    , config.updateInterval);
            config.updateRandomRange = objConfig.optInt("update_random_range"
                    , config.updateRandomRange);
            // optString falls back to the existing default only when the key is absent.
            config.httpBlacklist = objConfig.optString("http_code_black"
                    , config.httpBlacklist);

            return config;
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Null reports a parse failure, and callers then keep their previous config;
        // hostReplaceMap may still hold the entries added before the failure.
        return null;
    }
}
