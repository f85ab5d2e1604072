/*
 * Tags outgoing requests to configured hosts with a random ID header, then checks whether the
 * response echoes that ID and records the verdict in HttpRequestInfo.cdnVerifyValue. Settings come
 * from SharedPreferences or a JSON object and pass through applyConfig, which compiles regex
 * strings into HostMatchers and swaps the list under the write lock, while shouldVerify scans it
 * under the read lock. The volatile enabled flag gates both public entry points. On a mismatched
 * echo the body stream is closed, the verify callback is told, and an exception stops the
 * response.
 */
package jaldalix.common.host;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.URIUtils;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Request;
import com.bytedance.retrofit2.client.Response;
import com.bytedance.ttnet.http.HttpRequestInfo;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

public class CdnCacheVerifier {
   private static final String TAG = "CDN_CACHE_VERIFY";
   public static final String VERIFY_ENABLED_KEY = "ttnet_response_verify_enabled";
   public static final String VERIFY_CONFIG_KEY = "ttnet_response_verify";
   public static final int VERIFY_DISABLED = -1;
   public static final int VERIFY_ACCESSIBLE = 1;
   public static final int VERIFY_SUCCESS = 2;
   public static final int VERIFY_FAIL = 3;
   private static final String VERIFY_ID_HEADER = "X-TT-VERIFY-ID";
   /**
    * Set only by applyConfig; volatile so request threads see a change made by the config thread.
    */
   public static volatile boolean enabled = false;
   /**
    * Replaced as a whole by setVerifiers rather than edited in place, so readers iterating under
    * the read lock see one complete list.
    */
   private static List<HostMatcher> verifiers = new ArrayList<>();
   private static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
   /**
    * Both locks are taken from the shared ReentrantReadWriteLock in the static block near the end
    * of the class.
    */
   private static Lock readLock;
   private static Lock writeLock;

   public static void addVerifyHeader(String url, List<Header> headers) {
      if (enabled) {
         appendVerifyHeader(url, headers);
      }

   }

   public static void verifyResponse(Request request, Response response, HttpRequestInfo info) {
      if (enabled) {
         if (info == null) {
            Logger.w("CDN_CACHE_VERIFY", "Req info is null");
         } else {
            checkVerifyResult(request, response, info);
         }
      }

   }

