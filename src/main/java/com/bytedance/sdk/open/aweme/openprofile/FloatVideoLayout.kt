/*
 * A floating layout that turns drags into position reports. At the down event it records where the
 * touch started, both on screen and inside the view. Once the finger travels farther than the
 * system touch slop, it reports to moveListener the screen position minus that in-view offset.
 * Every event still goes on to the base dispatch, so children keep receiving touches.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.bytedance.sdk.open.aweme.openprofile.ui.base.BaseFloatLayout
import com.bytedance.sdk.open.aweme.utils.LogUtils
import kotlin.math.abs

class FloatVideoLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseFloatLayout(context, attrs) {

    /**
     * Receives the screen coordinates at which the view's origin would keep the grabbed point
     * under the finger.
     */
    interface MoveListener {
        fun onMove(x: Int, y: Int)
    }

    var moveListener: MoveListener? = null
    private var downRawX = 0.0f
    private var downRawY = 0.0f

    private var downX = 0.0f
    private var downY = 0.0f
    private var animator: ValueAnimator? = null
    /**
     * Becomes true at the first move beyond the slop and stays true until the next ACTION_DOWN
     * resets it.
     */
    private var hasMoved = false
    /**
     * Set on ACTION_POINTER_UP and cleared only by ACTION_UP or ACTION_CANCEL, so moves after that
     * point are not reported for the rest of the gesture.
     */
    private var pointerLifted = false

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev == null) {
            return false
        }
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // While the animator runs, the down positions are not refreshed, so later moves
                // are measured against the previous gesture's start.
                if (animator?.isRunning == true) {
                    return super.dispatchTouchEvent(ev)
                }
                downRawX = ev.rawX
                downRawY = ev.rawY
                downX = ev.x
                downY = ev.y
                hasMoved = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                pointerLifted = false
            }
            MotionEvent.ACTION_POINTER_UP -> {
                pointerLifted = true
                return super.dispatchTouchEvent(ev)
            }
            MotionEvent.ACTION_MOVE -> {
                var hasMoveFlag = false
                // For example, with a slop of 24 px and rawX 100 at down, a move to rawX 130
                // passes the check; with downX 20 the listener gets x = 110.
                if ((abs(
                        ev.rawX - downRawX
                    ) > ViewConfiguration.get(context).scaledTouchSlop)
                    || (abs(ev.rawY - downRawY) > ViewConfiguration.get(context).scaledTouchSlop)
                ) {
                    hasMoveFlag = true;
                    if (animator?.isRunning != true && !pointerLifted) {
                        // Position relative to the touch point inside the view at ACTION_DOWN
                        var moveX = ev.rawX - downX;
                        var moveY = ev.rawY - downY;
                        LogUtils.d(
                            "FloatVideoLayout",
                            "rawX:${ev.rawX} rawY:${ev.rawY} downX:${downX} downY:${downY}"
                        )
                        LogUtils.d("FloatVideoLayout", "ACTION_MOVE x: ${moveX}  y: ${moveY} ");
                        moveListener?.onMove(moveX.toInt(), moveY.toInt())
                    }
                }
                if (hasMoved || hasMoveFlag) {
                    hasMoved = true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
