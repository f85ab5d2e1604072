/*
 * Creates named threads that run at a lowered priority. When an error handler is given, any
 * throwable from the task is passed to it. Thread names come from a counter that the synchronized
 * newThread guards.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory implements ThreadFactory {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final int DEFAULT_PRIORITY = 10;
    private final String name;
    /**
     * This is null when the factory is built through the public constructor, and then task errors
     * propagate as usual.
     */
    final ThreadErrorHandler exceptionHandler;
    /**
     * Zero-based counter used in thread names; for example, the name "io" gives "io-thread-0" and
     * then "io-thread-1".
     */
    private int threadCount;

    public NamedThreadFactory(String name) {
        this(name, null);
    }

    NamedThreadFactory(String name, ThreadErrorHandler exceptionHandler) {
        this.name = name;
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    public synchronized Thread newThread(Runnable runnable) {
        // When PatchProxy returns a result, that result replaces the rest of this method and the
        // counter does not advance.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{runnable}, this, changeQuickRedirect, false, "08549a124e49ad9057355a41b8998813");
        if (proxy != null) {
            return (Thread) proxy.result;
        }
        Thread thread = new Thread(runnable, this.name + "-thread-" + this.threadCount) {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // java.lang.Thread, java.lang.Runnable
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d0d6f357eb3a57ecc6d9c8b6ad94da60") != null) {
                    return;
                }
                // The value 10 is Process.THREAD_PRIORITY_BACKGROUND. It is applied by the new
                // thread to itself when run starts.
                android.os.Process.setThreadPriority(10);
                // With a handler, any throwable ends the thread normally after onError instead of
                // reaching the uncaught-exception handler.
                if (NamedThreadFactory.this.exceptionHandler != null) {
                    try {
                        super.run();
                        return;
                    } catch (Throwable th) {
                        NamedThreadFactory.this.exceptionHandler.onError(th);
                        return;
                    }
                }
                super.run();
            }
        };
        this.threadCount++;
        return thread;
    }
}
