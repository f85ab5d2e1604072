package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.apm.applog.AppLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Static entry points for reading the OAID through a shared {@link OaidClient}.
 */
public final class OaidHelper {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = OaidHelper.class.getSimpleName() + "#";

    public static InstanceFactory<OaidClient> clientFactory = new InstanceFactory<OaidClient>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public OaidClient create(Object... params) {
            // When a patch is installed, its result replaces the whole method body; every method
            // here follows this pattern.
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, "fcc1e4ef97ff7ba98e073be1ddee01e6");
            // params[0] must be a Context; any other first argument fails the cast.
            return patchProxyResult != null ? (OaidClient) patchProxyResult.result : new OaidClient((Context) params[0]);
        }
    };

    /**
     * Tells if the feature is enabled or not. This is NOT about the data loading result.
     *
     * @return true if it is enabled.
     */
    public static boolean isEnabled(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "1db7329afc272308e9f9a1c94da7a906");
        if (patchProxyResult != null) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        // The AppLog switch is checked first, so a globally disabled OAID never creates a client.
        if (!AppLog.isOAIdEnabled()) {
            return false;
        }
        return clientFactory.get(context).enabled;
    }

    /**
     * Returns the current api map, waiting at most 100 ms for a load in progress.
     *
     * @return map includes key-value pairs getting from Read apis. Will return null if disabled or not ready yet.
     */
    public static Map getApiMap(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "75975fe1b289d2f1c82be7525fd2409d");
        if (patchProxyResult != null) {
            return (Map) patchProxyResult.result;
        }
        // The elapsedRealtime() results are discarded throughout this class, so these calls have
        // no effect on the returned value.
        SystemClock.elapsedRealtime();
        OaidClient oaidClient = clientFactory.get(context);
        Map map = null;
        if (oaidClient.enabled) {
            // load() runs before apiMap is checked, so the first call can start loading and the
            // wait below covers it.
            oaidClient.load();
            if (oaidClient.apiMap == null) {
                SystemClock.elapsedRealtime();
                boolean locked = false;
                try {
                    // Taking and at once releasing the client's lock only waits, at most 100 ms,
                    // for a load holding that lock to finish; apiMap is then re-read, so it may
                    // still be null on timeout.
                    locked = oaidClient.lock.tryLock(100L, TimeUnit.MILLISECONDS);
                    SystemClock.elapsedRealtime();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Unlock only when tryLock succeeded, since unlocking a lock not held by this
                    // thread throws.
                    if (locked) {
                        oaidClient.lock.unlock();
                    }
                }
            }
            OaidLogger.builder("Oaid#getOaid return apiMap=").append(oaidClient.apiMap).toString();
            map = oaidClient.apiMap;
        }
        SystemClock.elapsedRealtime();
        return map;
    }

    /**
     * Registers a listener with the OAID client.
     *
     * @param listener the listener to register.
     */
    public static void registerListener(OaidListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, "6e9d3112f742cc496cfd8b4459f9c4b7") != null) {
            return;
        }
        OaidClient.registerListener(listener);
    }

    /**
     * Unregisters an existing listener.
     *
     * @param listener the listener to unregister.
     */
    public static void unregisterListener(OaidListener listener) {
        if (PatchProxy.proxy(new Object[]{listener}, null, changeQuickRedirect, true, "5e86861193836fba29ee0e82c6d0b04d") != null) {
            return;
        }
        OaidClient.unregisterListener(listener);
    }

    /**
     * Reads the OAID from the given preferences.
     *
     * @param preferences preferences to read from.
     * @return oaid.
     */
    public static String loadFromPreferences(SharedPreferences preferences) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{preferences}, null, changeQuickRedirect, true, "b39f3a051156f888c853c1dfca852d71");
        if (patchProxyResult != null) {
            return (String) patchProxyResult.result;
        }
        SystemClock.elapsedRealtime();
        String str = OaidStore.INSTANCE.readOaid(preferences);
        SystemClock.elapsedRealtime();
        return str;
    }

    /**
     * @param jsonObject apimap
     * @return the "id" value, or null if there is none.
     */
    public static String getIdFromJson(JSONObject jsonObject) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{jsonObject}, null, changeQuickRedirect, true, "d04569b7a9c71ac4f5712d8bb5398243");
        if (patchProxyResult != null) {
            return (String) patchProxyResult.result;
        }
        // The null default makes a missing "id" key return null rather than an empty string.
        return jsonObject != null ? jsonObject.optString("id", null) : null;
    }
}
