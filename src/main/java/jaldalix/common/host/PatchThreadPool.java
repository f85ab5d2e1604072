/*
 * Lazily builds one shared executor on the first getThreadPool call, using double-checked locking
 * on a volatile field. The pool has a fixed size of the processor count plus one and an unbounded
 * queue. Its threads, core threads included, stop after 15 seconds idle, and they are named
 * "PatchThreadPool-1", "PatchThreadPool-2" and so on.
 */
package jaldalix.common.host;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class PatchThreadPool {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static volatile ExecutorService threadPool;

    public static ExecutorService getThreadPool() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "62416fb9b113677e038b55936b8db824");
        if (patchProxyResult != null) {
            return (ExecutorService) patchProxyResult.result;
        }
        if (threadPool == null) {
            synchronized (PatchThreadPool.class) {
                if (threadPool == null) {
                    int i = Runtime.getRuntime().availableProcessors() + 1;
                    // Core and maximum sizes are equal and the queue is unbounded, so the pool
                    // never grows past i and does not reject tasks for lack of room; with 8
                    // processors it runs at most 9 threads.
                    ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(i, i, 15L, TimeUnit.SECONDS, new LinkedBlockingQueue(), new NamedThreadFactory("PatchThreadPool"));
                    try {
                        // Lets the 15-second keep-alive also end core threads, so an idle pool
                        // holds no threads. If the call fails, it is only logged and the pool is
                        // still used.
                        threadPoolExecutor.allowCoreThreadTimeOut(true);
                    } catch (Throwable th) {
                        Log.e("PatchThreadPool", "allowCoreThreadTimeOut failed ", th);
                    }
                    // Assigned only after configuration; the volatile write publishes the fully
                    // set-up pool to threads that skip the lock.
                    threadPool = threadPoolExecutor;
                }
            }
        }
        return threadPool;
    }

    public static class NamedThreadFactory implements ThreadFactory {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Counter for this factory only; the first thread it creates gets suffix 1.
         */
        private final AtomicInteger threadSeq = new AtomicInteger();
        private final String threadName;

        NamedThreadFactory(String name) {
            threadName = name;
        }

        @Override
        public Thread newThread(Runnable nonNull) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{nonNull}, this, changeQuickRedirect, false, "015d003e4f2349698e94ca885fecbe22");
            if (patchProxyResult != null) {
                return (Thread) patchProxyResult.result;
            }
            int i = threadSeq.incrementAndGet();
            StringBuilder sb = new StringBuilder();
            sb.append(threadName);
            sb.append("-");
            sb.append(i);
            return new Thread(nonNull, sb.toString());
        }
    }
}
