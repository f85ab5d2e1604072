/*
 * Registers the optional applog module's single service, IAppLogInitService, both as a config for
 * lazy creation and as a lifecycle service, so that once this module loads ServiceManager can
 * build it and forward lifecycle states to it.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService;
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService__ServiceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleRegister__optional_applog_impl implements IModuleRegister {
    public ModuleRegister__optional_applog_impl() {
    }

    @Override
    public Map<Class<? extends IService>, IServiceConfig<? extends IService>> registerServices() {
        Map<Class<? extends IService>, IServiceConfig<? extends IService>> map = new HashMap();

        try {
            // Catching Throwable means a config class that fails to load leaves the map empty
            // rather than aborting the module load.
            map.put(IAppLogInitService.class, new IAppLogInitService__ServiceConfig());
        } catch (Throwable e) {
        }

        return map;
    }

    @Override
    public List<Class<? extends IService>> getLifecycleServices() {
        List<Class<? extends IService>> list = new ArrayList();

        try {
            // Being listed here makes dispatchLifecycle call onLifecycle on it, which needs the
            // created instance to implement ILifecycleService.
            list.add(IAppLogInitService.class);
        } catch (Throwable e) {
        }

        return list;
    }
}
