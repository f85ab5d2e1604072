/*
 * A unit of work for a URL with its listener and batch flag, ordered so that sorted sets such as
 * HostManager's task sets put the newest task first. Creation time plus a process-wide sequence
 * number keep each instance distinct under compareTo.
 */
package jaldalix.common.host;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

public class HostTask implements Serializable, Comparable {
    public String url;
    public HostListener listener;
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private long timestamp;
    /**
     * Transient, so a deserialized task has sequence 0 and breaks ties on timestamp only.
     */
    private transient long sequence;
    public boolean isBatch;

    @Override
    public int compareTo(Object another) {
        return compareTimestamp((HostTask) another);
    }

    public HostTask(String url, HostListener listener, boolean isBatch) {
        this.url = url;
        this.listener = listener;
        this.timestamp = System.currentTimeMillis();
        this.sequence = SEQUENCE.incrementAndGet();
        this.isBatch = isBatch;
    }

    /**
     * Two tasks created in the same millisecond are ordered by creation sequence, newest first.
     */
    public int compareTimestamp(HostTask task) {
        if (task.timestamp == timestamp) {
            if (task.sequence == sequence) {
                return 0;
            }
            return task.sequence < sequence ? -1 : 1;
        } else {
            return task.timestamp < timestamp ? -1 : 1;
        }
    }
}
