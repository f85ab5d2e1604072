package jaldalix.common.host;

import static jaldalix.common.host.HostTestSupport.await;
import static jaldalix.common.host.HostTestSupport.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.retrofit2.http.GET;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.base.impl.debug.DebugInfoActivity;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.common.host.main.debug.DebugModeActivity;
import com.bytedance.ttgame.tob.common.host.main.debug.InterceptorActivity;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;

@RunWith(RobolectricTestRunner.class)
public class DebugModeTest {
    interface Api {
        @GET("/gsdk/ping")
        LiveData<ApiResponse<Map<String, Object>>> ping();
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Throwable> forwarded = new ArrayList<>();
    private Thread.UncaughtExceptionHandler jvmHandler;

    @Before
    public void debugOn() throws Exception {
        CommonCoreData.getInstance().getConfig().debugMode = true;
        setStatic(DebugModeManager.class, "initialized", false);
        setStatic(DebugModeManager.class, "devToolsAvailable", null);
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> forwarded.add(e));
    }

    @After
    public void debugOff() {
        CommonCoreData.getInstance().getConfig().debugMode = false;
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
    }

    private Activity initSdk() {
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
        return activity;
    }

    /** Job 2: the notice at SDK init, a crash recorded and forwarded, then shown at the next start. */
    @Test
    public void crashIsRecordedAndShownNextTime() throws Exception {
        Activity activity = initSdk();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Debug Mode", shadowOf(dialog).getTitle().toString());
        assertEquals("查看上一次崩溃栈", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertSame(DebugModeManager.INSTANCE, handler);
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom at level 3"));
        assertEquals(1, new File(app.getCacheDir(), "crash").list().length);
        assertTrue(app.getSharedPreferences("debug_mode_prefs", 0).getBoolean("last_crash_happened", false));
        await(() -> forwarded.size() == 1);

        setStatic(DebugModeManager.class, "initialized", false);
        DebugModeManager.INSTANCE.init(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上次运行发生崩溃，正在展示崩溃栈", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DebugModeActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(app.getSharedPreferences("debug_mode_prefs", 0).getBoolean("last_crash_happened", true));
        DebugModeActivity screen = Robolectric.buildActivity(DebugModeActivity.class, intent).setup().get();
        String shown = findText(screen);
        assertTrue(shown, shown.contains("boom at level 3"));
    }

    private static String findText(Activity screen) {
        android.view.ViewGroup scroll = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        return ((TextView) scroll.getChildAt(0)).getText().toString();
    }

    /** DebugInfoActivity lists the app id, device ids and versions; with debug mode off it closes. */
    @Test
    public void debugInfoListsItsRows() {
        DebugInfoActivity screen = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        RecyclerView list = screen.findViewById(DynamicR.getResId("rv_debug_info", "id"));
        RecyclerView.Adapter adapter = list.getAdapter();
        assertTrue(adapter.getItemCount() >= 10);
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 0);
        assertEquals("app_id: " + CommonCoreData.getInstance().getConfig().appId, ((TextView) row.itemView).getText().toString());

        CommonCoreData.getInstance().getConfig().debugMode = false;
        assertTrue(Robolectric.buildActivity(DebugInfoActivity.class).setup().get().isFinishing());
    }

    /** The debug interceptor opens InterceptorActivity for an answer whose code is not 0 or -1. */
    @Test
    public void failedAnswerOpensInterceptorScreen() throws Exception {
        setStatic(DebugModeManager.class, "started", false);
        DebugModeManager.INSTANCE.start();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setHeader("X-Tt-Logid", "20261212abc")
                .setBody("{\"code\":1001,\"message\":\"bad sign\"}"));
        try {
            pingUntilAnswered(server);
        } finally {
            server.shutdown();
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(InterceptorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("/gsdk/ping", intent.getStringExtra("path"));
        assertEquals(1001, intent.getIntExtra("code", 0));
        assertEquals("bad sign", intent.getStringExtra("msg"));
        assertTrue(intent.getStringExtra("logid").contains("20261212abc"));
    }

    /** A call whose connection fails is not sent again, so the answer queued after it stays unused. */
    @Test
    public void failedCallIsNotSentAgain() throws Exception {
        setStatic(DebugModeManager.class, "started", false);
        DebugModeManager.INSTANCE.start();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setBody("{\"code\":0}"));
        try {
            assertFalse(pingUntilAnswered(server).getValue().isSuccessful());
        } finally {
            server.shutdown();
        }
    }

    private static LiveData<ApiResponse<Map<String, Object>>> pingUntilAnswered(MockWebServer server) throws Exception {
        server.start();
        LiveData<ApiResponse<Map<String, Object>>> live = ServiceManager.getService(IRetrofitService.class)
                .getRetrofit(server.url("/").toString()).create(Api.class).ping();
        live.observeForever(r -> { });
        await(() -> live.getValue() != null);
        return live;
    }
}