   /**
    * Any error, including a bad URL, is printed and the method returns without adding the header.
    * The header is added only when some matcher accepts the URI.
    */
   private static void appendVerifyHeader(String url, List<Header> headers) {
      try {
         String verifyId = getVerifyIdForUri(URIUtils.safeCreateUri(url));
         if (!TextUtils.isEmpty(verifyId)) {
            headers.add(new Header("X-TT-VERIFY-ID", verifyId));
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   private static String getVerifyIdForUri(URI uri) {
      return shouldVerify(uri) ? randomVerifyId() : null;
   }

   /**
    * Returns true at the first matching HostMatcher; an empty list returns false.
    */
   private static boolean shouldVerify(URI uri) {
      try {
         readLock.lock();
         Iterator<HostMatcher> iterator = verifiers.iterator();

         while(iterator.hasNext()) {
            HostMatcher matcher = iterator.next();
            if (matcher.matches(uri)) {
               return true;
            }
         }

         return false;
      } finally {
         readLock.unlock();
      }
   }

   private static String randomVerifyId() {
      return UUID.randomUUID().toString();
   }

   /**
    * Requests sent without the ID header are left untouched: no verdict and no callback. Otherwise
    * a missing echo gives 1 (VERIFY_ACCESSIBLE), an equal echo gives 2 (VERIFY_SUCCESS), and a
    * different echo gives 3 (VERIFY_FAIL). For example, sent "a" and echoed "b" gives 3.
    */
   private static void checkVerifyResult(Request request, Response response, HttpRequestInfo info) {
      try {
         String requestId = null;
         Header header = request.getFirstHeader("X-TT-VERIFY-ID");
         if (header != null) {
            requestId = header.getValue();
         }

         String responseId = null;
         header = response.getFirstHeader("X-TT-VERIFY-ID");
         if (header != null) {
            responseId = header.getValue();
         }

         if (requestId != null) {
            if (responseId == null) {
               info.cdnVerifyValue = 1;
               Logger.w("CDN_CACHE_VERIFY", "Cdn cache verify accessible");
            } else if (requestId.equals(responseId)) {
               info.cdnVerifyValue = 2;
               Logger.w("CDN_CACHE_VERIFY", "Cdn cache verify success");
            } else {
               info.cdnVerifyValue = 3;
               Logger.w("CDN_CACHE_VERIFY", "Cdn cache verify fail");
               // Releases the rejected response's body stream. A failure to close is only logged,
               // so the verdict of 3 still stands.
               try {
                  response.getBody().in().close();
               } catch (Throwable e) {
                  e.printStackTrace();
                  Logger.w("CDN_CACHE_VERIFY", "Cdn cache verify stream close fail:" + e.toString());
               }
            }

            // The callback is read once into a local so a concurrent change cannot null it between
            // the check and the call. It runs before the throw, so failures are reported too.
            RequestMonitor.VerifyCallback callback = RequestMonitor.verifyCallback;
            if (callback != null) {
               callback.onCacheVerified(request.getUrl(), info);
            }

            if (info.cdnVerifyValue == 3) {
               throw new ResponseIOException("Fail to verify cdn cache");
            }
         }
      } catch (Throwable e) {
         // Passes ResponseIOException and any other throwable out unchanged, without wrapping.
         throw rethrow(e);
      }

   }

   /**
    * A missing enabled key gives -1, which disables verification. Unparsable JSON leaves patterns
    * null, so the current matchers are kept.
    */
   public static void loadFromPreferences(SharedPreferences preferences) {
      int enabledValue = preferences.getInt("ttnet_response_verify_enabled", -1);
      String config = preferences.getString("ttnet_response_verify", "");
      JSONArray patterns = null;
      if (!TextUtils.isEmpty(config)) {
         try {
            patterns = new JSONArray(config);
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

      applyConfig(enabledValue, patterns);
   }

   /**
    * Applies the settings immediately and also returns their raw form; configJson is "" when the
    * array is absent.
    */
   public static CdnCacheVerifier.VerifyConfig parseConfig(JSONObject object) {
      int enabledValue = object.optInt("ttnet_response_verify_enabled", -1);
      JSONArray patterns = object.optJSONArray("ttnet_response_verify");
      String configJson = "";
      if (patterns != null) {
         configJson = patterns.toString();
      }

      applyConfig(enabledValue, patterns);
      CdnCacheVerifier.VerifyConfig config = new CdnCacheVerifier.VerifyConfig();
      config.enabled = enabledValue;
      config.configJson = configJson;
      return config;
   }

   private static void applyConfig(int enabledValue, JSONArray patterns) {
      // Only positive values enable verification. Empty strings and invalid regexes are skipped,
      // so ["a\\.com/.*", "(", ""] yields one matcher. When patterns is null the previous list is
      // kept, and disabling leaves the list in place.
      if (enabledValue > 0) {
         List<HostMatcher> matchers = new ArrayList<>();
         if (patterns != null) {
            int length = patterns.length();

            for(int i = 0; i < length; ++i) {
               String pattern = patterns.optString(i);
               if (!TextUtils.isEmpty(pattern)) {
                  CdnCacheVerifier.HostMatcher matcher = new CdnCacheVerifier.HostMatcher();
                  if (matcher.compile(pattern)) {
                     matchers.add(matcher);
                  }
               }
            }

            setVerifiers(matchers);
         }

         enabled = true;
      } else {
         enabled = false;
      }

   }

   public static void setVerifiers(List<HostMatcher> matchers) {
      try {
         writeLock.lock();
         verifiers = matchers;
      } finally {
         writeLock.unlock();
      }

   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   static {
      // Runs at class initialization, before any method can take a lock.
      readLock = lock.readLock();
      writeLock = lock.writeLock();
   }

   /**
    * Raw values returned by parseConfig: the enabled integer and the pattern array as JSON text.
    */
   public static class VerifyConfig {
      public int enabled;
      public String configJson;
   }

   public static class HostMatcher {
      private Pattern pattern;

      public boolean matches(URI uri) {
         if (uri != null && !TextUtils.isEmpty(uri.getHost()) && this.pattern != null) {
            String target = uri.getHost();
            if (!TextUtils.isEmpty(uri.getPath())) {
               target = target + uri.getPath();
            }

            Matcher matcher = this.pattern.matcher(target);
            return matcher.matches();
         } else {
            return false;
         }
      }

      /**
       * On a syntax error the previous pattern is kept (null for a new matcher) and false tells
       * the caller to drop it.
       */
      public boolean compile(String regex) {
         try {
            this.pattern = Pattern.compile(regex);
            return true;
         } catch (PatternSyntaxException e) {
            e.printStackTrace();
            return false;
         }
      }
   }
}
