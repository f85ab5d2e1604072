package jaldalix.common.host;

/**
 * Builds a service registered by hand with ServiceManager.registerService(Class, ServiceCreator).
 */
public interface ServiceCreator<T> {
    T create();
}
