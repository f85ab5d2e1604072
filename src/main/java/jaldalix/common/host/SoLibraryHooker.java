/*
 * Puts a directory at the front of a class loader's native library search list by rewriting the
 * loader's internal fields through reflection. installSoLibraryPath picks an installer by SDK
 * level: V25 for API 25 previews and for API 26 and above, V23 for the rest of 23 to 25, V14 for
 * 14 to 22, and Legacy below that. When V25 or V23 throws, it falls back one step. A failure of
 * the last installer tried is wrapped in an Exception naming the SDK and rethrown through
 * sneakyThrow. Only a null or missing directory or a null loader returns false.
 */
package jaldalix.common.host;

import android.os.Build;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SoLibraryHooker {
    public static boolean installSoLibraryPath(ClassLoader classLoader, File libraryDir) {
        try {
            if (libraryDir == null || !libraryDir.exists()) {
                Log.e("Frankie", "SoLibraryHooker hook abort, libraryDir:" + libraryDir);
                return false;
            }
            if (classLoader == null) {
                Log.e("Frankie", "SoLibraryHooker hook abort, classLoader is null");
                return false;
            }
            // && binds tighter than ||, so this reads (API 25 and a preview build) or API above
            // 25.
            if (Build.VERSION.SDK_INT == 25 && Build.VERSION.PREVIEW_SDK_INT != 0 || Build.VERSION.SDK_INT > 25) {
                try {
                    LibraryPathV25.install(classLoader, libraryDir);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // V25 failed, so V23's three-argument makePathElements is tried next.
                    Log.e("Frankie", String.format("installNativeLibraryPath, v25 fail, sdk: %s, try to fallback to V23", Build.VERSION.SDK_INT));
                    try {
                        LibraryPathV23.install(classLoader, libraryDir);
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                        // The wrapper keeps the installer's failure as its cause.
                        throw new Exception("hook so library path failed, sdk: " + Build.VERSION.SDK_INT, e2);
                    }
                }
            } else if (Build.VERSION.SDK_INT >= 23) {
                try {
                    LibraryPathV23.install(classLoader, libraryDir);
                } catch (Throwable e) {
                    e.printStackTrace();
                    // V23 failed, so the V14 array-based installer is tried next.
                    Log.e("Frankie", String.format("installNativeLibraryPath, v23 fail, sdk: %s, try to fallback to V14", Build.VERSION.SDK_INT));
                    try {
                        LibraryPathV14.install(classLoader, libraryDir);
                    } catch (Throwable e2) {
                        e2.printStackTrace();
                        throw new Exception("hook so library path failed, sdk: " + Build.VERSION.SDK_INT, e2);
                    }
                }
            } else if (Build.VERSION.SDK_INT >= 14) {
                try {
                    LibraryPathV14.install(classLoader, libraryDir);
                } catch (Throwable e) {
                    e.printStackTrace();
                    throw new Exception("hook so library path failed, sdk: " + Build.VERSION.SDK_INT, e);
                }
            } else {
                try {
                    LibraryPathLegacy.install(classLoader, libraryDir);
                } catch (Throwable e) {
                    e.printStackTrace();
                    throw new Exception("hook so library path failed, sdk: " + Build.VERSION.SDK_INT, e);
                }
            }
            return true;
        } catch (Throwable t) {
            // Rethrows unchanged, including the wrapping Exception, even though the method
            // declares no checked exceptions.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Edits the loader's pathList (DexPathList). It moves the directory to the front of
     * nativeLibraryDirectories, then rebuilds nativeLibraryPathElements from the app directories
     * followed by the system directories, using the one-argument makePathElements.
     */
    public static final class LibraryPathV25 {

        private LibraryPathV25() {
        }

        public static void install(final ClassLoader classLoader, final File dir) {
            try {
                final Field pathListField = ReflectUtils.findField(classLoader, "pathList");
                final Object dexPathList = pathListField.get(classLoader);
                // init nativeLibraryDirectories if necessary
                final Field nativeLibraryDirectoriesField = ReflectUtils.findField(dexPathList, "nativeLibraryDirectories");
                // The existing list is changed in place. If the field was null, the new list is
                // not stored back, and only the rebuilt element array includes the directory.
                List<File> rawNativeLibraryDirectories = (List<File>) nativeLibraryDirectoriesField.get(dexPathList);
                if (rawNativeLibraryDirectories == null) {
                    rawNativeLibraryDirectories = new ArrayList<>(2);
                }

                // Removes an earlier copy first so the directory appears once, e.g. [a, dir, b]
                // becomes [dir, a, b].
                Iterator<File> iterator = rawNativeLibraryDirectories.iterator();
                while (iterator.hasNext()) {
                    File file = iterator.next();
                    if (dir.equals(file)) {
                        iterator.remove();
                        break;
                    }
                }
                rawNativeLibraryDirectories.add(0, dir);

                final Field systemNativeLibraryDirectoriesField = ReflectUtils.findField(dexPathList, "systemNativeLibraryDirectories");
                List<File> systemNativeLibraryDirectories = (List<File>) systemNativeLibraryDirectoriesField.get(dexPathList);
                if (systemNativeLibraryDirectories == null) {
                    systemNativeLibraryDirectories = new ArrayList<>(2);
                }

                // App directories come before system ones, so the inserted directory is searched
                // before both.
                List<File> allNativeLibraryDirectories = new ArrayList<>(rawNativeLibraryDirectories.size() + systemNativeLibraryDirectories.size() + 1);
                allNativeLibraryDirectories.addAll(rawNativeLibraryDirectories);
                allNativeLibraryDirectories.addAll(systemNativeLibraryDirectories);

                // Looks up the makePathElements overload that takes a single List.
                final Method makePathElementsMethod = ReflectUtils.findMethod(dexPathList, "makePathElements", List.class);
                final Object[] elements = (Object[]) makePathElementsMethod.invoke(dexPathList, allNativeLibraryDirectories);

                final Field nativeLibraryPathElementsField = ReflectUtils.findField(dexPathList, "nativeLibraryPathElements");
                nativeLibraryPathElementsField.set(dexPathList, elements);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }

    /**
     * Same steps as LibraryPathV25, except it calls the makePathElements overload taking (List,
     * File, List), passing null and an empty list for the extra arguments.
     */
    public static final class LibraryPathV23 {
        private LibraryPathV23() {
        }

        public static void install(final ClassLoader classLoader, final File dir) {
            try {
                final Field pathListField = ReflectUtils.findField(classLoader, "pathList");
                final Object dexPathList = pathListField.get(classLoader);
                // init nativeLibraryDirectories if necessary
                final Field nativeLibraryDirectoriesField = ReflectUtils.findField(dexPathList, "nativeLibraryDirectories");
                List<File> rawNativeLibraryDirectories = (List<File>) nativeLibraryDirectoriesField.get(dexPathList);
                if (rawNativeLibraryDirectories == null) {
                    rawNativeLibraryDirectories = new ArrayList<>(2);
                }

                Iterator<File> iterator = rawNativeLibraryDirectories.iterator();
                while (iterator.hasNext()) {
                    File file = iterator.next();
                    if (dir.equals(file)) {
                        iterator.remove();
                        break;
                    }
                }
                rawNativeLibraryDirectories.add(0, dir);

                final Field systemNativeLibraryDirectoriesField = ReflectUtils.findField(dexPathList, "systemNativeLibraryDirectories");
                List<File> systemNativeLibraryDirectories = (List<File>) systemNativeLibraryDirectoriesField.get(dexPathList);
                if (systemNativeLibraryDirectories == null) {
                    systemNativeLibraryDirectories = new ArrayList<>(2);
                }

                List<File> allNativeLibraryDirectories = new ArrayList<>(rawNativeLibraryDirectories.size() + systemNativeLibraryDirectories.size() + 1);
                allNativeLibraryDirectories.addAll(rawNativeLibraryDirectories);
                allNativeLibraryDirectories.addAll(systemNativeLibraryDirectories);

                final Method makePathElementsMethod = ReflectUtils.findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
                final Object[] elements = (Object[]) makePathElementsMethod.invoke(dexPathList, allNativeLibraryDirectories, null, new ArrayList<>());

                final Field nativeLibraryPathElementsField = ReflectUtils.findField(dexPathList, "nativeLibraryPathElements");
                nativeLibraryPathElementsField.set(dexPathList, elements);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }

    /**
     * Rewrites two fields on the loader itself: the colon-separated libPath string and the
     * libraryPathElements list. The directory goes first in both, and any earlier copy is dropped.
     */
    public static final class LibraryPathLegacy {
        private LibraryPathLegacy() {
        }

        public static void install(final ClassLoader classLoader, final File dir) {
            try {
                final String folderPath = dir.getPath();
                final Field libPathsField = ReflectUtils.findField(classLoader, "libPath");
                // E.g. libPath "/a:/d" with directory "/d" becomes "/d:/a". Null pieces are
                // skipped.
                final String[] libPaths = ((String) libPathsField.get(classLoader)).split(":");
                final StringBuilder libPathBuilder = new StringBuilder(folderPath);
                for (String libPath : libPaths) {
                    if (libPath != null && !folderPath.equals(libPath)) {
                        libPathBuilder.append(':').append(libPath);
                    }
                }
                libPathsField.set(classLoader, libPathBuilder.toString());

                final Field libraryPathElementsField = ReflectUtils.findField(classLoader, "libraryPathElements");
                final List<String> libraryPathElements = (List<String>) libraryPathElementsField.get(classLoader);
                // The break right after remove is needed, because continuing the for-each over a
                // list changed by remove would throw ConcurrentModificationException.
                for (final String libraryPathElement : libraryPathElements) {
                    if (folderPath.equals(libraryPathElement)) {
                        libraryPathElements.remove(libraryPathElement);
                        break;
                    }
                }
                libraryPathElements.add(0, folderPath);
                libraryPathElementsField.set(classLoader, libraryPathElements);
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }

    /**
     * Here nativeLibraryDirectories is a File array, so a new array is built with the directory
     * first. Other entries equal to it are dropped, e.g. [a, dir, b] becomes [dir, a, b], and the
     * field is replaced.
     */
    public static final class LibraryPathV14 {
        private LibraryPathV14() {
        }

        public static void install(final ClassLoader classLoader, final File dir) {
            try {
                final Field pathListField = ReflectUtils.findField(classLoader, "pathList");
                final Object dexPathList = pathListField.get(classLoader);

                final Field nativeLibraryDirectoriesField = ReflectUtils.findField(dexPathList, "nativeLibraryDirectories");
                File[] rawNativeLibraryDirectories = (File[]) nativeLibraryDirectoriesField.get(dexPathList);
                final List<File> newRawNativeLibraryDirectories = new ArrayList<>(rawNativeLibraryDirectories.length + 1);
                newRawNativeLibraryDirectories.add(dir);
                for (File file : rawNativeLibraryDirectories) {
                    if (!dir.equals(file)) {
                        newRawNativeLibraryDirectories.add(file);
                    }
                }
                nativeLibraryDirectoriesField.set(dexPathList, newRawNativeLibraryDirectories.toArray(new File[0]));
            } catch (Throwable t) {
                throw sneakyThrow(t);
            }
        }
    }
}
