package com.bytedance.ttgame.tob.common.host.api;

import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostServiceImpl;
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;
import com.bytedance.ttgame.tob.common.host.framework.network.ttnet.TTRetrofitFactory;
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil;
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils;
import com.bytedance.ttgame.tob.common.host.main.DefaultChannel;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.framework.service.extension.zeus.ZeusExtension;
import com.mirivan.gamesdk.api.MiriVanGameApplication;

import java.util.Collections;

import jaldalix.common.host.DebugModeManager;
import jaldalix.common.host.FrankiePatchManager;
import jaldalix.common.host.HostExtension;
import jaldalix.common.host.SdkInitHelper;
import jaldalix.common.host.StateManager;
import jaldalix.common.host.ZeusManager;
import kotlin.Unit;

/**
 * The program's Application base: starts the game-service framework. It is also the account SDK's
 * MiriVanGameApplication, whose screens cast getApplication() to that type.
 */
public class GBApplication extends MiriVanGameApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        FrameworkInit.app = this;
        CommonCoreData.getInstance().init(this);
        DynamicR.init(this);
        TTRetrofitFactory.init(getPackageName(), AppInfoUtil.getAppVersionName(this));
        // Modules: the host's assets/jaldalix_services, then those of loaded Zeus plugins.
        ServiceManager.init(Collections.<HostExtension>singletonList(new ZeusExtension()));
        // Host services: debug mode's interceptor, local patches now and remote ones at SDK init.
        DebugModeManager.INSTANCE.start();
        FrankiePatchManager.init(this, ProcessUtils.isInMainProcess(this));
        FrankiePatchManager.loadLocalPatch();
        HostService hostService = ServiceManager.getService(HostService.class);
        if (hostService instanceof HostServiceImpl) {
            ((HostServiceImpl) hostService).setFrankieDelegate(FrankiePatchManager::fetchRemotePatch);
        }
        // prepare reads the config (the Douyin client key) that init then uses
        ServiceManager.dispatchLifecycle(this, AbsLifecycleService.LIFECYCLE_PREPARE);
        ServiceManager.dispatchLifecycle(this, AbsLifecycleService.LIFECYCLE_INIT);
        ServiceManager.dispatchLifecycle(this, AbsLifecycleService.LIFECYCLE_APPLICATION_CREATE);
        // Init waits for PREPARED; it is replayed through the channel getter's channel.
        SdkInitHelper.INSTANCE.registerChannelGetter(step -> DefaultChannel.INSTANCE);
        ZeusManager.INSTANCE.prepareZeus(this, () -> {
            StateManager.INSTANCE.onZeusPrepared(this::onPrepared);
            return Unit.INSTANCE;
        });
        // No init-switch request is made by this SDK build: that half of PREPARED is complete.
        StateManager.INSTANCE.onInitRequestCompleted(this::onPrepared);
    }

    private Unit onPrepared() {
        ServiceManager.dispatchLifecycle(this, AbsLifecycleService.LIFECYCLE_PREPARE_READY);
        return Unit.INSTANCE;
    }
}
