package jaldalix.common.host;

import android.content.Context;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;

/**
 * The application context for helpers that are built without one.
 */
public class ContextInitializer {
    public static Context provideContext() {
        return CommonCoreData.getInstance().getAppContext();
    }
}
