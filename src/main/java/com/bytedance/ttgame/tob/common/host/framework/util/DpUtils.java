/*
 * Converts density-independent pixels to pixels, and measures the natural height of a view that
 * has not been laid out. Both helpers are stateless.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.content.Context;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * FileName: DpUtils
 * Description: Dp转换
 */
public class DpUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int dip2px(Context context, float dpValue) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Float(dpValue)}, null, changeQuickRedirect, true, "cf9a91cbfda7ceff05182112baf974c5");
        if (proxy != null) {
            return ((Integer) proxy.result).intValue();
        }
        // A null context returns 0.
        int padding = 0;
        if (context != null) {
            final float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example:
            // 10 dp at density 2.75 is 27.5, plus 0.5 gives 28.0, so the result is 28.
            padding = (int) (dpValue * scale + 0.5f);
        }
        return padding;
    }

    /**
     * 重新计算为隐藏的视图的高度
     *
     * @param v view
     * @return int
     */
    public static int unDisplayViewHeight(View v) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, "e1cd72da6c2d7ed14ad30ab7441463a2");
        if (proxy != null) {
            return ((Integer) proxy.result).intValue();
        }
        // UNSPECIFIED with size 0 lets the view take whatever height its content asks for, and
        // that height is read back afterwards. This replaces the view's previous measurement.
        v.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredHeight();
    }
}
