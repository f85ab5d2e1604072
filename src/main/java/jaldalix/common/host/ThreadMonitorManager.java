/*
 * Collects timing and size statistics for registered ThreadPoolExecutor pools and HandlerThread
 * loopers, and hands them as JSON objects to one static listener. Pools enter a map keyed by
 * executor through registerPool or addPool. Around each task, onTaskStart and onTaskEnd are called
 * on the worker thread and add that thread's wall and CPU time to the pool's wrapper. Handler
 * threads are hooked by a Printer on their looper that times each message between its dispatch and
 * finish log lines. The report methods read this shared state, build one JSON object per event,
 * pool or handler thread, and pass each through dispatch. Every method that records or reports
 * first returns if enabled is false.
 */
package jaldalix.common.host;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Printer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThreadMonitorManager {
    private static final int defaultValue = 1;
    private static final String TAG = "ThreadMonitorManager";
    private static List<ThreadPoolExecutor> threadPools = new ArrayList<>();
    /**
     * Threads whose looper already got the timing printer, so a second monitorHandlerThread call
     * for the same thread does not hook it again.
     */
    private static List<HandlerThread> handlerThreads = new ArrayList<>();
    /**
     * Keyed by thread name, not by thread, so two handler threads with the same name add into one
     * entry.
     */
    public static Map<String, HandlerThreadStats> handlerThreadStats = new ConcurrentHashMap<>();
    /**
     * Matched with startsWith against the lines the looper writes to its message logging printer
     * around each message.
     */
    private static final String dispatchPrefix = ">>>>> Dispatching";
    private static final String finishPrefix = "<<<<< Finished";

    /**
     * Lookups in the task hooks and reports use the executor object itself, so only the exact
     * instance passed to registerPool or addPool is tracked.
     */
    private static Map<ThreadPoolExecutor, ThreadPoolWrapper> poolStats = new ConcurrentHashMap<>();
    /**
     * When true, each report built here is also written to the log at info level.
     */
    public static boolean sDebug = false;
    public static boolean enabled = true;
    /**
     * When null, reports are still built (and logged if sDebug is set) but go nowhere.
     */
    public static ThreadMonitorListener reporter;

    public interface ThreadMonitorListener {

        /**
         * As called from dispatch, type is always "thread_monitor"; the object's "service" key
         * tells which kind of report it is.
         */
        void onReport(String type, JSONObject object);
    }

    public static void registerPool(final ThreadPoolExecutor executor, String name, PoolStackInfo info) {
        if (!enabled) {
            return;
        }

        addPool(new ThreadPoolWrapper(executor, name, info));
    }

    public static void addPool(ThreadPoolWrapper poolStats) {
        if (!enabled) {
            return;
        }

        // The first wrapper stored for an executor wins; later ones for the same executor are
        // ignored, so its name and accumulated task stats are kept.
        if (!ThreadMonitorManager.poolStats.containsKey(poolStats.executor)) {
            ThreadMonitorManager.poolStats.put(poolStats.executor, poolStats);
        }
    }

    /**
     * Does not check enabled; after removal the task hooks and reports skip this executor, and its
     * accumulated task stats are dropped with the wrapper.
     */
    public static void removePool(ThreadPoolExecutor executor) {
        poolStats.remove(executor);
    }

    public static void monitorHandlerThread(final HandlerThread handlerThread) {
       if (!enabled) {
            return;
        }

        if (!handlerThreads.contains(handlerThread)) {
            handlerThreads.add(handlerThread);

            // The looper logs a line before and after each message; time the span between them
            final Printer listenerMonitor = new Printer() {
                // Start and end stamps of the message in progress; the looper calls the printer on
                // its own thread, one message at a time, so one pair of fields is enough.
                long dispatchCpuStart;
                long finishCpuTime;
                long dispatchWallStart;
                long finishWallTime;

                @Override
                public void println(String message) {
                    // Example: dispatch at wall time 1000 ms and finish at 1040 ms adds 40 to
                    // wallTime and 1 to runCount.
                    if (message.startsWith(dispatchPrefix)) {
                        dispatchCpuStart = SystemClock.currentThreadTimeMillis();
                        dispatchWallStart = SystemClock.elapsedRealtime();
                    } else if (message.startsWith(finishPrefix)) {
                        finishCpuTime = SystemClock.currentThreadTimeMillis();
                        finishWallTime = SystemClock.elapsedRealtime();
                        String name = handlerThread.getName();
                        // The name is read at every finish, so if the thread is renamed, later
                        // messages are counted under a new entry.
                        HandlerThreadStats stats = handlerThreadStats.get(name);
                        if (stats == null) {
                            stats = new HandlerThreadStats(name);
                            handlerThreadStats.put(name, stats);
                        }

                        stats.runCount++;
                        // CPU time of this thread only, so time spent blocked inside a message
                        // counts toward wallTime but not threadTime.
                        stats.threadTime += (finishCpuTime - dispatchCpuStart);
                        stats.wallTime += (finishWallTime - dispatchWallStart);
                    }
                }
            };

            // getLooper blocks until a started thread has prepared its looper and returns null
            // before start(); this replaces any message printer already set on that looper.
            final Looper looper = handlerThread.getLooper();
            // HandlerThread.getLooper also returns null once the thread has ended.
            if (looper == null) {
                // Not started yet: drop it so a call after start() can hook it.
                handlerThreads.remove(handlerThread);
                return;
            }
            looper.setMessageLogging(listenerMonitor);
        }
    }

    public static void onThreadRun(Thread thread, Runnable runnable) {
    }

    public static void onRunnableQueued(Runnable runnable) {
    }

    public static void onRunnableStart(Runnable runnable) {
    }

    public static void onRunnableEnd(Runnable runnable) {
    }

    /**
     * Must run on the thread that runs the task, just before it; the stamps are stored per thread
     * name for onTaskEnd to subtract.
     */
    public static void onTaskStart(ExecutorService executor, final Runnable runnable) {
        if (!enabled) {
            return;
        }

        final ThreadPoolWrapper poolStats = ThreadMonitorManager.poolStats.get(executor);
        if (poolStats != null) {
            String threadName = Thread.currentThread().getName();
            TaskInfo stats = poolStats.tasks.get(threadName);
            if (stats == null) {
                stats = new TaskInfo();
                stats.threadName = threadName;
                poolStats.tasks.put(threadName, stats);
            }

            stats.startWallTime = SystemClock.elapsedRealtime();
            stats.startCpuTime = SystemClock.currentThreadTimeMillis();
        }
    }

    /**
     * Pairs with the preceding onTaskStart on the same thread; example: start at wall 500 ms and
     * end at 530 ms adds 30 to totalWallTime and 1 to runCount.
     */
    public static void onTaskEnd(ExecutorService executor, Runnable runnable) {
       if (!enabled) {
            return;
        }

        final ThreadPoolWrapper poolStats = ThreadMonitorManager.poolStats.get(executor);
        if (poolStats != null) {
            String threadName = Thread.currentThread().getName();
            TaskInfo stats = poolStats.tasks.get(threadName);
            if (stats == null) {
                stats = new TaskInfo();
                poolStats.tasks.put(threadName, stats);
            }

            stats.runCount++;
            stats.totalWallTime += (SystemClock.elapsedRealtime() - stats.startWallTime);
            stats.totalCpuTime += (SystemClock.currentThreadTimeMillis() - stats.startCpuTime);
        }
    }

    /**
     * Only registered executors produce a report; stack is passed through unchanged as taskStack.
     */
    public static void reportTaskReject(Runnable runnable, ThreadPoolExecutor executor, String stack) {
       if (!enabled) {
            return;
        }

        final ThreadPoolWrapper poolStats = ThreadMonitorManager.poolStats.get(executor);
        if (poolStats != null) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("service", "task_reject");
                jsonObject.put("service_name", "task_reject");
                jsonObject.put("poolName", poolStats.name);
                // The runtime class of the task, so anonymous and lambda tasks show generated
                // class names.
                jsonObject.put("taskName", runnable.getClass().getName());
                jsonObject.put("poolType", poolStats.listener.name());
                jsonObject.put("poolSize", poolStats.getPoolSize());
                jsonObject.put("taskStack", stack);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            dispatch(jsonObject);

            if (sDebug) {
                Log.i(TAG, "Reject::" + jsonObject.toString());
            }
        }
    }

    public static void reportWaitTimeOut(long durationMs, Runnable runnable, ThreadPoolExecutor executor) {
       if (!enabled) {
            return;
        }

        final ThreadPoolWrapper poolStats = ThreadMonitorManager.poolStats.get(executor);
        // Read before the registration check, so executor must be non-null even when it is not
        // registered.
        final BlockingQueue<Runnable> queue = executor.getQueue();
        int queueSize = queue.size();
        if (poolStats != null) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("service", "task_wait_time_out");
                jsonObject.put("service_name", "task_wait_time_out");
                jsonObject.put("queueSize", queueSize);
                // durationMs is reported exactly as the caller measured it; nothing here checks it
                // against a limit.
                jsonObject.put("duration", durationMs);
                jsonObject.put("poolName", poolStats.name);
                jsonObject.put("taskName", runnable.getClass().getName());
                jsonObject.put("poolType", poolStats.listener.name());
                jsonObject.put("poolSize", poolStats.getPoolSize());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            dispatch(jsonObject);

            if (sDebug) {
                Log.i(TAG, "WaitTimeOut::" + jsonObject.toString());
            }
        }
    }

    /**
     * Same fields as reportWaitTimeOut; only the service value differs.
     */
    public static void reportExecuteTimeOut(long durationMs, Runnable runnable, ThreadPoolExecutor executor) {
       if (!enabled) {
            return;
        }

        final ThreadPoolWrapper poolStats = ThreadMonitorManager.poolStats.get(executor);
        final BlockingQueue<Runnable> queue = executor.getQueue();
        int queueSize = queue.size();

        if (poolStats != null) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("service", "task_execute_time_out");
                jsonObject.put("service_name", "task_execute_time_out");
                jsonObject.put("queueSize", queueSize);
                jsonObject.put("duration", durationMs);
                jsonObject.put("poolName", poolStats.name);
                jsonObject.put("taskName", runnable.getClass().getName());
                jsonObject.put("poolType", poolStats.listener.name());
                jsonObject.put("poolSize", poolStats.getPoolSize());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            dispatch(jsonObject);

            if (sDebug) {
                Log.i(TAG, "ExecuteTimeOut::" + jsonObject.toString());
            }
        }
    }

    /**
     * Sends one object per registered pool, then one summary; prefix "daily" gives services
     * "daily_pool" and "daily_pool_summary".
     */
    public static void reportPoolInfo(String prefix) {
       if (!enabled) {
            return;
        }

        int totalPoolCounts = 0;
        int totalThreadCounts = 0;
        // A snapshot, so pools registered or removed during the loop do not change which pools
        // this report covers.
        Collection<ThreadPoolWrapper> poolStatsCollection = new ArrayList<>(poolStats.values());
        for (ThreadPoolWrapper poolStats : poolStatsCollection) {
            int activeCount = poolStats.getActiveCount();
            int poolSize = poolStats.getPoolSize();
            // Despite its name, totalPoolCounts sums active thread counts; example: pools with 2
            // and 1 active threads and sizes 4 and 3 give allPoolAliveCount 3 and
            // allPoolThreadCount 7.
            totalPoolCounts += activeCount;
            totalThreadCounts += poolSize;

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("service", prefix + "_pool");
                jsonObject.put("service_name", prefix + "_pool");
                jsonObject.put("completeTaskCount", poolStats.getCompletedTaskCount());
                jsonObject.put("taskCount", poolStats.getTaskCount());
                jsonObject.put("corePoolSize", poolStats.getCorePoolSize());
                jsonObject.put("largestPoolSize", poolStats.getLargestPoolSize());
                jsonObject.put("queueSize", poolStats.getQueueSize());
                jsonObject.put("name", poolStats.name);
                jsonObject.put("poolType", poolStats.listener.name());
                jsonObject.put("poolSize", poolSize);
                jsonObject.put("aliveCount", activeCount);

                JSONArray taskInfoArray = new JSONArray();
                long poolTotalTime = 0;
                long poolTotalRunCount = 0;
                long poolTotalCpuTime = 0;

                // Totals are summed over every worker thread seen; threads with 10 runs over 200
                // ms and 5 runs over 100 ms give poolTotalRunCount 15 and poolTotalTime 300.
                for (TaskInfo threadStats : poolStats.tasks.values()) {
                    JSONObject taskObj = new JSONObject();
                    poolTotalTime += threadStats.totalWallTime;
                    poolTotalCpuTime += threadStats.totalCpuTime;
                    poolTotalRunCount += threadStats.runCount;
                    taskObj.put("threadName", threadStats.threadName);
                    taskObj.put("runCount", threadStats.runCount);
                    taskObj.put("threadTotalWallTime", threadStats.totalWallTime);
                    taskObj.put("threadTotalCpuTime", threadStats.totalCpuTime);
                    taskInfoArray.put(taskObj);
                }

                jsonObject.put("poolTotalTime", poolTotalTime);
                jsonObject.put("poolTotalCpuTime", poolTotalCpuTime);
                jsonObject.put("poolTotalRunCount", poolTotalRunCount);
                jsonObject.put("taskInfo", taskInfoArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            dispatch(jsonObject);

            if (sDebug) {
                Log.i(TAG, "ThreadPoolInfo::" + jsonObject.toString());
            }
        }

        JSONObject jsonObject1 = new JSONObject();

        try {
            jsonObject1.put("service", prefix + "_pool_summary");
            jsonObject1.put("service_name", prefix + "_pool_summary");
            jsonObject1.put("allPoolAliveCount", totalPoolCounts);
            jsonObject1.put("allPoolThreadCount", totalThreadCounts);
            // -1 here means the reflective lookup in getAllThreadCount failed.
            jsonObject1.put("allAppThreadCount", getAllThreadCount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dispatch(jsonObject1);

        if (sDebug) {
            Log.i(TAG, "ThreadPoolInfoSummary::" + jsonObject1.toString());
        }
    }

    /**
     * Counts are cumulative since each thread was hooked; nothing here resets them, so successive
     * reports grow.
     */
    public static void reportHandlerThreadInfo(String prefix) {
       if (!enabled) {
            return;
        }

        Collection<HandlerThreadStats> handlerThreadsStats = new ArrayList<>(handlerThreadStats.values());

        for (HandlerThreadStats stats : handlerThreadsStats) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("service", prefix + "_handler_thread");
                jsonObject.put("service_name", prefix + "_handler_thread");
                jsonObject.put("name", stats.name);
                jsonObject.put("runCount", stats.runCount);
                jsonObject.put("wallTime", stats.wallTime);
                jsonObject.put("threadTime", stats.threadTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            dispatch(jsonObject);

            if (sDebug) {
                Log.i(TAG, "HandlerThreadInfo::" + jsonObject.toString());
            }
        }
    }

    // Counts the threads of the whole process via the hidden root thread group; -1 if unavailable
    public static int getAllThreadCount() {
        try {
            // A private static field of ThreadGroup, read with a null receiver;
            // NoSuchFieldException is caught below if the runtime lacks it.
            Field f = ThreadGroup.class.getDeclaredField("systemThreadGroup");
            f.setAccessible(true);
            ThreadGroup global = (ThreadGroup) f.get(null);
            // activeCount is an estimate covering this group and all its subgroups.
            return global.activeCount();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return -1;
    }

    private static void dispatch(JSONObject jsonObject) {
        // Read once into a local, so a concurrent change of reporter to null between the check and
        // the call cannot cause a NullPointerException.
        ThreadMonitorManager.ThreadMonitorListener reportListener = ThreadMonitorManager.reporter;
        if (reportListener != null) {
            reportListener.onReport("thread_monitor", jsonObject);
        }
    }
}
