/*
 * Acts as a single logging front end. Each level method (v, d, i, w, e) first writes to
 * ALoggerLogcat and then, through process, wraps the call in a LogInfo and hands it to every
 * registered ILogProcessor. The shorter overloads fill the missing throwable and tips with null
 * and delegate to the four-argument form, so each level has one body that does the work. The
 * processor set is static and shared by the whole process, and a processor only sees entries
 * logged after it was added. Every method first offers its call to the Robust patch proxy.
 */
package com.bytedance.ttgame.tob.common.host.framework.alog;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 日志打印统一入口。如果需要对日志进行单独获取处理，可通过{@link #registerLogProcessor(ILogProcessor)}注册处理器。
 */
public final class ALogger {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This is a copy-on-write set: process iterates a snapshot, so processors can be added or
     * removed from any thread, even inside onLog, without a ConcurrentModificationException. A
     * processor added during a dispatch does not get that entry.
     */
    private static final CopyOnWriteArraySet<ILogProcessor> processors = new CopyOnWriteArraySet<>();

    public static void registerLogProcessor(ILogProcessor processor) {
        if (PatchProxy.proxy(new Object[]{processor}, null, changeQuickRedirect, true,
                "9527b425e964d86b86dd0c285dfea8a7") != null) {
            return;
        }
        // Adding the same processor again changes nothing, so it still gets each entry once.
        processors.add(processor);
    }

    public static void unregisterLogProcessor(ILogProcessor processor) {
        if (PatchProxy.proxy(new Object[]{processor}, null, changeQuickRedirect, true,
                "df387b718de9a94a76fc0e263b1b8f35") != null) {
            return;
        }
        // Removing a processor that is not registered is a no-op.
        processors.remove(processor);
    }

    /**
     * Every level goes first to ALoggerLogcat, then to the registered processors; tips only reach the
     * processors.
     */
    public static void v(String tag, String message, Throwable throwable, String tips) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable, tips}, null, changeQuickRedirect,
                true, "2a24e2d9f380ec1460e865e7abadaaf5") != null) {
            return;
        }
        // Logcat output comes first, so it happens even when no processor is registered.
        ALoggerLogcat.v(tag, message, throwable);
        process(LogInfo.Level.VERBOSE, tag, message, throwable, tips);
    }

    public static void v(String tag, String message, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable}, null, changeQuickRedirect, true,
                "264dbcd10cf632cbef92858035a4d3ed") != null) {
            return;
        }
        // Null tips means the LogInfo built for processors has remind false.
        v(tag, message, throwable, null);
    }

    public static void v(String tag, String message) {
        if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true,
                "f6b8b3a31571893fb4106935eed4da06") != null) {
            return;
        }
        // This chains down: this form passes a null throwable, and the three-argument form passes
        // null tips.
        v(tag, message, null);
    }

    public static void d(String tag, String message, Throwable throwable, String tips) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable, tips}, null, changeQuickRedirect,
                true, "9cb7575cdef98f30afdb6de4eee5180d") != null) {
            return;
        }
        ALoggerLogcat.d(tag, message, throwable);
        process(LogInfo.Level.DEBUG, tag, message, throwable, tips);
    }

    public static void d(String tag, String message, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable}, null, changeQuickRedirect, true,
                "6c9b6667a3cd93a2ed945c37925e7e43") != null) {
            return;
        }
        d(tag, message, throwable, null);
    }

    public static void d(String tag, String message) {
        if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true,
                "0821f84b32bf45e541c3c558306ab79d") != null) {
            return;
        }
        // This is the shortest form, with tag and message only and no throwable or tips.
        d(tag, message, null);
    }

    public static void i(String tag, String message, Throwable throwable, String tips) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable, tips}, null, changeQuickRedirect,
                true, "2ea2caa196c503684ca10a9b4e06d4c8") != null) {
            return;
        }
        ALoggerLogcat.i(tag, message, throwable);
        process(LogInfo.Level.INFO, tag, message, throwable, tips);
    }

    public static void i(String tag, String message, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable}, null, changeQuickRedirect, true,
                "a2ff22693db956af5ad27bf48435e5eb") != null) {
            return;
        }
        i(tag, message, throwable, null);
    }

    public static void i(String tag, String message) {
        if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true,
                "1a7c267e351f9004374244561218b15c") != null) {
            return;
        }
        i(tag, message, null);
    }

    public static void w(String tag, String message, Throwable throwable, String tips) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable, tips}, null, changeQuickRedirect,
                true, "cbbcfa6deba61d30afb312a8f3f68535") != null) {
            return;
        }
        // Warnings follow the same logcat-then-processors order as every other level.
        ALoggerLogcat.w(tag, message, throwable);
        process(LogInfo.Level.WARN, tag, message, throwable, tips);
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable}, null, changeQuickRedirect, true,
                "28d18e42ec5424372bb152ec87493e4c") != null) {
            return;
        }
        w(tag, message, throwable, null);
    }

    public static void w(String tag, String message) {
        if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true,
                "69f4a4be168e925b4fc8ce0f6c4c5758") != null) {
            return;
        }
        w(tag, message, null);
    }

    public static void e(String tag, String message, Throwable throwable, String tips) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable, tips}, null, changeQuickRedirect,
                true, "abef6b2f340ca2ad55e97f3535b693cd") != null) {
            return;
        }
        ALoggerLogcat.e(tag, message, throwable);
        // process receives the int level, not a name; processors can map it back with
        // LogInfo.getLevelString.
        process(LogInfo.Level.ERROR, tag, message, throwable, tips);
    }

    public static void e(String tag, String message, Throwable throwable) {
        if (PatchProxy.proxy(new Object[]{tag, message, throwable}, null, changeQuickRedirect, true,
                "02cb9f4637f532ab91c5420404c2349c") != null) {
            return;
        }
        e(tag, message, throwable, null);
    }

    public static void e(String tag, String message) {
        if (PatchProxy.proxy(new Object[]{tag, message}, null, changeQuickRedirect, true,
                "1ef6a3ea8b4d3f739a0d817d6c36c71f") != null) {
            return;
        }
        e(tag, message, null);
    }

    /**
     * Public entry point, so callers can send a level straight to the processors and skip
     * ALoggerLogcat.
     */
    public static void process(int level, String tag, String message, Throwable throwable, String tips) {
        if (PatchProxy.proxy(new Object[]{level, tag, message, throwable, tips}, null,
                changeQuickRedirect, true, "b6a5310a043d3e7aad4eae376ef79bde") != null) {
            return;
        }
        // With no processors the method returns before building a LogInfo, so logging costs only
        // the logcat write.
        if (processors.isEmpty()) {
            return;
        }
        // The thread name is read here on the calling thread, and the builder stamps the current
        // time, so both describe the moment of the call.
        LogInfo info = LogInfo.builder()
                .thread(Thread.currentThread().getName())
                .level(level)
                .tag(tag)
                .message(message)
                .throwable(throwable)
                .tips(tips)
                .build();
        // Every processor gets the same LogInfo instance, in snapshot order. onLog runs
        // synchronously on the logging thread, and an exception thrown by one processor propagates
        // to the caller and stops the rest.
        for (ILogProcessor processor : processors) {
            processor.onLog(info);
        }
    }
}
