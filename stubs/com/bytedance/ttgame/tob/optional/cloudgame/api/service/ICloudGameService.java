/* Stand-in for the cloud-game module (com.bytedance.ttgame.tob.optional.cloudgame, absent from the tree; nothing registers an implementation here, the program does not run in the cloud): Douyin authorization from a cloud-run game. */
package com.bytedance.ttgame.tob.optional.cloudgame.api.service;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;
import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGameAuthResponse;
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGameCallback;

import org.json.JSONObject;

public interface ICloudGameService extends IService {
    void cloudAuthorize(String scope, CloudGameCallback<CloudGameAuthResponse> callback, String clientKey, JSONObject extra);
}
