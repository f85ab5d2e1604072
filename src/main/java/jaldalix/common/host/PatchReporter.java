/*
 * Turns each hotfix step (fetching patch info, downloading, verifying, combining, applying,
 * installing native libraries, and failures) into a named event with a JSON payload, then hands it
 * to a PatchMonitor. init stores the app id and monitor in static fields that every report method
 * reads. Reports sent before init therefore carry app_id 0 and reach no monitor. Each public
 * report builds its payload and passes it through the private monitorEvent, which drops the event
 * when no monitor is set and absorbs whatever the monitor throws. Every method first offers its
 * call to PatchProxy.proxy, so a loaded patch can replace its body.
 */
package jaldalix.common.host;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import org.json.JSONObject;

public class PatchReporter {

    private static final String LOG_TAG = "robust-reporter";

    /**
     * No code here assigns this field; it is only read, as the redirect argument passed to each
     * PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Event names passed as the first argument to monitorEvent, one per step;
     * EVENT_HOTFIX_EXCEPTION is shared by reportHotfixException and reportHotfixThrowable.
     */
    public static final String EVENT_DOWNLOAD_INFO_START = "mgame_download_hotfix_info_start";
    public static final String EVENT_DOWNLOAD_INFO = "mgame_download_hotfix_info";
    public static final String EVENT_HOTFIX_START = "mgame_hotfix_start";
    public static final String EVENT_DOWNLOAD_PATCH = "mgame_download_hotfix_patch";
    public static final String EVENT_VERIFY_PATCH = "mgame_verify_hotfix_patch";
    public static final String EVENT_COMBINE_PATCH = "mgame_combine_hotfix_patch";
    public static final String EVENT_APPLY_PATCH = "mgame_apply_hotfix_patch";
    public static final String EVENT_HOTFIX_EXCEPTION = "mgame_hotfix_exception";
    public static final String EVENT_SO_INSTALL = "mgame_hotfix_so_install";

    /**
     * Payload keys: status holds 0 for success and 1 for failure, and app_id is always the value
     * last stored by init.
     */
    public static final String KEY_STATUS = "status";
    public static final String KEY_APP_ID = "app_id";
    public static final String KEY_SDK_PATCH_NAME = "sdk_patch_name";
    public static final String KEY_HOTFIX_PATCH_VERSION = "hotfix_patch_version";
    public static final String KEY_ERROR_LOCATION = "error_location";
    public static final String KEY_ERROR_DETAIL = "error_detail";
    public static final String KEY_SO_NAME = "so_name";

    /**
     * 如果为null，不发送事件
     */
    public static PatchMonitor monitor;

    /**
     * 上报APP ID
     */
    public static long appId;

    public static void init(long appId, PatchMonitor monitor) {
        // Robust hotfix redirect: a non-null result means a patch handled the call
        if (PatchProxy.proxy(new Object[]{new Long(appId), monitor}, null, changeQuickRedirect, true,
                "0504fa0899667120ac25c7c5e121289c") != null) {
            return;
        }
        // Both statics are written without synchronization. A null monitor is still accepted, and
        // later reports are then dropped silently instead of failing.
        PatchReporter.appId = appId;
        PatchReporter.monitor = monitor;
        if (PatchReporter.monitor == null) {
            Log.w(LOG_TAG, "IPatchMonitor is null");
        }
    }

    private static void monitorEvent(
            String name,
            JSONObject productData,
            JSONObject tag,
            JSONObject extra
    ) {
        if (PatchProxy.proxy(new Object[]{name, productData, tag, extra}, null, changeQuickRedirect, true,
                "d4f08bf19d8bfff061b213c75a4f8094") != null) {
            return;
        }
        // Reads the field once into a local, so the null check and the call see the same monitor
        // even if init replaces it on another thread in between.
        PatchMonitor current = monitor;
        if (current == null) {
            return;
        }
        // Any Throwable from the monitor, Errors included, is logged and absorbed, so a failing
        // monitor cannot break the hotfix step that is reporting.
        try {
            current.monitorEvent(name, productData, tag, extra);
        } catch (Throwable t) {
            Log.e(LOG_TAG, "monitorEvent error", t);
        }
    }

