/*
 * Installs, tracks and loads patched native libraries for the host ABI. A downloaded patch archive
 * is unpacked into a cache staging directory. Its so-info.txt list is parsed into SoPatchInfo
 * entries and saved to shared preferences under the patch name, with the origin MD5 maps removed.
 * installPatchSo then either copies a full library or rebuilds one from a diff against the APK's
 * own copy, placing each result at filesDir/hotfix_so/<abi>/<libraryName>/<soName>. loadPatchesSo
 * merges every patch's dependency lists, orders them with DirectedGraph, deletes library
 * directories outside that order and loads the rest after adding each directory to the class
 * loader's native search path. The same preference file holds an installing-<patchName> flag, set
 * before an install and cleared after it, and non-main processes read patch info through a content
 * provider call instead of the preferences.
 */
package jaldalix.common.host;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.Frankie;
import com.bytedance.frankie.so.SoPatchInfo;
import com.bytedance.thanos.hdiff.HDifferHelper;
import com.meituan.robust.Patch;

import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Path, extraction and loading helpers are static; the instance methods handle parsing, preference
 * state and installation, and installs made through getInstance() are serialized by the
 * synchronized installPatchSo.
 */
public class SoPatchManager {

    /**
     * Written once under the class lock; volatile makes the fully constructed object visible to
     * threads that read it on the unlocked fast path.
     */
    private static volatile SoPatchManager instance;
    /**
     * Directory under filesDir that holds one subdirectory per ABI, each of which holds one
     * directory per library.
     */
    public static final String hotfixSoDirName = "hotfix_so";
    /**
     * Cache subdirectory used for staging: full libraries from the patch, copies taken from the
     * APK, diff payloads and combined outputs, all prefixed <patchName>-<pluginVersion>-.
     */
    public static final String extractedSoDirName = "extracted_so";
    /**
     * Entry at the archive root that lists the patch's libraries as a JSON array.
     */
    public static final String soInfoFileName = "so-info.txt";
    /**
     * Preference file name; it stores each patch's so-info JSON under the patch name and each
     * installing flag under installingMarkPrefix plus the name.
     */
    public static final String spHotfixSoName = "sp_hotfix_so";
    /**
     * Prefixed to a patch name to form the boolean key, so patch 'p1' gives 'installing-p1', which
     * cannot collide with the info string stored under 'p1'.
     */
    public static final String installingMarkPrefix = "installing-";

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from building two instances.
     */
    public static SoPatchManager getInstance() {
        if (instance == null) {
            synchronized (SoPatchManager.class) {
                if (instance == null) {
                    instance = new SoPatchManager();
                }
            }
        }
        return instance;
    }

    /**
     * Asks HostAbiUtils for the ABI of the running Application; every path under hotfix_so, and
     * every APK or patch entry lookup, is built from this value.
     */
    public static String getHostAbi() {
        return HostAbiUtils.getHostAbi(Frankie.getInstance().getApplication());
    }

    /**
     * Root for the current ABI only, filesDir/hotfix_so/<abi>; libraries installed under another
     * ABI sit beside it and are detected by hasOldAbiSoInstalled.
     */
    public static File getSoLibRootDir() {
        return new File(Frankie.getInstance().getApplication().getFilesDir(), hotfixSoDirName + File.separator + getHostAbi());
    }

    /**
     * Maps a file name to its own directory, so 'libfoo.so' gives <root>/foo, and the file itself
     * later lives at <root>/foo/libfoo.so. Returns null for an empty name, or when either name
     * could step outside the root.
     */
    public static File getSoLibDir(String soName) {
        String soLibraryName = getSoLibraryName(soName);
        if (TextUtils.isEmpty(soLibraryName)) {
            Log.e("Frankie", "getSoLibDir, got soLibraryName empty, soName:" + soName);
            return null;
        }
        // Both the file name and the stripped name are checked, because both become path segments
        // below the root.
        if (!isPlainFileName(soName) || !isPlainFileName(soLibraryName)) {
            Log.e("Frankie", "getSoLibDir, invalid soName:" + soName);
            return null;
        }
        return new File(getSoLibRootDir(), soLibraryName);
    }

    /**
     * Accepts only a single path segment: not empty, with no forward or back slash, and not '.' or
     * '..'. So 'a/b' and '..' are refused, while 'libfoo.so' passes.
     */
    private static boolean isPlainFileName(String name) {
        return !TextUtils.isEmpty(name) && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Adds soLibDir to the native library search of the class loader that loaded SoLibraryHooker,
     * which lets System.loadLibrary find a file there by its short name. Any throwable is reported
     * and turned into false.
     */
    public static boolean hookSoLibDir(File soLibDir) {
        try {
            return SoLibraryHooker.installSoLibraryPath(SoLibraryHooker.class.getClassLoader(), soLibDir);
        } catch (Throwable throwable) {
            reportError("hookSoLibDir", throwable);
        }
        return false;
    }

    /**
     * Creates the staging directory on demand; the result of mkdirs is not checked, so later
     * writes into the directory report their own failure.
     */
    public File getExtractedSoDir() {
        File file = new File(Frankie.getInstance().getApplication().getCacheDir(), extractedSoDirName);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Staging path for a library taken from this patch. For patch 'p1' at version '2' and
     * 'libfoo.so', the path is extracted_so/p1-2-libfoo.so. The diff branch of installPatchSo
     * overwrites this same path with the diff payload.
     */
    public File getExtractedFromPatchSoFile(Patch patch, String soName) {
        if (patch == null) {
            Log.e("Frankie", "getExtractedFromPatchSoFile, patch is null");
            return null;
        }
        return new File(getExtractedSoDir(), patch.getName() + "-" + patch.getPluginVersion() + "-" + soName);
    }

    /**
     * Copies one JSON object field into a string map, mapping each key to its optString value.
     * Returns null when the object or field name is missing, when the field is absent, or when the
     * field is not a JSON object. An empty object gives an empty map.
     */
    private Map<String, String> parseOriginMd5Map(JSONObject sub, String fieldName) {
        Map<String, String> map = null;
        if (sub == null || TextUtils.isEmpty(fieldName)) {
            return map;
        }
        JSONObject md5Json = null;
        if (sub.has(fieldName)) {
            md5Json = sub.optJSONObject(fieldName);
        }
        if (md5Json != null) {
            Iterator<String> keys = md5Json.keys();
            if (keys != null) {
                map = new HashMap<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, md5Json.optString(key));
                }
            }
        }
        return map;
    }

