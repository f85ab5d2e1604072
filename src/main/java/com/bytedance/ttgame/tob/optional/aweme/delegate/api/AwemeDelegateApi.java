package com.bytedance.ttgame.tob.optional.aweme.delegate.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

/** The Douyin module's delegate service, registered by ModuleRegister__optional_aweme_impl; no member is called in this program. */
public interface AwemeDelegateApi extends IService {
}
