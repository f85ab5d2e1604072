/*
 * Turns touch gestures on the video container into brightness, volume and seek changes. On event
 * 200, setUpViews adds an overlay and a centred time label and registers this plugin with the
 * container, which then calls onTouchDown, onGestureMove, onDoubleTap and onTouchEnd. Vertical
 * drags change screen brightness on the left half and volume on the right half. Horizontal drags
 * preview a seek position in the time label, and touch end commits it. Player events keep the
 * duration, current position, pause flag and fullscreen mode current, and a ShowState from event
 * 203 decides which gestures the container allows.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoGestureSupportViewGroup;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import java.util.Arrays;
import java.util.List;

public  class VideoGesturePlugin extends BasePlugin implements VideoGestureSupportViewGroup.GestureListener{
    public static String LOG_TAG = "VideoGesturePlugin";

    /**
     * Overlay top margins in dp, chosen by the fullscreen flag in updateOverlayMargin.
     */
    public static int FULLSCREEN_TOP_MARGIN = 68;
    public static int NORMAL_TOP_MARGIN = 20 ;

    private Context context;
    /**
     * A vertical drag of this many pixels (150 dp) moves brightness or volume by 1.0, the whole 0
     * to 1 range.
     */
    private float swipeRange;

    private float startBrightness;
    private float startVolume;
    /**
     * Null at the start of each touch. The first vertical move decides the side and keeps it for
     * the rest of that touch.
     */
    private Boolean isLeftHalf;
    /**
     * Icons ordered from lowest to highest level; pickIconResource picks one by progress.
     */
    private List<Integer> brightnessIcons = Arrays.asList(
            DynamicR.getResId("microapp_m_video_gesture_brightness1", "drawable"),
            DynamicR.getResId("microapp_m_video_gesture_brightness2", "drawable"),
            DynamicR.getResId("microapp_m_video_gesture_brightness3", "drawable")
    );
    private List<Integer> volumeIcons = Arrays.asList(
            DynamicR.getResId("microapp_m_video_gesture_volume1", "drawable"),
            DynamicR.getResId("microapp_m_video_gesture_volume2", "drawable"),
            DynamicR.getResId("microapp_m_video_gesture_volume3", "drawable")
    );
    /**
     * Last values actually written to the system. Starting at -1 guarantees the first move of a
     * touch is applied, since any value in 0 to 1 differs by at least 0.02.
     */
    private float lastBrightness = -1;
    private float lastVolume = -1;
    /**
     * Set when the first horizontal move of a touch sends event 2010, so that event goes out once
     * per drag. Cleared in onTouchEnd.
     */
    private boolean gestureSeeking = false;

    private ShowState showState = null;
    private GestureOverlayView gestureOverlay = null;

    private TextView timeText = null;// display the time after seek.

    /**
     * Built without a target; setUpViews sets the current time label as their target.
     */
    private ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(null, "alpha", 0f, 1f);
    /**
     * See the comment on fadeInAnimator; this one is retargeted in setUpViews in the same way.
     */
    private ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(timeText, "alpha", 1f, 0f);

    /**
     * Treated as fullscreen until event 202 says otherwise.
     */
    private boolean fullscreen = true;

    /**
     * Fraction from 0 to 1 of the last horizontal preview. Null means onTouchEnd has no seek to
     * commit.
     */
    private Float pendingSeekProgress;

    /**
     * Per-touch flag so the overlay is made visible once per horizontal drag.
     */
    private boolean overlayShown = false;
    private int gestureStartPosition = 0;
    /**
     * True after event 103 and false after 101, 102, 104 or 113. It decides which event a double
     * tap sends.
     */
    private boolean waitingForResume = false;

    /**
     * Both in milliseconds. Both start at 0, and a 0 duration blocks horizontal seeking in
     * onGestureMove.
     */
    private int duration = 0;
    private int currentPosition = 0;

    public VideoGesturePlugin(Context context) {
        this.context = context;
        this.swipeRange = DisplayUtils.dpToPx(context, 150);
        // Placeholder label. setUpViews replaces it with one that is added to the container.
        timeText = new TextView(this.context);
    }

    @Override
    public boolean handleVideoEvent(VideoEvent event) {
        if (event != null) {
            Bundle b = event.getBundle();

            switch (event.getType()) {
                case 108:
                case 111: {
                        if (b != null) {
                            // getInt returns 0 for a missing key, so the positive checks keep the
                            // previous values when a key is absent or zero.
                            int d = b.getInt("duration");
                            if (d > 0) {
                                duration = d;
                            }
                            int p = b.getInt("position");
                            if (p > 0) {
                                currentPosition = p;
                            }
                        }
                    }
                    break;
                case 101:
                case 102:
                case 104:
                case 113:
                    waitingForResume = false;
                    break;

                case 103:
                    waitingForResume = true;
                    break;

                case 203:
                    // The show state may become null here. In that case updateGestureEnabled turns
                    // all three gestures off.
                    showState = (ShowState) b.getSerializable("showState");
                    updateGestureEnabled();
                    break;

                case 202:
                    if (b != null) {
                        fullscreen = b.getBoolean("fullscreen");
                        updateGestureEnabled();
                        updateOverlayMargin();
                    }
                    // no break: continues into the seek handling below
                case 116: {
                    // Seeks sent by this plugin carry "seekGesture", so only seek-bar seeks are
                    // previewed here.
                    if (b != null && b.containsKey("position") && "seekBar" == b.getString("seekFrom", null)) {
                        int position = b.getInt("position");
                        // For example, position 30000 of duration 120000 gives 0.25. The
                        // fast-forward icon is chosen when the target is not behind the current
                        // position.
                        float percentage = position * 1.f / duration;
                        showSeekProgress(clampProgress(percentage), position >= currentPosition, true, true);
                    }
                    break;
                }
                case 200:
                    // Returns true without calling super.handleVideoEvent.
                    setUpViews();
                    return true;

                case 117:
                    // Fades the time label out from whatever alpha it currently has, stopping any
                    // running fade first.
                    fadeInAnimator.cancel();
                    fadeOutAnimator.cancel();
                    fadeOutAnimator.setFloatValues(timeText.getAlpha(), 0);
                    fadeOutAnimator.start();
                    break;
            }
        }
        return super.handleVideoEvent(event);
    }


    /**
     * The overlay is added only once. The time label block runs on every call, replacing the field
     * and retargeting both animators at the new label.
     */
    private void setUpViews() {
        if (gestureOverlay == null) {
            gestureOverlay = new GestureOverlayView(getContext());
            getContainer().addView(gestureOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Registering here is what makes the container call the touch callbacks below.
            getContainer().gestureListeners.add(this);
            updateOverlayMargin();
        }

        {
            timeText = new TextView(getContext());
            fadeInAnimator.setTarget(timeText);
            fadeOutAnimator.setTarget(timeText);
            timeText.setGravity(Gravity.CENTER);
            timeText.setTextSize(24);
            timeText.setShadowLayer(2, 0, 2, 0x77000000);
            // Starts transparent; showSeekProgress fades it in when a seek is shown.
            timeText.setAlpha(0.f);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.addRule(RelativeLayout.CENTER_IN_PARENT);

            getContainer().addView(timeText, params);
        }
    }

    private void updateOverlayMargin() {
        if (gestureOverlay != null) {
            ViewGroup.LayoutParams params = gestureOverlay.getLayoutParams();
            // Only margin-capable layout params are updated; any other kind leaves the overlay
            // unchanged.
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = (int) DisplayUtils.dpToPx(getContext(), (fullscreen ? FULLSCREEN_TOP_MARGIN : NORMAL_TOP_MARGIN) * 1.f);
                gestureOverlay.setLayoutParams(params);
            }
        }
    }

    private void updateGestureEnabled() {
        if (showState != null) {
            getContainer().setEnableHorizontalGesture(showState.horizontalGesture);
            // Vertical gestures depend on both the show state and the current fullscreen flag, so
            // event 202 recomputes them too.
            getContainer().setEnableVerticalGesture(showState.isVerticalGestureEnabled(fullscreen));
            getContainer().doubleTapEnabled = showState.doubleTapGesture;
        } else {
            getContainer().setEnableHorizontalGesture(false);
            getContainer().setEnableVerticalGesture(false);
            getContainer().doubleTapEnabled = false;
        }

    }
    @Override
    public void onDoubleTap() {
        if (showState != null && showState.doubleTapGesture) {
            // While paused this sends 2008, otherwise 2007. Nothing is sent without a dispatcher.
            if (waitingForResume) {
                if (getDispatcher() == null) {
                    return;
                }
                getDispatcher().sendEvent(2008);
            } else {
                EventDispatcher dispatcher = getDispatcher();
                if (dispatcher == null) {
                    return;
                }
                dispatcher.sendEvent(2007);
            }
        }
    }

    @Override
    public void onTouchEnd(MotionEvent event) {
        if (pendingSeekProgress != null) { // 结束滑动
            // Commits the pending seek: preview false makes showSeekProgress also send 2007 and a
            // 2009 value event. With text false, the label's icon is left as it was.
            showSeekProgress(pendingSeekProgress, false, false, false);
            fadeInAnimator.cancel();
            fadeOutAnimator.cancel();
            // The fade-out reuses the float values last given to fadeOutAnimator.
            fadeOutAnimator.start();
        }

        if (gestureOverlay != null) {
            gestureOverlay.setOverlayVisible(false);
        }

        gestureSeeking = false;
    }

    private float clampProgress(float value) {
        return ValueUtils.clamp(value, 0, 1);
    }

    private int pickIconResource(List<Integer> icons, float progress) {
        // For example, with 3 icons, progress 0.5 gives index 1. Progress 1.0 gives index 3, which
        // Math.min caps at 2.
        int index = (int) (progress * icons.size());
        return icons.get(Math.min(index, icons.size() - 1));
    }

    private void updateBrightness(float brightness, boolean noChange) {
        if (gestureOverlay != null) {
            gestureOverlay.setImageResource(pickIconResource(brightnessIcons, brightness));
            gestureOverlay.setProgress(brightness);
        }

        // When noChange is true, only the overlay is refreshed; the system brightness is left
        // alone. The context must be an Activity for the cast to succeed.
        if (!noChange) {
            BrightnessVolumeHelper.getInstance().setBrightness((Activity) getContext(), brightness);
        }
    }

    private void updateVolume(float volume, boolean noChange) {
        // A volume of exactly 0 uses a separate zero-level icon; any other value is picked from
        // volumeIcons.
        gestureOverlay.setImageResource(volume == 0
                ? DynamicR.getResId("microapp_m_video_gesture_volume0", "drawable") : pickIconResource(volumeIcons, volume));

        gestureOverlay.setProgress(volume);

        if (!noChange) {
            BrightnessVolumeHelper.getInstance().setVolume(getContext(), volume);
        }
    }

    @Override
    public void onTouchDown() {
        overlayShown = false;
        // Start levels are captured only when vertical gestures are enabled. The last values are
        // reset to -1 so the first move always applies.
        if (getContainer() != null && getContainer().getVerticalEnabled()) {
            startBrightness = BrightnessVolumeHelper.getInstance().getBrightness(getContext());
            startVolume = BrightnessVolumeHelper.getInstance().getVolume(getContext());
            lastBrightness = lastVolume = -1;
            isLeftHalf = null;
        }

        if (getContainer() != null && getContainer().getHorizontalEnabled()) {
            gestureStartPosition = currentPosition;
        }

        // Cleared so that a touch with no horizontal move commits nothing in onTouchEnd.
        pendingSeekProgress = null;
    }

    private Drawable buildFastForwardIcon() {
        Drawable d = timeText.getResources().getDrawable(DynamicR.getResId("microapp_m_video_gesture_fast_forward", "drawable"));
        int size = (int) DisplayUtils.dpToPx(timeText.getContext(), 32);
        // setCompoundDrawables draws using the drawable's bounds, so a 32 dp square is set here.
        d.setBounds(new Rect(0, 0, size, size));
        return d;
    }

    private Drawable buildRewindIcon() {
        Drawable d = timeText.getResources().getDrawable(DynamicR.getResId("microapp_m_video_gesture_rewind", "drawable"));
        int size = (int) DisplayUtils.dpToPx(timeText.getContext(), 32);
        d.setBounds(new Rect(0, 0, size, size));
        return d;
    }

    // preview: only show the target time, without resuming playback at it
    private void showSeekProgress(float progress, boolean forward, boolean text, boolean preview) {
        // For example, 0.25 of a 120000 ms duration gives msec 30000.
        int msec = (int) (progress * duration);

        if (timeText != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder();

            String format;
            // Durations over one hour (3600000 ms) use an hours field for both times.
            if (duration > 3600 * 1000) {
                format = "%d:%02d:%02d";
            } else {
                format = "%02d:%02d"; // mm:ss
            }

            sb.append(ValueUtils.format(msec, format));
            sb.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            int pos = sb.length();
            sb.append('/').append(ValueUtils.format(duration, format));
            // The elapsed part is opaque white, and the "/total" part is white at alpha 0xB2.
            sb.setSpan(new ForegroundColorSpan(0xB2FFFFFF), pos, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            timeText.setText(sb);
            // Fades in only when not fully visible and not already fading in, so a stream of moves
            // does not restart the animation.
            if (timeText.getAlpha() < 1 && !fadeInAnimator.isRunning()) {
                fadeInAnimator.setFloatValues(timeText.getAlpha(), 1);
                fadeOutAnimator.cancel();
                fadeInAnimator.cancel();
                fadeInAnimator.start();
            }

            if (text) {
                Drawable d = forward ? buildFastForwardIcon() : buildRewindIcon();
                if (d != timeText.getCompoundDrawables()[0]) {
                    timeText.setCompoundDrawables(d, null, null, null);
                }
            }
        }

        Bundle b = new Bundle();
        b.putInt("position", msec);
        b.putString("seekFrom", "seekGesture");
        // Sent even for previews and marked "seekGesture". The handler above therefore ignores it,
        // and PosterPlugin clears its playing flag on it.
        getDispatcher().sendEvent(new BundleEvent(116, b));
        if (!preview) {
            EventDispatcher dispatcher = getDispatcher();
            if (dispatcher != null) {
                dispatcher.sendEvent(2007);
                dispatcher.sendEvent(new ValueEvent(2009, msec));
            }
        }
    }

    @Override
    public void onGestureMove(Integer gesture, MotionEvent downEvent, MotionEvent event) {
        if (gesture == null || downEvent == null || event == null) {
            return;
        }
        // 上下滑动
        if (gesture == 2 && showState != null && showState.isVerticalGestureEnabled(fullscreen)) {
            int widthPixels = getContainer().getWidth();
            int heightPixels = getContainer().getHeight();

            if (widthPixels > 0 && heightPixels > 0) {
                {
                    if (isLeftHalf == null) {
                        int[] location = new int[2];
                        getContainer().getLocationInWindow(location);
                        // The side is fixed by the down point's window x relative to the
                        // container's left edge. A touch exactly at the midpoint counts as the
                        // left half.
                        isLeftHalf = (downEvent.getRawX() - location[0]) <= widthPixels / 2;
                    }

                    // Upward drags are positive. For example, a 75 dp drag up with a 150 dp range
                    // adds 0.5 to the start level.
                    float value = (downEvent.getY() - event.getY()) / swipeRange;
                    if (isLeftHalf) { // 亮度
                        float brightness = clampProgress(startBrightness + value);
                        // Changes smaller than 0.02 from the last applied value update only the
                        // overlay. Because lastBrightness moves only when applied, small steps add
                        // up: from 0.40, a value of 0.41 is display only, while 0.43 is written.
                        if (Math.abs(brightness - lastBrightness) < 0.02f) {
                            updateBrightness(brightness, true);
                        } else {
                            updateBrightness(brightness, false);
                            lastBrightness = brightness;
                        }
                    } else {
                        float volume = clampProgress(startVolume + value);
                        if (Math.abs(volume - lastVolume) < 0.02f) {
                            updateVolume(volume, true);
                        } else {
                            updateVolume(volume, false);
                            lastVolume = volume;
                        }
                    }
                }
            }
        } else if (gesture == 1 && showState != null) {
            if (!showState.horizontalGesture) {
                return;
            }
            if (!overlayShown) {
                if (gestureOverlay != null) {
                    gestureOverlay.setOverlayVisible(true);
                }
                overlayShown = true;
            }

            int widthPixels = getContainer().getWidth();
            if (widthPixels > 0 && duration > 0) {

                // A full-width drag moves 70% of the duration. For example, duration 100000, start
                // 40000 and a half-width drag right give (0.5 × 100000 × 0.7 + 40000) / 100000 =
                // 0.75.
                float offsetPercent = (event.getX() - downEvent.getX()) / getContainer().getWidth();
                float startCompletedPercent = 1.f * gestureStartPosition / duration;
                float completedPercent = (offsetPercent * duration * 0.7f + gestureStartPosition) / duration;
                completedPercent = clampProgress(completedPercent);
                if (!gestureSeeking) {
                    EventDispatcher dispatcher = getDispatcher();
                    if (dispatcher != null) {
                        dispatcher.sendEvent(2010);
                    }
                    gestureSeeking = true;
                }
                showSeekProgress(completedPercent, completedPercent >= startCompletedPercent, true, true);
                // Saved so that onTouchEnd can commit the last previewed position.
                pendingSeekProgress = completedPercent;
            }
        }
    }

    @Override
    public int getPluginType() {
        return 209;
    }
}
