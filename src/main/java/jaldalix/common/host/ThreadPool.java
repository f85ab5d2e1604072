/*
 * Keeps one lazily built ThreadPoolConfig shared by the whole class and copies the enabled flag
 * into it whenever either one changes. The default config uses 8 core and 8 maximum threads for
 * both the download and request pools, with keep-alive values of 30 overall and 10 for each pool,
 * and allows core threads to time out. Instances hold no state of their own.
 */
package jaldalix.common.host;

/**
 * Holds the process-wide pool settings and forwards tasks to NetworkDispatcher.sInstance; it does not
 * run tasks itself.
 */
public class ThreadPool implements IThreadPool {

    private static volatile ThreadPool instance;
    /**
     * Public, so writing it directly skips setEnabled and does not reach an existing config.
     */
    public static volatile boolean enabled = true;

    /**
     * Synchronized like setConfig and getConfig so the flag and the config stay in step; if no
     * config exists yet, the flag is copied in when one is built or set.
     */
    public static synchronized void setEnabled(boolean enabled) {
        ThreadPool.enabled = enabled;
        if(config != null){
            config.enabled = ThreadPool.enabled;
        }
    }

    private static final int corePoolSize = 8;
    private static final int maxPoolSize = 8;
    private static volatile ThreadPoolConfig config;


    /**
     * The enabled value in the passed config is overwritten by the static flag, and a null
     * argument throws NullPointerException.
     */
    public static synchronized void setConfig(ThreadPoolConfig config) {
        ThreadPool.config = config;
        ThreadPool.config.enabled = enabled;
    }

    public static synchronized ThreadPoolConfig getConfig() {
        // Built on first use and returned unchanged on later calls until setConfig replaces it.
        if(config == null){
            config = ThreadPoolConfig.newBuilder()
                    .setDownloadPoolSize(corePoolSize, maxPoolSize)
                    .setRequestPoolSize(corePoolSize, maxPoolSize)
                    .setKeepAliveTime(30L)
                    .setRequestKeepAliveTime(10L)
                    .setDownloadKeepAliveTime(10L)
                    .setAllowCoreThreadTimeOut(true).build();
            config.enabled = enabled;
        }
        return config;
    }


    @Deprecated
    public static ThreadPool getInstance() {
        // Double-checked locking: the volatile field makes sure the fully built instance is
        // visible before the lock is skipped.
        if (instance == null) {
            synchronized (ThreadPool.class) {
                if (instance == null) {
                    instance = new ThreadPool();
                }
            }
        }
        return instance;
    }

    public ThreadPool() {
        this(corePoolSize, maxPoolSize);
    }

    // The arguments are ignored; the shared config always uses the default sizes.
    @Deprecated
    public ThreadPool(int corePoolSize, int maxPoolSize) {
        // Builds the same default config as getConfig when none exists yet, and leaves an existing
        // one untouched.
        if(config == null){
            config = ThreadPoolConfig.newBuilder()
                    .setDownloadPoolSize(ThreadPool.corePoolSize, ThreadPool.maxPoolSize)
                    .setRequestPoolSize(ThreadPool.corePoolSize, ThreadPool.maxPoolSize)
                    .setKeepAliveTime(30L)
                    .setRequestKeepAliveTime(10L)
                    .setDownloadKeepAliveTime(10L)
                    .setAllowCoreThreadTimeOut(true).build();
            config.enabled = enabled;
        }
    }

    @Override
    public synchronized void addTask(PriorityTask task) {
        // Null tasks are ignored; others go to the shared dispatcher's download submission.
        if(task != null){
            NetworkDispatcher.sInstance.submitDownload(task);
        }
    }

    @Override
    public synchronized void addTask(RunnableTask task) {
        if(task != null){
            NetworkDispatcher.sInstance.submitDownload(task);
        }
    }

    @Override
    public synchronized void removeTask(PriorityTask task) {
        if(task != null){
            NetworkDispatcher.sInstance.submitRequest(task);
        }
    }

    @Override
    public synchronized void removeTask(RunnableTask task) {
        if(task != null){
            NetworkDispatcher.sInstance.submitRequest(task);
        }
    }


}
