/*
 * Routes network tasks to one of four lazily built thread pools, each taken from ThreadPool's
 * config or else created with the config's sizes. submitRequest and submitDownload drop null or
 * canceled tasks and stamp each remaining one with a rising sequence number. Urgent requests then
 * pass through the single-thread local pool, immediate-level tasks go straight to the immediate
 * pool, and tasks with a positive order are posted as delayed messages to a main-thread handler.
 * All other tasks go to the normal or download pool; handleMsg later moves delayed tasks into
 * their executor.
 */
package jaldalix.common.host;

import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.collection.WeakHandler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class NetworkDispatcher implements WeakHandler.IHandler {

    /**
     * Created eagerly and the constructor is private, so every caller shares these pools and this
     * handler.
     */
    static NetworkDispatcher sInstance = new NetworkDispatcher();

    private static final int msgNormal = 0;

    private static final int msgImmediate = 1;

    /**
     * Shared by both submit paths, so stamped values are unique and increasing across requests and
     * downloads.
     */
    private static AtomicInteger sequence = new AtomicInteger();

    private static int nextSequence() {
        return sequence.incrementAndGet();
    }

    private ThreadPoolExecutor normalExecutor;

    private ThreadPoolExecutor immediateExecutor;

    private ThreadPoolExecutor localExecutor;

    private ThreadPoolExecutor downloadExecutor;

    private WeakHandler mHandler;

    private NetworkDispatcher() {
        // Bound to the main Looper, so delayed tasks are handed to executors from the main thread.
        mHandler = new WeakHandler(Looper.getMainLooper(), this);
    }

    private ThreadPoolConfig config() {
        return ThreadPool.getConfig();
    }

    /**
     * synchronized so concurrent first calls build only one pool; after that the cached field is
     * reused and later config changes are not seen.
     */
    public synchronized ExecutorService getImmediateExecutor() {
        if (immediateExecutor == null) {
            immediateExecutor = config().immediateExecutor;
            if (immediateExecutor==null) {
                // No core threads and a SynchronousQueue: each task goes to an idle thread or to a
                // new one with no upper bound, and idle threads exit after keepAliveTime seconds.
                immediateExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                        config().keepAliveTime, TimeUnit.SECONDS, new SynchronousQueue<>(), new NamedThreadFactory("NetImmediate"));
            }
        }
        return immediateExecutor;
    }

    public synchronized ExecutorService getNormalExecutor() {
        if (normalExecutor == null) {
            normalExecutor = config().normalExecutor;
            if (normalExecutor == null) {
                // A PriorityBlockingQueue orders waiting tasks by compareTo, so every Runnable
                // submitted here must be Comparable.
                normalExecutor = new ThreadPoolExecutor(config().normalCoreSize,
                        config().normalMaxSize, config().normalKeepAliveTime,
                        TimeUnit.SECONDS, new PriorityBlockingQueue<>(),
                        new NamedThreadFactory("NetNormal"));
                normalExecutor.allowCoreThreadTimeOut(ThreadPool.getConfig().allowCoreThreadTimeOut);
            }
        }
        return normalExecutor;
    }

    private synchronized ExecutorService getDownloadExecutor() {
        if (downloadExecutor == null) {
            downloadExecutor = config().downloadExecutor;
            if (downloadExecutor == null) {
                downloadExecutor = new ThreadPoolExecutor(config().downloadCoreSize,
                        config().downloadMaxSize, config().downloadKeepAliveTime,
                        TimeUnit.SECONDS, new PriorityBlockingQueue<>(),
                        new NamedThreadFactory("NetDownload"));
                downloadExecutor.allowCoreThreadTimeOut(ThreadPool.getConfig().allowCoreThreadTimeOut);
            }
        }
        return downloadExecutor;
    }

    private synchronized ExecutorService getLocalExecutor() {
        if (localExecutor == null) {
            localExecutor = config().localExecutor;
            if (localExecutor == null) {
                // One thread, so urgent tasks are taken one at a time from a priority-ordered
                // queue.
                localExecutor = new ThreadPoolExecutor(1, 1,
                        config().keepAliveTime, TimeUnit.SECONDS, new PriorityBlockingQueue<>(),
                        new NamedThreadFactory("NetLocal"));
            }
        }
        return localExecutor;
    }

    /**
     * Works like submitRequest but has no urgent path, and delayed tasks end up on the immediate
     * pool rather than the normal one.
     */
    void submitDownload(jaldalix.common.host.PriorityTask request) {
        if (request != null && !request.isCanceled()) {
            // Two back-to-back submits receive consecutive values, for example 41 and then 42.
            request.setPriority(nextSequence());
            if (request.getPriorityLevel() == TaskPriority.Level.IMMEDIATE) {
                getImmediateExecutor().execute(request);
            } else {
                long order = request.order;
                // order is used as a delay in milliseconds, and zero or a negative value means run
                // now; for example, order 500 posts a message delivered about half a second later.
                if (order > 0) {
                    // delayed tasks are handed to the immediate executor once the delay elapses
                    Message msg = Message.obtain();
                    msg.what = msgImmediate;
                    msg.obj = request;
                    mHandler.sendMessageDelayed(msg, order);
                } else {
                    getDownloadExecutor().execute(request);
                }
            }
        }
    }

    void submitRequest(jaldalix.common.host.PriorityTask request) {
        if (request != null && !request.isCanceled()) {
            request.setPriority(nextSequence());
            // Urgency is checked before the priority level: the request is wrapped and first
            // passes through the single local thread.
            if (request.isUrgent()) {
                getLocalExecutor().execute(newPriorityTask(request));
            } else if (request.getPriorityLevel() == TaskPriority.Level.IMMEDIATE) {
                getImmediateExecutor().execute(request);
            } else {
                long order = request.order;
                if (order > 0) {
                    // The delayed request returns through handleMsg to the normal pool.
                    Message msg = Message.obtain();
                    msg.what = msgNormal;
                    msg.obj = request;
                    mHandler.sendMessageDelayed(msg, order);
                } else {
                    getNormalExecutor().execute(request);
                }
            }
        }
    }

    /**
     * Wrapper for the local pool: comparison delegates to the wrapped requests, and running it
     * either runs the request in place or forwards it to another pool.
     */
    private PriorityTask newPriorityTask(jaldalix.common.host.PriorityTask request) {
        return new PriorityTask(request) {
            @Override
            public int compareTo(PriorityTask another) {
                // If the wrapped request is null, the wrapper compares equal to everything.
                if (request != null) {
                    return request.compareTo(another.request);
                }
                return 0;
            }

            @Override
            public void run() {
                // Serial tasks run here on the local thread and are never forwarded to another executor.
                if (!request.isSerial()) {
                    // Non-serial requests only pass through here: the local thread forwards them
                    // by level and returns at once.
                    if (request.getPriorityLevel() == TaskPriority.Level.IMMEDIATE) {
                        getImmediateExecutor().execute(request);
                    } else {
                        getNormalExecutor().execute(request);
                    }
                } else {
                    request.run();
                }
            }
        };
    }

    @Override
    public void handleMsg(Message msg) {
        // Runs on the main thread; messages whose obj is not a Runnable, or whose what is neither
        // code, are ignored.
        if (msg != null) {
            if (msg.obj instanceof Runnable) {
                try {
                    switch (msg.what) {
                        case msgNormal:
                            getNormalExecutor().execute((Runnable) msg.obj);
                            break;
                        case msgImmediate:
                            getImmediateExecutor().execute((Runnable) msg.obj);
                            break;
                    }
                } catch (Throwable t) {
                    // Any failure to enqueue, such as a rejected execution, is printed and the
                    // task is dropped.
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Shares its simple name with the top-level jaldalix.common.host.PriorityTask, which is why
     * that type is written fully qualified throughout this class; it is non-static, so its
     * subclasses can reach this dispatcher's executors.
     */
    public abstract class PriorityTask implements Comparable<PriorityTask>, Runnable {
        public PriorityTask(jaldalix.common.host.PriorityTask request) {
            this.request = request;
        }

        public jaldalix.common.host.PriorityTask request;
    }

    /**
     * Names threads "<name>#n", with n counting from 1 separately in each factory, for example
     * NetNormal#1 and then NetNormal#2.
     */
    public static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger mCount = new AtomicInteger(1);

        private String mThreadName = "ApiExecutor";

        /**
         * constructor
         *
         * @param name thread name
         */
        NamedThreadFactory(String name) {
            // A null or empty name keeps the ApiExecutor default.
            if (!TextUtils.isEmpty(name)) {
                mThreadName = name;
            }
        }

        @Override
        public Thread newThread(Runnable r) {
            String name = mThreadName + "#" + mCount.getAndIncrement();
            Thread ret = new Thread(r, name) {
                @Override
                public void run() {
                    // Set inside run because setThreadPriority changes the calling thread, which
                    // is the new thread only once it has started.
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    super.run();
                }
            };
            // Set explicitly because a new Thread otherwise inherits the daemon status of
            // whichever thread created it.
            ret.setDaemon(false);
            return ret;
        }
    }
}
