/*
 * Base class for tasks that carry a priority, a public order field and atomic started and canceled
 * flags; run and compareTo are left to subclasses. Cancelling here only sets a flag, so a running
 * task stops only if its code checks isCanceled.
 */
package jaldalix.common.host;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class PriorityTask implements ITask, Comparable<ITask>, Runnable {

    protected int priority;

    protected final AtomicBoolean mStarted = new AtomicBoolean(false);
    protected final AtomicBoolean canceled = new AtomicBoolean(false);

    public void cancel() {
        // One-way: a second call changes nothing, and no method here clears the flag.
        canceled.compareAndSet(false, true);
    }

    public boolean isCanceled() {
        return canceled.get();
    }

    public int order = 0;

    public PriorityTask() {
    }

    /**
     * Returns this so calls can be chained.
     */
    public PriorityTask setPriority(int priority) {
        this.priority = priority;
        return this;
    }


    /**
     * 是否为串行任务
     */
    @Deprecated
    public boolean isSerial() {
        return false;
    }


    /**
     * 是否为紧急任务
     */
    public boolean isUrgent() {
        return false;
    }

}
