/*
 * Publishes messages to listeners by string type and keeps the last message of each type, so a
 * listener that registers late can be handed it at once. postMessage delivers synchronously on the
 * caller's thread to a snapshot of the current listeners. Registration and removal are
 * synchronized with each other.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object MessageHub {
    private val listenersMap = ConcurrentHashMap<String, CopyOnWriteArrayList<(Any) -> Unit>>()
    /**
     * Last message per type. Each post overwrites it, and it is never cleared, even after every
     * listener of that type is gone.
     */
    private val cachedEventMap = ConcurrentHashMap<String, Any>()

    fun postMessage(messageType: String, message: Any = Unit) {
        cachedEventMap[messageType] = message
        listenersMap[messageType]?.forEach {
            // Each listener's exception is swallowed, so one failing listener doesn't stop
            // delivery to the rest.
            runCatching { it(message) }
        }
    }

    @Synchronized
    fun registerListener(messageType: String, sticky: Boolean = true, listener: (Any) -> Unit) {
        var curListeners = listenersMap[messageType]
        // Listeners are matched by equals, so registering the same function object again does
        // nothing and replays nothing.
        if (curListeners?.contains(listener) == true) {
            return
        }

        if (curListeners == null) {
            listenersMap[messageType] = CopyOnWriteArrayList()
        }
        curListeners = listenersMap[messageType]
        curListeners?.add(listener)

        // Sticky replay: postMessage("login", user) followed by registerListener("login") { … }
        // calls the new listener with user straight away.
        if (sticky) {
            cachedEventMap[messageType]?.also {
                runCatching { listener(it) }
            }
        }
    }

    @Synchronized
    fun unregisterListener(messageType: String, listener: (Any) -> Unit) {
        val curListeners = listenersMap[messageType]
        if (curListeners?.contains(listener) == true) {
            curListeners.remove(listener)
        }
        // Drops the empty list so the map holds no types without listeners; registerListener
        // recreates it when needed.
        if (curListeners?.isEmpty() == true) {
            listenersMap.remove(messageType)
        }
    }
}
