/*
 * Obtains the list of shared libraries loaded into the process and passes it to a
 * LoadedSoCallback, where null means no list could be obtained. getLoadedSo loads the native
 * helper library, initialises it, takes its lock, reads the list (falling back to a second source
 * when the first looks incomplete) and releases the lock. If initialisation fails, it switches to
 * tryAdaptEmulator. That path goes on only for an armeabi-v7a host that the emulator checker
 * reports as an emulator. It loads a separate helper copied from the app assets and repeats the
 * read on a new thread.
 */
package jaldalix.common.host;

import android.text.TextUtils;
import android.util.Log;

import com.bytedance.frankie.Frankie;
import com.bytedance.frankie.emulator.EmulatorCheckCallback;
import com.bytedance.frankie.emulator.EmulatorChecker;
import com.bytedance.frankie.ttgame.SoHotfixEmulatorUtils;
import com.bytedance.frankie.ttgame.SoHotfixUtils;

import java.io.File;
import java.io.InputStream;

public class SoDetector {
    /**
     * Set only after a successful load; a failure leaves it false, so the next call tries again.
     */
    private static boolean soLoaded = false;

    /**
     * Synchronized so concurrent callers cannot both run loadLibrary and race on soLoaded.
     */
    private synchronized static boolean loadUtilSo() {
        if (soLoaded) {
            return true;
        }

        try {
            System.loadLibrary("frankie_sh_util");
            soLoaded = true;
        } catch (Throwable throwable) {
            Log.e("Frankie", "SoDetector loadUtilSo failed", throwable);
            PatchReporter.reportHotfixThrowable("SoDetector.loadUtilSo", throwable);
        }
        return soLoaded;
    }

    public static boolean loadUtilEmulatorSo() {
        boolean result = false;
        try {
            // The library lives in the app cache directory; a file already there is reused as is,
            // without being copied again.
            File emulatorSoFile = new File(Frankie.getInstance().getApplication().getCacheDir(), "frankie_sh_util_emulator.so");
            if (!emulatorSoFile.exists()) {
                InputStream is = null;
                try {
                    is = Frankie.getInstance().getApplication().getAssets().open("libfrankie_sh_util_emulator.so");
                    FileUtils.writeStreamToFile(is, emulatorSoFile);
                } catch (Throwable throwable) {
                    Log.e("Frankie", "SoDetector loadUtilEmulatorSo failed", throwable);
                    PatchReporter.reportHotfixThrowable("SoDetector.loadUtilEmulatorSo", throwable);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                }
            }
            // Reached both after a copy attempt and when the file already existed; a missing file
            // ends with false.
            if (!emulatorSoFile.exists()) {
                Log.e("Frankie", "SoDetector loadUtilEmulatorSo, emulatorSoFile not exists");
                PatchReporter.reportHotfixException("SoDetector.loadUtilEmulatorSo", "emulatorSoFile not exists");
                return result;
            }
            // System.load takes an absolute path, unlike loadLibrary, which takes a bare library
            // name.
            System.load(emulatorSoFile.getAbsolutePath());
            result = true;
        } catch (Throwable throwable) {
            Log.e("Frankie", "SoDetector loadUtilEmulatorSo failed", throwable);
            PatchReporter.reportHotfixThrowable("SoDetector.loadUtilEmulatorSo", throwable);
        }
        return result;
    }

