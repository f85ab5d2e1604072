/*
 * Static hooks for request tracking. One builds a ticket for URLs under the configured host
 * suffix, and the others forward request reports, result reports and CDN-verify verdicts to
 * callbacks the host app assigns.
 */
package jaldalix.common.host;

import com.bytedance.frameworks.baselib.network.http.util.URIUtils;
import com.bytedance.ttnet.http.HttpRequestInfo;

import java.net.URI;

import org.json.JSONObject;

public class RequestMonitor {
   public static final String REQ_TICKET_HEADER = "X-SS-REQ-TICKET";
   public static volatile boolean enabled = true;
   public static RequestMonitor.ReportCallback reporter;
   public static RequestMonitor.VerifyCallback verifyCallback;

   /**
    * The ticket is the current time in milliseconds, produced only while enabled and when the
    * URL's host ends with HostConfig.getHostSuffix(). Any throwable, such as a URL without a host,
    * yields null.
    */
   public static String createReqTicket(String url) {
      if (!enabled) {
         return null;
      }
      try {
         URI uri = URIUtils.safeCreateUri(url);
         if (uri.getHost().endsWith(HostConfig.getHostSuffix())) {
            return String.valueOf(System.currentTimeMillis());
         }
      } catch (Throwable e) {
      }

      return null;
   }

   public static void reportRequest(String arg0, String arg1, String arg2, HttpRequestInfo info) {
      // The reporter is copied to a local, so a concurrent reset cannot null it between the check
      // and the call.
      RequestMonitor.ReportCallback callback = reporter;
      if (callback != null) {
         callback.onRequest(arg0, arg1, arg2, info);
      }

   }

   public static void reportResult(String arg0, String arg1, int code, boolean flag, JSONObject extra) {
      RequestMonitor.ReportCallback callback = reporter;
      if (callback != null) {
         callback.onResult(arg0, arg1, code, flag, extra);
      }

   }

   public interface VerifyCallback {
      void onCacheVerified(String url, HttpRequestInfo info);
   }

   public interface ReportCallback {
      void onRequest(String arg0, String arg1, String arg2, HttpRequestInfo info);

      void onResult(String arg0, String arg1, int code, boolean flag, JSONObject extra);
   }
}
