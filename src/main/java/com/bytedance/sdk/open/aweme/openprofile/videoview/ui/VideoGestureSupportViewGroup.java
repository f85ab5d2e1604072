/*
 * Turns raw touches on this RelativeLayout into direction-locked drag, tap and double-tap
 * callbacks for the registered GestureListeners. The constructor installs one OnTouchListener that
 * copies the ACTION_DOWN event. Once movement passes the touch slop, it locks the drag to one axis
 * and forwards each later move with that axis and the saved down event. On up or cancel it
 * notifies listeners and stops nested scrolling. An up with no locked axis counts as a tap: a
 * second tap within the double-tap timeout fires onDoubleTap, otherwise the view performs a click.
 * The enable flags decide which axes join nested scrolling and whether moves are forwarded at all.
 */
package com.bytedance.sdk.open.aweme.openprofile.videoview.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class VideoGestureSupportViewGroup extends RelativeLayout {

    private static final String TAG = "VideoGestureSupportViewGroup";

    public static final int DIR_HORIZONTAL_TYPE = 1;
    public static final int DIR_VERTICAL_TYPE = 2;

    /**
     * Set through setEnableVerticalGesture and setEnableHorizontalGesture, which also keep nested
     * scrolling enabled while either flag is true.
     */
    boolean verticalEnabled = false;
    boolean horizontalEnabled = false;
    public boolean doubleTapEnabled = false;

    /**
     * Copy of the current gesture's down event, from which all move distances are measured; it
     * stays null until the first ACTION_DOWN, so moves before any down are ignored.
     */
    private MotionEvent lastDownEvent = null;
    /**
     * Event time of the last up that counted as a single tap, compared against the next tap's time
     * to detect a double tap.
     */
    private long lastTapTime = 0;

    public ArrayList<GestureListener> gestureListeners = new ArrayList<>(2);

    private int touchSlop;

    private int doubleTapTimeout;
    /**
     * Axis chosen for the current gesture, null until the slop is crossed; it is reset on each
     * down, so every gesture picks its axis once and keeps it.
     */
    private Integer lockedDirection = null;

    public interface GestureListener {
        void onGestureMove(Integer dir, MotionEvent lastDown, MotionEvent motionEvent);

        void onDoubleTap();

        void onTouchDown();

        void onTouchEnd(MotionEvent motionEvent);
    }

    public VideoGestureSupportViewGroup(Context context) {
        this(context, null);
    }

    public VideoGestureSupportViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoGestureSupportViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The slop and the double-tap timeout are read once here and used by the touch listener
        // for the life of the view.
        touchSlop = ViewConfiguration.getTouchSlop();
        doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
        setupTouchListener();
    }

    private void setupTouchListener() {
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent == null) return true;
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // obtain makes a copy, because the framework may reuse the passed
                        // MotionEvent after this callback returns.
                        lastDownEvent = MotionEvent.obtain(motionEvent);
                        lockedDirection = null;
                        for (GestureListener listener : gestureListeners) {
                            listener.onTouchDown();
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // only the enabled axes take part in nested scrolling
                            startNestedScroll((horizontalEnabled ? View.SCROLL_AXIS_HORIZONTAL : 0)
                                    ^ (verticalEnabled ? View.SCROLL_AXIS_VERTICAL : 0));
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (lastDownEvent != null) {
                            float vd = Math.abs(motionEvent.getY() - lastDownEvent.getY());
                            float hd = Math.abs(motionEvent.getX() - lastDownEvent.getX());
                            // The axis is picked only once, from the larger offset, and a tie goes
                            // to vertical. Example: with a slop of 8, a move to dx 10 and dy 4
                            // gives max 10 >= 8, and since hd > vd the drag locks horizontal.
                            if (lockedDirection == null && Math.max(vd, hd) >= touchSlop) {
                                lockedDirection = vd >= hd ? DIR_VERTICAL_TYPE : DIR_HORIZONTAL_TYPE;
                            }

                            // Moves are forwarded only while at least one axis is enabled, but the
                            // locked direction is reported even when that particular axis is
                            // disabled, so listeners must check it themselves.
                            if (lockedDirection != null && (verticalEnabled || horizontalEnabled)) {
                                for (GestureListener listener : gestureListeners) {
                                    listener.onGestureMove(lockedDirection, lastDownEvent, motionEvent);
                                }
                            }
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    // Cancel shares the end path so listeners get onTouchEnd either way, but only
                    // a real up can count as a tap below.
                    case MotionEvent.ACTION_UP:
                        for (GestureListener listener : gestureListeners) {
                            listener.onTouchEnd(motionEvent);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            stopNestedScroll();
                        }

                        // A gesture that never crossed the slop is a tap. Example: with a 300 ms
                        // timeout, taps at 1000 and 1200 give 200 < 300, so the second fires
                        // onDoubleTap. lastTapTime stays at 1000 then, so a third tap at 1250 also
                        // counts as a double tap. The first tap has already performed a click by
                        // then.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP && lockedDirection == null) {
                            if (doubleTapEnabled && motionEvent.getEventTime() - lastTapTime < doubleTapTimeout) {
                                for (GestureListener listener : gestureListeners) {
                                    listener.onDoubleTap();
                                }
                            } else {
                                lastTapTime = motionEvent.getEventTime();
                                if (view != null) {
                                    view.performClick();
                                }
                            }
                        }
                        break;
                }
                // Returning true claims the whole touch sequence, so the later move and up events
                // are delivered here.
                return true;
            }
        });

    }

    public boolean getHorizontalEnabled() {
        return horizontalEnabled;
    }

    public boolean getVerticalEnabled() {
        return verticalEnabled;
    }

    /**
     * Nested scrolling stays enabled while either axis is on; the other axis's flag is read as
     * currently stored.
     */
    public void setEnableHorizontalGesture(boolean enable){
        horizontalEnabled = enable;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(verticalEnabled || enable);
        }
    }

    public void setEnableVerticalGesture(boolean enable){
        verticalEnabled = enable;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setNestedScrollingEnabled(enable || horizontalEnabled);
        }
    }
}
