/*
 * Works out which CPU ABI the host app's native code uses, and which word sizes (32-bit, 64-bit)
 * the host APK ships native libraries for. Each answer is computed once and cached in a static
 * field. The ABI comes from SoDetector first. If SoDetector gives nothing usable, the .so folder
 * names inside the installed APK are matched against the device's supported ABI list, in the
 * device's preference order. The bit mask is built only from those folder names.
 */
package jaldalix.common.host;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class HostAbiUtils {
    /**
     * Sentinel returned when no ABI can be chosen or detection throws; getHostAbi caches it like
     * any other value, so detection is not retried.
     */
    public static final String UNKNOWN_ABI = "unknown_host_abi";

    private static final String ABI_ARMEABI = "armeabi";
    private static final String ABI_ARMEABI_V7A = "armeabi-v7a";
    private static final String ABI_ARM64_V8A = "arm64-v8a";
    private static final String ABI_X86 = "x86";
    private static final String ABI_X86_64 = "x86_64";

    /**
     * Bit flags that detectHostApkAbiBits ORs together; ABI_BITS_BOTH is 1 | 2 = 3.
     */
    public static final int ABI_BITS_NONE = 0;
    public static final int ABI_BITS_32 = 1;
    public static final int ABI_BITS_64 = 1 << 1;
    public static final int ABI_BITS_BOTH = ABI_BITS_32 | ABI_BITS_64;
    /**
     * Means "not computed yet" for the cache. It is also the result when reading sourceDir throws
     * before the APK is opened, which leaves the cache open to a retry on the next call.
     */
    public static final int ABI_BITS_UNKNOWN = -1;

    private static int hostAbiBits = ABI_BITS_UNKNOWN;

    private static String hostAbi;

    public static String getHostAbi(Application application) {
        if (hostAbi == null) {
            hostAbi = detectHostAbi(application);
        }
        return hostAbi;
    }

    private static String detectHostAbi(Application application) {
        try {
            // SoDetector's "unknown" and null both mean it could not tell, so the APK contents are
            // checked instead.
            final String host = SoDetector.getHostAbi();
            if (host != null && !host.equals("unknown")) {
                return host;
            }

            // sourceDir is the path of the installed base APK, opened here as a zip to list its
            // native libraries.
            String sourcePath = application.getApplicationInfo().sourceDir;
            File sourceApkFile = new File(sourcePath);
            ZipFile zipFile = new ZipFile(sourceApkFile);

            Set<String> sourceAbiArray = collectSoAbiNames(zipFile);
            zipFile.close();

            final String[] cpuAbiList;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cpuAbiList = Build.SUPPORTED_ABIS;
            } else {
                cpuAbiList = new String[] { Build.CPU_ABI, Build.CPU_ABI2 };
            }

            // With no .so entries the device's top preference wins, e.g. [arm64-v8a, armeabi-v7a]
            // gives arm64-v8a.
            if (sourceAbiArray.isEmpty()) {
                // there no natives libs, select default
                return cpuAbiList[0];
            }

            // select first one
            for (String abi : cpuAbiList) {
                // Walks the device list in preference order. E.g. an APK with only armeabi-v7a on
                // a device listing [arm64-v8a, armeabi-v7a] returns armeabi-v7a.
                if (sourceAbiArray.contains(abi)) {
                    return abi;
                }
            }

            // Reached when the APK has libraries but none for any ABI the device supports.
            return UNKNOWN_ABI;
        } catch (Throwable t) {
            Log.e("Frankie", "parseHostAbi failed", t);
        }

        return UNKNOWN_ABI;
    }

    /**
     * Takes the second path segment of every entry ending in .so, e.g. "lib/arm64-v8a/libfoo.so"
     * gives "arm64-v8a". The set drops duplicates from the many libraries in one folder.
     */
    private static Set<String> collectSoAbiNames(ZipFile zipFile) {
        Enumeration<? extends ZipEntry> entries = zipFile.entries();
        Set<String> result = new HashSet<>();

        while (entries.hasMoreElements()) {
            final ZipEntry zipEntry = entries.nextElement();
            final String fileName = zipEntry.getName();
            if (fileName.endsWith(".so")) {
                // lib/abi/xxx.so
                String[] abis = fileName.split("/");
                result.add(abis[1]);
            }
        }

        return result;
    }

    public static int getHostApkAbiBits(Application application) {
        if (hostAbiBits == ABI_BITS_UNKNOWN) {
            hostAbiBits = detectHostApkAbiBits(application);
        }

        return hostAbiBits;
    }

    /**
     * Starts at -1 and drops to ABI_BITS_NONE only once sourceDir is read. A zip failure after
     * that returns 0 and is cached; an earlier failure returns -1 and is not.
     */
    private static int detectHostApkAbiBits(Application application) {
        int abiBits = ABI_BITS_UNKNOWN;
        try {
            String sourcePath = application.getApplicationInfo().sourceDir;
            File sourceApkFile = new File(sourcePath);
            abiBits = ABI_BITS_NONE;
            ZipFile zipFile = new ZipFile(sourceApkFile);

            Set<String> sourceAbiArray = collectSoAbiNames(zipFile);
            zipFile.close();

            // E.g. folders {armeabi-v7a, arm64-v8a} set both bits, giving 3 (ABI_BITS_BOTH).
            if (hasAbi32(sourceAbiArray)) {
                abiBits |= ABI_BITS_32;
            }

            if (hasAbi64(sourceAbiArray)) {
                abiBits |= ABI_BITS_64;
            }
        } catch (Throwable t) {
            Log.e("Frankie", "parseHostApkAbiBits failed", t);
        }

        return abiBits;
    }

    private static boolean hasAbi32(Set<String> abis) {
        return abis.contains(ABI_ARMEABI)
                || abis.contains(ABI_ARMEABI_V7A)
                || abis.contains(ABI_X86);
    }

    private static boolean hasAbi64(Set<String> abis) {
        return abis.contains(ABI_ARM64_V8A) || abis.contains(ABI_X86_64);
    }
}
