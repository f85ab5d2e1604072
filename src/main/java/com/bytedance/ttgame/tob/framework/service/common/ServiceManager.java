/*
 * Keeps a process-wide registry of service instances keyed by interface class and builds those
 * instances lazily. Each module name from ServiceHost is turned into a ModuleRegister__<name>
 * class, whose configs and lifecycle classes are merged into static collections. getService then
 * resolves an instance from the cache, a config, a registered creator or a reflectively loaded
 * <interface>__ServiceConfig, in that order, and caches the result. dispatchLifecycle forwards a
 * state string to every lifecycle service, loading modules first when needed, and since all state
 * is static every caller shares one registry.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import jaldalix.common.host.ServiceCreator;
import jaldalix.common.host.HostExtension;
import jaldalix.common.host.ServiceLoadListener;
import jaldalix.common.host.ServiceHost;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class ServiceManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "ServiceManager";
    /**
     * Cache of built or directly registered instances; getService checks it first, and
     * getServicesMap hands out this live map itself.
     */
    private static final ConcurrentHashMap<Class, IService> SERVICES = new ConcurrentHashMap();
    private static final ConcurrentHashMap<Class, ServiceCreator<?>> SERVICE_CREATORS = new ConcurrentHashMap();
    /**
     * Configs merged from every loaded module, where a later module's entry for the same interface
     * replaces an earlier one.
     */
    private static final ConcurrentHashMap<Class, IServiceConfig<?>> SERVICE_CONFIGS = new ConcurrentHashMap();
    /**
     * Holds at most one pending listener per interface, so registering again replaces the earlier
     * listener.
     */
    private static final ConcurrentHashMap<Class, ServiceLoadListener> SERVICE_LOAD_LISTENERS = new ConcurrentHashMap();
    /**
     * Lifecycle interfaces in the order modules added them; whether this set is empty also decides
     * whether the two-argument dispatchLifecycle loads modules.
     */
    private static final CopyOnWriteArraySet<Class> LIFECYCLE_SERVICES = new CopyOnWriteArraySet();
    /**
     * Names of modules whose register class loaded without error, which later loads skip.
     */
    private static final CopyOnWriteArraySet<String> LOADED_MODULES = new CopyOnWriteArraySet();

    public ServiceManager() {
    }

    public static void init(List<HostExtension> modules) {
        if (PatchProxy.proxy(new Object[]{modules}, null, changeQuickRedirect, true, "fcc2771c9ecd4b62fc1d4c22a030c1b1") == null) {
            // Only hands the list to ServiceHost; no module is read until loadServiceFromAssets
            // runs during a lifecycle dispatch.
            ServiceHost.INSTANCE.registerModules(modules);
        }
    }

    public static synchronized void dispatchLifecycle(Context context, String state) {
        if (PatchProxy.proxy(new Object[]{context, state}, null, changeQuickRedirect, true, "85dfcba480ce4f8caa9e00862d24ea58") == null) {
            // Modules are loaded on first dispatch, when no lifecycle service is known yet
            dispatchLifecycle(context, state, LIFECYCLE_SERVICES.isEmpty());
        }
    }

    /**
     * Being static synchronized, this holds the ServiceManager class lock that getService also
     * takes, but that lock is reentrant, so the nested getService call does not block.
     */
    public static synchronized void dispatchLifecycle(Context context, String state, boolean shouldLoadFromAssets) {
        if (PatchProxy.proxy(new Object[]{context, state, shouldLoadFromAssets ? (byte)1 : (byte)0}, null, changeQuickRedirect, true, "b73e428aa3460fe992ad5f0d6d33c1c8") == null) {
            if (shouldLoadFromAssets) {
                loadServiceFromAssets(context);
            }

            // The copy-on-write set iterates over a snapshot, so services added during dispatch
            // are not visited in this pass.
            Iterator iterator = LIFECYCLE_SERVICES.iterator();

            while(iterator.hasNext()) {
                Class clazz = (Class)iterator.next();

                // A null from getService throws a NullPointerException, and an instance that is
                // not an ILifecycleService throws a ClassCastException; either is logged, and
                // dispatch continues with the next service.
                try {
                    ((ILifecycleService)getService(clazz)).onLifecycle(context, state);
                } catch (Exception e) {
                    Log.w("ServiceManager", "Dispatch lifecycle " + state + " to service " + clazz + " failed", e);
                }
            }

        }
    }

    public static Collection<IService> getServices() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "0af70d2de53e2dd4fddad1db64083c1d");
        return result != null ? (Collection)result.result : SERVICES.values();
    }

    public static Map<Class, IService> getServicesMap() {
        // The live map is returned rather than a copy, so writes through it skip putService and
        // fire no load listeners.
        return SERVICES;
    }

    public static <T extends IService> T getService(Class<T> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, "98a27e53fed16561f6d9ca222a7c471c");
        if (result != null) {
            return (T)result.result;
        } else {
            T instance = (T)SERVICES.get(clazz);
            if (instance == null) {
                synchronized(ServiceManager.class) {
                    // Read again under the lock, because another thread may have built the
                    // instance while this one waited.
                    instance = (T)SERVICES.get(clazz);
                    if (instance != null) {
                        return instance;
                    }

                    IServiceConfig<T> config = (IServiceConfig)SERVICE_CONFIGS.get(clazz);
                    if (config != null) {
                        // A config that returns null falls through to the creator, while one that
                        // throws propagates out of getService.
                        instance = (T)config.newInstance();
                        if (instance != null) {
                            putService(clazz, instance);
                            return instance;
                        }
                    }

                    ServiceCreator<T> creator = (ServiceCreator)SERVICE_CREATORS.get(clazz);
                    if (creator != null) {
                        instance = (T)creator.create();
                        if (instance != null) {
                            putService(clazz, instance);
                            return instance;
                        }
                    }
                }

                // Reflection runs under a lock on the interface class rather than the global lock,
                // so slow class loading for one interface does not block config-based lookups of
                // others.
                synchronized(clazz) {
                    instance = (T)SERVICES.get(clazz);
                    if (instance != null) {
                        return instance;
                    }

                    instance = (T)tryGetByReflect(clazz);
                    if (instance != null) {
                        putService(clazz, instance);
                        return instance;
                    }
                }
            }

            // Null when the cache, config, creator and reflection all yield nothing; nothing is
            // cached then, so a later call tries again.
            return instance;
        }
    }

    public static <T extends IService> void registerService(Class<T> clazz, final T service) {
        if (PatchProxy.proxy(new Object[]{clazz, service}, null, changeQuickRedirect, true, "b7998646174499f496ee4468751ee17d") == null) {
            // Replaces any cached instance and fires no load listener, since listeners fire only
            // when putService stores a built instance.
            SERVICES.put(clazz, service);
        }
    }

    public static <T> void registerService(Class<T> clazz, ServiceCreator<T> creator) {
        if (PatchProxy.proxy(new Object[]{clazz, creator}, null, changeQuickRedirect, true, "2ea6f285c5839e20dca7eb803e1b942e") == null) {
            SERVICE_CREATORS.put(clazz, creator);
        }
    }

    public static <T> void unregisterService(Class<T> clazz, T instance) {
        if (PatchProxy.proxy(new Object[]{clazz, instance}, null, changeQuickRedirect, true, "2b5b42e7480182f21f0b83a312c12d9e") == null) {
            // The two-argument remove drops the entry only if it still maps to this exact
            // instance, so a stale handle cannot evict a replacement.
            SERVICES.remove(clazz, instance);
        }
    }

    public static <T> void registerServiceLoadListener(Class<T> clazz, ServiceLoadListener<T> listener) {
        if (PatchProxy.proxy(new Object[]{clazz, listener}, null, changeQuickRedirect, true, "7c08c107c87508b54b26ec996bb00dd7") == null) {
            // If the service is already cached, the listener is not called now and waits for a
            // later build of that interface.
            SERVICE_LOAD_LISTENERS.put(clazz, listener);
        }
    }

    private static synchronized void loadServiceFromAssets(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "4f284bf4974710272a46a8f85c9836df") == null) {
            String[] modules = ServiceHost.INSTANCE.getModules(context);
            if (modules != null) {
                for (String module : modules) {
                    // Modules already loaded are skipped, while a module that failed is not
                    // recorded and is tried again on the next load.
                    if (!LOADED_MODULES.contains(module)) {
                        Log.i("ServiceManager", "Start to init " + module + " service");

                        try {
                            // Each module ships a generated ModuleRegister__<module> class
                            String className = "com.bytedance.ttgame.tob.framework.service.common.ModuleRegister__" + module;
                            // For example, module optional_aweme_impl resolves to
                            // ModuleRegister__optional_aweme_impl in this package; a missing class
                            // or a failed cast lands in the catch below.
                            IModuleRegister moduleRegister = (IModuleRegister)ServiceHost.INSTANCE.loadClass(className).newInstance();
                            Iterator iterator = moduleRegister.registerServices().entrySet().iterator();

                            while(iterator.hasNext()) {
                                Entry<Class<? extends IService>, IServiceConfig<? extends IService>> entry = (Entry)iterator.next();
                                SERVICE_CONFIGS.put(entry.getKey(), entry.getValue());
                            }

                            // Configs are merged before this list is read, so if
                            // getLifecycleServices throws, the configs stay but the module stays
                            // unmarked and is merged again on the next load.
                            LIFECYCLE_SERVICES.addAll(moduleRegister.getLifecycleServices());
                            LOADED_MODULES.add(module);
                        } catch (Exception e) {
                            Log.w("ServiceManager", "Init " + module + " service failed", e);
                        }
                    }
                }

            }
        }
    }

    private static <T extends IService> void putService(Class<T> clazz, T instance) {
        if (PatchProxy.proxy(new Object[]{clazz, instance}, null, changeQuickRedirect, true, "4a2398e89f13bd3c293b8bb332e8609f") == null) {
            // The instance is stored before the listener runs, so a listener that asks getService
            // for the same interface gets this instance back.
            SERVICES.put(clazz, instance);
            // A load listener fires once and is then dropped
            ServiceLoadListener<T> listener = (ServiceLoadListener)SERVICE_LOAD_LISTENERS.get(clazz);
            if (listener != null) {
                listener.onServiceLoaded(instance);
                // Removed only after notifying, so a listener is called once on success, but stays
                // registered if onServiceLoaded throws.
                SERVICE_LOAD_LISTENERS.remove(clazz);
            }

        }
    }

    private static <T> T tryGetByReflect(Class<T> clazz) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clazz}, null, changeQuickRedirect, true, "43d22a8d5d7ce6881f553aac221a3620");
        if (result != null) {
            return (T)result.result;
        } else {
            // Falls back to the generated <service>__ServiceConfig class
            String configName = String.format("%s__ServiceConfig", clazz.getName());

            try {
                // For example, IAwemeService gives
                // com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService__ServiceConfig, which
                // is loaded through ServiceHost.
                Class<?> configClass = ServiceHost.INSTANCE.loadClass(configName);
                Object obj = configClass.newInstance();
                // A loaded class that is not an IServiceConfig yields null instead of throwing.
                if (obj instanceof IServiceConfig) {
                    IServiceConfig<T> config = (IServiceConfig)obj;
                    return config.newInstance();
                }
            } catch (Exception e) {
            }

            // Any Exception from loading, instantiation or the config's own newInstance is
            // swallowed, so the caller sees only null, although Errors still propagate.
            return null;
        }
    }
}
