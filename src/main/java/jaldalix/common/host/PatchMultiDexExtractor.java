/*
 * Extracts the APK's secondary dex entries (classes2.dex, classes3.dex and onward) into one-entry
 * zip files in a directory. It reuses earlier extractions when the APK's timestamp and CRC match
 * values saved in SharedPreferences under a caller-given key prefix. The constructor blocks until
 * it holds an exclusive lock on MultiDex.lock in that directory, load must run while the lock is
 * held, and close releases it. load either validates the existing files against their saved CRC
 * and modification time or performs a fresh extraction. After a fresh extraction it records the
 * APK's values and the values of each new file.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class PatchMultiDexExtractor implements Closeable {
    static final String DEX_SUFFIX = ".dex";
    static final String EXTRACTED_SUFFIX = ".zip";
    private static final String PREFS_NAME = "multidex.version";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_CRC = "crc";
    /**
     * Stored count includes the primary dex, so it equals the number of extracted files plus one.
     */
    private static final String KEY_DEX_NUMBER = "dex.number";
    /**
     * Per-file keys get the dex index appended, starting at 2, e.g. prefix + "dex.crc.2".
     */
    private static final String KEY_DEX_CRC = "dex.crc.";
    private static final String KEY_DEX_TIME = "dex.time.";
    private static final int BUFFER_SIZE = 16384;
    private static final String TAG = "PatchMultiDex";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Extracted names are the APK file name plus ".classes" plus index plus ".zip", e.g. base.apk
     * gives base.apk.classes2.zip.
     */
    private static final String EXTRACTED_PREFIX = ".classes";
    private static final String DEX_PREFIX = "classes";
    private static final int MAX_EXTRACT_ATTEMPTS = 3;
    /**
     * Default for absent preference values. getTimestamp and getCrc turn a real -1 into -2, so a
     * computed value never equals this default.
     */
    private static final long NO_VALUE = -1;
    private static final String LOCK_FILE_NAME = "MultiDex.lock";
    private final File sourceApk;
    private final File dexDir;
    private final long sourceCrc;
    private final RandomAccessFile lockFile;
    private final FileChannel lockChannel;
    /**
     * Lock acquired in the constructor and held until close; load checks that it is still valid.
     */
    private final FileLock cacheLock;


    /**
     * sourceApk is the APK and dexDir the output directory. The directory must already exist for
     * the lock file to be opened in it.
     */
    PatchMultiDexExtractor(File sourceApk, File dexDir) {
        try {
            Log.i(TAG, " MultiDexExtractor(" + sourceApk.getPath() + ", " + dexDir.getPath() + ")");
            this.sourceApk = sourceApk;
            this.dexDir = dexDir;
            // The APK's CRC is computed before the lock is taken, using ZipCrcCalculator.
            sourceCrc = getCrc(sourceApk);
            File lockFilePath = new File(dexDir, LOCK_FILE_NAME);
            lockFile = new RandomAccessFile(lockFilePath, "rw");
            try {
                lockChannel = lockFile.getChannel();
                try {
                    Log.i(TAG, " Blocking on lock " + lockFilePath.getPath());
                    // lock() blocks until no other holder of the lock file remains, so concurrent
                    // extractors into the same directory run one after another.
                    cacheLock = lockChannel.lock();
                } catch (RuntimeException | Error | IOException e) {
                    // Closes the channel before rethrowing; the outer catch then closes the file,
                    // so a failed lock leaves no open descriptor.
                    closeQuietly(lockChannel);
                    throw e;
                }
                Log.i(TAG, " " + lockFilePath.getPath() + " locked");
            } catch (RuntimeException | Error | IOException e) {
                closeQuietly(lockFile);
                throw e;
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns only the secondary dex files, in index order from 2, so an APK with just classes.dex
     * yields an empty list. After close, the invalid lock makes this throw IllegalStateException.
     */
    List<? extends File> load(Context context, String prefsKeyPrefix, boolean forceReload) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, prefsKeyPrefix, Byte.valueOf(forceReload ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "c50ae33faf3435b8f199b6823df4902a");
        if (patchProxyResult != null) {
            return (List) patchProxyResult.result;
        }
        Log.i(TAG, " MultiDexExtractor.load(" + sourceApk.getPath() + ", " + forceReload + ", " + prefsKeyPrefix + ")");
        if (cacheLock.isValid()) {
            List<? extends File> files;
            // Reuse is tried only when not forced and both the stored APK timestamp and CRC equal
            // the current ones.
            if (!forceReload && !isModified(context, sourceApk, sourceCrc, prefsKeyPrefix)) {
                try {
                    // loadExistingExtractions can throw IOException without declaring it
                    if (false) {
                        throw (IOException) null;
                    }
                    List<ExtractedDexFile> loadExistingExtractions = loadExistingExtractions(context, prefsKeyPrefix);
                    files = loadExistingExtractions;
                } catch (IOException e) {
                    Log.e(TAG, " Failed to reload existing extracted secondary dex files, falling back to fresh extraction", e);
                    List<ExtractedDexFile> performExtractions = performExtraction();
                    files = performExtractions;
                    // The APK timestamp is read again at save time rather than taken from the
                    // earlier check.
                    saveState(context, prefsKeyPrefix, getTimestamp(sourceApk), sourceCrc, performExtractions);
                }
            } else {
                if (forceReload) {
                    Log.i(TAG, " Forced extraction must be performed.");
                } else {
                    Log.i(TAG, " Detected that extraction must be performed.");
                }
                List<ExtractedDexFile> performExtractions = performExtraction();
                files = performExtractions;
                saveState(context, prefsKeyPrefix, getTimestamp(sourceApk), sourceCrc, performExtractions);
            }
            Log.i(TAG, " load found " + files.size() + " secondary dex files");
            return files;
        }
        throw new IllegalStateException("MultiDexExtractor was closed");
    }

    @Override
    public void close() {
        try {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "eebf4cdb8900404a10e60e4a3d48839f") != null) {
                return;
            }
            // Release order is the lock, then the channel, then the file; a later load fails on
            // the isValid check.
            cacheLock.release();
            lockChannel.close();
            lockFile.close();
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Rebuilds the file list from the stored dex count, which defaults to 1 and so gives an empty
     * list. For example, a count of 3 checks base.apk.classes2.zip and base.apk.classes3.zip, and
     * any missing file or mismatch throws IOException.
     */
    private List<ExtractedDexFile> loadExistingExtractions(Context context, String prefsKeyPrefix) {
        try {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, prefsKeyPrefix}, this, changeQuickRedirect, false, "fe107518a1520e0443451fc9cfe2afa2");
            if (patchProxyResult != null) {
                return (List) patchProxyResult.result;
            }
            Log.i(TAG, " loading existing secondary dex files");
            String extractedPrefix = sourceApk.getName() + EXTRACTED_PREFIX;
            SharedPreferences prefs = getPrefs(context);
            int dexCount = prefs.getInt(prefsKeyPrefix + KEY_DEX_NUMBER, 1);
            ArrayList arrayList = new ArrayList(dexCount - 1);
            for (int dexIndex = 2; dexIndex <= dexCount; dexIndex++) {
                String fileName = extractedPrefix + dexIndex + EXTRACTED_SUFFIX;
                ExtractedDexFile extractedDexFile = new ExtractedDexFile(dexDir, fileName);
                if (extractedDexFile.isFile()) {
                    extractedDexFile.crc = getCrc(extractedDexFile);
                    long expectedCrc = prefs.getLong(prefsKeyPrefix + KEY_DEX_CRC + dexIndex, NO_VALUE);
                    long expectedTime = prefs.getLong(prefsKeyPrefix + KEY_DEX_TIME + dexIndex, NO_VALUE);
                    long lastModified = extractedDexFile.lastModified();
                    // Both the saved modification time and the saved CRC must match, so a file
                    // rewritten or touched after saveState is rejected.
                    if (expectedTime != lastModified || expectedCrc != extractedDexFile.crc) {
                        throw new IOException("Invalid extracted dex: " + extractedDexFile + " (key \"" + prefsKeyPrefix + "\"), expected modification time: " + expectedTime + ", modification time: " + lastModified + ", expected crc: " + expectedCrc + ", file crc: " + extractedDexFile.crc);
                    }
                    arrayList.add(extractedDexFile);
                } else {
                    throw new IOException("Missing extracted secondary dex file '" + extractedDexFile.getPath() + "'");
                }
            }
            return arrayList;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reports a change unless both the stored timestamp and the stored CRC equal the current
     * values. On a first run both keys fall back to -1, which the adjusted values never equal, so
     * the result is true.
     */
    private static boolean isModified(Context context, File file, long crc, String prefsKeyPrefix) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, file, Long.valueOf(crc), prefsKeyPrefix}, null, changeQuickRedirect, true, "6eb4e6240e68e2e713160173e1a8a4e0");
        if (patchProxyResult != null) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        SharedPreferences prefs = getPrefs(context);
        return (prefs.getLong(new StringBuilder().append(prefsKeyPrefix).append(KEY_TIMESTAMP).toString(), NO_VALUE) == getTimestamp(file) && prefs.getLong(new StringBuilder().append(prefsKeyPrefix).append(KEY_CRC).toString(), NO_VALUE) == crc) ? false : true;
    }

    private static long getTimestamp(File file) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, "3dfa61b9feffdaa461a18aea451696cd");
        if (patchProxyResult != null) {
            return ((Long) patchProxyResult.result).longValue();
        }
        long lastModified = file.lastModified();
        // Example: a lastModified of -1 becomes -2, keeping it distinct from the absent-value
        // default.
        return lastModified == NO_VALUE ? lastModified - 1 : lastModified;
    }

    private static long getCrc(File file) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, "e9a8a87e814d9fa0840b9239d9e3d7c7");
        if (patchProxyResult != null) {
            return ((Long) patchProxyResult.result).longValue();
        }
        long crc = ZipCrcCalculator.getCrc(file);
        return crc == NO_VALUE ? crc - 1 : crc;
    }

    /**
     * Clears the directory, then walks classes2.dex, classes3.dex and onward until the first
     * missing index; with classes2 and classes4 present, only classes2 is extracted. Each file is
     * added to the list before its attempts begin.
     */
    private List<ExtractedDexFile> performExtraction() {
        try {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "fde2452c098cd589149797b35336ab4b");
            if (patchProxyResult != null) {
                return (List) patchProxyResult.result;
            }
            String extractedPrefix = sourceApk.getName() + EXTRACTED_PREFIX;
            deleteOldFiles();
            ArrayList arrayList = new ArrayList();
            ZipFile zipFile = new ZipFile(sourceApk);
            try {
                int i = 2;
                ZipEntry entry = zipFile.getEntry(DEX_PREFIX + 2 + DEX_SUFFIX);
                while (entry != null) {
                    String fileName = extractedPrefix + i + EXTRACTED_SUFFIX;
                    ExtractedDexFile extractedDexFile = new ExtractedDexFile(dexDir, fileName);
                    arrayList.add(extractedDexFile);
                    Log.i(TAG, " Extraction is needed for file " + extractedDexFile);
                    int extraction = 0;
                    boolean success = false;
                    // Up to three attempts per entry. Only a CRC read failure is retried here; an
                    // exception from extract leaves both the loop and the method.
                    while (extraction < MAX_EXTRACT_ATTEMPTS && !success) {
                        extraction++;
                        extract(zipFile, entry, extractedDexFile, extractedPrefix);
                        try {
                            // getCrc can throw IOException without declaring it
                            if (false) {
                                throw (IOException) null;
                            }
                            extractedDexFile.crc = getCrc(extractedDexFile);
                            success = true;
                        } catch (IOException e) {
                            success = false;
                            Log.e(TAG, " Failed to read crc from " + extractedDexFile.getAbsolutePath(), e);
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(" Extraction ").append(success ? "succeeded" : "failed");
                        sb.append(" '").append(extractedDexFile.getAbsolutePath()).append("':");
                        sb.append(" length ").append(extractedDexFile.length());
                        sb.append(" - crc: ").append(extractedDexFile.crc);
                        Log.i(TAG, sb.toString());
                        if (!success) {
                            // A failed file is deleted so that neither the next attempt nor a
                            // later reload sees a partial result.
                            extractedDexFile.delete();
                            if (extractedDexFile.exists()) {
                                Log.w(TAG, " Failed to delete corrupted secondary dex '" + extractedDexFile.getPath() + "'");
                            }
                        }
                    }
                    if (success) {
                        i++;
                        entry = zipFile.getEntry(DEX_PREFIX + i + DEX_SUFFIX);
                    } else {
                        // Reached after three attempts in which the CRC could not be read, and
                        // this ends the whole extraction.
                        throw new IOException("Could not create zip file " + extractedDexFile.getAbsolutePath() + " for secondary dex (" + i + ")");
                    }
                }
                return arrayList;
            } finally {
                try {
                    zipFile.close();
                } catch (IOException ioException) {
                    // A close failure is only logged, so it neither replaces the returned list nor
                    // hides an exception already in flight.
                    Log.e(TAG, " Failed to close resource", ioException);
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Writes the APK timestamp and CRC, a count of size plus one, and each file's CRC and
     * modification time under indexes from 2, matching what loadExistingExtractions reads. commit
     * writes synchronously.
     */
    private static void saveState(Context context, String key, long time, long crc, List<ExtractedDexFile> extractedFiles) {
        if (PatchProxy.proxy(new Object[]{context, key, Long.valueOf(time), Long.valueOf(crc), extractedFiles}, null, changeQuickRedirect, true, "5a4bfaeb0bf6672751dd52baf4a6aec0") != null) {
            return;
        }
        SharedPreferences.Editor edit = getPrefs(context).edit();
        edit.putLong(key + KEY_TIMESTAMP, time);
        edit.putLong(key + KEY_CRC, crc);
        edit.putInt(key + KEY_DEX_NUMBER, extractedFiles.size() + 1);
        int i = 2;
        for (ExtractedDexFile extractedDexFile : extractedFiles) {
            edit.putLong(key + KEY_DEX_CRC + i, extractedDexFile.crc);
            edit.putLong(key + KEY_DEX_TIME + i, extractedDexFile.lastModified());
            i++;
        }
        edit.commit();
    }

    private static SharedPreferences getPrefs(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "91ba593bfa4a6757b2f94f979c59148d");
        if (patchProxyResult != null) {
            return (SharedPreferences) patchProxyResult.result;
        }
        // Uses MODE_PRIVATE (0) before API 11 and MODE_MULTI_PROCESS (4) from API 11 on.
        return context.getSharedPreferences(PREFS_NAME, Build.VERSION.SDK_INT < 11 ? 0 : 4);
    }

    /**
     * Deletes every entry in the directory except the lock file, whatever created it. Failures and
     * an unlistable directory are only logged.
     */
    private void deleteOldFiles() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "fef342ffa140f1d290df9c2267565870") != null) {
            return;
        }
        File[] listFiles = dexDir.listFiles(new FileFilter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean accept(File pathname) {
                PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{pathname}, this, changeQuickRedirect, false, "3248e8166040034323b25510cd6d940e");
                if (patchProxyResult != null) {
                    return ((Boolean) patchProxyResult.result).booleanValue();
                }
                return !pathname.getName().equals(LOCK_FILE_NAME);
            }
        });
        if (listFiles == null) {
            Log.w(TAG, " Failed to list secondary dex dir content (" + dexDir.getPath() + ").");
        } else {
            for (File file : listFiles) {
                Log.i(TAG, " Trying to delete old file " + file.getPath() + " of size " + file.length());
                if (!file.delete()) {
                    Log.w(TAG, " Failed to delete old file " + file.getPath());
                } else {
                    Log.i(TAG, " Deleted old file " + file.getPath());
                }
            }
        }
    }

    /**
     * Copies one dex entry into a new zip holding a single "classes.dex" entry that keeps the
     * source entry's time. The copy is written to a temp file in the target's directory, marked
     * read-only, and renamed onto the target.
     */
    private static void extract(ZipFile apk, ZipEntry dexFile, File extractTo, String prefix) {
        try {
            if (PatchProxy.proxy(new Object[]{apk, dexFile, extractTo, prefix}, null, changeQuickRedirect, true, "147c46ca96673dc85c7141947b25996b") != null) {
                return;
            }
            InputStream inputStream = apk.getInputStream(dexFile);
            // The temp file sits in the same directory as the target, so the rename happens within
            // one file system.
            File createTempFile = File.createTempFile("tmp-" + prefix, ".zip", extractTo.getParentFile());
            Log.i(TAG, " Extracting " + createTempFile.getPath());
            try {
                ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(createTempFile)));
                try {
                    ZipEntry zipEntry = new ZipEntry("classes.dex");
                    zipEntry.setTime(dexFile.getTime());
                    zipOutputStream.putNextEntry(zipEntry);
                    byte[] bArr = new byte[BUFFER_SIZE];
                    while (true) {
                        int read = inputStream.read(bArr);
                        if (read == -1) {
                            break;
                        }
                        zipOutputStream.write(bArr, 0, read);
                    }
                    zipOutputStream.closeEntry();
                } finally {
                    zipOutputStream.close();
                }
                // The file must be made read-only before the rename; if that fails, an IOException
                // is thrown and the target is never created.
                if (createTempFile.setReadOnly()) {
                    Log.i(TAG, " Renaming to " + extractTo.getPath());
                    if (!createTempFile.renameTo(extractTo)) {
                        throw new IOException("Failed to rename \"" + createTempFile.getAbsolutePath() + "\" to \"" + extractTo.getAbsolutePath() + "\"");
                    }
                    return;
                }
                throw new IOException("Failed to mark readonly \"" + createTempFile.getAbsolutePath() + "\" (tmp of \"" + extractTo.getAbsolutePath() + "\")");
            } finally {
                closeQuietly(inputStream);
                // After a successful rename the temp path no longer exists and this delete does
                // nothing; after a failure it removes the partial temp file.
                createTempFile.delete();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Only an IOException from close is logged and swallowed; any other exception still
     * propagates.
     */
    private static void closeQuietly(Closeable closeable) {
        if (PatchProxy.proxy(new Object[]{closeable}, null, changeQuickRedirect, true, "6659b2a7a3d84b0c9b072565a1ae179b") != null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ioException) {
            Log.e(TAG, " Failed to close resource", ioException);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same unchecked-cast rethrow as in the Binder stub: the caught Throwable leaves unchanged
        // despite the undeclared checked type.
        throw (T) thrown;
    }

    /**
     * A File that carries the CRC of its contents, which stays -1 until a CRC read succeeds.
     */
    public static class ExtractedDexFile extends File {
        public long crc = NO_VALUE;

        public ExtractedDexFile(File file, String name) {
            super(file, name);
        }
    }
}
