package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeAuthInnerService
import com.bytedance.ttgame.tob.optional.aweme.api.callback.AwemeAuthException
import com.bytedance.ttgame.tob.optional.aweme.api.callback.DouYinAuthInfo
import jaldalix.optional.aweme.AwemeServiceManager

/**
 * The cached Douyin auth info, or (update) a fresh one from the game's IDouYinAuthInfoDelegate,
 * which is then cached. Missing info comes back as an AwemeAuthException with the token code.
 */
class AwemeAuthInnerServiceImpl : IAwemeAuthInnerService {

    override fun runWithDouYinAuthInfo(block: (DouYinAuthInfo?, AwemeAuthException?) -> Unit) {
        val info = AwemeServiceManager.getInstance().douYinAuthInfo
        if (info != null) block(info, null) else block(null, AwemeAuthException(CODE_TOKEN, "DOUYIN_AUTH_INFO_NULL"))
    }

    override fun runWithUpdateDouYinAuthInfo(block: (DouYinAuthInfo?, AwemeAuthException?) -> Unit) {
        val manager = AwemeServiceManager.getInstance()
        val delegate = manager.douYinAuthInfoDelegate
        if (delegate == null) {
            block(null, AwemeAuthException(CODE_TOKEN, "NOT_SET_AUTH_INFO_DELEGATE"))
            return
        }
        delegate.updateDouYinAuthInfo { info, e ->
            if (info != null) manager.setDouYinAuthInfo(info)
            block(info, e ?: if (info == null) AwemeAuthException(CODE_TOKEN, "DOUYIN_AUTH_INFO_NULL") else null)
        }
    }

    companion object {
        private const val CODE_TOKEN = -10003
    }
}
