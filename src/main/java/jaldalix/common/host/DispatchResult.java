/*
 * Holds the outcome of one dispatch attempt in public fields; the no-argument constructor leaves
 * every field at its default, while the other sets all seven at once.
 */
package jaldalix.common.host;

public class DispatchResult {
    public boolean dispatched;
    public long sourceId;
    public int mPriority;
    public int strategyType;
    public String label;
    /**
     * DispatchStrategy.dispatch sets this and resolvedHost only for DISPATCH_HIT, so otherwise
     * they stay false and null.
     */
    public boolean hit;
    public String resolvedHost;

    public DispatchResult() {
    }

    public DispatchResult(String label, long sourceId, int priority, boolean dispatched,
                          int strategyType, boolean hit, String resolvedHost) {
        this.label = label;
        this.sourceId = sourceId;
        this.mPriority = priority;
        this.dispatched = dispatched;
        this.strategyType = strategyType;
        this.hit = hit;
        this.resolvedHost = resolvedHost;
    }
}
