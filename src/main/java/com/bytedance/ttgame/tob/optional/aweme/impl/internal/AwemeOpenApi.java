package com.bytedance.ttgame.tob.optional.aweme.impl.internal;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.Header;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;

import jaldalix.optional.aweme.RoleBindRequest;
import jaldalix.optional.aweme.RoleReportBody;

/** The Douyin open API's role report (NetworkSettingsConfig.openApiDomain), with the user's access token. */
public interface AwemeOpenApi {
    @POST("/api/douyin/v1/game/role/report/")
    LiveData<ApiResponse<RoleReportBody>> roleBind(@AddCommonParam boolean addCommonParams,
            @Header("access-token") String accessToken, @Query("open_id") String openId, @Body RoleBindRequest request);
}
