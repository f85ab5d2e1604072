package jaldalix.common.host;

import static jaldalix.common.host.HostTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ReportHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Job 7: the report is POSTed as JSON and a success toast follows. */
    @Test
    public void postedReportShowsSuccess() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        try {
            ReportHelper.INSTANCE.postReport(server.url("/report").toString(), "{\"crash\":\"boom\"}", context);
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals("application/json", request.getHeader("Content-Type"));
            assertEquals("{\"crash\":\"boom\"}", request.getBody().readUtf8());
            await(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            server.shutdown();
        }
        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
    }

    /** A server error status gives the failure toast, not the success one. */
    @Test
    public void serverErrorShowsFailure() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setResponseCode(500));
        server.start();
        try {
            ReportHelper.INSTANCE.postReport(server.url("/report").toString(), "{}", context);
            await(() -> ShadowToast.shownToastCount() > 0);
        } finally {
            server.shutdown();
        }
        assertEquals("上报失败java.io.IOException: HTTP 500", ShadowToast.getTextOfLatestToast());
    }

    /** An unreachable server gives the failure toast with the error. */
    @Test
    public void unreachableServerShowsFailure() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        String url = server.url("/report").toString();
        server.shutdown();
        ReportHelper.INSTANCE.postReport(url, "{}", context);
        await(() -> ShadowToast.shownToastCount() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("上报失败java.net.ConnectException"));
    }
}
