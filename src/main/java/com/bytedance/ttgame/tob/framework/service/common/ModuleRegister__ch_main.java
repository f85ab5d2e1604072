/*
 * Builds the ch_main module's table that maps each service interface to its config object, which
 * ServiceManager merges when it loads modules by name and later uses to create each service on
 * first request. Both methods first ask PatchProxy for a replacement result and, when one is
 * given, return it unchanged instead of running their body. Without that replacement, nine
 * services are registered and the lifecycle list is empty, so this module adds nothing to
 * lifecycle dispatch.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.ttgame.tob.common.host.api.GBCommonApi;
import com.bytedance.ttgame.tob.common.host.api.GBCommonApi__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext;
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService;
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService__ServiceConfig;
import com.bytedance.ttgame.tob.common.host.framework.service.FWService;
import com.bytedance.ttgame.tob.common.host.framework.service.FWService__ServiceConfig;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleRegister__ch_main implements IModuleRegister {
    /**
     * Passed to every PatchProxy.proxy call in this class, so that a patch, once set, can redirect
     * these methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public ModuleRegister__ch_main() {
    }

    @Override
    public Map<Class<? extends IService>, IServiceConfig<? extends IService>> registerServices() {
        // A non-null result means the call was redirected: its payload becomes the returned map,
        // and none of the registrations below run.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "99e41cd5c00de69c63a63099a3a8c783");
        if (result != null) {
            return (Map)result.result;
        } else {
            // A new map is built on each call, so nothing is shared between calls or with the map
            // ServiceManager merges into.
            Map<Class<? extends IService>, IServiceConfig<? extends IService>> map = new HashMap();

            // Each registration catches Throwable on its own, so a config class that fails to load
            // or construct, such as with a NoClassDefFoundError, drops only that entry while the
            // rest still register.
            try {
                map.put(IRetrofitService.class, new IRetrofitService__ServiceConfig());
            } catch (Throwable e) {
            }

            try {
                map.put(HostService.class, new HostService__ServiceConfig());
            } catch (Throwable e) {
            }

            try {
                map.put(IPluginService.class, new IPluginService__ServiceConfig());
            } catch (Throwable e) {
            }

            try {
                map.put(FWService.class, new FWService__ServiceConfig());
            } catch (Throwable e) {
            }

            try {
                map.put(IPluginContext.class, new IPluginContext__ServiceConfig());
            } catch (Throwable e) {
            }

            try {
                map.put(ICoreDataService.class, new ICoreDataService__ServiceConfig());
            } catch (Throwable e) {
            }

            try {
                map.put(IMonitorService.class, new IMonitorService__ServiceConfig());
            } catch (Throwable e) {
            }

            try {
                map.put(GBCommonApi.class, new GBCommonApi__ServiceConfig());
            } catch (Throwable e) {
            }

            try {
                map.put(IAppLogService.class, new IAppLogService__ServiceConfig());
            } catch (Throwable e) {
            }

            // Holds fewer than nine entries when any registration above failed, and an empty map
            // simply contributes no configs.
            return map;
        }
    }

    @Override
    public List<Class<? extends IService>> getLifecycleServices() {
        // Unpatched, this returns a new empty list, so ServiceManager gets no lifecycle services
        // from ch_main.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "226cd4d3f107187cc23db88fa113d677");
        return result != null ? (List)result.result : new ArrayList();
    }
}