    /**
     * The callback may run on the calling thread, on the thread the checker uses for its result,
     * or on a worker thread started here, so callers must not assume a thread.
     */
    public static void tryAdaptEmulator(LoadedSoCallback callback) {
        if (callback == null) {
            return;
        }

        // getHostAbi loads the main helper library as a side effect; a load or query failure
        // yields null and ends here.
        String hostAbi = getHostAbi();
        if (hostAbi == null || !hostAbi.equals("armeabi-v7a")) {
            Log.e("Frankie", "SoDetector tryAdaptEmulator abort, hostAbi not armeabi-v7a but:" + hostAbi);
            callback.onResult(null);
            return;
        }

        EmulatorChecker emulatorChecker = Frankie.getInstance().getEmulatorChecker();
        if (emulatorChecker == null) {
            Log.e("Frankie", "SoDetector tryAdaptEmulator abort, emulatorChecker is null");
            callback.onResult(null);
            return;
        }

        try {
            emulatorChecker.checkEmulator(new EmulatorCheckCallback() {
                @Override
                public void onSuccess(boolean isEmulator, String brand) {
                    Log.d("Frankie", "SoDetector checkEmulator onSuccess, isEmulator:" + isEmulator + ", brand:" + brand);
                    if (!isEmulator) {
                        Log.e("Frankie", "SoDetector tryAdaptEmulator abort, checkEmulator false");
                        callback.onResult(null);
                        return;
                    }

                    // Loading and the native calls run on a new thread, so onSuccess returns to
                    // the checker without waiting for them.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("Frankie", "SoDetector checkEmulator onSuccess, new Thread run");
                            boolean loadSuccess = loadUtilEmulatorSo();
                            if (!loadSuccess) {
                                Log.e("Frankie", "SoDetector tryAdaptEmulator abort, loadUtilEmulatorSo failed");
                                callback.onResult(null);
                                return;
                            }
                            // Records whether lockEmulatorDlMutex returned, so the finally block
                            // unlocks only a lock that was taken.
                            boolean locked = false;
                            try {
                                if (!SoHotfixEmulatorUtils.initEmulator()) {
                                    Log.e("Frankie", "SoHotfixEmulatorUtils initEmulator failed");
                                    callback.onResult(null);
                                    return;
                                }

                                SoHotfixEmulatorUtils.lockEmulatorDlMutex();
                                Log.d("Frankie", "SoHotfixEmulatorUtils.lockEmulatorDlMutex");
                                locked = true;

                                String[] loadedSo = SoHotfixUtils.getLoadedSoFromMaps();
                                Log.d("Frankie", "getLoadedSoFromMaps count:" + (loadedSo == null ? null : loadedSo.length));
                                // The callback runs while the emulator lock is held; the lock is
                                // released only after onResult returns.
                                callback.onResult(loadedSo);
                            } catch (Throwable throwable) {
                                Log.e("Frankie", "SoDetector tryAdaptEmulator failed", throwable);
                                PatchReporter.reportHotfixThrowable("SoDetector.tryAdaptEmulator", throwable);
                            } finally {
                                if (locked) {
                                    try {
                                        SoHotfixEmulatorUtils.unLockEmulatorDlMutex();
                                        Log.d("Frankie", "SoHotfixEmulatorUtils.unLockEmulatorDlMutex");
                                    } catch (Throwable throwable) {
                                        Log.e("Frankie", "SoDetector unLockEmulatorDlMutex failed", throwable);
                                    }
                                }
                            }
                        }
                    }).start();
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    Log.e("Frankie", "SoDetector tryAdaptEmulator abort, checkEmulator OnFailed, code:" + errorCode + ", message:" + errorMessage);
                    callback.onResult(null);
                }
            });
        } catch (Throwable throwable) {
            Log.e("Frankie", "emulatorChecker.checkEmulator failed", throwable);
            PatchReporter.reportHotfixThrowable("emulatorChecker.checkEmulator", throwable);
            callback.onResult(null);
        }
    }

    /**
     * On this path the callback runs before the method returns, unless init fails and the emulator
     * path takes over.
     */
    public static void getLoadedSo(LoadedSoCallback callback) {
        if (callback == null) {
            return;
        }

        boolean loadUtilSoSuccess = loadUtilSo();
        if (!loadUtilSoSuccess) {
            callback.onResult(null);
            return;
        }

        boolean locked = false;
        try {
            boolean initResult = SoHotfixUtils.init();
            if (!initResult) {
                Log.e("Frankie", "SoHotfixUtils init failed, try adapt emulator");
                // tryAdaptEmulator calls the callback itself. Returning here skips the lock, and
                // locked is still false, so finally does nothing.
                tryAdaptEmulator(callback);
                return;
            }

            SoHotfixUtils.lockDlMutex();
            Log.d("Frankie", "SoHotfixUtils.lockDlMutex");
            locked = true;

            // The callback is invoked inside deliverLoadedSo while the lock from lockDlMutex is
            // still held.
            deliverLoadedSo(callback);
        } catch (Throwable throwable) {
            Log.e("Frankie", "SoDetector getLoadedSo failed", throwable);
            PatchReporter.reportHotfixThrowable("SoDetector.getLoadedSo", throwable);
        } finally {
            if (locked) {
                try {
                    SoHotfixUtils.unLockDlMutex();
                    Log.d("Frankie", "SoHotfixUtils.unLockDlMutex");
                } catch (Throwable throwable) {
                    Log.e("Frankie", "SoDetector getLoadedSo unLockDlMutex failed", throwable);
                }
            }
        }
    }

    /**
     * The first list is used only if isLoadedSoValid accepts it; otherwise the getLoadedSoFromMaps
     * result, null included, goes to the callback unchecked.
     */
    private static void deliverLoadedSo(LoadedSoCallback callback) {
        String[] loadedSo = SoHotfixUtils.getLoadedSo();
        if (!isLoadedSoValid(loadedSo)) {
            Log.d("Frankie", "getLoadedSo invalid, try to load from maps");
            loadedSo = SoHotfixUtils.getLoadedSoFromMaps();
        }
        Log.d("Frankie", "SoDetector jniGetLoadedSo count:" + (loadedSo == null ? null : loadedSo.length));
        if (callback != null) {
            callback.onResult(loadedSo);
        }
    }

    public static boolean isLoadedSoValid(String[] loadedSo) {
        if (loadedSo == null) {
            Log.e("Frankie", "loadedSoValid=false, loadedSo is null");
            return false;
        }

        if (loadedSo.length <= 0) {
            Log.e("Frankie", "loadedSoValid=false, loadedSo is empty");
            return false;
        }

        for (String s : loadedSo) {
            // loadUtilSo has loaded libfrankie_sh_util.so into this process, so a list without
            // that name is treated as incomplete. contains also matches full paths ending in that
            // name.
            if (s != null && s.contains("libfrankie_sh_util.so")) {
                return true;
            }
        }

        Log.e("Frankie", "loadedSoValid=false, not contains libfrankie_sh_util.so");
        return false;
    }

    /**
     * Returns the part after the last '/', or the whole string if there is none:
     * "/system/lib/libc.so" gives "libc.so". Null, empty, or not ending in ".so" gives null, so
     * "libc.so.6" is rejected.
     */
    public static String extractSoName(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        if (!path.endsWith(".so")) {
            return null;
        }

        String name = null;
        try {
            int index = path.lastIndexOf("/");
            if (index >= 0) {
                name = path.substring(index + 1);
            } else {
                name = path;
            }
        } catch (Throwable throwable) {
            Log.e("Frankie", "SoDetector extractSoName failed", throwable);
            PatchReporter.reportHotfixThrowable("SoDetector.extractSoName", throwable);
        }
        return name;
    }

    /**
     * Returns null when the helper library cannot be loaded or the native query throws.
     */
    public static String getHostAbi() {
        boolean loadUtilSoSuccess = loadUtilSo();
        if (!loadUtilSoSuccess) {
            Log.e("Frankie", "SoDetector getHostAbi, loadUtilSo failed");
            return null;
        }

        String hostAbi = null;
        try {
            hostAbi = SoHotfixUtils.getCurrentHostAbi();
            Log.i("Frankie", "SoDetector getHostAbi:" + hostAbi);
        } catch (Throwable throwable) {
            Log.e("Frankie", "SoDetector getHostAbi", throwable);
            PatchReporter.reportHotfixThrowable("SoDetector.getHostAbi", throwable);
        }
        return hostAbi;
    }

    public interface LoadedSoCallback {
        void onResult(String[] loadedSo);
    }
}