    /**
     * Parses the so-info JSON array into SoPatchInfo objects in array order. Missing booleans read
     * as false, a missing or empty depSoNames leaves depSoNames null, and absent MD5 fields leave
     * their maps null. Empty input returns null. Any failure, including malformed JSON or a
     * non-object element, drops the whole list and returns null rather than a partial list.
     */
    public List<SoPatchInfo> parseSoPatchInfoList(String soPatchInfoStr) {
        if (TextUtils.isEmpty(soPatchInfoStr)) {
            return null;
        }
        try {
            List<SoPatchInfo> list = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(soPatchInfoStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject sub = jsonArray.optJSONObject(i);
                // optString yields an empty string when name is missing; installPatchSo and
                // constructSoInfoMap skip such entries.
                String name = sub.optString("name");
                boolean isDiff = sub.optBoolean("isDiff");
                boolean force = sub.optBoolean("force");
                boolean autoLoad = sub.optBoolean("autoLoad");
                JSONArray depArray = sub.optJSONArray("depSoNames");
                List<String> depList = null;
                if (depArray != null && depArray.length() > 0) {
                    depList = new ArrayList<>();
                    for (int j = 0; j < depArray.length(); j++) {
                        depList.add(depArray.getString(j));
                    }
                }

                SoPatchInfo soPatchInfo = new SoPatchInfo();
                soPatchInfo.name = name;
                soPatchInfo.isDiff = isDiff;
                soPatchInfo.force = force;
                soPatchInfo.autoLoad = autoLoad;
                soPatchInfo.depSoNames = depList;
                // The three MD5 maps are filled only when parsing the archive's own so-info.txt.
                // The copy saved to preferences has them removed, so lists read back later have
                // these maps null.
                soPatchInfo.originMd5gccA16 = parseOriginMd5Map(sub, "originMd5gccA16");
                soPatchInfo.originMd5gccB16 = parseOriginMd5Map(sub, "originMd5gccB16");
                soPatchInfo.originMd5llvmA20 = parseOriginMd5Map(sub, "originMd5llvmA20");

                list.add(soPatchInfo);
            }
            return list;
        } catch (Throwable e) {
            reportError("parseSoPatchInfoList", e);
        }
        return null;
    }

    /**
     * Stores the raw JSON under the patch name with apply(), which returns before the write
     * reaches disk. An empty string is what clearPatchesSo writes to retire a patch.
     */
    public void saveSoPatchInfoToSp(String patchName, String soPatchInfoStr) {
        try {
            Frankie.getInstance().getApplication().getSharedPreferences(spHotfixSoName, Context.MODE_PRIVATE).edit().putString(patchName, soPatchInfoStr).apply();
        } catch (Throwable ex) {
            reportError("saveSoPatchInfoToSp", ex);
        }
    }

    /**
     * Returns the stored JSON, or an empty string when the key is absent or the read throws; both
     * of these parse to null in parseSoPatchInfoList.
     */
    public String getSoPatchInfoStrFromSp(String patchName) {
        try {
            return Frankie.getInstance().getApplication().getSharedPreferences(spHotfixSoName, Context.MODE_PRIVATE).getString(patchName, "");
        } catch (Throwable ex) {
            reportError("getSoPatchInfoStrFromSp", ex);
        }
        return "";
    }

    public List<SoPatchInfo> getSoPatchInfoListFromSp(String patchName) {
        String patchInfoStr = getSoPatchInfoStrFromSp(patchName);
        return parseSoPatchInfoList(patchInfoStr);
    }

    /**
     * The main process reads preferences directly. Other processes call the app's content provider
     * at authority <package>.frankie, with method query_so_patch_info and the patch name as the
     * argument, and take the JSON from the 'sp_hotfix_so' key of the returned Bundle. A null
     * Bundle or any failure yields null.
     */
    public List<SoPatchInfo> getSoPatchInfo(String patchName, boolean isMainProcess) {
        if (isMainProcess) {
            return getSoPatchInfoListFromSp(patchName);
        }
        String soPatchInfoStr = null;
        try {
            // 通过ContentProvider查询
            Context context = Frankie.getInstance().getApplication();
            String uriStr = "content://" + context.getPackageName() + ".frankie";
            Uri uri = Uri.parse(uriStr);
            Bundle bundle = context.getContentResolver().call(uri, "query_so_patch_info", patchName, null);
            if (bundle != null) {
                soPatchInfoStr = bundle.getString("sp_hotfix_so");
            }

            return parseSoPatchInfoList(soPatchInfoStr);
        } catch (Throwable ex) {
            reportError("getSoPatchInfo", ex);
        }
        return null;
    }

    /**
     * 从新下发补丁中提取Patch里的so-info.txt配置、so补丁文件
     *
     * @return so补丁信息
     */
    public List<SoPatchInfo> extractSoInfoFromPatch(Patch patch) {
        // Makes one pass over the archive at getTempPath(). Entries under jni/<abi> ending in .so
        // are written whole to their staging paths, and the root so-info.txt is parsed and saved.
        // Diff payloads sit under <stripType>/jni/<abi>/, so this pass does not touch them;
        // extractSpecificSoFromPatch fetches them later. Returns null when the archive is missing,
        // when it has no so-info.txt, or when a read fails partway; files and preferences written
        // before a failure stay in place.
        if (patch == null) {
            return null;
        }
        List<SoPatchInfo> soPatchInfoList = null;
        try {
            File tempFile = new File(patch.getTempPath());
            if (!tempFile.exists()) {
                Log.e("Frankie", "extractSoInfoFromPatch, but patch tempFile not exists, patchName:" + patch.getName() + ", tempPath:" + patch.getTempPath());
                return null;
            }
            String hostAbi = getHostAbi();
            Log.d("Frankie", "extractSoInfoFromPatch, patch:" + patch.getName() + ", hostAbi:" + hostAbi);
            ZipFile zipFile = new ZipFile(tempFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            String hostAbiSoParentDirName = "jni/" + hostAbi;
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryName = zipEntry.getName();
                if (entryName.startsWith(hostAbiSoParentDirName) && entryName.endsWith(".so")) {
                    // Keeps only the part after the last slash, so jni/<abi>/libfoo.so is staged
                    // under the name libfoo.so with the patch prefix.
                    String soName = entryName.substring(entryName.lastIndexOf("/") + 1);
                    FileUtils.writeStreamToFile(zipFile.getInputStream(zipEntry), getExtractedFromPatchSoFile(patch, soName));
                    Log.d("Frankie", "extracted full so:" + soName + " from " + patch.getName());
                } else if (TextUtils.equals(zipEntry.getName(), soInfoFileName)) {
                    String totalStr = FileUtils.readStreamToString(zipFile.getInputStream(zipEntry));
                    soPatchInfoList = parseSoPatchInfoList(totalStr);
                    Log.d("Frankie", "extracted so info from " + patch.getName());

                    // 保存到SP中, 但不需要保存原始md5
                    String needSaveStr = eliminateOriginMd5(totalStr);
                    // The saved text keeps names, flags and dependency lists but no MD5 maps; if
                    // eliminateOriginMd5 cannot reparse the text, it returns null and that is what
                    // gets passed here.
                    saveSoPatchInfoToSp(patch.getName(), needSaveStr);
                }
            }
            zipFile.close();
        } catch (Throwable ex) {
            reportError("extractSoInfoFromPatch", ex);
        }
        return soPatchInfoList;
    }

