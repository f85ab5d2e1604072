package com.bytedance.ttgame.tob.optional.aweme.api.callback

/**
 * Set by the game: gives fresh Douyin auth info (its server exchanges the auth code for a token)
 * when the cached one is missing or no longer valid.
 */
fun interface IDouYinAuthInfoDelegate {
    fun updateDouYinAuthInfo(callback: (DouYinAuthInfo?, AwemeAuthException?) -> Unit)
}
