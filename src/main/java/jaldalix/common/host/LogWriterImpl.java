/*
 * Routes output from the Logger facade into a VLog instance and mirrors some levels to Android
 * logcat. init reads the debug flag, builds a VLogConfig from ConfigManager's log settings,
 * creates the shared static vLog, registers a new LogWriterImpl as Logger's handler and sets
 * Logger's level. Before init runs, vLog is null and debugMode is false, so messages reach only
 * logcat, and V/D/I only when running in the cloud. Each three-argument overload appends a stack
 * trace and forwards to its two-argument form.
 */
package jaldalix.common.host;

import android.content.Context;

import com.apm.insight.log.ILog;
import com.apm.insight.log.VLog;
import com.apm.insight.log.VLogConfig;
import com.bytedance.common.utility.Logger;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class LogWriterImpl extends Logger.ILogWritter {
    private static boolean debugMode;
    private static String TAG = "ALoggerImpl";
    private static String logDirName = "volc_log";
    private static String cacheDirName = "cache";
    private static String logsDirName = "logs";
    private static ILog vLog;

    public static void init(Context context) {
        // debugMode chooses both where and how files are written and whether logs are mirrored to
        // logcat.
        debugMode = HostDebugInfo.INSTANCE.isReportEnabled(context);

        final boolean localDebug = debugMode;
        final ConfigManager.LogConfig logConfig = ConfigManager.getInstance().logConfig;
        final String bufferDir;
        final String logDir;
        final boolean encrypt;
        final boolean compress;
        // In debug mode, logs are written plain and uncompressed under the app's external files
        // "volc_log/cache" and "volc_log/logs". Otherwise both paths are passed as null and output
        // is encrypted and compressed.
        if (localDebug) {
            bufferDir = new File(context.getExternalFilesDir(logDirName), cacheDirName)
                    .getAbsolutePath();
            logDir = new File(context.getExternalFilesDir(logDirName), logsDirName).getAbsolutePath();
            encrypt = false;
            compress = false;
        } else {
            bufferDir = null;
            logDir = null;
            encrypt = true;
            compress = true;
        }
        VLogConfig config = new VLogConfig.Builder(context)
                .setLogFileExpDays(logConfig.logFileExpDays)
                .setMaxDirSize(logConfig.maxDirSize)
                .setPerSize(logConfig.perSize)
                .setBufferDirPath(bufferDir)
                .setLogDirPath(logDir)
                .setCompress(compress)
                .setEncrypt(encrypt)
                .setLevel(logConfig.level)
                .setSubProcessMaxDirSizeRatio(logConfig.getSubProcessMaxDirSizeRatio())
                .build();
        VLog.setDebug(localDebug);
        // Creates the shared instance under a fixed numeric id string. Every LogWriterImpl reads
        // this static instance.
        vLog = VLog.createInstance(config, String.valueOf(234224));
        Logger.registerLogHandler(new LogWriterImpl());

        // A level of -1 or below falls back to 4.
        int logLevel = HostDebugInfo.INSTANCE.getDebugLevel(context);
        if (logLevel <= -1) {
            logLevel = 4;
        }
        Logger.setLogLevel(logLevel);
    }

    /**
     * Walks the whole cause chain first. If any link is an UnknownHostException, a short fixed
     * marker is returned instead of a trace, so an IOException caused by one yields the marker.
     * Printing errors are ignored, and whatever was written so far is returned.
     */
    private static String getStackTraceString(Throwable tr) {
        if (tr == null) {
            return "";
        }
        Throwable t = tr;
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "OSDK:UnknownHostException";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        try {
            tr.printStackTrace(pw);
        } catch (Throwable throwable) {
            //ignore
        }
        pw.flush();
        return sw.toString();
    }

    @Override
    public void logV(String tag, String msg) {
        if (vLog != null) {
            vLog.v(tag, msg);
        }
        if (!debugMode && CommonCoreData.getInstance().isRunningCloud()) {
            android.util.Log.v(tag, msg);
        }
    }

    @Override
    public void logV(String tag, String msg, Throwable tr) {
        if (tr == null) {
            logV(tag, msg);
        } else {
            // The stack trace is joined after a newline, and the combined text is logged once.
            msg += "\n" + getStackTraceString(tr);
            logV(tag, msg);
        }
    }

    @Override
    public void logD(String tag, String msg) {
        if (vLog != null) {
            vLog.d(tag, msg);
        }
        if (!debugMode && CommonCoreData.getInstance().isRunningCloud()) {
            android.util.Log.d(tag, msg);
        }
    }

    @Override
    public void logD(String tag, String msg, Throwable tr) {
        if (tr == null) {
            logD(tag, msg);
        } else {
            msg += "\n" + getStackTraceString(tr);
            logD(tag, msg);
        }
    }

    @Override
    public void logI(String tag, String msg) {
        if (vLog != null) {
            vLog.i(tag, msg);
        }
        if (!debugMode && CommonCoreData.getInstance().isRunningCloud()) {
            android.util.Log.i(tag, msg);
        }
    }

    @Override
    public void logI(String tag, String msg, Throwable tr) {
        if (tr == null) {
            logI(tag, msg);
        } else {
            msg += "\n" + getStackTraceString(tr);
            logI(tag, msg);
        }
    }

    @Override
    public void logW(String tag, String msg) {
        if (vLog != null) {
            vLog.w(tag, msg);
        }
        if (!debugMode) {
            android.util.Log.w(tag, msg);
        }
    }

    @Override
    public void logW(String tag, String msg, Throwable tr) {
        if (tr == null) {
            logW(tag, msg);
        } else {
            msg += "\n" + getStackTraceString(tr);
            logW(tag, msg);
        }
    }

    @Override
    public void logE(String tag, String msg) {
        if (vLog != null) {
            vLog.e(tag, msg);
        }
        if (!debugMode) {
            android.util.Log.e(tag, msg);
        }
    }

    @Override
    public void logE(String tag, String msg, Throwable tr) {
        if (tr == null) {
            logE(tag, msg);
        } else {
            msg += "\n" + getStackTraceString(tr);
            logE(tag, msg);
        }
    }

    @Override
    public void logK(String tag, String msg) {
        // K-level messages are written as warnings.
        logW(tag, msg);
    }
}
