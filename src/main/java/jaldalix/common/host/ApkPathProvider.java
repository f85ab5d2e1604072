package jaldalix.common.host;

import android.content.Context;

/** Tells HumeChannelReader which APK file to read. */
public interface ApkPathProvider {
    String getApkPath(Context context);
}