    /**
     * Copies the first archive entry whose full name equals soFullName, for example
     * <stripType>/jni/<abi>/libfoo.so, to destFile. Returns false when the archive is gone, when
     * no entry matches, when the write fails or when anything throws.
     */
    public boolean extractSpecificSoFromPatch(Patch patch, String soFullName, File destFile) {
        if (patch == null || soFullName == null) {
            return false;
        }
        boolean result = false;
        try {
            File patchTempFile = new File(patch.getTempPath());
            if (!patchTempFile.exists()) {
                Log.e("Frankie", "extractSpecificSoFromPatch, but patch tempFile not exists, patchName:" + patch.getName() + ", tempPath:" + patch.getTempPath());
                return false;
            }
            ZipFile zipFile = new ZipFile(patchTempFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                String entryName = zipEntry.getName();
                if (soFullName.equals(entryName)) {
                    result = FileUtils.writeStreamToFile(zipFile.getInputStream(zipEntry), destFile);
                    Log.d("Frankie", "extract specific so: " + entryName + " from " + patch.getName() + ", result:" + result);
                    break;
                }
            }
            zipFile.close();
        } catch (Throwable ex) {
            reportError("extractSpecificSoFromPatch", ex);
        }
        return result;
    }

    /**
     * 删除原始MD5信息
     */
    private String eliminateOriginMd5(String soPatchInfoStr) {
        // Removes the three MD5 objects from every element and re-serializes the array. Empty
        // input comes back unchanged; a parse failure, including one caused by a non-object
        // element, is reported and yields null.
        if (TextUtils.isEmpty(soPatchInfoStr)) {
            return soPatchInfoStr;
        }
        try {
            JSONArray jsonArray = new JSONArray(soPatchInfoStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject sub = jsonArray.optJSONObject(i);
                if (sub.has("originMd5gccA16")) {
                    sub.remove("originMd5gccA16");
                }
                if (sub.has("originMd5gccB16")) {
                    sub.remove("originMd5gccB16");
                }
                if (sub.has("originMd5llvmA20")) {
                    sub.remove("originMd5llvmA20");
                }
            }
            return jsonArray.toString();
        } catch (Throwable throwable) {
            reportError("eliminateOriginMd5", throwable);
        }
        return null;
    }

