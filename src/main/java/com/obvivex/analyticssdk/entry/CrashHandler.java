/*
 * Replaces the process-wide default uncaught-exception handler with one shared instance and keeps
 * the previous handler. On a crash it starts a thread that shows a toast, writes every static
 * Build field plus the stack trace and its causes into an ExceptionInfo stored in the collection
 * database, then kills the process after three seconds. setAppContext must be called before a
 * crash, because saving reads the version code from it; without it the record is not stored.
 * BaseSdkEntry.init sets it right after creating the instance.
 */
package com.obvivex.analyticssdk.entry;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.widget.Toast;

import com.obvivex.analyticssdk.support.CollectDatabase;
import com.obvivex.analyticssdk.support.ExceptionInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于捕获APP异常
 */
@SuppressWarnings("deprecation")
public final class CrashHandler implements Thread.UncaughtExceptionHandler, Runnable {

    private AppContext appContext;
    private static CrashHandler instance;
    /**
     * Used only when handleException returns false, which happens only for a null throwable.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    /**
     * Collects Build fields; entries are overwritten by name and never cleared.
     */
    private Map<String, String> infos;

    /**
     * Creating the instance installs the handler, so getInstance has this side effect on its first
     * call.
     */
    private CrashHandler(Context context) {
        this.context = context;
        infos = new HashMap<String, String>();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public void setAppContext(AppContext appContext){
    	this.appContext = appContext;
    }

    /**
     * Keeps the context from the first call; contexts passed later are ignored.
     */
    public static CrashHandler getInstance(Context context) {
        if (instance == null) {
            instance = new CrashHandler(context);
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ex.printStackTrace();
        if (!handleException(ex) && defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
        	try {
        		// The three-second pause gives the toast time to appear before the process is
        		// killed.
        		Thread.sleep(3000);
        	} catch (InterruptedException e) {
        		e.printStackTrace();
        	}
        	android.os.Process.killProcess(android.os.Process.myPid());
        	System.exit(1);
        }
    }

    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        }
        // Starts the toast thread first, then collects and saves synchronously on the crashing
        // thread.
        new Thread(this).start();
        collectDeviceInfo(context, infos);
        saveCrashInfo(ex);
        return true;
    }

    @Override
    public void run() {
        try {
            if (context != null) {
                // Looper.prepare and loop give this new thread the message loop that Toast needs.
                Looper.prepare();
                Toast.makeText(context, "出问题啦！程序即将退出。", Toast.LENGTH_LONG)
                        .show();
                Looper.loop();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    public void collectDeviceInfo(Context context, Map<String, String> infos) {
        try {
            Field[] fields = Build.class.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
                // Static fields are read with get(null); a field whose value is null throws here,
                // and the catch ends the loop, so later fields are skipped.
                infos.put(field.getName(), field.get(null).toString());
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }

    private void saveCrashInfo(Throwable ex) {
        try {
            StringBuffer sb = new StringBuffer();
            for (Map.Entry<String, String> entry : infos.entrySet()) {
                // The record starts with key=value lines, followed by the stack trace text.
                sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
            }
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);
            Throwable cause = ex.getCause();
            // Walks the cause chain so the trace of each nested cause is appended as well.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();
            String result = writer.toString();
            sb.append(result);
            ExceptionInfo exception = new ExceptionInfo();
            exception.appVersionCode = appContext.getVerCode();
            exception.errorTime = System.currentTimeMillis();
            // Stored as UTF-8 bytes, with the crash time and the app's version code.
            exception.message = sb.toString().getBytes("UTF-8");
            CollectDatabase.getInstance(context).insert(exception);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
