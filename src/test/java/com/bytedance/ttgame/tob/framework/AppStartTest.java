package com.bytedance.ttgame.tob.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService;
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService;
import com.bytedance.ttgame.tob.optional.datalink.api.IDataLinkService;
import com.calnelor.douyin.android.YokaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jaldalix.common.host.ServiceCreator;
import jaldalix.common.host.StateManager;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /** Job 1: the Application brings the framework up to PREPARED, modules loaded and dispatched. */
    @Test
    public void applicationStartPreparesTheFramework() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof YokaApplication);
        FrameworkStart.freshStart();
        assertEquals(StateManager.State.PREPARED, StateManager.INSTANCE.getState());
        // the applog module (assets/jaldalix_services) was loaded and its lifecycle service built
        // by the dispatches, before anyone asked for it
        assertTrue(ServiceManager.getServicesMap().get(IAppLogInitService.class) instanceof IAppLogInitService);
    }

    /** Job 4: services are found by their interface, built once and cached. */
    @Test
    public void servicesAreFoundByInterface() throws Exception {
        FrameworkStart.freshStart();
        IAppLogService appLog = GBCommonSDK.getService(IAppLogService.class);
        assertNotNull(appLog);
        assertSame(appLog, GBCommonSDK.getService(IAppLogService.class));
        assertNotNull(GBCommonSDK.getService(IMonitorService.class));
        // a module outside assets: found through its generated <interface>__ServiceConfig
        assertNotNull(GBCommonSDK.getService(IDataLinkService.class));
    }

    /** A hand-registered creator builds the service once, and its load listener hears of it once. */
    @Test
    public void creatorAndLoadListener() {
        final int[] built = {0};
        final IMonitorService[] heard = {null};
        ServiceManager.getServicesMap().remove(Probe.class);
        ServiceManager.registerService(Probe.class, (ServiceCreator<Probe>) () -> {
            built[0]++;
            return new Probe();
        });
        ServiceManager.registerServiceLoadListener(Probe.class, s -> heard[0] = s);
        Probe first = ServiceManager.getService(Probe.class);
        assertSame(first, ServiceManager.getService(Probe.class));
        assertEquals(1, built[0]);
        assertSame(first, heard[0]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static class Probe implements IMonitorService {
        @Override
        public void monitorEvent(String serviceName, org.json.JSONObject category, org.json.JSONObject metric, org.json.JSONObject extra) {
        }

        @Override
        public void ensureNotReachHere(String tag, String message, Throwable throwable) {
        }
    }
}
