/*
 * Process-wide Observable that packs one request's URL, byte counts, content type and log into a
 * map and pushes that map to every registered observer. Observers receive the map as the
 * notifyObservers argument, keyed by the KEY_ constants.
 */
package jaldalix.common.host;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * 通信库，消息 发布/订阅 管理
 */
public class RequestStatsNotifier extends Observable {
    /**
     * volatile makes the double-checked locking in getInstance safe, so no thread can see a partly
     * built instance.
     */
    private static volatile RequestStatsNotifier sInstance;
    public static final String KEY_URL = "url";
    public static final String KEY_SENT_BYTES = "sent_bytes";
    public static final String KEY_RECEIVED_BYTES = "received_bytes";
    public static final String KEY_CONTENT_TYPE = "content_type";
    public static final String KEY_REQUEST_LOG = "request_log";

    public static RequestStatsNotifier getInstance() {
        if (sInstance == null) {
            synchronized (RequestStatsNotifier.class) {
                if (sInstance == null) {
                    sInstance = new RequestStatsNotifier();
                }
            }
        }
        return sInstance;
    }

    public void notifyRequestStats(String url, long sentBytes, long receivedBytes,
                                   String contentType, String requestLog) {
        Map<String, Object> data = new HashMap<>();

        data.put(KEY_URL, url);
        // Byte counts are boxed to Long, so observers must cast these values to Long, not Integer.
        data.put(KEY_SENT_BYTES, sentBytes);
        data.put(KEY_RECEIVED_BYTES, receivedBytes);
        data.put(KEY_CONTENT_TYPE, contentType);
        data.put(KEY_REQUEST_LOG, requestLog);
        dispatch(data);
    }

    private void dispatch(Map<String, Object> data) {
        // Without setChanged, notifyObservers does nothing; it also clears the flag, so each
        // dispatch needs its own call. Observers run synchronously on the caller's thread.
        setChanged();
        notifyObservers(data);
    }
}
