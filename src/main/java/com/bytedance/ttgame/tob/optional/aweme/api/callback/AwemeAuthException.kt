package com.bytedance.ttgame.tob.optional.aweme.api.callback

/** Why no Douyin auth info could be had. */
class AwemeAuthException(val code: Int, override val message: String) : Exception(message)
