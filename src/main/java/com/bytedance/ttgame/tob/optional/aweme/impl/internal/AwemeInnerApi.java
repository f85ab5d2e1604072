package com.bytedance.ttgame.tob.optional.aweme.impl.internal;

import androidx.lifecycle.LiveData;

import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.ttgame.tob.common.host.framework.network.ApiResponse;

import jaldalix.optional.aweme.RoleBindRequest;
import jaldalix.optional.aweme.RoleBindResponse;

/** The game SDK server's role API (NetworkSettingsConfig.gsdkDomain), for a role reported without Douyin auth. */
public interface AwemeInnerApi {
    @POST("/gsdk/aweme/role/bind")
    LiveData<ApiResponse<RoleBindResponse>> roleBind(@AddCommonParam boolean addCommonParams, @Body RoleBindRequest request);
}
