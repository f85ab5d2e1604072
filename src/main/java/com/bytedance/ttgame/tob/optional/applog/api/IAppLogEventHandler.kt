package com.bytedance.ttgame.tob.optional.applog.api

import com.bytedance.applog.event.IEventHandler

/**
 * The applog module's event filter: params added to every event (fixed, or computed per event), params removed,
 * and event handlers by priority (higher first), any of which may deny an event.
 */
interface IAppLogEventHandler {
    fun addParamsInfo(key: String, value: Any, replace: Boolean)

    fun addParamsInfo(map: Map<String, Any>, replace: Boolean)

    fun addParamsInfo(key: String, handler: () -> Any, replace: Boolean)

    fun addParamsInfo(key: String, handler: IParamsAddHandler, replace: Boolean)

    fun removeParams(key: String)

    fun registerEventHandler(handler: IEventHandler, priority: Int): Boolean

    fun unregisterEventHandler(handler: IEventHandler)

    /** Gives a param's value when an event is sent. */
    fun interface IParamsAddHandler {
        fun getValue(): Any
    }
}
