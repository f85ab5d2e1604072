package jaldalix.common.host;

/** Gets what a NamedThreadFactory thread threw. */
public interface ThreadErrorHandler {
    void onError(Throwable t);
}
