/*
 * Pairs a ThreadPoolExecutor with a name, a PoolStackInfo listener and a concurrent map of
 * TaskInfo keyed by string, and exposes the executor's live size and count figures. Identity
 * follows the executor: equals and hashCode both delegate to it, so two wrappers around one
 * executor are equal and hash alike. Each method first offers its call to PatchProxy.proxy and,
 * when a patched result comes back, returns it cast to the method's return type.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * info for each threadPool
 */

public class ThreadPoolWrapper {

    public static ChangeQuickRedirect changeQuickRedirect;

    public String name;
    public ThreadPoolExecutor executor;
    public PoolStackInfo listener;
    /**
     * Thread-safe map that this class creates but never reads or writes; callers manage its keys
     * and contents.
     */
    public ConcurrentHashMap<String, TaskInfo> tasks = new ConcurrentHashMap<String, TaskInfo>();

    /**
     * The executor is stored as given and every method dereferences it, so a null executor makes
     * them throw NullPointerException unless a patch handles the call.
     */
    public ThreadPoolWrapper(ThreadPoolExecutor executor, String name, PoolStackInfo listener){
        this.name = name;
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Compares the wrapped executor with o, or with o's executor when o is a wrapper, so the
     * wrapper counts as equal to its own executor. The patched result must be a Boolean, or the cast throws.
     */
    @Override
    public boolean equals(Object o) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{o}, this, changeQuickRedirect, false, "6f40b587dc1faa79951766af7d0b9f31");
        if (result != null) { return (Boolean) result.result; }
        if (o instanceof ThreadPoolWrapper) {
            return executor.equals(((ThreadPoolWrapper) o).executor);
        }
        return executor.equals(o);
    }

    @Override
    public int hashCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "56e3d5a7d23fb415d5f6f424a0f1272a");
        if (result != null) { return (Integer) result.result; }
        // Kept in step with equals: wrappers that are equal by executor get the executor's hash,
        // which keeps them consistent in hash-based sets and maps.
        return executor.hashCode();
    }

    public int getCorePoolSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "743edadc2d11fd608350a12bd1a60f68");
        if (result != null) { return (Integer) result.result; }
        return executor.getCorePoolSize();
    }

    public int getPoolSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9eb6adb63f40655c67173aca811f69d2");
        if (result != null) { return (Integer) result.result; }
        // Current number of threads, which can be above the core size while the pool is busy.
        return executor.getPoolSize();
    }

    public int getLargestPoolSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e01f1d5a76cc7e9c66f51d772659d4fa");
        if (result != null) { return (Integer) result.result; }
        // Peak thread count the pool has ever reached, not its current size.
        return executor.getLargestPoolSize();
    }

    public int getQueueSize() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "345b5faa5fb2bd103145222c80aa716b");
        if (result != null) { return (Integer) result.result; }
        // Counts only the tasks waiting in the queue, not the running ones: 4 active threads with
        // 10 tasks waiting returns 10.
        return executor.getQueue().size();
    }

    public long getTaskCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "3afb6c59882e043984661ed699d93621");
        if (result != null) { return (Long) result.result; }
        // Total tasks ever scheduled, an approximate snapshot because the pool keeps running while
        // it is counted; a patched value must be a Long, or the cast throws.
        return executor.getTaskCount();
    }

    public long getCompletedTaskCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7567216955c25f2b7676c1e95b895e3c");
        if (result != null) { return (Long) result.result; }
        return executor.getCompletedTaskCount();
    }

    public int getActiveCount() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "292724a69164ad88a452864c5eb921e1");
        if (result != null) { return (Integer) result.result; }
        return executor.getActiveCount();
    }

}
