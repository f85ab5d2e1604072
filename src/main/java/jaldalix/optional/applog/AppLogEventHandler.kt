/*
 * Acts as one AppLog event handler that adds to each event's params and then passes the event on
 * to registered sub-handlers. Fixed values, lazily computed values and removal keys sit in
 * concurrent maps that callers may fill at any time. onReceive applies them in that order, so a
 * removal wins over any added value. Sub-handlers live in a priority-ordered TreeSet plus a
 * LinkedHashSet for membership, both changed only under handlerLock. A DENY from any sub-handler
 * makes the whole event DENY.
 */
package jaldalix.optional.applog

import com.bytedance.applog.event.EventBasicData
import com.bytedance.applog.event.EventPolicy
import com.bytedance.applog.event.IEventHandler
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogEventHandler
import org.json.JSONObject
import java.util.TreeSet
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

object AppLogEventHandler : IEventHandler, IAppLogEventHandler {
    /**
     * Maps each key to a (value, replace) pair. With replace true the value overwrites a key
     * already in the event params; with false it only fills the key when it is absent.
     */
    private val paramValues = ConcurrentHashMap<String, Pair<Any, Boolean>>()
    /**
     * Same layout, but the function runs on every event, so its value is computed fresh each time.
     */
    private val lazyParamValues = ConcurrentHashMap<String, Pair<() -> Any, Boolean>>()
    private const val removedMarker = "1"
    /**
     * Keys stripped from every event's params. Nothing here clears an entry, so a key stays
     * removed even if it is added again later.
     */
    private val removedParams = ConcurrentHashMap<String, String>()

    data class HandlerWrapper(val handler: IEventHandler, val priority: Int)


    // highest priority first
    private val sortedHandlers =
    TreeSet<HandlerWrapper>(Comparator { o1, o2 ->
        val byPriority = o2.priority.compareTo(o1.priority)
        // equal priorities must not collapse distinct handlers into one entry
        if (byPriority != 0) byPriority
        else System.identityHashCode(o1.handler).compareTo(System.identityHashCode(o2.handler))
    })

    /**
     * Tracks membership by equals so a handler cannot be registered twice; sortedHandlers cannot
     * do this, because its comparator goes by priority and identity hash.
     */
    private val handlerSet = LinkedHashSet<IEventHandler>()

    private val handlerLock = ReentrantLock()

    /**
     * launch_id is read once, when the object is first used, and then stays fixed. event_id is
     * lazy, so each event gets a new random UUID.
     */
    init {
        val launchId =
            ServiceManager.getService(ICoreDataService::class.java).launchId
        addParamsInfo(
            "launch_id",
            launchId, true
        )

        addParamsInfo(
            "event_id", { UUID.randomUUID().toString() }, true
        )
    }

    override fun addParamsInfo(key: String, value: Any, replace: Boolean) {
        paramValues[key] = value to replace
    }

    override fun addParamsInfo(map: Map<String, Any>, replace: Boolean) {
        if (!map.isNullOrEmpty()) {
            for (kv in map) {
                val key = kv.key
                val value = kv.value
                paramValues[key] = value to replace
            }
        }
    }

    override fun addParamsInfo(key: String, handler: () -> Any, replace: Boolean) {
        lazyParamValues[key] = handler to replace
    }

    override fun addParamsInfo(
        key: String,
        handler: IAppLogEventHandler.IParamsAddHandler,
        replace: Boolean
    ) {
        // Wrapped in a lambda so both handler kinds take the same lazy path in onReceive.
        lazyParamValues[key] = { handler.getValue() } to replace
    }

    override fun removeParams(key: String) {
        removedParams[key] = removedMarker
    }

    /**
     * Returns false for a handler that is already registered, and that handler keeps its original
     * priority.
     */
    override fun registerEventHandler(handler: IEventHandler, priority: Int): Boolean {
        var ret = false
        handlerLock.lock()
        try {
            if (!handlerSet.contains(handler)) {
                handlerSet.add(handler)
                sortedHandlers.add(HandlerWrapper(handler, priority))
                ret = true
            }
        } finally {
            handlerLock.unlock()
        }
        return ret
    }

    override fun unregisterEventHandler(handler: IEventHandler) {
        handlerLock.lock()
        try {
            if (handlerSet.remove(handler)) {
                // Scans linearly because the caller gives no priority, so the TreeSet cannot be
                // searched through its comparator.
                val iterator = sortedHandlers.iterator()
                while (iterator.hasNext()) {
                    val wrapper = iterator.next()
                    if (wrapper.handler == handler) {
                        iterator.remove()
                        break
                    }
                }
            }
        } finally {
            handlerLock.unlock()
        }
    }

    override fun onReceive(
        eventType: Int,
        eventName: String,
        params: JSONObject,
        basisData: EventBasicData
    ): EventPolicy {
        var reject = false
        try {
            // Each stage has its own catch. An exception ends that stage's loop, but the later
            // stages still run.
            if (paramValues.isNotEmpty()) {
                for (param in paramValues) {
                    val key = param.key
                    val value = param.value
                    if (value.second) {
                        params.put(key, value.first) // overwrite old value
                    } else if (!params.has(key)) { // if key is present then do not overwrite old value
                        params.put(key, value.first)
                    }
                }
            }
        } catch (e: Throwable) {
        }

        try {
            if (lazyParamValues.isNotEmpty()) {
                for (param in lazyParamValues) {
                    val key = param.key
                    val value = param.value
                    if (value.second) {
                        params.put(key, value.first()) // overwrite old value
                    } else if (!params.has(key)) { // if key is present then do not overwrite old value
                        params.put(key, value.first())
                    }
                }
            }
        } catch (e: Throwable) {
        }

        try {
            // Runs after both add stages, so a key in removedParams is absent even when it was
            // added with replace true.
            if (removedParams.isNotEmpty()) {
                for (param in removedParams) {
                    val key = param.key
                    params.remove(key) // remove
                }
            }
        } catch (e: Throwable) {
        }


        try {
            handlerLock.lock()
            val list: ArrayList<HandlerWrapper>
            try {
                // copy under the lock so handlers run without holding it
                list = ArrayList(sortedHandlers)
            } finally {
                handlerLock.unlock()
            }
            // Handlers run in descending priority; with priorities 10 and 5, the 10 handler runs
            // first. Every matching handler still runs after one of them has denied the event.
            for (wrapper in list) {
                val handler = wrapper.handler
                // An acceptType of Int.MAX_VALUE means the handler receives every event type.
                if (handler.acceptType() == eventType || handler.acceptType() == Int.MAX_VALUE) {
                    if (handler.onReceive(eventType, eventName, params, basisData) == EventPolicy.DENY) {
                        reject = true
                        ALogger.w("AppLogEventHandler", "$eventName is deny by $handler!")
                    }
                }
            }
        } catch (throwable: Throwable) {
        }
        return if (reject) EventPolicy.DENY else EventPolicy.ACCEPT
    }

    /**
     * Returns the same wildcard value that the dispatch check treats as accepting every event
     * type.
     */
    override fun acceptType(): Int {
        return Int.MAX_VALUE
    }
}