    /**
     * Scans the installed APK at sourceDir for entries whose names end with <abi>/<soName>, such
     * as lib/<abi>/libfoo.so, and writes each match to destFile. The result is true whenever the
     * archive was read without throwing, whether or not anything matched, so callers also check
     * that destFile exists.
     */
    public static boolean extractApkSo(String hostAbi, String soName, File destFile) {
        try {
            File apkFile = new File(Frankie.getInstance().getApplication().getApplicationInfo().sourceDir);
            ZipFile zipFile = new ZipFile(apkFile);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = entries.nextElement();
                if (zipEntry.getName().endsWith(hostAbi + "/" + soName)) {
                    FileUtils.writeStreamToFile(zipFile.getInputStream(zipEntry), destFile);
                }
            }
            zipFile.close();
            return true;
        } catch (Throwable throwable) {
            reportError("extractApkSo", throwable);
        }
        return false;
    }

    /**
     * Removes this patch's staged files from the cache: every name that begins with
     * <patchName>-<pluginVersion> and ends in .so. For library names ending in .so, this covers
     * the plain, -apk- and -combined- forms. Does nothing for a null patch or an empty name.
     */
    public void deleteExtractedSo(Patch patch) {
        if (patch == null) {
            Log.e("Frankie", "deleteExtractedSo patch is null");
            return;
        }
        Log.d("Frankie", "deleteExtractedSo, patchName:" + patch.getName());
        if (TextUtils.isEmpty(patch.getName())) {
            Log.e("Frankie", "deleteExtractedSo patchName is empty");
            return;
        }
        File dir = getExtractedSoDir();
        String patchNameWithVersion = patch.getName() + "-" + patch.getPluginVersion();
        if (dir.exists() && dir.isDirectory()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File file : listFiles) {
                    if (file != null) {
                        String name = file.getName();
                        if (name != null && name.startsWith(patchNameWithVersion) && name.endsWith(".so")) {
                            file.delete();
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds a library from the original at srcSrc and the diff at diffSoPath into destSoPath
     * through HDifferHelper.hpatch, and returns its code. installPatchSo treats only 0 as success;
     * a throw is reported and mapped to -1.
     */
    public int combineSo(String srcSrc, String diffSoPath, String destSoPath) {
        try {
            return HDifferHelper.hpatch(srcSrc, diffSoPath, destSoPath);
        } catch (Throwable throwable) {
            reportError("combineSo", throwable);
        }
        return -1;
    }

    /**
     * Retry entry point. installPatchSo sets the installing flag first and clears it only after
     * its per-library loop ends. A flag that is still set therefore means an earlier install
     * stopped partway, or handleAbiChange asked for a reinstall, and the whole patch is installed
     * again.
     */
    public void installPatchIfNotInstalled(Patch patch) {
        if (patch == null) {
            Log.e("Frankie", "installPatchIfNotInstalled, patch is null");
            return;
        }
        if (isPatchInstalling(patch.getName())) {
            Log.d("Frankie", "find patch so not successfully installed, retry to install, patchName:" + patch.getName());
            installPatchSo(patch);
        }
    }

    /***
     * 按so级别进行安装，如果单个so安装失败的话，则继续安装下一个so，而不是直接失败。
     * 如果不是diff补丁，并且 so-info 里配置了force字段，则直接使用补丁中的全量so覆盖原so。
     */
    public synchronized void installPatchSo(Patch patch) {
        // Synchronized on the instance, so two installs through it cannot interleave writes to the
        // shared staging and lib directories.
        if (patch == null) {
            Log.e("Frankie", "installPatchSo, patch is null");
            return;
        }

        Log.d("Frankie", "installPatchSo start:" + patch.getName());
        try {
            // Each listed library is handled as follows. First its lib directory is resolved. With
            // force set and no diff, the staged full file is copied. Otherwise the APK's own
            // library is copied out and its MD5 is matched to pick a strip type; then the matching
            // diff is combined with that copy, or the staged full file is copied.
            String patchName = patch.getName();
            String pluginVersion = patch.getPluginVersion();

            // 先mark installing
            markPatchInstalling(patchName);

            // 从pathch下载包中提取so补丁和so信息配置
            List<SoPatchInfo> soPatchInfoList = extractSoInfoFromPatch(patch);
            // No info means the patch carries no libraries or its archive could not be read. Its
            // staged files are removed and the flag is cleared, so installPatchIfNotInstalled will
            // not retry it.
            if (soPatchInfoList == null || soPatchInfoList.isEmpty()) {
                Log.d("Frankie", "installPatchSo, no soPatchInfoList");
                deleteExtractedSo(patch);
                clearPatchInstallingMark(patchName);
                return;
            }

            // 遍历单个so进行安装
            boolean needAutoLoad = true;
            // needAutoLoad stays true only if every named entry asks for autoLoad and installs
            // cleanly. A single opt-out or failure leaves loading of all this patch's libraries to
            // loadPatchesSo.
            for (SoPatchInfo soPatchInfo : soPatchInfoList) {
                if (soPatchInfo == null || TextUtils.isEmpty(soPatchInfo.name)) {
                    continue;
                }
                if (!soPatchInfo.autoLoad) {
                    needAutoLoad = false;
                }
                String soName = soPatchInfo.name;
                File soLibDir = getSoLibDir(soName);
                // getSoLibDir returns null only for an empty stripped name, or for a name with a
                // path separator or a dot segment, so such entries are reported without touching
                // any file.
                if (soLibDir == null) {
                    Log.e("Frankie", "installPatchSo, getSoLibDir null, soName:" + soName);
                    reportInstallFailure(patch, soPatchInfo, "getSoLibDir null");
                    needAutoLoad = false;
                    continue;
                }
                // Staged path shared by both branches: it holds the full library taken from
                // jni/<abi>, and the diff branch overwrites it with the payload.
                File extractedFromPatchSoFile = getExtractedFromPatchSoFile(patch, soName);

                // 非diff且force为true，进行全量更新
                if (!soPatchInfo.isDiff && soPatchInfo.force) {
                    // A forced full install skips the MD5 check against the APK entirely. It needs
                    // only the file extracted from jni/<abi>, and it fails when the archive had no
                    // such file for this ABI.
                    if (extractedFromPatchSoFile == null || !extractedFromPatchSoFile.exists()) {
                        String hostAbi = getHostAbi();
                        Log.e("Frankie", "force install full so, extractedFromPatchSoFile not exists, soName:" + soName + ", hostAbi:" + hostAbi);
                        reportInstallFailure(patch, soPatchInfo, "force install full so, extractedFromPatchSoFile not exists, hostAbi:" + hostAbi);
                        needAutoLoad = false;
                        continue;
                    }
                    if (!soLibDir.exists()) {
                        soLibDir.mkdirs();
                    }
                    File soLibFile = new File(soLibDir, soName);
                    boolean copySuc = FileUtils.copyFile(extractedFromPatchSoFile, soLibFile);
                    if (!copySuc) {
                        Log.e("Frankie", "installSoPatch, force copy full so failed, soName:" + soName);
                        FileUtils.delete(soLibFile);
                        reportInstallFailure(patch, soPatchInfo, "force copy full so failed");
                        needAutoLoad = false;
                    } else {
                        Log.d("Frankie", "installSoPatch, force copy full so success, soName:" + soName);
                        reportInstallSuccess(patch, soPatchInfo);
                    }
                    // The staged file is deleted whether or not the copy succeeded; a failed copy
                    // also deletes the target, so no incomplete library is left in the lib
                    // directory.
                    FileUtils.delete(extractedFromPatchSoFile);
                    continue;
                }

                // apk整包自带so
                File extractedApkSoFile = new File(getExtractedSoDir(), patchName + "-" + pluginVersion + "-apk-" + soName);
                // Starts from a fresh copy, so a file left from an earlier attempt cannot stand in
                // for the APK library when extraction matches nothing.
                if (extractedApkSoFile.exists()) {
                    FileUtils.delete(extractedApkSoFile);
                }
                String hostAbi = getHostAbi();
                Log.d("Frankie", "installPatchSo, start extractApkSo, hostAbi:" + hostAbi);
                boolean extractSucc = extractApkSo(hostAbi, soName, extractedApkSoFile);
                // extractApkSo reports true even when no entry matched, so the file's existence is
                // what shows the library was actually found.
                if (extractSucc && extractedApkSoFile.exists()) {
                    String apkSoMd5 = PatchUtils.getFileMd5(extractedApkSoFile.getAbsolutePath());
                    // findMatchedStripTypeByMd5 compares the APK library's MD5 for this ABI
                    // against the entry's origin data. A non-null result names the archive folder
                    // that holds the matching diff, as used in soFullName below. A null result
                    // stops this library from being installed by either the diff or the full copy.
                    String matchedStripType = soPatchInfo.findMatchedStripTypeByMd5(apkSoMd5, hostAbi);
                    Log.d("Frankie", "installPatchSo, findMatchedStripTypeByMd5 :" + matchedStripType + ", soName:" + soName);
                    if (matchedStripType != null) {
                        if (!soLibDir.exists()) {
                            soLibDir.mkdirs();
                        }
                        File soLibFile = new File(soLibDir, soName);

                        // The diff branch uses the matched strip type to locate its payload; the
                        // full branch uses the match only as a gate.
                        if (soPatchInfo.isDiff) {
                            // For strip type 's' and libfoo.so, this is s/jni/<abi>/libfoo.so.
                            String soFullName = matchedStripType + "/jni/" + hostAbi + "/" + soName;
                            boolean extractSpecificSo = extractSpecificSoFromPatch(patch, soFullName, extractedFromPatchSoFile);
                            if (!extractSpecificSo) {
                                Log.e("Frankie", "installSoPatch, extract diff so failed, soFullName:" + soFullName + ", hostAbi:" + hostAbi);
                                FileUtils.delete(extractedApkSoFile);
                                FileUtils.delete(extractedFromPatchSoFile);
                                reportInstallFailure(patch, soPatchInfo, "extract diff so failed, hostAbi:" + hostAbi);
                                needAutoLoad = false;
                                continue;
                            }

                            // 使用apk的so + patch的diff补丁生成patch后的so
                            File extractedCombinedSoFile = new File(getExtractedSoDir(), patchName + "-" + pluginVersion + "-combined-" + soName);
                            // The output gets its own -combined- staging name, so the original and
                            // the payload stay untouched while HDifferHelper reads them.
                            int combinedResult = combineSo(extractedApkSoFile.getAbsolutePath(), extractedFromPatchSoFile.getAbsolutePath(), extractedCombinedSoFile.getAbsolutePath());
                            // Any non-zero code, including -1 from a throw inside combineSo,
                            // discards all three staged files and skips this library.
                            if (combinedResult != 0) {
                                Log.e("Frankie", "installSoPatch, combineSo error, result:" + combinedResult + ", soName:" + soName);
                                FileUtils.delete(extractedApkSoFile);
                                FileUtils.delete(extractedFromPatchSoFile);
                                FileUtils.delete(extractedCombinedSoFile);
                                reportInstallFailure(patch, soPatchInfo, "combineSo error");
                                needAutoLoad = false;
                                continue;
                            }
                            // copy到so文件夹
                            boolean copySuc = FileUtils.copyFile(extractedCombinedSoFile, soLibFile);
                            if (!copySuc) {
                                Log.e("Frankie", "installSoPatch, copy after combine failed, soName:" + soName);
                                FileUtils.delete(soLibFile);
                                reportInstallFailure(patch, soPatchInfo, "copy after combine failed");
                                needAutoLoad = false;
                            } else {
                                Log.d("Frankie", "installSoPatch, copy combined so success, soName:" + soName);
                                reportInstallSuccess(patch, soPatchInfo);
                            }

                            // 删除临时文件
                            FileUtils.delete(extractedApkSoFile);
                            FileUtils.delete(extractedFromPatchSoFile);
                            FileUtils.delete(extractedCombinedSoFile);
                        } else {
                            // 全量更新，直接拷贝
                            if (extractedFromPatchSoFile == null || !extractedFromPatchSoFile.exists()) {
                                Log.e("Frankie", "install full so, extractedFromPatchSoFile not exists, soName:" + soName + ", hostAbi:" + hostAbi);
                                FileUtils.delete(extractedApkSoFile);
                                reportInstallFailure(patch, soPatchInfo, "install full so, extractedFromPatchSoFile not exists, hostAbi:" + hostAbi);
                                needAutoLoad = false;
                                continue;
                            }
                            // Unlike the forced branch, this plain full copy is reached only after
                            // the APK library matched the origin data.
                            boolean copySuc = FileUtils.copyFile(extractedFromPatchSoFile, soLibFile);
                            if (!copySuc) {
                                Log.e("Frankie", "installSoPatch, copy full so failed, soName:" + soName);
                                FileUtils.delete(soLibFile);
                                reportInstallFailure(patch, soPatchInfo, "copy full so failed");
                                needAutoLoad = false;
                            } else {
                                Log.d("Frankie", "installSoPatch, copy full so success, soName:" + soName);
                                reportInstallSuccess(patch, soPatchInfo);
                            }

                            // 删除临时文件
                            FileUtils.delete(extractedApkSoFile);
                            FileUtils.delete(extractedFromPatchSoFile);
                        }
                    } else {
                        // A mismatch discards this library's staged files without writing to the
                        // lib directory, so any copy installed earlier stays as it was.
                        Log.e("Frankie", "installPatchSo, cannot find matched stripType, abort install. soName:" + soName + ", apkSoMd5:" + apkSoMd5 + ", hostAbi:" + hostAbi);
                        FileUtils.delete(extractedApkSoFile);
                        FileUtils.delete(extractedFromPatchSoFile);
                        reportInstallFailure(patch, soPatchInfo, "cannot find matched stripType, apkSoMd5:" + apkSoMd5 + ", hostAbi:" + hostAbi);
                        needAutoLoad = false;
                    }
                } else {
                    // Reached when reading the APK threw, or when no entry ended with
                    // <abi>/<soName>.
                    Log.e("Frankie", "installPatchSo, extractApkSo failed, soName:" + soName + ", hostAbi:" + hostAbi);
                    FileUtils.delete(extractedApkSoFile);
                    FileUtils.delete(extractedFromPatchSoFile);
                    reportInstallFailure(patch, soPatchInfo, "extractApkSo failed, hostAbi:" + hostAbi);
                    needAutoLoad = false;
                }
            }

            // The flag is cleared even when individual libraries failed, since failures are
            // reported per library. Only an exception escaping the loop leaves the flag set, which
            // triggers a retry.
            clearPatchInstallingMark(patchName);

            // 如果需要自动加载，调整顺序并加载
            if (needAutoLoad) {
                // Auto-loading uses the freshly parsed list, which still carries the dependency
                // names; the order is applied in this process and also broadcast.
                Log.d("Frankie", "installSoPatch finished, needAutoLoad=true");
                autoLoadSoAfterInstall(patchName, soPatchInfoList);
            } else {
                Log.d("Frankie", "installSoPatch finished, needAutoLoad=false");
            }
        } catch (Throwable throwable) {
            reportError("installPatchSo", throwable);
        }
    }

    /**
     * 安装结束后自动加载
     */
    private void autoLoadSoAfterInstall(String patchName, List<SoPatchInfo> soPatchInfoList) {
        // Only libraries actually present in the lib directory enter the map, and their
        // dependencies are filtered the same way.
        Map<String, List<String>> soInfoMap = constructSoInfoMap(soPatchInfoList);
        if (soInfoMap == null) {
            Log.e("Frankie", "autoLoadSoAfterInstall abort, soInfoMap is null");
            return;
        }
        List<String> depLinkList = null;
        try {
            // If building the graph or sorting it throws, the list stays null and nothing is
            // loaded or broadcast.
            DirectedGraph directedGraph = new DirectedGraph();
            directedGraph.buildGraph(soInfoMap);
            depLinkList = directedGraph.topologicalSort();
        } catch (Throwable throwable) {
            reportError("autoLoadSoAfterInstall", throwable);
        }
        Log.d("Frankie", "autoLoadSoAfterInstall depLinkList:" + depLinkList);
        if (depLinkList == null || depLinkList.isEmpty()) {
            Log.e("Frankie", "autoLoadSoAfterInstall abort, depLinkList is empty");
            return;
        }
        // The broadcast to other processes does not wait for, or depend on, the result of loading
        // in this process.
        loadSoIfNotLoaded(patchName, depLinkList);
        notifySubprocessToLoadSo(patchName, depLinkList);
    }

    /**
     * Records a successful library both with SoPatchMonitor and with the SoPatchReporter bound to
     * the Application; entries without a name are not reported.
     */
    private void reportInstallSuccess(Patch patch, SoPatchInfo soPatchInfo) {
        if (patch == null || soPatchInfo == null || TextUtils.isEmpty(soPatchInfo.name)) {
            return;
        }
        String patchName = patch.getName();
        String pluginVersion = patch.getPluginVersion();
        String soName = soPatchInfo.name;
        SoPatchMonitor.monitorSoInstall(true, patchName, pluginVersion, soName, null);
        SoPatchReporter.getInstance(Frankie.getInstance().getApplication()).reportSoInstall(true, patch, soPatchInfo, null);
    }

    /**
     * Joins the names in order with commas and sends them as query values in a change notification
     * for <package>.frankie/soLoad. For example, ['libb.so','liba.so'] for patch p1 becomes
     * .../soLoad?patch_name=p1&so_name=libb.so,liba.so. Failures are logged and monitored, but not
     * rethrown.
     */
    private void notifySubprocessToLoadSo(String patchName, List<String> soNames) {
        try {
            Log.d("Frankie", "notifySubprocessToLoadSo, patchName:" + patchName + ", soNames:" + soNames);
            StringBuilder builder = new StringBuilder();
            int length = soNames.size();
            for (int i = 0; i < length; i++) {
                String soName = soNames.get(i);
                if (!TextUtils.isEmpty(soName)) {
                    builder.append(soName);
                    if (i < length - 1) {
                        builder.append(",");
                    }
                }
            }

            Context context = Frankie.getInstance().getApplication();
            String soLoadUriStr = "content://" + context.getPackageName() + ".frankie/soLoad?patch_name=" + patchName + "&so_name=" + builder.toString();
            Uri soLoadUri = Uri.parse(soLoadUriStr);
            // notifyChange delivers this URI to the ContentObservers registered for it, whichever
            // process they run in.
            context.getContentResolver().notifyChange(soLoadUri, null);
        } catch (Throwable throwable) {
            Log.e("Frankie", "notifySubprocessToLoadSo", throwable);
            SoPatchMonitor.monitorException("SoPatchManager.notifySubprocessToLoadSo", throwable);
        }
    }

    /**
     * Loads a whole ordered set or none of it. SoDetector reports the names already loaded. If
     * that result is judged invalid, or if any listed name is already loaded, nothing is loaded
     * and the abort is reported.
     */
    public static void loadSoIfNotLoaded(final String patchName, final List<String> soNames) {
        if (soNames == null || soNames.isEmpty()) {
            Log.e("Frankie", "loadSoIfNotLoaded, soNames empty");
            return;
        }
        SoDetector.getLoadedSo(new SoDetector.LoadedSoCallback() {
            @Override
            public void onResult(String[] loadedSo) {
                if (!SoDetector.isLoadedSoValid(loadedSo)) {
                    Log.e("Frankie", "try autoLoad so abort, getLoadedSo invalid, loadedSo:" + (loadedSo == null ? null : loadedSo.length));
                    SoPatchReporter.getInstance(Frankie.getInstance().getApplication()).reportSoAutoLoad(false, patchName, soNames, "getLoadedSo invalid, loadedSo:" + (loadedSo == null ? null : loadedSo.length));
                    return;
                }
                // One already-loaded name is enough to cancel the whole set; loading goes ahead
                // only when none of the listed names match.
                for (String loadedSoVersion : loadedSo) {
                    String loadedSoName = SoDetector.extractSoName(loadedSoVersion);
                    if (loadedSoName != null && soNames.contains(loadedSoName)) {
                        // 存在已经load了的so，直接放弃System load
                        Log.d("Frankie", "try autoLoad so abort, find so already loaded:" + loadedSoName);
                        SoPatchReporter.getInstance(Frankie.getInstance().getApplication()).reportSoAutoLoad(false, patchName, soNames, "find so already loaded:" + loadedSoName);
                        return;
                    }
                }
                // 尝试加载补丁so
                Log.d("Frankie", "try autoLoad so:" + soNames + ", find all so not loaded, proceed");
                int size = soNames.size();
                for (int i = 0; i < size; i++) {
                    String soName = soNames.get(i);
                    // Every name except the last is hooked and loaded. The last one gets onlyHook
                    // true, so its directory is added to the search path but it is not passed to
                    // System.loadLibrary here.
                    systemLoadLibrary(soName, i == size - 1);
                }
                SoPatchReporter.getInstance(Frankie.getInstance().getApplication()).reportSoAutoLoad(true, patchName, soNames, "not found in " + loadedSo.length + " loaded so");
            }
        });
    }

    /**
     * Mirrors reportInstallSuccess and adds the reason text; unlike that method, it still reports
     * an entry with an empty name.
     */
    private void reportInstallFailure(Patch patch, SoPatchInfo soPatchInfo, String failureReason) {
        if (patch == null || soPatchInfo == null) {
            return;
        }
        String patchName = patch.getName();
        String pluginVersion = patch.getPluginVersion();
        String soName = soPatchInfo.name;
        SoPatchMonitor.monitorSoInstall(false, patchName, pluginVersion, soName, failureReason);
        SoPatchReporter.getInstance(Frankie.getInstance().getApplication()).reportSoInstall(false, patch, soPatchInfo, failureReason);
    }

    /**
     * True when <root>/<libraryName>/<soName> exists for the current ABI; invalid names and errors
     * count as absent.
     */
    private boolean soExistsInLibDir(String soName) {
        try {
            File soLibDir = getSoLibDir(soName);
            if (soLibDir == null) {
                return false;
            }
            File soLibFile = new File(soLibDir, soName);
            return soLibFile.exists();
        } catch (Throwable throwable) {
            reportError("soExistsInLibDir", throwable);
        }
        return false;
    }

    /**
     * Keeps each per-library directory under the current ABI root whose name, rebuilt as 'lib' +
     * name + '.so', is in the list. For example, directory 'foo' survives when 'libfoo.so' is
     * listed. Every other entry, files included, is deleted, and a null list deletes them all.
     * Non-main processes return at once, so only the main process removes files.
     */
    public void deleteRedundantSo(List<String> onlyRemainSoNameList) {
        try {
            boolean isMainProcess = Frankie.getInstance().getFrankieConfig().isMainProcess();
            if (!isMainProcess) {
                Log.d("Frankie", "deleteRedundantSo, not in main process, abort");
                return;
            }
            File soLibDir = getSoLibRootDir();
            if (!soLibDir.exists() || !soLibDir.isDirectory()) {
                Log.d("Frankie", "deleteRedundantSo: soLibDir not exists");
                return;
            }
            for (File soFile : soLibDir.listFiles()) {
                if (soFile == null) {
                    continue;
                }
                String soFileName = soFile.getName();
                if (soFileName == null) {
                    continue;
                }
                if (onlyRemainSoNameList == null || !onlyRemainSoNameList.contains("lib" + soFileName + ".so")) {
                    Log.d("Frankie", "deleteRedundantSo: " + soFileName);
                    FileUtils.delete(soFile);
                }
            }
        } catch (Throwable throwable) {
            reportError("deleteRedundantSo", throwable);
        }
    }

    /**
     * Looks at the direct children of hotfix_so and skips the one named after the current ABI. The
     * first other child decides the answer: true if it lists any entries. Returns false when
     * hotfix_so is missing or holds only the current ABI.
     */
    public boolean hasOldAbiSoInstalled() {
        String hostAbi = SoPatchManager.getHostAbi();
        if (hostAbi == null) {
            return false;
        }
        // 当有旧的 abi 下的 so 时，说明设备 abi 改变了
        File hotfixSoFile = new File(Frankie.getInstance().getApplication().getFilesDir(), "hotfix_so");
        if (hotfixSoFile.exists() && hotfixSoFile.isDirectory()) {
            File[] subFileList = hotfixSoFile.listFiles();
            if (subFileList != null && subFileList.length != 0) {
                for (File subFile : subFileList) {
                    if (subFile == null) {
                        continue;
                    }
                    String subName = subFile.getName();
                    if (subName == null || subName.equals(hostAbi)) {
                        continue;
                    }
                    File[] subFiles = subFile.listFiles();
                    return subFiles != null && subFiles.length > 0;
                }
            }
        }
        return false;

    }

    /**
     * When another ABI's libraries are found, deletes all of hotfix_so for every ABI. It then sets
     * the installing flag on each patch that still has so info in preferences, so
     * installPatchIfNotInstalled reinstalls that patch for the new ABI. Returns true only in that
     * case, which makes loadPatchesSo skip loading for this run; outside the main process it
     * returns false.
     */
    public boolean handleAbiChange(List<PatchEntry> patchEntries) {
        boolean isMainProcess = Frankie.getInstance().getFrankieConfig().isMainProcess();
        if (!isMainProcess) {
            Log.d("Frankie", "handleAbiChange, not in main process, abort");
            return false;
        }
        boolean hasOldAbiSoInstalled = hasOldAbiSoInstalled();
        if (!hasOldAbiSoInstalled) {
            return false;
        }
        Log.d("Frankie", "handleAbiChange, find hasOldAbiSoInstalled, delete whole so parent dir");
        // 删除整个 so 目录，包括所有 abi
        File hotfixSoFile = new File(Frankie.getInstance().getApplication().getFilesDir(), "hotfix_so");
        FileUtils.delete(hotfixSoFile);
        // 标记之前所有带 so 的 patches，稍后重新安装
        if (patchEntries != null) {
            for (PatchEntry patchEntry : patchEntries) {
                if (patchEntry == null || TextUtils.isEmpty(patchEntry.getName())) {
                    continue;
                }
                String patchName = patchEntry.getName();
                // Passing true reads preferences directly, which fits here because only the main
                // process gets this far.
                List<SoPatchInfo> soPatchInfoList = getSoPatchInfo(patchName, true);
                if (soPatchInfoList == null || soPatchInfoList.isEmpty()) {
                    continue;
                }
                // 设置安装中标志位
                Log.d("Frankie", "handleAbiChange, markPatchInstalling to trigger reinstall so later, patchName:" + patchName);
                markPatchInstalling(patchName);
            }
        }
        return true;
    }

    /**
     * Builds the name-to-dependency-list map for the graph. For example, libA with depSoNames
     * [libB, libC], where only libB is installed, gives libA → [libB]. Entries whose own library
     * is missing are dropped, a library never lists itself, and a later entry with the same name
     * replaces an earlier one. Returns null for a null or empty list, but may return an empty map.
     */
    private Map<String, List<String>> constructSoInfoMap(List<SoPatchInfo> soPatchInfoList) {
        if (soPatchInfoList == null || soPatchInfoList.isEmpty()) {
            Log.d("Frankie", "constructSoInfoMap, soPatchInfoList empty");
            return null;
        }
        Map<String, List<String>> soInfoMap = new HashMap<>();
        for (SoPatchInfo soPatchInfo : soPatchInfoList) {
            if (soPatchInfo == null || TextUtils.isEmpty(soPatchInfo.name)) {
                Log.e("Frankie", "constructSoInfoMap, single soPatchInfo empty");
                continue;
            }
            String soName = soPatchInfo.name;
            // soName 必须存在于 so 文件夹下
            if (!soExistsInLibDir(soName)) {
                Log.e("Frankie", "constructSoInfoMap, so not exist in lib dir, soName:" + soName);
                continue;
            }
            List<String> depList = new ArrayList<>();
            if (soPatchInfo.depSoNames != null && !soPatchInfo.depSoNames.isEmpty()) {
                for (String dep : soPatchInfo.depSoNames) {
                    // 必须存在于 so 文件夹下
                    if (soExistsInLibDir(dep) && !TextUtils.equals(dep, soName)) {
                        depList.add(dep);
                    }
                }
            }
            soInfoMap.put(soName, depList);
        }
        return soInfoMap;
    }

    /**
     * Loads the libraries of all patches. The main process may divert into ABI handling and
     * return. Otherwise each eligible patch's so info becomes a dependency map, and the maps are
     * merged and sorted into a load order. Library directories outside that order are deleted, and
     * the rest are loaded in order.
     */
    public void loadPatchesSo(List<PatchEntry> patchInfos, boolean isMainProcess) {
        Log.d("Frankie", "loadPatchesSo, mainProcess:" + isMainProcess);
        // With no patches, the main process clears the lib directory, because a null list keeps
        // nothing.
        if (patchInfos == null || patchInfos.isEmpty()) {
            Log.d("Frankie", "loadPatchesSo abort, patchInfos empty");
            getInstance().deleteRedundantSo(null);
            return;
        }
        List<String> depLinkList = null;
        try {
            // Only the main process checks for an ABI change, because only it may delete files;
            // after a change, this run loads nothing.
            if (isMainProcess) {
                boolean abiChanged = handleAbiChange(patchInfos);
                if (abiChanged) {
                    Log.d("Frankie", "loadPatchesSo abort, handled abi change");
                    return;
                }
            }
            Map<String, List<String>> mergedSoInfo = new HashMap<>();
            // 构造依赖有向图
            for (PatchEntry patchInfo : patchInfos) {
                if (patchInfo == null || TextUtils.isEmpty(patchInfo.getName())) {
                    continue;
                }
                // Subprocesses take only patches marked isSupportSubProcess, and they read their
                // info through the content provider.
                if (isMainProcess || patchInfo.isSupportSubProcess) {
                    List<SoPatchInfo> soPatchInfoList = getSoPatchInfo(patchInfo.getName(), isMainProcess);
                    Map<String, List<String>> soInfoMap = constructSoInfoMap(soPatchInfoList);
                    if (soInfoMap != null) {
                        // putAll lets a later patch's entry for the same library name replace an
                        // earlier one, so each name appears once in the graph.
                        mergedSoInfo.putAll(soInfoMap);
                    }
                }
            }
            try {
                // A throw while building or sorting leaves the order null; the deleteRedundantSo
                // call that follows then removes every library directory in the main process.
                DirectedGraph directedGraph = new DirectedGraph();
                directedGraph.buildGraph(mergedSoInfo);
                depLinkList = directedGraph.topologicalSort();
            } catch (Throwable throwable) {
                reportError("loadPatchesSo", throwable);
            }

            // 删除不需要的 so
            deleteRedundantSo(depLinkList);

            Log.d("Frankie", "loadPatchesSo depLinkList:" + depLinkList);
            if (depLinkList == null || depLinkList.isEmpty()) {
                return;
            }
            // 按顺序加载
            for (String soName : depLinkList) {
                // Each name is hooked and loaded here, unlike loadSoIfNotLoaded, which only hooks
                // the last one. A failed load is reported inside systemLoadLibrary and does not
                // stop the rest.
                systemLoadLibrary(soName, false);
            }
        } catch (Throwable throwable) {
            reportError("loadPatchesSo", throwable);
        }
    }

    /**
     * Resolves <root>/<libraryName>/<soName> and adds that directory to the class loader's native
     * search path. Unless onlyHook is set, it then calls System.loadLibrary with the short name,
     * which the runtime maps back to lib<name>.so. Returns true only after a load succeeds, so a
     * hook-only call returns false even when hooking worked.
     */
    public static boolean systemLoadLibrary(String soName, boolean onlyHook) {
        Log.d("Frankie", "systemLoadLibrary:" + soName + ", onlyHook:" + onlyHook);
        try {
            String libraryName = getSoLibraryName(soName);
            if (TextUtils.isEmpty(libraryName)) {
                Log.e("Frankie", "systemLoadLibrary, got libraryName empty");
                return false;
            }
            if (!isPlainFileName(soName) || !isPlainFileName(libraryName)) {
                Log.e("Frankie", "systemLoadLibrary, invalid soName:" + soName);
                return false;
            }
            File soDir = new File(getSoLibRootDir(), libraryName);
            File soFile = new File(soDir, soName);
            if (!soFile.exists()) {
                Log.e("Frankie", "systemLoadLibrary, find so file not exists, soName:" + soName);
                return false;
            }
            boolean hookSuccess = hookSoLibDir(soDir);
            if (hookSuccess) {
                if (libraryName != null && !onlyHook) {
                    try {
                        Log.d("Frankie", "System.loadLibrary:" + libraryName);
                        System.loadLibrary(libraryName);
                        SoPatchReporter.getInstance(Frankie.getInstance().getApplication()).recordSoLoaded(soName);
                        return true;
                    } catch (Throwable throwable) {
                        // A library that fails to load is deleted. After that, soExistsInLibDir
                        // reports it absent, and later load orders leave it out.
                        FileUtils.delete(soFile);
                        reportError("systemLoadLibrary", throwable);
                    }
                }
            } else {
                Log.e("Frankie", "systemLoadLibrary, hookSoLibDir failed, soName:" + soName);
            }
        } catch (Throwable throwable) {
            reportError("systemLoadLibrary", throwable);
        }
        return false;
    }

    /**
     * Strips one leading 'lib' and one trailing '.so', so 'libfoo.so' (length 9) becomes
     * substring(3, 6) = 'foo'. A name without both parts, such as 'foo.so', is returned unchanged,
     * and empty or null input comes back as it is.
     */
    private static String getSoLibraryName(String soName) {
        // libxxx.so => xxx 去除"lib"和".so"后缀
        if (TextUtils.isEmpty(soName)) {
            return soName;
        }
        String soLibraryName = soName;
        try {
            if (soLibraryName.startsWith("lib") && soLibraryName.endsWith(".so")) {
                soLibraryName = soLibraryName.substring(3, soLibraryName.length() - 3);
            }
        } catch (Throwable throwable) {
            reportError("getSoLibraryName", throwable);
            soLibraryName = null;
        }
        return soLibraryName;
    }


    // 清空之前的补丁
    public void clearAllPatchSo() {
        // Deletes every entry under the current ABI root and leaves other ABIs' directories alone.
        // It then clears the whole preference file, which removes both the so info and every
        // installing flag.
        try {
            Log.d("Frankie", "clearAllPatchSo");
            File soLibDir = getSoLibRootDir();
            if (soLibDir.exists() && soLibDir.isDirectory()) {
                File[] listFiles = soLibDir.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    // 逐个文件夹删除
                    for (File file : listFiles) {
                        FileUtils.delete(file);
                    }
                }
            }
            // 清空sp
            Frankie.getInstance().getApplication().getSharedPreferences(spHotfixSoName, Context.MODE_PRIVATE).edit().clear().apply();
        } catch (Throwable throwable) {
            reportError("clearAllPatchSo", throwable);
        }
    }

    /**
     * Only forgets the patches' so info, by storing empty strings. Their library files stay until
     * a later loadPatchesSo builds an order without them, unless another patch lists the same
     * names; deleteRedundantSo then removes them.
     */
    public void clearPatchesSo(Set<String> patchesName) {
        // 只有主进程才能清除补丁 so
        boolean isMainProcess = Frankie.getInstance().getFrankieConfig().isMainProcess();
        if (!isMainProcess) {
            Log.d("Frankie", "clearPatchesSo, not in main process, abort");
            return;
        }
        Log.d("Frankie", "clearPatchesSo, patchNames:" + patchesName);
        if (patchesName == null || patchesName.isEmpty()) {
            return;
        }
        // 清空sp中的 so 补丁记录
        for (String patchName : patchesName) {
            saveSoPatchInfoToSp(patchName, "");
        }
    }

    /**
     * apply() updates the in-memory value at once and writes it to disk in the background; errors
     * are only logged.
     */
    public void markPatchInstalling(String patchName) {
        try {
            Frankie.getInstance().getApplication().getSharedPreferences(spHotfixSoName, Context.MODE_PRIVATE).edit().putBoolean(installingMarkPrefix + patchName, true).apply();
        } catch (Throwable throwable) {
            Log.e("Frankie", "markPatchInstalling", throwable);
        }
    }

    public void clearPatchInstallingMark(String patchName) {
        try {
            Frankie.getInstance().getApplication().getSharedPreferences(spHotfixSoName, Context.MODE_PRIVATE).edit().remove(installingMarkPrefix + patchName).apply();
        } catch (Throwable throwable) {
            Log.e("Frankie", "clearPatchInstallingMark", throwable);
        }
    }

    /**
     * Reads the flag set by markPatchInstalling or handleAbiChange; a missing key or any error
     * reads as not installing.
     */
    public boolean isPatchInstalling(String patchName) {
        try {
            return Frankie.getInstance().getApplication().getSharedPreferences(spHotfixSoName, Context.MODE_PRIVATE).getBoolean(installingMarkPrefix + patchName, false);
        } catch (Throwable throwable) {
            Log.e("Frankie", "isPatchingInstalling", throwable);
            return false;
        }
    }

    /**
     * Failure paths here log under the 'Frankie' tag and forward the same 'SoPatchManager.<step>'
     * label, with the throwable, to SoPatchMonitor.
     */
    private static void reportError(String log, Throwable throwable) {
        Log.e("Frankie", "SoPatchManager." + log, throwable);
        SoPatchMonitor.monitorException("SoPatchManager." + log, throwable);
    }

}
