/*
 * Keeps per-host state: a recency cache and a preload map of CacheItem, the pending Futures for
 * single and batch requests, and the sets of waiting HostTask keyed by host. Each add or remove of
 * a CacheItem done here is paired with its added or removed callback, and for the recency cache
 * the batch or plain callback is picked by HostSettings batchEnabled at the time of the call. A
 * change of network type empties both caches. Counted failures post delayed MSG_RETRY_PRELOAD
 * messages to the handler given to the constructor.
 */
package jaldalix.common.host;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public class HostManager {
    private static final String TAG = "ablw";
    public static final int MSG_RETRY_PRELOAD = 20;
    /**
     * Delay before a retry message is delivered: 3 * 60 * 1000 = 180000 ms, three minutes.
     */
    private final long retryDelay;
    private final int batchSize;
    /**
     * Last type seen by handleNetworkChange; it starts as NONE, so the first call that sees a real
     * network also clears both caches.
     */
    private NetworkUtils.NetworkType networkType;
    /**
     * Every access in this class holds the lock on hostCache.map.
     */
    private HostLruCache<String, CacheItem> hostCache;
    private ConcurrentMap<String, CacheItem> preloadCache;
    private ConcurrentMap<String, Future<Void>> hostFutures;
    private ConcurrentMap<String, Future<Void>> batchFutures;
    /**
     * Waiting tasks per host, ordered by HostTask.compareTo; a key stays only while its set is
     * non-empty.
     */
    private ConcurrentMap<String, ConcurrentSkipListSet<HostTask>> hostTasks;
    private ConcurrentMap<String, ConcurrentSkipListSet<HostTask>> batchTasks;
    private ConcurrentSkipListSet<String> batchHosts;
    public AtomicInteger requestCount;
    public AtomicInteger failureCount;
    private final Handler mHandler;

    public HostManager(Handler handler) {
        hostCache = new HostLruCache<>(100);
        preloadCache = new ConcurrentHashMap<>();
        hostFutures = new ConcurrentHashMap<>();
        batchFutures = new ConcurrentHashMap<>();
        hostTasks = new ConcurrentHashMap<>();
        batchTasks = new ConcurrentHashMap<>();
        batchHosts = new ConcurrentSkipListSet<>();
        requestCount = new AtomicInteger(0);
        failureCount = new AtomicInteger(0);
        networkType = NetworkUtils.NetworkType.NONE;
        retryDelay = 3 * 60 * 1000;
        batchSize = 10;
        mHandler = handler;
    }

    public void handleNetworkChange(Context context) {
        NetworkUtils.NetworkType network = NetworkUtils.getNetworkType(context);
        if (network != networkType) {
            Logger.d(TAG, "network changed, clear cache and re-batch-preload preload hosts, current net type is " + network);
            // Callbacks run under the lock and before evictAll, so each dropped item is told, and
            // no other put or get can slip in between.
            synchronized (hostCache.map) {
                for (Map.Entry<String, CacheItem> entry : hostCache.map.entrySet()) {
                    if (entry != null) {
                        // Uses the same flag test as putHostCache to choose the batch or plain
                        // removed callback.
                        if (HostSettings.getInstance().batchEnabled.get()) {
                            entry.getValue().onBatchCacheRemoved();
                        } else {
                            entry.getValue().onCacheRemoved();
                        }
                    }
                }
                hostCache.evictAll();
            }
            for (Map.Entry<String, CacheItem> entry : preloadCache.entrySet()) {
                if (entry != null) {
                    entry.getValue().onPreloadRemoved();
                }
            }
            preloadCache.clear();
            // Staleness is recorded and flushed only when moving onto a connected network; losing
            // the connection only clears the caches.
            if (network != NetworkUtils.NetworkType.NONE) {
                HostSettings.getInstance().recordEvent(CacheItem.CacheEvent.CACHE_STALE_NETCHANGED);
                HostSettings.getInstance().flush();
            }
        }
        // Updated on every call, also when the type did not change.
        networkType = network;
    }

    public void putHostCache(String host, CacheItem cacheItem) {
        // The old item is read first so its removed callback runs before the new item's added
        // callback; the lookup and the put take the lock separately. Example with batchEnabled
        // true: replacing A by B calls A.onBatchCacheRemoved, then B.onBatchCacheAdded, then
        // stores B.
        CacheItem old = getHostCache(host);
        if (old != null) {
            if (HostSettings.getInstance().batchEnabled.get()) {
                old.onBatchCacheRemoved();
            } else {
                old.onCacheRemoved();
            }
        }
        if (HostSettings.getInstance().batchEnabled.get()) {
            cacheItem.onBatchCacheAdded();
        } else {
            cacheItem.onCacheAdded();
        }
        synchronized (hostCache.map) {
            hostCache.put(host, cacheItem);
        }
    }

    public void removeHostCache(String host) {
        // An absent host is a no-op: no callback and no remove.
        CacheItem cacheItem = getHostCache(host);
        if (cacheItem != null) {
            if (HostSettings.getInstance().batchEnabled.get()) {
                cacheItem.onBatchCacheRemoved();
            } else {
                cacheItem.onCacheRemoved();
            }
            synchronized (hostCache.map) {
                hostCache.remove(host);
            }
        }
    }

    public CacheItem getHostCache(String host) {
        synchronized (hostCache.map) {
            return hostCache.get(host);
        }
    }

    public void putPreload(String host, CacheItem cacheItem) {
        // Same order as putHostCache: old onPreloadRemoved, new onPreloadAdded, then the put;
        // preload has no batch variant.
        CacheItem old = getPreload(host);
        if (old != null) {
            old.onPreloadRemoved();
        }
        cacheItem.onPreloadAdded();
        preloadCache.put(host, cacheItem);
    }

    public void removePreload(String host) {
        CacheItem cacheItem = getPreload(host);
        if (cacheItem != null) {
            cacheItem.onPreloadRemoved();
            preloadCache.remove(host);
        }
    }

    public CacheItem getPreload(String host) {
        // Returns null for a host with no preload entry.
        if (preloadCache.containsKey(host)) {
            return preloadCache.get(host);
        }
        return null;
    }

    public boolean hasHostFuture(String host) {
        return hostFutures.containsKey(host);
    }

    public void putHostFuture(String host, Future<Void> future) {
        // Putting again for a host replaces the earlier Future without cancelling it.
        hostFutures.put(host, future);
    }

    public void removeHostFuture(String host) {
        hostFutures.remove(host);
    }

    public Future<Void> getHostFuture(String host) {
        if (hostFutures.containsKey(host)) {
            return hostFutures.get(host);
        }
        return null;
    }

    public void putBatchFuture(String host, Future<Void> future) {
        batchFutures.put(host, future);
    }

    public void removeBatchFuture(String host) {
        batchFutures.remove(host);
    }

    public boolean hasBatchFuture(String host) {
        return batchFutures.containsKey(host);
    }

    public Future<Void> getBatchFuture(String host) {
        if (batchFutures.containsKey(host)) {
            return batchFutures.get(host);
        }
        return null;
    }

    /**
     * Synchronized on this manager so the containsKey check and the put of a fresh set cannot race
     * another add or a remove for the same host; the first task for a host creates its set.
     */
    public synchronized void addHostTask(String host, HostTask task) {
        if (hostTasks.containsKey(host)) {
            hostTasks.get(host).add(task);
        } else {
            ConcurrentSkipListSet<HostTask> concurrentSkipListSet = new ConcurrentSkipListSet<>();
            concurrentSkipListSet.add(task);
            hostTasks.put(host, concurrentSkipListSet);
        }
    }

    /**
     * Unsynchronized read that returns null when the host has no tasks.
     */
    public ConcurrentSkipListSet<HostTask> getHostTasks(String host) {
        return hostTasks.get(host);
    }

    public boolean hasHostTasks(String host) {
        return hostTasks.containsKey(host);
    }

    public boolean containsHostTask(HostTask task) {
        // Looks up by task.url, as removeHostTask does, so a task is found only if it was added
        // under a host equal to its url; set membership uses compareTo, so only a task with the
        // same timestamp and sequence matches.
        return hostTasks.containsKey(task.url) && hostTasks.get(task.url).contains(task);
    }

    /**
     * Synchronized with addHostTask so a task added for the same host cannot land in a set that
     * is then removed as empty.
     */
    public synchronized void removeHostTask(HostTask task) {
        String host = task.url;
        if (hostTasks.containsKey(host)) {
            hostTasks.get(host).remove(task);
            // Dropping the empty set keeps hasHostTasks true only while tasks wait.
            if (hostTasks.get(host).isEmpty()) {
                hostTasks.remove(host);
            }
        }
    }

    /**
     * Same scheme as addHostTask for batch tasks, sharing the lock on this manager.
     */
    public synchronized void addBatchTask(String host, HostTask task) {
        if (batchTasks.containsKey(host)) {
            batchTasks.get(host).add(task);
        } else {
            ConcurrentSkipListSet<HostTask> concurrentSkipListSet = new ConcurrentSkipListSet<>();
            concurrentSkipListSet.add(task);
            batchTasks.put(host, concurrentSkipListSet);
        }
    }

    public ConcurrentSkipListSet<HostTask> getBatchTasks(String host) {
        return batchTasks.get(host);
    }

    public boolean hasBatchTasks(String host) {
        return batchTasks.containsKey(host);
    }

    public boolean containsBatchTask(HostTask task) {
        return batchTasks.containsKey(task.url) && batchTasks.get(task.url).contains(task);
    }

    public synchronized void removeBatchTask(HostTask task) {
        String host = task.url;
        if (batchTasks.containsKey(host)) {
            batchTasks.get(host).remove(task);
            if (batchTasks.get(host).isEmpty()) {
                batchTasks.remove(host);
            }
        }
    }

    public void addBatchHost(String host) {
        batchHosts.add(host);
        // The tenth distinct host triggers an upload, and while the set holds 10 or more, every
        // further call, even with a host already present, uploads the whole set again; nothing
        // here empties it.
        if (batchHosts.size() < 10) {
            return;
        }
        ArrayList<String> list = new ArrayList<>();
        // The copy gives uploadBatch a snapshot in sorted order, untouched by later adds or
        // removes.
        list.addAll(batchHosts);
        HostSettings.getInstance().uploadBatch(list);
    }

    public void removeBatchHost(String host) {
        if (batchHosts.contains(host)) {
            batchHosts.remove(host);
        }
    }

    void incrementRequestCount() {
        requestCount.getAndIncrement();
    }

    void onFailure() {
        failureCount.getAndIncrement();
        // Example: the first failure makes the count 1 and sends nothing; the second and each
        // later one, until resetFailureCount sets 0, posts MSG_RETRY_PRELOAD with this manager as
        // obj, due after retryDelay.
        if (failureCount.get() >= 2) {
            Message message = Message.obtain();
            message.what = MSG_RETRY_PRELOAD;
            message.obj = this;
            mHandler.sendMessageDelayed(message, retryDelay);
        }
    }

    void resetFailureCount() {
        failureCount.set(0);
    }
}
