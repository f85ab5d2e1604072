/*
 * Holds small callbacks that the VF widgets run or attach: Runnables that reset or resize a drag
 * or word image view, animator listeners that scale a seek bar's progress, and a span that colours
 * text. Each nested class reaches its widget through a stored reference and reads or writes that
 * widget's public fields directly. DragResetTask starts a ValueAnimator from 1 to 0 and hands each
 * frame to DragResetListener, which multiplies the progress captured at start by the animated
 * value, sliding the seek bar back to zero.
 */
package app.drag.animation;

import android.animation.ValueAnimator;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;

import com.calnelor.vfcode.R;
import com.calnelor.vfcode.widget.VFDiyStyleTextView;
import com.calnelor.vfcode.widget.VFDragImageView;
import com.calnelor.vfcode.widget.VFWordImageView;

/**
 * VF 控件使用的 Runnable、动画监听器与文字样式 span。
 */
public final class ResultAnimations {

    /**
     * Private so the holder itself is never instantiated; only its nested types are used.
     */
    private ResultAnimations() {
    }

    /**
     * 隐藏提示与加载视图，启用 seekBar，并以动画将进度回退到 0。
     */
    public static final class DragResetTask implements Runnable {
        /**
         * Widget whose hint, loading view, thumb and seek bar are reset; DragResetListener reads
         * it again on every frame through this task.
         */
        public final VFDragImageView view;

        public DragResetTask(VFDragImageView view) {
            this.view = view;
        }

        @Override
        public final void run() {
            view.hintView.setVisibility(View.GONE);
            view.loadingView.setVisibility(View.GONE);
            view.setThumbVisible(true);
            view.seekBar.setEnabled(true);
            // Captured once before animating, so each frame scales from this fixed start rather
            // than from the already shrinking current progress; a start of 80 gives 40 at animated
            // value 0.5.
            int position = view.seekBar.getProgress();
            // Runs from 1 down to 0 so the listener's product falls from the start position to
            // exactly 0 at the end.
            ValueAnimator anim = ValueAnimator.ofFloat(1f, 0f);
            anim.setDuration(view.animDuration).start();
            anim.addUpdateListener(new DragResetListener(this, position));
        }
    }

    /**
     * 设置 seekBar 的当前进度（按 animatedValue 插值）。
     */
    public static final class DragProgressUpdater implements ValueAnimator.AnimatorUpdateListener {
        public final VFDragImageView view;
        /**
         * Progress at which the animation began; each frame multiplies it by the animated value.
         */
        public final int position;

        public DragProgressUpdater(VFDragImageView view, int position) {
            this.view = view;
            this.position = position;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator anim) {
            float alpha = (float) anim.getAnimatedValue();
            // The cast truncates toward zero: position 7 at value 0.5 gives 3.5, which is set as
            // 3.
            view.seekBar.setProgress((int) (position * alpha));
        }
    }

    /**
     * 设置 seekBar 的当前进度与滑块/进度条外观。
     */
    public static final class DragResetListener implements ValueAnimator.AnimatorUpdateListener {
        public final DragResetTask task;
        public final int position;

        public DragResetListener(DragResetTask task, int position) {
            this.task = task;
            this.position = position;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator anim) {
            float alpha = (float) anim.getAnimatedValue();
            task.view.seekBar.setProgress((int) (position * alpha));
            // Reapplies the normal thumb and progress drawables on each frame, so the bar keeps
            // its default look while sliding back.
            task.view.setSbThumb(R.drawable.vfdrag_btn_n);
            task.view.seekBar.setProgressDrawable(task.view.getContext().getResources()
                    .getDrawable(R.drawable.vfdrag_seek_progress));
        }
    }

    /**
     * Colours text with the widget's styleColor without acting on taps.
     */
    public static final class DiyStyleColorSpan extends ClickableSpan {
        public final VFDiyStyleTextView view;

        public DiyStyleColorSpan(VFDiyStyleTextView view) {
            this.view = view;
        }

        /**
         * Left empty because the span is used only for how it draws.
         */
        @Override
        public final void onClick(View v) {
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            // Sets only the colour and skips ClickableSpan's default drawing, so the text gets no
            // link colour or underline.
            ds.setColor(view.styleColor);
        }
    }

    public static final class WordImageClearer implements Runnable {
        public final VFWordImageView view;

        public WordImageClearer(VFWordImageView view) {
            this.view = view;
        }

        @Override
        public final void run() {
            // Clears the word list, then empties the container; contentView is added back last
            // because removeAllViews also removed it, leaving it as the only child.
            view.words.clear();
            view.container.removeAllViews();
            view.container.addView(view.contentView);
        }
    }

    public static final class WordImageReset implements Runnable {
        public final VFWordImageView view;

        public WordImageReset(VFWordImageView view) {
            this.view = view;
        }

        @Override
        public final void run() {
            // Same sequence as WordImageClearer: the words and all children are dropped, then
            // contentView is added back.
            view.words.clear();
            view.container.removeAllViews();
            view.container.addView(view.contentView);
        }
    }

    public static final class WordLayoutSizer implements Runnable {
        public final VFWordImageView view;
        public final int width;
        public final int height;

        public WordLayoutSizer(VFWordImageView view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }

        @Override
        public final void run() {
            // Edits the container's existing params in place; setLayoutParams afterwards makes the
            // new size take effect in layout.
            ViewGroup.LayoutParams layoutParams = view.container.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.container.setLayoutParams(layoutParams);
        }
    }

    public static final class DragLayoutSizer implements Runnable {
        public final VFDragImageView view;
        public final int width;
        public final int height;

        public DragLayoutSizer(VFDragImageView view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }

        @Override
        public final void run() {
            // Resizes the image view the same way, writing width and height and then reapplying
            // the params.
            ViewGroup.LayoutParams layoutParams = view.imageView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            view.imageView.setLayoutParams(layoutParams);
        }
    }

    public interface WordMarker {
    }

    public interface DragMarker {
    }
}
