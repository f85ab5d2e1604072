package com.calnelor.vfcode.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.drag.animation.ResultAnimations;
import com.calnelor.vfcode.R;

/**
 * The slider puzzle: the background image with the jigsaw piece over it, moved along by a seek
 * bar. The seek bar counts in the background image's pixels, so its progress is the piece's x.
 */
public class VFDragImageView extends FrameLayout {

    /** Told where the piece was let go, in the background image's pixels. */
    public interface DragListenner {
        void onDragEnd(int x);
    }

    public final ImageView imageView;
    public final ImageView blockView;
    public final SeekBar seekBar;
    public final LinearLayout resultLayout;
    public final ImageView resultIcon;
    public final TextView resultText;
    public final LinearLayout tipLayout;
    public final VFDiyStyleTextView tipTextView;
    public final TextView hintView;
    public final View loadingView;
    public final Runnable resetRunnable = new ResultAnimations.DragResetTask(this);
    public long resetDelay = 800L;
    public long animDuration = 300L;

    private Bitmap background;
    private DragListenner dragListenner;

    public VFDragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.vfdrag_view, this, true);
        imageView = findViewById(R.id.drag_iv_cover);
        blockView = findViewById(R.id.drag_iv_block);
        seekBar = findViewById(R.id.drag_sb);
        resultLayout = findViewById(R.id.ll_block_res);
        resultIcon = findViewById(R.id.iv_block_res);
        resultText = findViewById(R.id.tv_block_res);
        tipLayout = findViewById(R.id.card_cover);
        tipTextView = findViewById(R.id.drag_tv_tips);
        hintView = findViewById(R.id.drag_tv_tips2);
        loadingView = findViewById(R.id.drag_v_flash);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (background != null && imageView.getWidth() > 0) {
                    blockView.setTranslationX(progress * imageView.getWidth() / (float) background.getWidth());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                hintView.setVisibility(View.GONE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // One answer per drag: the bar stays still until the check's result resets it.
                bar.setEnabled(false);
                if (dragListenner != null) {
                    dragListenner.onDragEnd(bar.getProgress());
                }
            }
        });
    }

    /** The background image and the jigsaw piece; the piece starts at the left edge. */
    public void setBitmaps(Bitmap background, Bitmap block) {
        this.background = background;
        imageView.setImageBitmap(background);
        blockView.setImageBitmap(block);
        if (background != null && block != null) {
            seekBar.setMax(Math.max(0, background.getWidth() - block.getWidth()));
        }
        reset();
    }

    /** Whether the seek bar may be dragged. */
    public void setSBUnMove(boolean move) {
        seekBar.setEnabled(move);
    }

    public void setDragListenner(DragListenner listener) {
        dragListenner = listener;
    }

    public void setSbThumb(int drawableId) {
        seekBar.setThumb(getContext().getResources().getDrawable(drawableId));
    }

    public void setThumbVisible(boolean visible) {
        seekBar.getThumb().setAlpha(visible ? 255 : 0);
    }

    public void showSuccess() {
        seekBar.setEnabled(false);
        setSbThumb(R.drawable.vfdrag_btn_success);
        seekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.vfdrag_seek_progress_success));
        resultLayout.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(R.drawable.vfdrag_success);
        resultText.setText(R.string.vfblock_success);
        resultText.setTextColor(getContext().getResources().getColor(R.color.vf51c024));
        tipTextView.styleText = null;
        tipTextView.setText(R.string.vfpinyu_success_tip);
        tipLayout.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    /** Back to the start: piece at the left, no result shown, the normal look. */
    public void reset() {
        removeCallbacks(resetRunnable);
        seekBar.setProgress(0);
        blockView.setTranslationX(0);
        setThumbVisible(true);
        setSbThumb(R.drawable.vfdrag_btn_n);
        seekBar.setProgressDrawable(getContext().getResources().getDrawable(R.drawable.vfdrag_seek_progress));
        resultLayout.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        hintView.setVisibility(View.VISIBLE);
    }
}
