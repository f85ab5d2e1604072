package com.bytedance.ttgame.tob.optional.aweme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.optional.aweme.api.GameAccountRole;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.bytedance.ttgame.tob.optional.aweme.api.IGameRoleService;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo;
import com.bytedance.ttgame.tob.optional.aweme.api.callback.IGameRoleReportResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.DouyinOpenServer;

/** Job 3: the game's role report to the Douyin open API stand-in, with the cached auth info. */
@RunWith(RobolectricTestRunner.class)
public class RoleReportTest {
    private DouyinOpenServer server;
    private IAwemeService aweme;
    private IGameRoleService roles;
    private final List<String> results = new ArrayList<>();
    private final IGameRoleReportResult result = new IGameRoleReportResult() {
        @Override
        public void onSuccess() {
            results.add("success");
        }

        @Override
        public void onFailed(int errorCode, String errorMsg) {
            results.add(errorCode + " " + errorMsg);
        }
    };

    @Before
    public void start() throws Exception {
        DouyinStart.startAndInit();
        server = DouyinOpenServer.start();
        aweme = GBCommonSDK.getService(IAwemeService.class);
        roles = GBCommonSDK.getService(IGameRoleService.class);
    }

    @After
    public void stop() {
        aweme.setDouYinAuthInfoDelegate(null);
        aweme.clearDouYinAuthInfo();
        DouyinOpenServer.stop();
    }

    private static GameAccountRole role(String id) {
        GameAccountRole role = new GameAccountRole();
        role.roleID = id;
        role.roleName = "关羽";
        role.roleLevel = "12";
        role.serverID = "s1";
        role.serverName = "一区";
        return role;
    }

    @Test
    public void reportPostsToTheOpenApiAndSucceeds() throws Exception {
        server.accessTokens.put("token-1", "open-1");
        aweme.setDouYinAuthInfo(new DouYinAuthInfo("token-1", "open-1"));
        roles.reportGameRole("user-9", role("r-1"), result);
        DouyinStart.idleUntil(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        String request = server.requests.get(0);
        assertTrue(request, request.startsWith("/api/douyin/v1/game/role/report/ {\"app_id\":\"100001\",\"game_user_id\":\"user-9\",\"union_type\":100,\"role_id\":\"r-1\""));
    }

    @Test
    public void emptyUserOrRoleIdFailsWithItsCode() {
        aweme.setDouYinAuthInfo(new DouYinAuthInfo("token-1", "open-1"));
        roles.reportGameRole("", role("r-1"), result);
        roles.reportGameRole("user-9", role(""), result);
        DouyinStart.idle();
        assertEquals("[-10005 GAME_USER_ID_NULL, -10006 GAME_ROlE_ID_NULL]", results.toString());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void tokenErrorRetriesOnceAfterARefresh() throws Exception {
        aweme.setDouYinAuthInfo(new DouYinAuthInfo("expired", "open-1"));
        aweme.setDouYinAuthInfoDelegate(callback -> {
            server.accessTokens.put("token-2", "open-1");
            callback.invoke(new DouYinAuthInfo("token-2", "open-1"), null);
        });
        roles.reportGameRole("user-9", role("r-1"), result);
        DouyinStart.idleUntil(() -> !results.isEmpty());
        assertEquals("[success]", results.toString());
        assertEquals(2, server.requests.size());
        assertEquals("token-2", aweme.getDouYinAuthInfo().getDouYinAccessToken());
    }

    @Test
    public void tokenStillRefusedAfterTheRefreshFailsWithMinus10003() throws Exception {
        aweme.setDouYinAuthInfo(new DouYinAuthInfo("expired", "open-1"));
        aweme.setDouYinAuthInfoDelegate(callback -> {
            callback.invoke(new DouYinAuthInfo("also-expired", "open-1"), null);
        });
        roles.reportGameRole("user-9", role("r-1"), result);
        DouyinStart.idleUntil(() -> !results.isEmpty());
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("-10003 [28001003] "));
        assertEquals(2, server.requests.size());
    }
}
