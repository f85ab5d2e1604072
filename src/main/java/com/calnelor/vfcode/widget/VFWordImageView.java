package com.calnelor.vfcode.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnelor.vfcode.R;
import com.calnelor.vfcode.model.VFPoint;

import java.util.ArrayList;
import java.util.List;

import com.calnelor.vfcode.util.DensityUtil;

/**
 * The word-click image: each click is kept as a point in the image's pixels and marked with its
 * number; after as many clicks as words (setSize) the listener gets the points.
 */
public class VFWordImageView extends FrameLayout {

    public interface WordListenner {
        void onWordsClicked(List<VFPoint> points);
    }

    public final FrameLayout container;
    public final ImageView contentView;
    public final List<VFPoint> words = new ArrayList<>();

    private Bitmap bitmap;
    private int size;
    private WordListenner wordListenner;

    public VFWordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.vfword_view, this, true);
        container = findViewById(R.id.word_fl_content);
        contentView = findViewById(R.id.word_iv_cover);
        container.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    addWord(event.getX(), event.getY());
                }
                return true;
            }
        });
    }

    public void setUp(Bitmap bitmap) {
        this.bitmap = bitmap;
        contentView.setImageBitmap(bitmap);
    }

    /** How many words are to be clicked; -1 takes no clicks. */
    public void setSize(int size) {
        this.size = size;
    }

    public void setWordListenner(WordListenner listener) {
        wordListenner = listener;
    }

    private void addWord(float x, float y) {
        if (words.size() >= size || bitmap == null || contentView.getWidth() == 0) {
            return;
        }
        float scale = bitmap.getWidth() / (float) contentView.getWidth();
        words.add(new VFPoint(Math.round(x * scale), Math.round(y * scale)));
        int dot = DensityUtil.dpToPx(24);
        TextView mark = new TextView(getContext());
        mark.setBackgroundResource(R.drawable.vfshape_dot_bg);
        mark.setGravity(Gravity.CENTER);
        mark.setTextColor(getContext().getResources().getColor(R.color.vfwhite));
        mark.setText(String.valueOf(words.size()));
        LayoutParams params = new LayoutParams(dot, dot);
        params.leftMargin = (int) x - dot / 2;
        params.topMargin = (int) y - dot / 2;
        container.addView(mark, params);
        if (words.size() == size && wordListenner != null) {
            wordListenner.onWordsClicked(new ArrayList<>(words));
        }
    }
}
