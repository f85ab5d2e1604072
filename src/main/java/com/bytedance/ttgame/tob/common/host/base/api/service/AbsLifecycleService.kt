/*
 * Turns string lifecycle events into per-phase callbacks that subclasses override. Each distinct
 * phase reaches an instance at most once. onLifecycle records the phase name before dispatching
 * it, so repeated or re-sent events are dropped. Phases run in whatever order the caller sends
 * them.
 */
package com.bytedance.ttgame.tob.common.host.base.api.service

import android.content.Context

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService

abstract class AbsLifecycleService : ILifecycleService {
    companion object {
        const val LIFECYCLE_INIT: String = "init"
        const val LIFECYCLE_PREPARE: String = "prepare"
        const val LIFECYCLE_APPLICATION_CREATE: String = "application_create"
        const val LIFECYCLE_PREPARE_READY: String = "prepare_ready"
    }

    /**
     * Names this instance has already seen. The list only grows, so a phase is never delivered
     * twice.
     */
    private val mDispatchedLifecycle = arrayListOf<String>()

    override fun onLifecycle(context: Context, lifecycle: String?) {
        // The name is recorded before its callback runs. A name matched by no branch below is
        // still remembered and later ignored, and a callback that throws is not retried.
        if (lifecycle == null || mDispatchedLifecycle.contains(lifecycle)) return
        mDispatchedLifecycle.add(lifecycle)
        when (lifecycle) {
            LIFECYCLE_PREPARE -> onPrepare(context)
            LIFECYCLE_INIT -> onInit(context)
            LIFECYCLE_APPLICATION_CREATE -> onApplicationCreate(context)
            LIFECYCLE_PREPARE_READY -> onPrepareReady(context)
        }
    }

    /**
     * No-op defaults, so subclasses override only the phases they need.
     */
    open fun onApplicationCreate(context: Context) {}
    open fun onInit(context: Context) {}
    open fun onPrepare(context: Context) {}
    open fun onPrepareReady(context: Context) {}
}