    public static void reportHotfixStart(String sdkPatchName, int hotfixPatchVersion) {
        if (PatchProxy.proxy(new Object[]{sdkPatchName, new Integer(hotfixPatchVersion)}, null, changeQuickRedirect, true,
                "ee510619cc6a41a3fa7ee425eac0c2eb") != null) {
            return;
        }
        // Example: appId 42, name "p" and version 3 give {app_id:42, sdk_patch_name:"p",
        // hotfix_patch_version:3}. putOpt skips a null value, so a null name leaves that key out
        // instead of storing null.
        JSONObject productData = new JSONObject();
        // If putOpt throws, the error is logged and the event is still sent with whatever keys
        // were added before the failure; every report method below follows this pattern.
        try {
            productData.putOpt(KEY_APP_ID, appId);
            productData.putOpt(KEY_SDK_PATCH_NAME, sdkPatchName);
            productData.putOpt(KEY_HOTFIX_PATCH_VERSION, hotfixPatchVersion);
        } catch (Throwable t) {
            Log.e(LOG_TAG, "reportHotfixStart error", t);
        }
        monitorEvent(EVENT_HOTFIX_START, productData, null, null);
    }

    public static void reportHotfixException(String errorLocation, String errorDetail) {
        if (PatchProxy.proxy(new Object[]{errorLocation, errorDetail}, null, changeQuickRedirect, true,
                "56633caeb6d7dac7006aa924a5c256c6") != null) {
            return;
        }
        // Logs before building the payload, so the failure shows in logcat even when no monitor is
        // set.
        Log.e(LOG_TAG, "reportHotfixException" +
                " errorLocation:" + errorLocation +
                ", errorDetail:" + errorDetail);
        JSONObject productData = new JSONObject();
        try {
            productData.putOpt(KEY_APP_ID, appId);
            // Null strings are skipped, so this event may carry only app_id.
            if (errorLocation != null) {
                productData.putOpt(KEY_ERROR_LOCATION, errorLocation);
            }
            if (errorDetail != null) {
                productData.putOpt(KEY_ERROR_DETAIL, errorDetail);
            }
        } catch (Throwable t) {
            Log.e(LOG_TAG, "reportHotfixException error", t);
        }
        monitorEvent(EVENT_HOTFIX_EXCEPTION, productData, null, null);
    }

    public static void reportHotfixThrowable(String errorLocation, Throwable t) {
        if (PatchProxy.proxy(new Object[]{errorLocation, t}, null, changeQuickRedirect, true,
                "f33a5eb9d6b405f7179b47faf1f2c349") != null) {
            return;
        }
        // Turns the throwable into its full stack trace text and reuses reportHotfixException, so
        // both paths emit the same event shape and the same log line.
        String errorDetail = Log.getStackTraceString(t);
        reportHotfixException(errorLocation, errorDetail);
    }

