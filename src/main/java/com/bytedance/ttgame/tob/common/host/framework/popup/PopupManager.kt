package com.bytedance.ttgame.tob.common.host.framework.popup

import com.bytedance.ttgame.tob.common.host.framework.lifecycle.AppLifecycleManager
import java.util.ArrayList
import java.util.LinkedList

/**
 * 全局气泡管理
 */
object PopupManager {
    /**
     * Ids start at 1 and each added popup takes the next value, including popups deferred while in
     * background.
     */
    private var mWindowIndex = 1
    /**
     * Kept ordered by type from largest to smallest; popups of equal type stay in arrival order.
     */
    private val mWaitingWindows = LinkedList<PopupWindowWrapper>()
    /**
     * Only the type of the last entry decides whether a new popup may show at once.
     */
    private val mShowingWindows = ArrayList<PopupWindowWrapper>()
    @JvmField
    val mWaitingWrapperBackground = LinkedList<PopupWindowWrapper>()

    init {
        AppLifecycleManager.getInstance().registerLifecycleListener(object :
            AppLifecycleManager.LifecycleAdapter() {
            override fun enterForeground() {
                while (mWaitingWrapperBackground.isNotEmpty()) {
                    // Popups added while in background are replayed in arrival order, passing
                    // through the same priority rules. Each leaves the queue before it is shown,
                    // so a dismiss during the replay cannot change the queue under an iteration.
                    addPopupWindowActual(mWaitingWrapperBackground.pop())
                }
            }
        })
    }

    /**
     * 添加一个气泡
     * @param type 当前悬浮窗类型
     * @param window 当前悬浮窗对象
     * @return 返回窗口Id，用于主动销毁当前窗口
     */
    fun addPopupWindow(type: Int, window: IPopupWindow): Int {
        // The id is assigned before the background check, so a deferred popup can still be
        // dismissed by its id.
        val wrapper = PopupWindowWrapper(mWindowIndex++, type, window)
        if (AppLifecycleManager.getInstance().isBackground()) {
            mWaitingWrapperBackground.add(wrapper)
        } else {
            addPopupWindowActual(wrapper)
        }
        return wrapper.id
    }

    fun addPopupWindowActual(wrapper: PopupWindowWrapper) {
        //如果有显示的窗口且当前窗口类型小于等于最后一个显示窗口的类型，则加入等待队列
        if (mShowingWindows.isNotEmpty() && wrapper.type <= mShowingWindows.last().type) {
            var insertSuccess = false
            //按照类型从大到小排序
            for ((index, w) in mWaitingWindows.withIndex()) {
                // Strict comparison: with waiting types [5,3,3], a new 3 is appended after both
                // 3s, and a new 4 goes in at index 1.
                if (wrapper.type > w.type) {
                    mWaitingWindows.add(index, wrapper)
                    insertSuccess = true
                    break
                }
            }
            if (!insertSuccess) mWaitingWindows.add(wrapper)
        } else {
            mShowingWindows.add(wrapper)
            wrapper.window.onShow(wrapper.id)
        }
    }
    /**
     * 当气泡移除的时候调用
     * @param id 被移除的窗口Id
     */
    fun onPopupWindowDismiss(id: Int) {
        // The id is removed from all three collections, so dismissing a popup that is still
        // waiting just drops it.
        mShowingWindows.removeAll { it.id == id }
        mWaitingWindows.removeAll { it.id == id }
        mWaitingWrapperBackground.removeAll { it.id == id }
        if (mWaitingWindows.isNotEmpty()) {
            // Only the head is compared, so at most one waiting popup is shown per dismiss; with
            // showing [2] and head type 4, it is shown.
            if (mShowingWindows.isEmpty() || mWaitingWindows.first().type > mShowingWindows.last().type) {
                val pop = mWaitingWindows.pop()
                mShowingWindows.add(pop)
                pop.window.onShow(pop.id)
            }
        }
    }
    /**
     * 获取最后展示的气泡的类型，如果当前没有气泡展示，则返回0
     */
    fun getTheLastWindowType() = if (mShowingWindows.isEmpty()) 0 else mShowingWindows.last().type

    interface IPopupWindow {
        /**
         * 当气泡前台展示时调用
         * @param id 窗口Id
         */
        fun onShow(id: Int)
    }

    class PopupWindowWrapper(val id: Int, val type: Int, val window: IPopupWindow)
}
