package com.bytedance.ttgame.tob.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    interface Api {
        @GET("/gsdk/ping")
        LiveData<ApiResponse<Map<String, Object>>> ping(@Query("aid") String aid);
    }

    private final MockWebServer server = new MockWebServer();

    @Before
    public void start() throws Exception {
        server.start();
        System.setProperty("jaldalix.host", "http://127.0.0.1:" + server.getPort());
        FrameworkStart.freshStart();
    }

    @After
    public void stop() throws Exception {
        System.clearProperty("jaldalix.host");
        server.shutdown();
    }

    private ApiResponse<Map<String, Object>> call() throws Exception {
        AtomicReference<ApiResponse<Map<String, Object>>> back = new AtomicReference<>();
        GBCommonSDK.getService(IRetrofitService.class).getRetrofit("https://gsdk.example.com")
                .create(Api.class).ping("100001").observeForever(back::set);
        for (int i = 0; i < 300 && back.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return back.get();
    }

    /** The endpoint's host is the setting; the body is parsed, the log id and User-Agent kept. */
    @Test
    public void apiCallReachesTheConfiguredHost() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0}").addHeader("X-Tt-Logid", "log-1"));
        ApiResponse<Map<String, Object>> response = call();
        assertTrue(response.isSuccessful());
        assertEquals(0.0, response.body.get("code"));
        assertEquals("log-1", response.getLogId());
        RecordedRequest request = server.takeRequest();
        assertEquals("/gsdk/ping?aid=100001", request.getPath());
        assertTrue(request.getHeader("User-Agent").startsWith("com.calnelor.sanguosha.test1/3.8.5 "));
    }

    /** An HTTP error keeps its status and the server's message. */
    @Test
    public void httpErrorKeepsStatusAndMessage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));
        ApiResponse<Map<String, Object>> response = call();
        assertFalse(response.isSuccessful());
        assertEquals(503, response.httpStatusCode);
        assertEquals("busy", response.errorMessage);
    }
}
