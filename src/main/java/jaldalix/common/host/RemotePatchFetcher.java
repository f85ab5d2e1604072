/*
 * Runs on its own thread to ask the server for the current patch list, then turns each usable
 * entry into a PatchEntry for a FetchCallback. run posts a JSON request and hands the raw patch
 * array to onRemoteData. handleRemoteData then filters and parses entries, calls onPatchesFetched
 * and marks the fetch done in PatchFetchState. A thrown error is retried, up to two attempts in
 * all; no network or an empty response ends at onFetchFailed.
 */
package jaldalix.common.host;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.bytedance.frankie.Frankie;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemotePatchFetcher extends Thread {
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    private static final int MAX_RETRIES = 2;
    /**
     * Equals 32 MiB (32 × 1024 × 1024); run passes the same literal value as the first argument of
     * executePatchRequest.
     */
    private static final int MAX_RESPONSE_BYTES = 33554432;
    /**
     * May be null; every use checks it first.
     */
    private FetchCallback callback;

    public RemotePatchFetcher(FetchCallback callback) {
        super("RemoteMossFetcher");
        this.callback = callback;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        Log.d("Frankie", "RemotePatchFetcher run");
        PatchReporter.reportFetchPatchInfoStart();
        // Attempt counter. It grows only in the catch block, so only thrown errors lead to another
        // attempt, and the bound of 2 matches MAX_RETRIES.
        int i = 0;
        while (true) {
            try {
                // With no network, or after two failed attempts, the loop falls through to
                // onFetchFailed.
                if (i < 2 && NetworkUtils.isNetworkAvailable(Frankie.getInstance().getApplication())) {
                    JSONObject params = new JSONObject();
                    JSONArray patch = new JSONArray();
                    params.put("patch", patch);
                    // The request body is {"patch":[],"debug":0 or 1}, and getBytes() encodes it
                    // with the platform default charset.
                    params.put("debug", isDebugBuild() ? 1 : 0);
                    String url = PatchApiConfig.getFetchUrl();
                    String rst = Frankie.getInstance().getFrankieConfig().executePatchRequest(33554432, url, params.toString().getBytes(), JSON_CONTENT_TYPE);
                    Log.d("Frankie", "server response " + rst);
                    if (!CommonUtils.isEmpty(rst)) {
                        JSONObject jsonObject = new JSONObject(rst);
                        // An absent "data" object throws and counts as a failed attempt. An absent
                        // "patch" array yields null, which skips onRemoteData and makes
                        // handleRemoteData report failure.
                        JSONArray patchJsonArray = jsonObject.getJSONObject("data").optJSONArray("patch");
                        if (callback != null && patchJsonArray != null) {
                            callback.onRemoteData(patchJsonArray.toString());
                        }
                        handleRemoteData(patchJsonArray);
                        return;
                    }
                    // An empty response is reported but not retried; control leaves the try block
                    // and reaches onFetchFailed.
                    PatchReporter.reportHotfixException("RemotePatchFetcher.run", "response empty");
                }
            } catch (Throwable ex) {
                PatchReporter.reportHotfixThrowable("RemotePatchFetcher.run", ex);
                Log.e("Frankie", "RemotePatchFetcher run failed: ", ex);
                // Only a failed request is retried
                i++;
                continue;
            }
            if (callback != null) {
                callback.onFetchFailed();
            }
            return;
        }
    }

    /**
     * A null application or array leads to onFetchFailed. Otherwise entries are parsed one by one,
     * and a bad entry is logged and reported without dropping the others. An empty array still
     * yields onPatchesFetched with an empty list.
     */
    private void handleRemoteData(JSONArray patchJsonArray) {
        if (Frankie.getInstance().getApplication() == null || patchJsonArray == null) {
            if (callback != null) {
                callback.onFetchFailed();
                return;
            }
            return;
        }
        List<PatchEntry> list = new ArrayList<>();
        if (patchJsonArray.length() > 0) {
            for (int i = 0; i < patchJsonArray.length(); i++) {
                try {
                    JSONObject object = patchJsonArray.getJSONObject(i);
                    if (object != null) {
                        // Entries flagged "offline" are skipped. Absent fields read as an empty
                        // string, 0 or false through the opt getters.
                        if (!object.optBoolean("offline")) {
                            String url = object.optString("url");
                            String md5 = object.optString("md5");
                            int versionCode = object.optInt("versioncode");
                            JSONArray backupUrls = object.optJSONArray("backup_urls");
                            // The primary url goes first, followed by backup_urls in their order.
                            // The JSON array text is then URL-encoded with UTF-8.
                            JSONArray urls = new JSONArray();
                            urls.put(url);
                            if (backupUrls != null && backupUrls.length() > 0) {
                                for (int j = 0; j < backupUrls.length(); j++) {
                                    urls.put(backupUrls.get(j));
                                }
                            }
                            String urlStr = URLEncoder.encode(urls.toString(), "UTF-8");
                            boolean supportSubProcess = object.optBoolean("support_sub_process");
                            boolean asyncLoad = object.optBoolean("async_load");
                            String patchName = object.optString("patch_name");
                            // Only names that parse into a non-empty sdk tag and version become
                            // entries; the rest are logged and skipped.
                            if (checkFetchInfo(patchName)) {
                                String pluginVersion = getVersionSuffix(patchName);
                                PatchEntry entry = new PatchEntry(pluginVersion, urlStr, md5, patchName, supportSubProcess, asyncLoad, versionCode);
                                list.add(entry);
                                PatchReporter.reportPatchInfoFetched(patchName, versionCode);
                            } else {
                                Log.e("Frankie", "handleRemoteData checkFetchInfo not pass, patchName:" + patchName);
                            }
                        } else {
                            Log.d("Frankie", "handleRemoteData find offline patch");
                        }
                    }
                } catch (Throwable e) {
                    Log.e("Frankie", "handleRemoteData failed.", e);
                    PatchReporter.reportHotfixThrowable("RemotePatchFetcher.handleRemoteData", e);
                }
            }
        }
        Log.d("Frankie", "handleRemoteData notifyToPatch");
        if (callback != null) {
            callback.onPatchesFetched(list);
        }
        // The fetch is marked only on this path; the early return for a null application or array
        // skips it.
        PatchFetchState.getInstance(Frankie.getInstance().getApplication()).markFetched();
    }

    private boolean checkFetchInfo(String patchName) {
        try {
            Pair pair = PatchUtils.parseSdkNameAndVersion(patchName);
            if (pair == null) {
                return false;
            }
            String sdkTag = (String) pair.first;
            String sdkVersion = (String) pair.second;
            if (!TextUtils.isEmpty(sdkTag) && !TextUtils.isEmpty(sdkVersion)) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            Log.e("Frankie", "checkFetchInfo failed.", e);
            return false;
        }
    }

    private boolean isDebugBuild() {
        try {
            // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE. Any exception, such as from a null
            // application, gives false.
            return (Frankie.getInstance().getApplication().getApplicationInfo().flags & 2) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Returns the text after the last underscore; for example, "abc_12" gives "12". An empty name,
     * a name without an underscore, or a trailing underscore gives "".
     */
    private String getVersionSuffix(String patchName) {
        if (TextUtils.isEmpty(patchName)) {
            return "";
        }
        if (patchName.lastIndexOf('_') == -1) {
            return "";
        }
        return patchName.substring(patchName.lastIndexOf('_') + 1);
    }

    /**
     * Receives the outcome of one run. onRemoteData, when called, gets the raw array text before
     * parsing, and either onPatchesFetched or onFetchFailed follows.
     */
    public interface FetchCallback {
        void onFetchFailed();

        void onPatchesFetched(List<PatchEntry> list);

        void onRemoteData(String str);
    }
}
