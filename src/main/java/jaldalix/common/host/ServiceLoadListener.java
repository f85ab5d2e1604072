package jaldalix.common.host;

/**
 * Told once when ServiceManager first builds the service it waits for.
 */
public interface ServiceLoadListener<T> {
    void onServiceLoaded(T service);
}
