package jaldalix.common.host;

import java.io.Serializable;

/**
 * Ordered by creation time, newest first.
 */
public class HostTask implements Serializable, Comparable {
    public String url;
    public HostListener listener;
    private long timestamp;
    public boolean isBatch;

    @Override
    public int compareTo(Object another) {
        return compareTimestamp((HostTask) another);
    }

    public HostTask(String url, HostListener listener, boolean isBatch) {
        this.url = url;
        this.listener = listener;
        this.timestamp = System.currentTimeMillis();
        this.isBatch = isBatch;
    }

    /**
     * Two tasks created in the same millisecond compare equal, so a sorted set keeps only one of
     * them.
     */
    public int compareTimestamp(HostTask task) {
        if (task.timestamp == timestamp) {
            return 0;
        } else {
            // Returns -1 when this task is newer, placing newer tasks first.
            return task.timestamp < timestamp ? -1 : 1;
        }
    }
}
