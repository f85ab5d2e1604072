// Stand-in for the data-link module (not in the tree, not served). Each report is POSTed as JSON
// to the data-link server, whose address is the system property "datalink.url" (default
// http://127.0.0.1:8790); a report counts as sent when the server answers 200.
package com.bytedance.ttgame.tob.optional.datalink.api;

import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DataLinkReportService {
    private static final DataLinkReportService INSTANCE = new DataLinkReportService();

    public static DataLinkReportService getInstance() {
        return INSTANCE;
    }

    public boolean onGameActive() {
        return report("game_active");
    }

    boolean report(String event, Object... keyValues) {
        HttpURLConnection connection = null;
        try {
            JSONObject params = new JSONObject();
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
            IAppLogService appLog = ServiceManager.getService(IAppLogService.class);
            JSONObject body = new JSONObject()
                    .put("event", event)
                    .put("device_id", appLog == null ? "" : appLog.getDid())
                    .put("params", params);
            String base = System.getProperty("datalink.url", "http://127.0.0.1:8790");
            connection = (HttpURLConnection) new URL(base + "/datalink/report").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
