package jaldalix.common.host;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;

/**
 * Where the patch library asks for patches: the system property jaldalix.patch.fetch_url, else the manifest
 * meta-data JALDALIX_PATCH_FETCH_URL.
 */
public class PatchApiConfig {
    public static final String META_FETCH_URL = "JALDALIX_PATCH_FETCH_URL";

    public static String getFetchUrl() {
        String url = System.getProperty("jaldalix.patch.fetch_url");
        if (url != null && !url.isEmpty()) {
            return url;
        }
        Context context = CommonCoreData.getInstance().getAppContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(META_FETCH_URL);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
