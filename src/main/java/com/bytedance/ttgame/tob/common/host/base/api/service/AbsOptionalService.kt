package com.bytedance.ttgame.tob.common.host.base.api.service

import com.bytedance.ttgame.tob.framework.service.annotation.IService

/** The base of an optional module's service: a service that gets the lifecycle dispatches. */
abstract class AbsOptionalService : AbsLifecycleService(), IService
