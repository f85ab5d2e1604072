package jaldalix.common.host;

import android.net.Uri;

/** A way of choosing the host a request goes to. */
public abstract class HostStrategy {
    public enum StrategyType {
        STATIC_DISPATCH_STRATEGY
    }

    public final StrategyType type;

    protected HostStrategy(StrategyType type) {
        this.type = type;
    }

    public abstract void onEvent(String host, boolean available, int errCode);

    public abstract boolean isEnabled();

    public abstract String rewriteUrl(Uri uri);
}
