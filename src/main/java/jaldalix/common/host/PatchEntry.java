package jaldalix.common.host;

import org.json.JSONObject;

/** One patch the server lists: RemotePatchFetcher makes it, PatchUtils joins/splits lists of them as text. */
public class PatchEntry {
    public String pluginVersion;
    public String url;
    public String md5;
    public String name;
    public boolean isSupportSubProcess;
    public boolean asyncLoad;
    public int versionCode;
    public boolean isAppliedSuccess;

    public PatchEntry(String pluginVersion, String url, String md5, String name, boolean supportSubProcess, boolean asyncLoad, int versionCode) {
        this.pluginVersion = pluginVersion;
        this.url = url;
        this.md5 = md5;
        this.name = name;
        this.isSupportSubProcess = supportSubProcess;
        this.asyncLoad = asyncLoad;
        this.versionCode = versionCode;
    }

    /** From the text toString() gives. */
    public PatchEntry(String text) {
        JSONObject o;
        try {
            o = new JSONObject(text);
        } catch (Exception e) {
            o = new JSONObject();
        }
        pluginVersion = o.optString("plugin_version");
        url = o.optString("url");
        md5 = o.optString("md5");
        name = o.optString("patch_name");
        isSupportSubProcess = o.optBoolean("support_sub_process");
        asyncLoad = o.optBoolean("async_load");
        versionCode = o.optInt("versioncode");
        isAppliedSuccess = o.optBoolean("applied_success");
    }

    public String getName() {
        return name;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public String toString() {
        JSONObject o = new JSONObject();
        try {
            o.put("plugin_version", pluginVersion).put("url", url).put("md5", md5).put("patch_name", name)
                    .put("support_sub_process", isSupportSubProcess).put("async_load", asyncLoad)
                    .put("versioncode", versionCode).put("applied_success", isAppliedSuccess);
        } catch (Exception ignore) {
        }
        return o.toString();
    }
}