    public static void reportPatchApply(boolean success, String sdkPatchName, int hotfixPatchVersion, String errorDetail) {
        // The boolean is boxed as a Byte, 1 for true, for the proxy's argument array; the payload
        // then encodes it the other way round.
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), sdkPatchName,
                new Integer(hotfixPatchVersion), errorDetail}, null, changeQuickRedirect, true,
                "edc386210c285de93be882b0b0f12198") != null) {
            return;
        }
        JSONObject productData = new JSONObject();
        try {
            // Status is 0 on success and 1 on failure, the reverse of the Byte flag above: success
            // true gives Byte 1 but status 0.
            productData.putOpt(KEY_STATUS, success ? 0 : 1);
            productData.putOpt(KEY_APP_ID, appId);
            productData.putOpt(KEY_SDK_PATCH_NAME, sdkPatchName);
            productData.putOpt(KEY_HOTFIX_PATCH_VERSION, hotfixPatchVersion);
            if (errorDetail != null) {
                productData.putOpt(KEY_ERROR_DETAIL, errorDetail);
            }
        } catch (Throwable t) {
            Log.e(LOG_TAG, "reportPatchApply error", t);
        }
        monitorEvent(EVENT_APPLY_PATCH, productData, null, null);
    }

    public static void reportPatchVerified(boolean success, String sdkPatchName, int hotfixPatchVersion) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), sdkPatchName,
                new Integer(hotfixPatchVersion)}, null, changeQuickRedirect, true,
                "43dd06609a3be9a7fb799e6cb86a87d5") != null) {
            return;
        }
        // Same keys as reportPatchApply but without error_detail, so a failed verification reports
        // only status 1 along with the name and version.
        JSONObject productData = new JSONObject();
        try {
            productData.putOpt(KEY_STATUS, success ? 0 : 1);
            productData.putOpt(KEY_APP_ID, appId);
            productData.putOpt(KEY_SDK_PATCH_NAME, sdkPatchName);
            productData.putOpt(KEY_HOTFIX_PATCH_VERSION, hotfixPatchVersion);
        } catch (Throwable t) {
            Log.e(LOG_TAG, "reportPatchVerified error", t);
        }
        monitorEvent(EVENT_VERIFY_PATCH, productData, null, null);
    }

    public static void reportPatchCombined(boolean success, String errorDetail) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), errorDetail}, null,
                changeQuickRedirect, true, "84bbd1a8adb2c52ae8202b629d2cd889") != null) {
            return;
        }
        // Carries no patch name or version, only status, app_id and an optional error_detail.
        JSONObject productData = new JSONObject();
        try {
            productData.putOpt(KEY_STATUS, success ? 0 : 1);
            productData.putOpt(KEY_APP_ID, appId);
            if (errorDetail != null) {
                productData.putOpt(KEY_ERROR_DETAIL, errorDetail);
            }
        } catch (Throwable t) {
            Log.e(LOG_TAG, "reportPatchCombined error", t);
        }
        monitorEvent(EVENT_COMBINE_PATCH, productData, null, null);
    }

    public static void reportFetchPatchInfoStart() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "14308c64b11a70dab13ac084a2f874b9") != null) {
            return;
        }
        // Sends only app_id; reportPatchInfoFetched sends the name and version under
        // EVENT_DOWNLOAD_INFO.
        JSONObject productData = new JSONObject();
        try {
            productData.putOpt(KEY_APP_ID, appId);
        } catch (Throwable t) {
            Log.e(LOG_TAG, "reportFetchPatchInfoStart error", t);
        }
        monitorEvent(EVENT_DOWNLOAD_INFO_START, productData, null, null);
    }

    public static void reportPatchInfoFetched(String sdkPatchName, int hotfixPatchVersion) {
        if (PatchProxy.proxy(new Object[]{sdkPatchName, new Integer(hotfixPatchVersion)}, null, changeQuickRedirect, true,
                "8bd0cf37043ad20110b2746daffa9993") != null) {
            return;
        }
        // Same keys as reportHotfixStart, sent under a different event name.
        JSONObject productData = new JSONObject();
        try {
            productData.putOpt(KEY_APP_ID, appId);
            productData.putOpt(KEY_SDK_PATCH_NAME, sdkPatchName);
            productData.putOpt(KEY_HOTFIX_PATCH_VERSION, hotfixPatchVersion);
        } catch (Throwable t) {
            Log.e(LOG_TAG, "reportPatchInfoFetched error", t);
        }
        monitorEvent(EVENT_DOWNLOAD_INFO, productData, null, null);
    }

    public static void reportPatchDownload(boolean success, String sdkPatchName, int hotfixPatchVersion, String errorDetail) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), sdkPatchName,
                new Integer(hotfixPatchVersion), errorDetail}, null, changeQuickRedirect, true,
                "4bb00afa59654f59b864d53c3f0c7480") != null) {
            return;
        }
        // Same payload shape as reportPatchApply: status, app_id, name, version and an optional
        // error_detail.
        JSONObject productData = new JSONObject();
        try {
            productData.putOpt(KEY_STATUS, success ? 0 : 1);
            productData.putOpt(KEY_APP_ID, appId);
            productData.putOpt(KEY_SDK_PATCH_NAME, sdkPatchName);
            productData.putOpt(KEY_HOTFIX_PATCH_VERSION, hotfixPatchVersion);
            if (errorDetail != null) {
                productData.putOpt(KEY_ERROR_DETAIL, errorDetail);
            }
        } catch (Throwable t) {
            Log.e(LOG_TAG, "reportPatchDownload error", t);
        }
        monitorEvent(EVENT_DOWNLOAD_PATCH, productData, null, null);
    }

    public static void reportPatchSoInstall(boolean success, String sdkPatchName, int hotfixPatchVersion, String soName, String errorDetail) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0), sdkPatchName,
                new Integer(hotfixPatchVersion), soName, errorDetail}, null, changeQuickRedirect, true,
                "eff122c24e0fec955b7cc7679331f8cc") != null) {
            return;
        }
        // Extends the apply-style payload with so_name; as with the name, putOpt leaves out a null
        // soName.
        JSONObject productData = new JSONObject();
        try {
            productData.putOpt(KEY_STATUS, success ? 0 : 1);
            productData.putOpt(KEY_APP_ID, appId);
            productData.putOpt(KEY_SDK_PATCH_NAME, sdkPatchName);
            productData.putOpt(KEY_HOTFIX_PATCH_VERSION, hotfixPatchVersion);
            productData.putOpt(KEY_SO_NAME, soName);
            if (errorDetail != null) {
                productData.putOpt(KEY_ERROR_DETAIL, errorDetail);
            }
        } catch (Throwable t) {
            Log.e(LOG_TAG, "reportPatchSoInstall error", t);
        }
        monitorEvent(EVENT_SO_INSTALL, productData, null, null);
    }

}
