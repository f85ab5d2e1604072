package jaldalix.common.host;

import org.json.JSONObject;

/** Where PatchReporter sends its hot-fix events (the host gives one to PatchReporter.init). */
public interface PatchMonitor {
    void monitorEvent(String name, JSONObject productData, JSONObject tag, JSONObject extra);
}
