package com.calnelor.vfcode.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import app.drag.animation.ResultAnimations;

/**
 * A TextView that shows styleText, wherever it occurs in the text set, in styleColor.
 */
public class VFDiyStyleTextView extends TextView {
    public String styleText;
    public int styleColor;

    public VFDiyStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        int start = styleText == null || text == null ? -1 : text.toString().indexOf(styleText);
        if (start >= 0) {
            SpannableString styled = new SpannableString(text);
            styled.setSpan(new ResultAnimations.DiyStyleColorSpan(this), start, start + styleText.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text = styled;
        }
        super.setText(text, type);
    }
}
