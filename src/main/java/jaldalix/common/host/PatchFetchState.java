package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;

/** When the patch list was last fetched whole (kept across starts). */
public class PatchFetchState {
    private static volatile PatchFetchState instance;
    private final SharedPreferences sp;

    private PatchFetchState(Context context) {
        sp = context.getSharedPreferences("frankie_fetch_state", Context.MODE_PRIVATE);
    }

    public static PatchFetchState getInstance(Context context) {
        if (instance == null) {
            synchronized (PatchFetchState.class) {
                if (instance == null) {
                    instance = new PatchFetchState(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void markFetched() {
        sp.edit().putLong("last_fetch_time", System.currentTimeMillis()).apply();
    }
}
