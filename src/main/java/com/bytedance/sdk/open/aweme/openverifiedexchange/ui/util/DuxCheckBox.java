/*
 * An image button that works as a checkbox. A click toggles the checked state, which adds
 * state_checked to the drawable state so the drawable set in init() can change with it, and
 * notifies an optional listener. The view ignores its parent's size limits and always measures to
 * 16dp square. When attached, it posts a task to its parent that installs a TouchDelegate,
 * widening the tappable area toward 44dp square around the box.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SoundEffectConstants;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class DuxCheckBox extends ImageButton implements Checkable {
    /**
     * The only source of checked state. onCreateDrawableState reads it.
     */
    boolean isChecked = false;
    OnCheckedChangeListener onCheckedChangeListener;

    /**
     * Every constructor runs init(), so the image, background and clickability are the same
     * however the view is created.
     */
    public DuxCheckBox(Context context) {
        super(context);
        init();
    }

    public DuxCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DuxCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener){
        this.onCheckedChangeListener = onCheckedChangeListener;
    }
    /**
     * The drawable is resolved by name through DynamicR. The background is removed so only the
     * image shows. Clickable makes taps reach performClick.
     */
    private void init() {
        setImageDrawable(getResources().getDrawable(DynamicR.getResId("aweme_open_dux_checkbox_circle_always_light", "drawable")));
        setBackground(null);
        setClickable(true);
    }

    @Override
    public void setChecked(boolean checked) {
        // The listener is notified only on a real change. Changes made before a listener is set
        // are not reported.
        if (isChecked != checked) {
            isChecked = checked;
            // Rebuilds the drawable state through onCreateDrawableState, so the image follows the
            // new value.
            refreshDrawableState();
            if (onCheckedChangeListener != null) {
                onCheckedChangeListener.onCheckedChanged(isChecked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public void toggle() {
        setChecked(!isChecked);
    }


    @Override
    public boolean performClick() {
        // The state is toggled before super.performClick, so any click listener already sees the
        // new checked value.
        toggle();
        final boolean handled = super.performClick();
        if (!handled) {
            // View only makes a sound effect if the onClickListener was
            // called, so we'll need to make one here instead.
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        // True only if a click listener ran.
        return handled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions are forced to 16dp regardless of the given specs. Example: at density
        // 2.0 the view is 32px square.
        super.onMeasure(MeasureSpec.makeMeasureSpec(getDp(16), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getDp(16), MeasureSpec.EXACTLY));
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so mergeDrawableStates has room to add state_checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked) {
            mergeDrawableStates(drawableState, new int[]{android.R.attr.state_checked});
        }
        return drawableState;
    }

    private ColorMatrixColorFilter createTintBlackColorFilter(int color) {
        float[] cmData = new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 0, 0};

        cmData[4] = Integer.valueOf(Color.red(color)).floatValue();
        cmData[9] = Integer.valueOf(Color.green(color)).floatValue();
        cmData[14] = Integer.valueOf(Color.blue(color)).floatValue();
        cmData[18] = 1 * Color.alpha(color) * 1f / 255;

        return new ColorMatrixColorFilter(cmData);
    }

    /**
     * Converts dp to pixels with the system display metrics and rounds. Example: 44dp at density
     * 3.0 gives 132px.
     */
    private int getDp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(value).floatValue(), Resources.getSystem().getDisplayMetrics()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        int expectHeight = getDp(44);
        int expectWidth = getDp(44);
        // Assumes the direct parent is a ViewGroup, because the delegate is installed on it.
        ViewGroup parentView = (ViewGroup) getParent();
        final DuxCheckBox checkBox = this;

        // enlarge the touch area to at least 44dp x 44dp
        parentView.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the parent's pending layout, so the hit rectangle has the measured
                // size and position.
                Rect rect = new Rect();
                getHitRect(rect);

                // Half of the shortfall is added on each side. Example: a 32px box with an 88px
                // target gives 28px per side, making the area 88px. A box already larger than the
                // target gets 0.
                int extraRight = (expectWidth - rect.width()) / 2;
                int extraBottom = (expectHeight - rect.height()) / 2;
                if (extraRight < 0) {
                    extraRight = 0;
                }
                if (extraBottom < 0) {
                    extraBottom = 0;
                }

                rect.left -= extraRight;
                rect.top -= extraBottom;
                rect.right += extraRight;
                rect.bottom += extraBottom;
                // A parent holds only one TouchDelegate, so this replaces any delegate set on the
                // same parent earlier.
                parentView.setTouchDelegate(new TouchDelegate(rect, checkBox));
            }
        });
    }

    public interface OnCheckedChangeListener{
        /**
         * Called only when the value actually changes, with the new state.
         */
        void onCheckedChanged(boolean isChecked);
    }
}
