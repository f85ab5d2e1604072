/*
 * Holds one log entry and formats it. A Builder creates the entry, stamps the current time, and
 * fills in thread, level, tag, message, throwable and tips, with remind set when tips has text.
 * toString joins time, thread, level name, tag and message, adds tips only when remind is set, and
 * appends the stack trace of any throwable. Static helpers convert between int levels and their
 * names and turn a throwable into stack text, collapsing any chain containing an
 * UnknownHostException to a short marker.
 */
package com.bytedance.ttgame.tob.common.host.framework.alog;

import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogInfo {
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface Level {
        /**
         * Level numbers match android.util.Log priorities, from VERBOSE 2 up to ERROR 6, so they
         * can be compared in that order.
         */
        int VERBOSE = 2;
        int DEBUG = 3;
        int INFO = 4;
        int WARN = 5;
        int ERROR = 6;
        String VERBOSE_STRING = "Verbose";
        String DEBUG_STRING = "Debug";
        String INFO_STRING = "Info";
        String WARN_STRING = "Warn";
        String ERROR_STRING = "Error";
    }

    private static final String SPLIT_SPACE = " ";
    private static final String SPLIT_BEFORE_TAG = "/";
    private static final String SPLIT_BEFORE_MESSAGE = ": ";
    private static final String SPLIT_BEFORE_TIPS = " #### ";
    private static final String NEW_LINE = "\n";

    /**
     * SimpleDateFormat keeps mutable state while formatting, so each thread gets its own instance
     * instead of sharing one.
     */
    private static final ThreadLocal<SimpleDateFormat> threadLocalDateFormat = new ThreadLocal<SimpleDateFormat>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        protected SimpleDateFormat initialValue() {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                    "bac86629a5b36b8e6e0d4ced3a4b9296");
            if (result != null) {
                return (SimpleDateFormat) result.result;
            }
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        }
    };

    private LogInfo() {
    }

    /**
     * Holds epoch milliseconds set by the Builder constructor. The fields are public, so callers
     * can still change them after build().
     */
    public long time;
    public String thread;
    public int level;
    public String tag;
    public String message;
    public Throwable throwable;
    public String tips;
    /**
     * True only when the builder got a non-empty tips string; toString shows tips only then.
     */
    public boolean remind;

    public static Builder builder() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true,
                "c259d5511056193ed01325877678f37e");
        if (result != null) {
            return (Builder) result.result;
        }
        return new Builder();
    }

    public long getTime() {
        return time;
    }

    public String getThread() {
        return thread;
    }

    public int getLevel() {
        return level;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isRemind() {
        return remind;
    }

    public String getTips() {
        return tips;
    }

    public String getTimeString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                "aa9d9d075ec066e3a148de234b610fe8");
        if (result != null) {
            return (String) result.result;
        }
        // Zero or negative times print as the placeholder --.
        if (time > 0) {
            return threadLocalDateFormat.get().format(new Date(time));
        }
        return "--";
    }

    public String getLevelString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                "6c95d9d169de8ab81fa42ca9f02748ab");
        if (result != null) {
            return (String) result.result;
        }
        return getLevelString(level);
    }

    public String getStackTraceString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                "ac23a22ff4f81e0a9bf2d26e26ab4b4b");
        if (result != null) {
            return (String) result.result;
        }
        return getStackTraceString(throwable);
    }

    /**
     * 将异常转换为字符串堆栈
     */
    public static String getStackTraceString(Throwable tr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tr}, null, changeQuickRedirect, true,
                "154819ccbf33a6364a4addcd4b5accc0");
        if (result != null) {
            return (String) result.result;
        }
        // A null throwable gives an empty string.
        if (tr == null) {
            return "";
        }

        // 在异常链中存在UnknownHostException则只返回简短标记
        Throwable t = tr;
        // Walks the cause chain from tr down. An IOException caused by an UnknownHostException
        // returns only the marker, not the full trace. getCause returns null at the end of the
        // chain, which ends the loop.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "OSDK:UnknownHostException";
            }
            t = t.getCause();
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Errors while printing are ignored, and whatever was written before them is still
        // returned after the flush.
        try {
            tr.printStackTrace(pw);
        } catch (Throwable ignored) {
        }
        pw.flush();
        return sw.toString();
    }

    @Override
    public String toString() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false,
                "2fa840f79e808b52c7e899e112349315");
        if (result != null) {
            return (String) result.result;
        }
        final StringBuilder sb = new StringBuilder();
        // With thread main, level INFO, tag Net, message ok and no tips or throwable, the line is
        // the formatted time, then "main Info/Net: ok", then a newline.
        sb.append(getTimeString())
                .append(SPLIT_SPACE)
                .append(getThread())
                .append(SPLIT_SPACE)
                .append(getLevelString())
                .append(SPLIT_BEFORE_TAG)
                .append(getTag())
                .append(SPLIT_BEFORE_MESSAGE)
                .append(message);
        // Tips follow after " #### " only when remind is set, so an entry built with null or empty
        // tips omits the separator.
        if (isRemind()) {
            sb.append(SPLIT_BEFORE_TIPS)
                    .append(getTips());
        }
        // The stack text starts on its own line, and the entry always ends with a newline, so
        // entries can be concatenated.
        if (getThrowable() != null) {
            sb.append(NEW_LINE)
                    .append(getStackTraceString());
        }
        sb.append(NEW_LINE);
        return sb.toString();
    }

    /**
     * Levels outside 2..6 give an empty string.
     */
    public static String getLevelString(int level) {
        switch (level) {
            case Level.VERBOSE:
                return Level.VERBOSE_STRING;
            case Level.DEBUG:
                return Level.DEBUG_STRING;
            case Level.INFO:
                return Level.INFO_STRING;
            case Level.WARN:
                return Level.WARN_STRING;
            case Level.ERROR:
                return Level.ERROR_STRING;
        }
        return "";
    }

    public static int getLevelByString(String levelString) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{levelString}, null, changeQuickRedirect, true,
                "c987ddb5f7ef2e5894e592c899ffc44f");
        if (result != null) {
            return (Integer) result.result;
        }
        // Matching is exact and case-sensitive: "Info" gives 4, "info" gives 0, which is not a
        // defined level. A null argument throws NullPointerException because a switch on a String
        // dereferences it.
        switch (levelString) {
            case LogInfo.Level.VERBOSE_STRING:
                return LogInfo.Level.VERBOSE;
            case LogInfo.Level.DEBUG_STRING:
                return LogInfo.Level.DEBUG;
            case LogInfo.Level.INFO_STRING:
                return LogInfo.Level.INFO;
            case LogInfo.Level.WARN_STRING:
                return LogInfo.Level.WARN;
            case LogInfo.Level.ERROR_STRING:
                return LogInfo.Level.ERROR;
        }
        return 0;
    }

    public static class Builder {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Each Builder owns one LogInfo, and build() returns that same instance, so setter calls
         * after build() change the returned entry.
         */
        private final LogInfo logInfo = new LogInfo();

        private Builder() {
            // Time is taken when builder() is called, not when build() is.
            logInfo.time = System.currentTimeMillis();
        }

        public Builder thread(String thread) {
            logInfo.thread = thread;
            return this;
        }

        public Builder level(int level) {
            logInfo.level = level;
            return this;
        }

        public Builder tag(String tag) {
            logInfo.tag = tag;
            return this;
        }

        public Builder message(String message) {
            logInfo.message = message;
            return this;
        }

        public Builder throwable(Throwable throwable) {
            logInfo.throwable = throwable;
            return this;
        }

        public Builder tips(String tips) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{tips}, this, changeQuickRedirect, false,
                    "2beae998f7cc86a1f65e6c6a91175492");
            if (result != null) {
                return (Builder) result.result;
            }
            // remind is only ever set here, never cleared. Calling tips with text and then with an
            // empty string keeps remind true while tips becomes empty.
            if (StringUtil.isNotNullOrEmpty(tips)) {
                logInfo.remind = true;
            }
            logInfo.tips = tips;
            return this;
        }

        public LogInfo build() {
            return logInfo;
        }
    }
}
