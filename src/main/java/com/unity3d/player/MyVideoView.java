/*
 * A VideoView whose UpMeasure sets the measured size from the given measure specs, with the view's
 * current width and height used as the fallback sizes.
 */
package com.unity3d.player;

import android.content.Context;
import android.widget.VideoView;

public class MyVideoView
        extends VideoView
{

    public MyVideoView(Context context) {
        super(context);
    }

    public void UpMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        setMeasuredDimension(getDefaultSize(getWidth(), widthMeasureSpec),
                             getDefaultSize(getHeight(), heightMeasureSpec));
    }
}
