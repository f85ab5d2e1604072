package jaldalix.common.host;

import static jaldalix.common.host.HostTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.bytedance.frankie.Frankie;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.MessageDigest;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HotfixFetchTest {
    private static final byte[] PATCH = "patch-jar-bytes".getBytes();
    private final MockWebServer server = new MockWebServer();
    private String md5;

    @Before
    public void start() throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(PATCH)) {
            hex.append(String.format("%02x", b));
        }
        md5 = hex.toString();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/patch/fetch")) {
                    return new MockResponse().setBody("{\"data\":{\"patch\":[{\"patch_name\":\"config_robust_jaldalix_2.1.0_3\","
                            + "\"url\":\"" + server.url("/patch/p3.jar") + "\",\"md5\":\"" + md5 + "\"},"
                            + "{\"patch_name\":\"config_robust_jaldalix_2.1.0_4\",\"url\":\"" + server.url("/patch/gone.jar") + "\",\"md5\":\"x\"},"
                            + "{\"patch_name\":\"jaldalix_unnamed\",\"url\":\"" + server.url("/patch/p3.jar") + "\",\"md5\":\"" + md5 + "\"}]}}");
                }
                if (request.getPath().equals("/patch/p3.jar")) {
                    return new MockResponse().setBody(new Buffer().write(PATCH));
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        System.setProperty("jaldalix.patch.fetch_url", server.url("/patch/fetch").toString());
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
    }

    @After
    public void stop() throws Exception {
        System.clearProperty("jaldalix.patch.fetch_url");
        server.shutdown();
    }

    private static long count(String prefix) {
        return AppLog.recordedEvents().stream().filter(e -> e.startsWith(prefix)).count();
    }

    /** Job 6: the remote fetch posts to the setting's server and reports each patch's start and result. */
    @Test
    public void remoteFetchPostsAndReports() throws Exception {
        java.lang.reflect.Field last = Frankie.class.getDeclaredField("lastFetchTime");
        last.setAccessible(true);
        last.set(Frankie.getInstance(), 0L);
        long results = count("hot_fix_result ");
        ServiceManager.getService(HostService.class).getFrankieDelegate().fetchRemotePatch();

        RecordedRequest fetch = server.takeRequest(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("POST", fetch.getMethod());
        assertTrue(fetch.getPath(), fetch.getPath().contains("&channel=jaldalix&aid=7872&haid=100001&"));
        JSONObject body = new JSONObject(fetch.getBody().readUtf8());
        assertTrue(body.isNull("plugin"));
        assertFalse(body.getBoolean("auto_request"));
        assertEquals("jaldalix", body.getJSONArray("gsdk_info").getJSONObject(0).getString("gsdk_name"));

        await(() -> count("hot_fix_result ") >= results + 2);
        List<String> events = AppLog.recordedEvents();
        String ok = null;
        String failed = null;
        for (String e : events) {
            if (e.startsWith("hot_fix_result ") && e.contains("jaldalix_2.1.0_3")) {
                ok = e;
            } else if (e.startsWith("hot_fix_result ") && e.contains("jaldalix_2.1.0_4")) {
                failed = e;
            }
        }
        assertTrue(ok, ok.contains("\"result\":\"success\""));
        assertTrue(failed, failed.contains("\"result\":\"fail\"") && failed.contains("\"reason\":\"download\""));
        assertTrue(events.stream().anyMatch(e -> e.startsWith("hot_fix_start ") && e.contains("\"version\":\"3\"")));
        // a name that is not config_robust_<sdk>_<version> is skipped
        assertFalse(events.stream().anyMatch(e -> e.contains("jaldalix_unnamed")));
        assertEquals(1, Frankie.getInstance().loadLocalPatch().size());
    }

    /** A second fetch within the hour's interval asks the server nothing. */
    @Test
    public void fetchWithinIntervalIsSkipped() throws Exception {
        java.lang.reflect.Field last = Frankie.class.getDeclaredField("lastFetchTime");
        last.setAccessible(true);
        last.set(Frankie.getInstance(), System.currentTimeMillis());
        // a fetch the start itself made (first in this run) is let finish first
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("RemoteMossFetcher")));
        int before = server.getRequestCount();
        ServiceManager.getService(HostService.class).getFrankieDelegate().fetchRemotePatch();
        Thread.sleep(300);
        assertEquals(before, server.getRequestCount());
    }
}
