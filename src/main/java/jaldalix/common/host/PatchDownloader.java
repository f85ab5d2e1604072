/*
 * Downloads a patch file over HTTP to a given path, trying a list of URLs in turn. Subclasses
 * supply the OkHttpClient. The public urlIndex field keeps the position in the list across
 * recursive retries, so the first call needs it at zero to parse the list. Success and final
 * failure are reported through PatchReporter.
 */
package jaldalix.common.host;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;

import org.json.JSONArray;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class PatchDownloader {
    private JSONArray backupUrls;
    private String path;
    /**
     * Read on each call: 0 means urls is parsed as a fresh list, while any other value reuses the
     * stored backupUrls and only needs urls to be non-empty.
     */
    public int urlIndex = 0;

    protected abstract OkHttpClient getHttpClient();

    public void downloadPatch(String jarName, int version, String urls, String path) {
        try {
            if (TextUtils.isEmpty(urls)) {
                return;
            }
            this.path = path;
            if (this.urlIndex == 0) {
                // The urls argument is URL-encoded JSON array text, decoded here with UTF-8.
                this.backupUrls = new JSONArray(URLDecoder.decode(urls, "UTF-8"));
                JSONArray decodedUrls = this.backupUrls;
                if (decodedUrls == null || decodedUrls.length() == 0) {
                    return;
                }
            }
            Request request = new Request.Builder().url(this.backupUrls.getString(this.urlIndex)).build();
            InputStream is = null;
            FileOutputStream os = null;
            try {
                try {
                    Response response = getHttpClient().newCall(request).execute();
                    if (!response.isSuccessful()) {
                        // On a non-successful answer the next url is tried; for example, with
                        // three urls a failure at index 0 recurses with index 1.
                        this.urlIndex++;
                        if (this.backupUrls.length() > this.urlIndex) {
                            downloadPatch(jarName, version, this.backupUrls.getString(this.urlIndex), path);
                            return;
                        } else {
                            PatchReporter.reportPatchDownload(false, jarName, version, response.message());
                            // This exception is caught just below. That catch advances urlIndex
                            // again and, with no url left, reports once more with the stack trace
                            // and rethrows.
                            throw new Exception("network error");
                        }
                    }
                    is = response.body().byteStream();
                    File file = new File(path);
                    // Parent directories are created first so FileOutputStream can open the target
                    // path.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    os = new FileOutputStream(file);
                    byte[] buf = new byte[4096];
                    while (true) {
                        int len = is.read(buf);
                        if (len == -1) {
                            break;
                        }
                        os.write(buf, 0, len);
                    }
                    os.flush();
                    PatchReporter.reportPatchDownload(true, jarName, version, null);
                } catch (Exception e) {
                    // Any failure moves on to the next backup url
                    this.urlIndex++;
                    if (this.backupUrls.length() > this.urlIndex) {
                        downloadPatch(jarName, version, this.backupUrls.getString(this.urlIndex), path);
                    } else {
                        PatchReporter.reportPatchDownload(false, jarName, version, Log.getStackTraceString(e));
                        throw e;
                    }
                }
            } finally {
                CommonUtils.close(os);
                CommonUtils.close(is);
            }
        } catch (Throwable th) {
            // rethrow declares a RuntimeException return so this throw statement compiles, while
            // the original checked exception passes through unchanged.
            throw rethrow(th);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
