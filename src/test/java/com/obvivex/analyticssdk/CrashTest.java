package com.obvivex.analyticssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obvivex.analyticssdk.support.ExceptionInfo;
import com.obvivex.collector.AnalyticsCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.List;

/** Job 4: an uncaught exception is stored, the process ends, and the next start sends it. */
@RunWith(RobolectricTestRunner.class)
public class CrashTest extends AnalyticsTestBase {
    private volatile int exitStatus = -1;

    @Test
    @SuppressWarnings("removal")
    public void crashIsStoredAndSentAtTheNextStart() throws Exception {
        startCollector();
        startPlugin();
        // the handler ends the process with System.exit: here the exit is refused and noted
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus = status;
                throw new SecurityException("exit refused in the test");
            }
        });
        try {
            Thread game = new Thread(() -> {
                throw new IllegalStateException("boom in the game thread");
            });
            game.start();
            game.join(8000);
        } finally {
            System.setSecurityManager(null);
        }
        assertEquals(1, exitStatus);
        String stored = new String(((ExceptionInfo) rows(3).get(0)).message, StandardCharsets.UTF_8);
        assertTrue(stored.contains("boom in the game thread"));

        resetSdk();
        startPlugin();
        List<List<Object>> crashes = null;
        while (crashes == null || crashes.isEmpty()) {
            List<Object> batch = collector.next(5);
            assertTrue("crash upload expected", batch != null);
            crashes = AnalyticsCollector.packs(batch, AnalyticsCollector.DATA_TYPE_EXCEPTION);
        }
        assertTrue(new String((byte[]) crashes.get(0).get(3), StandardCharsets.UTF_8).contains("boom in the game thread"));
        waitFor("the sent crash to go", () -> rows(3).isEmpty());
    }
}
