package jaldalix.optional.applog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.encryptor.EncryptorUtil;
import com.bytedance.applog.event.EventPolicy;
import com.bytedance.applog.event.IEventHandler;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.AppLogDelegate;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class AppLogDelegateTest {
    private AppLogDelegate delegate;

    /** SDK init (the applog module's init) starts the host's AppLog instance with the event handler. */
    @Before
    public void initSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GBCommonSDK.init(activity, new InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        delegate = ServiceManager.getService(HostService.class).getAppLogDelegate();
    }

    private static JSONObject last(String event) throws Exception {
        List<String> events = AppLog.recordedEvents();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).startsWith(event + " ")) {
                return new JSONObject(events.get(i).substring(event.length() + 1));
            }
        }
        return null;
    }

    /** Job 5: a game event reaches AppLog with the launch id and a fresh event id; a denying handler stops one. */
    @Test
    public void eventsCarryLaunchAndEventIds() throws Exception {
        assertFalse(delegate.getDid().isEmpty());
        delegate.onEventLogin("phone", true);
        JSONObject first = last("log_in");
        assertEquals("phone", first.getString("method"));
        assertEquals("yes", first.getString("is_success"));
        assertEquals(ServiceManager.getService(ICoreDataService.class).getLaunchId(), first.getString("launch_id"));
        delegate.onEventLogin("phone", false);
        assertNotEquals(first.getString("event_id"), last("log_in").getString("event_id"));

        IEventHandler denyPurchase = new IEventHandler() {
            @Override
            public EventPolicy onReceive(int type, String name, JSONObject params, com.bytedance.applog.event.EventBasicData data) {
                return "purchase".equals(name) ? EventPolicy.DENY : EventPolicy.ACCEPT;
            }

            @Override
            public int acceptType() {
                return Integer.MAX_VALUE;
            }
        };
        AppLogEventHandler.INSTANCE.registerEventHandler(denyPurchase, 10);
        int before = AppLog.recordedEvents().size();
        try {
            delegate.onEventPurchase("gem", "60 gems", "g60", 1, "wechat", "CNY", true, 6);
            delegate.onEventUpdateLevel(12);
        } finally {
            AppLogEventHandler.INSTANCE.unregisterEventHandler(denyPurchase);
        }
        List<String> after = AppLog.recordedEvents().subList(before, AppLog.recordedEvents().size());
        assertEquals(1, after.size());
        assertTrue(after.get(0).startsWith("update_level "));
    }

    /** Params added by key: replace or keep the event's own value, computed per event, removed. */
    @Test
    public void addedParamsFollowTheirRules() throws Exception {
        AppLogEventHandler.INSTANCE.addParamsInfo("method", "added", false);
        AppLogEventHandler.INSTANCE.addParamsInfo("server_id",
                (com.bytedance.ttgame.tob.optional.applog.api.IAppLogEventHandler.IParamsAddHandler) () -> "s-" + 7, true);
        AppLogEventHandler.INSTANCE.removeParams("is_success");
        try {
            delegate.onEventRegister("phone", true);
        } finally {
            for (String map : new String[]{"paramValues", "lazyParamValues", "removedParams"}) {
                java.lang.reflect.Field f = AppLogEventHandler.class.getDeclaredField(map);
                f.setAccessible(true);
                java.util.Map<?, ?> m = (java.util.Map<?, ?>) f.get(null);
                m.keySet().removeAll(Arrays.asList("method", "server_id", "is_success"));
            }
        }
        JSONObject event = last("register");
        assertEquals("phone", event.getString("method"));
        assertEquals("s-7", event.getString("server_id"));
        assertFalse(event.has("is_success"));
    }

    /** The payload is gzipped, then encrypted (AppLog's encryptor, or the one in the init config). */
    @Test
    public void payloadIsGzippedAndEncrypted() throws Exception {
        String json = "{\"event\":\"log_in\",\"params\":{\"method\":\"phone\"}}";
        byte[] sent = AppLogEncryptUtils.encryptAndCompress(json);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(EncryptorUtil.key(), "AES"), new IvParameterSpec(Arrays.copyOf(sent, 16)));
        assertEquals(json, gunzip(cipher.doFinal(sent, 16, sent.length - 16)));

        delegate.getInitConfig().setEncryptor((data, size) -> Arrays.copyOf(data, size));
        try {
            assertEquals(json, gunzip(AppLogEncryptUtils.encryptAndCompress(json)));
            delegate.setEncryptAndCompress(false);
            assertArrayEquals(json.getBytes(StandardCharsets.UTF_8), AppLogEncryptUtils.encryptAndCompress(json));
        } finally {
            delegate.setEncryptAndCompress(true);
            delegate.getInitConfig().setEncryptor(null);
        }
    }

    private static String gunzip(byte[] data) throws Exception {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[256];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
