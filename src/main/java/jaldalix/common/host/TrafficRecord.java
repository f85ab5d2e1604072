/*
 * Plain holder for one request's URL, content type and sent and received byte counts, with the
 * counts kept as strings.
 */
package jaldalix.common.host;

import android.text.TextUtils;

public class TrafficRecord {
    public static final String TAG = "abki";
    public String url;
    public String contentType;
    public String sentBytes = "0";
    public String receivedBytes = "0";

    public TrafficRecord(String url, String contentType, String sentBytes, String receivedBytes) {
        this.url = url;
        this.contentType = contentType;
        // Null or empty counts keep the "0" default; url and contentType are stored as given, even
        // when null.
        if (!TextUtils.isEmpty(sentBytes)) {
            this.sentBytes = sentBytes;
        }
        if (!TextUtils.isEmpty(receivedBytes)) {
            this.receivedBytes = receivedBytes;
        }
    }
}
