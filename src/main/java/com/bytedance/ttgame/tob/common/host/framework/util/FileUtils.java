/*
 * Copies, moves and deletes files and directory trees with java.io streams, reporting success as a
 * boolean or a File. copyDir recurses into subdirectories and copies regular files with copyFile.
 * It hands a single-file source to copyFileToDir, which places the file inside the target
 * directory. moveFile copies with copyDir and then deletes the source. Only copyFileToDestDir logs
 * a failure; the rest report failure through the return value alone.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FileUtils
 */
public class FileUtils {
    /**
     * Log tag for copy errors.
     */
    private static String TAG = "Record.FileUtils";
    public static ChangeQuickRedirect changeQuickRedirect;

    public static boolean copyDir(String srcDir, String dstDir) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcDir, dstDir}, null, changeQuickRedirect, true, "1e39fd1623479c0fcb41932212e72982");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        // The source may be a directory or a single file, and dstDir means different things for
        // each: a directory's contents go into dstDir, while a single file is placed inside
        // dstDir.
        File srcFile = new File(srcDir);
        if (!srcFile.exists()) {
            return false;
        } else if (srcFile.isDirectory()) {
            File[] fileArr = srcFile.listFiles();
            File dirFile = new File(dstDir);
            // mkdirs also creates any missing parent directories.
            if (!dirFile.exists() && !dirFile.mkdirs()) {
                // When the destination directory cannot be created, nothing is copied.
                return false;
            }
            // An empty directory counts as success once the destination exists.
            if (fileArr.length > 0) {
                // Every entry of the listing is copied; the result is false if any entry fails.
                boolean result = true;
                for (File file : fileArr) {
                    if (file.isDirectory()) {
                        // The copy call comes before && result so it still runs after an earlier
                        // entry has failed. With the operands reversed, every later copy would be
                        // skipped.
                        result = copyDir(file.getPath() + "/", dstDir + file.getName() + "/") && result;
                        continue;
                    }
                    result = copyFile(file.getPath(), dstDir + "/" + file.getName()) && result;
                }
                return result;
            } else {
                return true;
            }
        }
        return copyFileToDir(srcDir, dstDir);
    }

    public static boolean copyFile(String sourceFileName, String destFileName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{sourceFileName, destFileName}, null, changeQuickRedirect, true, "dabd514cdd21be47afa12af6510725ce");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        InputStream is = null;
        OutputStream os = null;
        try {
            is = new FileInputStream(sourceFileName);
            os = new FileOutputStream(destFileName);
            // Copies in 1024-byte chunks, and read returns -1 at end of file, which ends the loop.
            // FileOutputStream replaces any existing content at the destination. Any exception,
            // such as a missing source, returns false.
            byte[] buf = new byte[1024];
            int cnt = 0;
            while ((cnt = is.read(buf)) > 0) {
                os.write(buf, 0, cnt);
            }
            is.close();
            os.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean copyFileToDir(String srcFileName, String dstDir) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcFileName, dstDir}, null, changeQuickRedirect, true, "6c323b1131f81f0d6d6d3b3c99f23bc9");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        return copyFileToDestDir(srcFileName, dstDir) != null;
    }


    public static File copyFileToDestDir(String srcFileName, String dstDir) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcFileName, dstDir}, null, changeQuickRedirect, true, "ea90fc172b7ad5f103a590a34fd19400");
        if (proxy != null) {
            return (File) proxy.result;
        }
        // mkdir creates only the last path element, and its result is ignored. If the directory
        // still does not exist, opening the output stream fails and the catch returns null.
        File dir = new File(dstDir);
        if (!dir.exists()) {
            dir.mkdir();
        }
        File srcFile = new File(srcFileName);
        // The destination keeps the source file's name: for example, /a/b.txt copied into /c gives
        // /c/b.txt.
        String destFileName = dstDir + "/" + srcFile.getName();
        InputStream is = null;
        OutputStream os = null;

        try {
            is = new FileInputStream(srcFileName);
            os = new FileOutputStream(destFileName);
            byte[] buf = new byte[1024];
            int cnt = 0;
            while ((cnt = is.read(buf)) > 0) {
                os.write(buf, 0, cnt);
            }
            is.close();
            os.close();
            return new File(destFileName);
        } catch (Exception e) {
            // The failure is logged through ALogger and reported as null, which copyFileToDir
            // turns into false.
            ALogger.i(TAG, "copy file error", e);
            return null;
        }
    }

    public static boolean moveFile(String srcFileName, String destFileName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcFileName, destFileName}, null, changeQuickRedirect, true, "0ae97401136d14061939df4b8de1a080");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        boolean rs = false;
        // The source is deleted only when the whole copy succeeded. The method returns true
        // whether or not the deletion works.
        rs = copyDir(srcFileName, destFileName);
        if (rs) {
            File deleteFile = new File(srcFileName);
            deleteFile(deleteFile);
            return true;
        }
        return rs;
    }

    public static void deleteFile(File file) {
        if (PatchProxy.proxy(new Object[]{file}, null, changeQuickRedirect, true, "99a93cd4a2a519311f73dfd728177e11") != null) {
            return;
        }
        // Directories are walked recursively, but delete is called only on entries that are not
        // directories, so the directory tree itself remains. A null listing skips the walk.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteFile(f);
                }
            }
        } else {
            file.delete();
        }
    }

    public static boolean isFileEmpty(String srcFileName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{srcFileName}, null, changeQuickRedirect, true, "c453d536dfb8040d8e76c36438e38ec1");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        File file = new File(srcFileName);
        // True only for an existing directory whose listing is empty or null. A regular file, even
        // one of zero bytes, and a missing path both give false.
        return file.exists() && file.isDirectory() && (file.list() == null || file.list().length <= 0);
    }
}
