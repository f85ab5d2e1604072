/*
 * Helpers for the patch pipeline. They convert string maps to and from a JSON array, join and
 * split patch lists through PatchEntry's string form, and hash files. They also check a patch
 * archive's classes.dex digest against its decrypted sign.RSA entry, and split a patch name into
 * SDK name and version. Most of them log failures and fall back to an empty, null or false result
 * instead of throwing.
 */
package jaldalix.common.host;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.meituan.robust.Patch;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PatchUtils {
    /**
     * Puts all entries into one JSON object wrapped in an array, e.g. {a=1} gives [{"a":"1"}]; a
     * null map gives "[]". A key that fails to insert is logged and skipped.
     */
    public static String mapToJson(Map<String, String> map) {
        JSONArray jsonArray = new JSONArray();
        if (map != null) {
            Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
            JSONObject jsonObj = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                try {
                    jsonObj.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    Log.e("Frankie", "map2String Error:" + Log.getStackTraceString(e));
                }
            }
            jsonArray.put(jsonObj);
        }
        return jsonArray.toString();
    }

    /**
     * Reads every object in the array, so it accepts mapToJson output. A key repeated across
     * objects keeps the last value. A parse error stops the loop and returns the entries read so
     * far.
     */
    public static Map<String, String> jsonToMap(String s) {
        Map<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONArray jsonArray = new JSONArray(s);
                for (int i=0; i<jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.getJSONObject(i);
                    JSONArray names = jsonObj.names();
                    if (names != null) {
                        for (int j=0; j<names.length(); j++) {
                            String name = names.getString(j);
                            String value = jsonObj.getString(name);
                            result.put(name, value);
                        }
                    }
                }
            } catch (JSONException e) {
                Log.e("Frankie", "string2Map Error:" + Log.getStackTraceString(e));
            }
        }

        return result;
    }

    /**
     * Only checks for a brace or bracket character without parsing, e.g. "abc" is true and "[x" is
     * false.
     */
    public static boolean isNotJson(String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return true;
        }

        return (!jsonStr.contains("{") && !jsonStr.contains("["));
    }

    /**
     * Null entries are skipped. The separator goes before every entry except index 0.
     */
    public static String joinPatches(List<PatchEntry> patches, String separator) {
        if (patches == null || patches.isEmpty() || TextUtils.isEmpty(separator)) {
            return "";
        }

        StringBuilder result = new StringBuilder();
        int count = patches.size();
        for (int i=0; i<count; i++) {
            if (patches.get(i) == null) {
                continue;
            }

            if (i != 0) {
                result.append(separator);
            }

            result.append(patches.get(i).toString());
        }
        return result.toString();
    }

    public static List<PatchEntry> splitPatches(String patches, String mHostApkVersionPatchesSeparator) {
        List<PatchEntry> result = new ArrayList<>();
        if (TextUtils.isEmpty(patches)) {
            return result;
        }

        // String.split treats the separator as a regular expression, so characters such as "." or
        // "|" must be escaped by the caller. Empty pieces are then dropped.
        String[] patchItems = patches.split(mHostApkVersionPatchesSeparator);
        if (patchItems != null) {
            for (String str:patchItems) {
                if (!TextUtils.isEmpty(str)) {
                    PatchEntry entry = new PatchEntry(str);
                    result.add(entry);
                }
            }
        }

        return result;
    }

    /**
     * Returns the lowercase hex digest, or null for an empty path, a missing path, a non-regular
     * file or an empty digest.
     */
    public static String getFileMd5(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists() || !file.isFile()) {
            return null;
        }
        String value = FileHashUtils.md5Hex(file);
        if (!TextUtils.isEmpty(value)) {
            return value.toLowerCase();
        }
        return null;
    }

    /**
     * Checks that the MD5 of the patch's classes.dex equals the decrypted content of sign.RSA.
     * A patch that only contains so-info.txt and no dex is marked as so-only and accepted.
     */
    public static boolean verifyPatchDexMd5(Patch patchFile) {
        if (patchFile == null || TextUtils.isEmpty(patchFile.getTempPath())) {
            return false;
        }

        ZipInputStream zis = null;
        try {

            // Reads the archive at the patch's temp path as a stream, so entries are visited once
            // in stored order.
            zis = new ZipInputStream(new FileInputStream(new File(patchFile.getTempPath())));
            String dexMd5 = "";
            String signMd5 = "";
            boolean hasDex = false;
            boolean hasSo = false;
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                byte[] buffer = new byte[4096];
                int readLen = 0;
                if ("classes.dex".equals(ze.getName())) {
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    if (digest == null) {
                        return false;
                    }
                    // The whole classes.dex entry is streamed through the digest in 4096-byte
                    // chunks.
                    while ((readLen = zis.read(buffer)) != -1) {
                        digest.update(buffer, 0, readLen);
                    }
                    dexMd5 = FileHashUtils.toHexString(digest.digest());
                    hasDex = true;
                }

                // "sign.RSA" 这一项解密后应与dex的md5相同;
                if ("sign.RSA".equals(ze.getName())) {
                    // sign.RSA is taken from a single read into the 4096-byte buffer. Only the
                    // bytes read are decrypted in place and turned into a UTF-8 string.
                    readLen = zis.read(buffer);
                    XorDecryptor decryptor = new XorDecryptor();
                    decryptor.decrypt(buffer, readLen);
                    signMd5 = new String(buffer, 0, readLen, "utf-8");
                }

                // 记录有没有so
                if ("so-info.txt".equals(ze.getName())) {
                    hasSo = true;
                }
            }
            zis.close();
            // An archive with so-info.txt but no classes.dex skips the digest comparison and is
            // flagged onlySo on the Patch.
            if (hasSo && !hasDex) {
                // only so patch
                patchFile.setOnlySo(true);
                Log.d("Frankie", "verifyPatchDexMd5, only has so patch");
                return true;
            }

            // A missing dex digest or sign value is reported through PatchReporter and rejected.
            if (dexMd5.length() < 1 || signMd5.length() < 1) {
                Log.d("Frankie", "verify failed, length is not legal");
                PatchReporter.reportHotfixException("Utils.verifyPatchDexMd5", "verify failed, length is not legal");
                return false;
            }

            // The comparison is case-sensitive, so the decrypted sign text must use the same hex
            // case as FileHashUtils.toHexString.
            return dexMd5.equals(signMd5);
        } catch (Throwable t) {
            Log.e("Frankie", "verifyDex Error:" + Log.getStackTraceString(t));
            PatchReporter.reportHotfixThrowable("Utils.verifyPatchDexMd5", t);
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }

        return false;
    }

    /**
     * Robust 每个补丁包文件，都有一个特点的名字，这里提取出来
     */
    public static Pair<String, String> parseSdkNameAndVersion(String patchName) {
        try {
            // patchName, like: config_robust_<sdkName>_<sdkVersion>
            if (patchName != null && patchName.startsWith("config_robust_")) {
                // replaceAll removes every occurrence of the prefix, not only the leading one.
                String tempStr = patchName.replaceAll("config_robust_", "");
                // Splitting at the last underscore lets the SDK name contain underscores, e.g.
                // "config_robust_my_sdk_1.2" gives ("my_sdk", "1.2"). A remainder with no
                // underscore returns null.
                int index = tempStr.lastIndexOf("_");
                if (index == -1) {
                    return null;
                }

                String sdkName = tempStr.substring(0, index);
                String sdkVersion = tempStr.substring(index + 1);

                return new Pair<>(sdkName, sdkVersion);
            }
        } catch (Throwable e) {
            Log.e("Frankie", "getSdkNameAndVersionFromPatchName failed", e);
        }

        return null;
    }
}
