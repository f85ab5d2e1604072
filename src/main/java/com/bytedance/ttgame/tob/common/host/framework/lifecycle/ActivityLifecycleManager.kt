/*
 * Tracks the app's activities through one lifecycle callback registered with the Application and
 * forwards every event to the registered listeners. It keeps three ordered lists: activities
 * created, started and resumed. Each callback updates its list before dispatching, so listeners
 * that query the top activity already see the change. The first getInstance call needs
 * FrameworkInit.app to be set, and activities created before that call are never tracked.
 */
package com.bytedance.ttgame.tob.common.host.framework.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process

import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

class ActivityLifecycleManager private constructor(app: Application) {
    private val TAG = "ActivityLifecycleManage"
    /**
     * A copy-on-write set: registration order is kept, and it may be changed from inside a listener
     * callback or from another thread during dispatch.
     */
    private val mListeners = CopyOnWriteArraySet<Application.ActivityLifecycleCallbacks>()
    /**
     * Activities in creation order, each removed on destroy, so the last element is the newest
     * activity still alive.
     */
    private val mCreatedActivities = CopyOnWriteArrayList<Activity>()
    /**
     * Holds activities between start and stop. For example, A then B started gives B as last; once
     * B stops, A is last again.
     */
    private val mStartedActivities = CopyOnWriteArrayList<Activity>()
    /**
     * Holds activities between resume and pause.
     */
    private val mResumedActivities = CopyOnWriteArrayList<Activity>()

    companion object {
        @JvmStatic
        private var sInstance: ActivityLifecycleManager? = null

        @JvmStatic
        fun getInstance(): ActivityLifecycleManager {
            // The outer check skips the lock once built. The inner check under the class lock
            // keeps two threads from each building an instance and registering the callbacks
            // twice.
            if (sInstance == null) {
                synchronized(ActivityLifecycleManager::class.java) {
                    if (sInstance == null) {
                        sInstance = ActivityLifecycleManager(FrameworkInit.app)
                    }
                }
            }
            return sInstance!!
        }
    }

    init {
        // Registered once per instance, which is why the singleton must not be built twice.
        app.registerActivityLifecycleCallbacks(Callbacks())
    }

    fun register(listener: Application.ActivityLifecycleCallbacks) {
        mListeners.add(listener)
    }

    fun unregister(listener: Application.ActivityLifecycleCallbacks) {
        mListeners.remove(listener)
    }

    /**
     * Calls finish on each tracked activity, then kills this process right away without waiting
     * for them to be destroyed.
     */
    fun exitApp() {
        for (activity in mCreatedActivities) {
            activity.finish()
        }
        Process.killProcess(Process.myPid())
    }

    fun getTopActivity(): Activity? {
        // Returns the newest activity not yet destroyed, which may be stopped, or null when none
        // is tracked.
        return mCreatedActivities.lastOrNull()
    }

    fun getFirstShowingActivity(): Activity? {
        return mStartedActivities.lastOrNull()
    }

    fun getTopResumedActivity(): Activity? {
        return mResumedActivities.lastOrNull()
    }

    inner class Callbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            // Added before dispatch, so a listener calling getTopActivity here gets this activity.
            mCreatedActivities.add(activity)
            for (listener in mListeners) {
                listener.onActivityCreated(activity, savedInstanceState)
            }
            ALogger.d(TAG, "onActivityCreated $activity")
        }

        override fun onActivityStarted(activity: Activity) {
            mStartedActivities.add(activity)
            for (listener in mListeners) {
                listener.onActivityStarted(activity)
            }
            ALogger.d(TAG, "onActivityStarted $activity")
        }

        override fun onActivityResumed(activity: Activity) {
            mResumedActivities.add(activity)
            for (listener in mListeners) {
                listener.onActivityResumed(activity)
            }
            ALogger.d(TAG, "onActivityResumed $activity")
        }

        override fun onActivityPaused(activity: Activity) {
            // Removed before dispatch, so inside a listener's onActivityPaused,
            // getTopResumedActivity no longer returns this activity.
            mResumedActivities.remove(activity)
            for (listener in mListeners) {
                listener.onActivityPaused(activity)
            }
            ALogger.d(TAG, "onActivityPaused $activity")
        }

        override fun onActivityStopped(activity: Activity) {
            mStartedActivities.remove(activity)

            for (listener in mListeners) {
                listener.onActivityStopped(activity)
            }
            ALogger.d(TAG, "onActivityStopped $activity")
        }

        /**
         * Forwarded only; no list changes and no log.
         */
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            for (listener in mListeners) {
                listener.onActivitySaveInstanceState(activity, outState)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            // Dropping the destroyed activity keeps the list from holding it, so exitApp will not
            // finish it again.
            mCreatedActivities.remove(activity)
            for (listener in mListeners) {
                listener.onActivityDestroyed(activity)
            }
            ALogger.d(TAG, "onActivityDestroyed $activity")
        }
    }
}
