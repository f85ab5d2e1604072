/*
 * Registers the optional aweme module's five services with ServiceManager by mapping each
 * interface to its config, so that each service is built on first request. Three of the five are
 * also listed for lifecycle dispatch, while IAwemeAuthInnerService and AwemeDelegateApi are only
 * created on demand and receive no lifecycle calls. Each entry is guarded separately, so one class
 * that fails to load removes only its own entry.
 */
package com.bytedance.ttgame.tob.framework.service.common;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeAuthInnerService;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeAuthInnerService__ServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService__ServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService;
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService__ServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketService;
import com.bytedance.ttgame.tob.optional.aweme.api.ticket.ITicketService__ServiceConfig;
import com.bytedance.ttgame.tob.optional.aweme.delegate.api.AwemeDelegateApi;
import com.bytedance.ttgame.tob.optional.aweme.delegate.api.AwemeDelegateApi__ServiceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleRegister__optional_aweme_impl implements IModuleRegister {
    public ModuleRegister__optional_aweme_impl() {
    }

    @Override
    public Map<Class<? extends IService>, IServiceConfig<? extends IService>> registerServices() {
        Map<Class<? extends IService>, IServiceConfig<? extends IService>> map = new HashMap();

        // A Throwable from loading or constructing a config is swallowed, leaving that interface
        // without a config, though ServiceManager can still reach it through a registered creator
        // or its reflection lookup.
        try {
            map.put(IAwemeService.class, new IAwemeService__ServiceConfig());
        } catch (Throwable e) {
        }

        try {
            map.put(IGameRoleService.class, new IGameRoleService__ServiceConfig());
        } catch (Throwable e) {
        }

        try {
            map.put(IAwemeAuthInnerService.class, new IAwemeAuthInnerService__ServiceConfig());
        } catch (Throwable e) {
        }

        try {
            map.put(AwemeDelegateApi.class, new AwemeDelegateApi__ServiceConfig());
        } catch (Throwable e) {
        }

        try {
            map.put(ITicketService.class, new ITicketService__ServiceConfig());
        } catch (Throwable e) {
        }

        return map;
    }

    @Override
    public List<Class<? extends IService>> getLifecycleServices() {
        // ServiceManager adds this list into a CopyOnWriteArraySet, which keeps insertion order
        // and drops duplicates, so lifecycle states reach these three in the order listed, after
        // the services of modules loaded earlier.
        List<Class<? extends IService>> list = new ArrayList();

        try {
            list.add(IAwemeService.class);
        } catch (Throwable e) {
        }

        try {
            list.add(IGameRoleService.class);
        } catch (Throwable e) {
        }

        try {
            list.add(ITicketService.class);
        } catch (Throwable e) {
        }

        return list;
    }
}
