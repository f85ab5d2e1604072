/*
 * Stream and file helpers that report failure through their return value instead of throwing.
 * writeStreamToFile copies a stream into a freshly created file, and copyFile opens the source and
 * hands it to writeStreamToFile. readStreamToString buffers a stream in memory, and delete removes
 * a file or a whole directory tree. createFileIfMissing prepares the target path before writing,
 * and it throws.
 */
package jaldalix.common.host;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
    private static final int BUFFER_SIZE = 4096;

    /**
     * 流读写不用自己close stream
     */
    public static boolean writeStreamToFile(InputStream is, File outputFile) {
        boolean success = false;
        if (outputFile == null || is == null) {
            return success;
        }

        // Any existing file is deleted and then recreated by createFileIfMissing, which also
        // creates missing parent directories.
        if (outputFile.exists()) {
            outputFile.delete();
        }

        BufferedInputStream in = null;
        FileOutputStream fout = null;
        BufferedOutputStream out = null;
        try {
            // Throws IllegalArgumentException for a path with no parent; the catch below turns
            // that into a false result.
            FileUtils.createFileIfMissing(outputFile);
            in = new BufferedInputStream(is);
            fout = new FileOutputStream(outputFile);
            out = new BufferedOutputStream(fout, BUFFER_SIZE);
            byte[] buffer = new byte[1024];
            int read = -1;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            // success is set only after flush, so a failed read or write leaves the result false.
            success = true;
        } catch (Throwable throwable) {
            Log.e("Frankie", "FileUtils write", throwable);
        } finally {
            // Closing the buffered wrapper also closes the caller's stream, so callers must not
            // reuse it afterwards.
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable throwable) {
                }
            }
            if (fout != null) {
                try {
                    fout.close();
                } catch (Throwable throwable) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable throwable) {
                }
            }
        }

        return success;
    }

    /**
     * 流读写不用自己close stream
     */
    public static String readStreamToString(InputStream is) {
        String result = null;
        BufferedInputStream in = null;
        ByteArrayOutputStream out = null;
        try {
            in = new BufferedInputStream(is);
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read = -1;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            // toString decodes with the platform default charset. A null stream or any read
            // failure ends in the empty catch and returns null.
            result = out.toString();
        } catch (Throwable throwable) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Throwable throwable) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable throwable) {
                }
            }
        }
        return result;
    }

    public static boolean copyFile(File src, File dst) {
        boolean success = false;
        if (src == null || dst == null) {
            return success;
        }

        // 同一个文件不需要做任何事
        if (TextUtils.equals(src.getAbsolutePath(), dst.getAbsolutePath())) {
            success = true;
            return success;
        }

        FileInputStream fin = null;
        try {
            fin = new FileInputStream(src);
            // writeStreamToFile already closes fin through its buffered wrapper; the finally block
            // covers an exception thrown before that.
            success = writeStreamToFile(fin, dst);
        } catch (Throwable throwable) {
            Log.e("Frankie", "FileUtils copy", throwable);
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    public static void delete(File outputFile) {
        if (outputFile == null || !outputFile.exists()) {
            return;
        }

        if (outputFile.isFile()) {
            outputFile.delete();
        } else if (outputFile.isDirectory()) {
            // Depth-first recursion empties a directory before its own delete. listFiles may
            // return null, and then only the directory itself is deleted.
            File[] files = outputFile.listFiles();
            if (files != null && files.length > 0) {
                for (File f : files) {
                    delete(f);
                }
            }
            outputFile.delete();
        }
    }

    /**
     * Requires a non-null file. The mkdirs result is not checked, and a createNewFile failure is
     * rethrown unchanged.
     */
    public static void createFileIfMissing(File outputFile) {
        if (outputFile.exists()) {
            return;
        }

        File parent = outputFile.getParentFile();
        if (parent == null) {
            throw new IllegalArgumentException("it's parent file is null. " + outputFile.getAbsolutePath());
        }

        if (!parent.exists()) {
            parent.mkdirs();
        }

        try {
            outputFile.createNewFile();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Rethrows the given throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable propagates.
        // The RuntimeException return type lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
