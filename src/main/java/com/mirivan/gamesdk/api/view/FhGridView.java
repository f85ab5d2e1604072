/*
 * GridView whose measured height covers every row instead of a scrolling window.
 */
package com.mirivan.gamesdk.api.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class FhGridView extends GridView {

    public FhGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FhGridView(Context context) {
        super(context);
    }

    public FhGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度不受限制，展开显示全部条目
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
