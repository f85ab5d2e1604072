/*
 * Stores and reads short strings under fixed keys through TTNetInit's depend provider, so values
 * saved in one process can be read from another. Integer type codes 1 to 6 each select one key.
 * The SSID helpers turn a map into one string for type 1 and back. Every exception is swallowed: a
 * failed save is silent and a failed read yields "".
 */
package jaldalix.common.host;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.ttnet.TTNetInit;

import java.util.LinkedHashMap;
import java.util.Map;

public class MultiProcessFileUtils {
   private static final String TAG = "MultiProcessFileUtils";
   public static final int SSIDS_TYPE = 1;
   public static final int DNS_TYPE = 2;
   public static final int HTTPS_DNS_TYPE = 3;
   public static final int TNC_CONFIG_TYPE = 4;
   public static final int TNC_ETAG_TYPE = 5;
   public static final int TNC_ABTEST_TYPE = 6;
   public static final String SSIDS_KEY = "ssids";
   public static final String DNS_KEY = "dns";
   public static final String HTTPS_DNS_KEY = "https_dns";
   public static final String FRONTIER_URLS_KEY = "frontier_urls";
   public static final String TNC_CONFIG_KEY = "tnc_config";
   public static final String TNC_ETAG_KEY = "tnc_etag";
   public static final String TNC_ABTEST_KEY = "tnc_abtest";

   /**
    * Builds a one-entry map for the key chosen by type. The case labels equal the *_TYPE
    * constants. An unknown type still passes an empty map to saveMapToProvider.
    */
   public static void saveData(Context context, int type, String value) {
      try {
         Map map = new LinkedHashMap();
         switch(type) {
            case 1:
               map.put("ssids", value);
               break;
            case 2:
               map.put("dns", value);
               break;
            case 3:
               map.put("https_dns", value);
               break;
            case 4:
               map.put("tnc_config", value);
               break;
            case 5:
               map.put("tnc_etag", value);
               break;
            case 6:
               map.put("tnc_abtest", value);
         }

         if (Logger.debug()) {
            Logger.d("PushService", "saveData = " + value);
         }

         TTNetInit.getTTNetDepend().saveMapToProvider(context, map);
      } catch (Exception e) {
      }

   }

   /**
    * An unknown type, a failure or a missing key returns "". A null from the provider also becomes
    * "", because the instanceof check fails for null.
    */
   public static String getData(Context context, int type) {
      String data = "";

      try {
         switch(type) {
            case 1:
               data = TTNetInit.getTTNetDepend().getProviderString(context, "ssids", "");
               break;
            case 2:
               data = TTNetInit.getTTNetDepend().getProviderString(context, "dns", "");
               break;
            case 3:
               data = TTNetInit.getTTNetDepend().getProviderString(context, "https_dns", "");
               break;
            case 4:
               data = TTNetInit.getTTNetDepend().getProviderString(context, "tnc_config", "");
               break;
            case 5:
               data = TTNetInit.getTTNetDepend().getProviderString(context, "tnc_etag", "");
               break;
            case 6:
               data = TTNetInit.getTTNetDepend().getProviderString(context, "tnc_abtest", "");
         }
      } catch (Exception e) {
      }

      return data instanceof String ? String.valueOf(data) : "";
   }

   /**
    * A null context or null map saves nothing. The map is flattened by StringUtils.mapToString and
    * stored under type 1.
    */
   public static void saveSSIDs(Context context, Map<String, String> ssids) {
      if (context != null && ssids != null) {
         if (Logger.debug()) {
            Logger.d("PushService", "saveSSIDs start");
         }

         try {
            saveData(context, 1, StringUtils.mapToString(ssids));
         } catch (Exception e) {
         }

      }
   }

   /**
    * Fills the caller's map in place. An empty or missing stored string returns before
    * stringToMap, so the map is not touched.
    */
   public static void getSSIDs(Context context, Map<String, String> ssids) {
      if (context != null && ssids != null) {
         if (Logger.debug()) {
            Logger.d("PushService", "getSSIDs start");
         }

         try {
            String data = getData(context, 1);
            if (StringUtils.isEmpty(data)) {
               return;
            }

            StringUtils.stringToMap(data, ssids);
         } catch (Exception e) {
         }

      }
   }
}
