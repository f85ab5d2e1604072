package jaldalix.common.host;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;

/**
 * The package's channel, from the manifest meta-data UMENG_CHANNEL; null when not set.
 */
public class ChannelUtils {
    public static String getUmengChannel() {
        Context context = CommonCoreData.getInstance().getAppContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("UMENG_CHANNEL");
        } catch (Exception e) {
            return null;
        }
    }
}
