package com.bytedance.ttgame.tob.optional.aweme.impl

import com.bytedance.ttgame.tob.optional.aweme.delegate.api.AwemeDelegateApi

class AwemeDelegateApiImpl : AwemeDelegateApi
