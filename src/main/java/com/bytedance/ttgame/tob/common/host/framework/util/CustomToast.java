/*
 * Shows short centered toasts with custom layouts: plain text that fades in, text with a tick or
 * cross icon, or text with a loading layout. Resource ids, formatted resources, an empty type or
 * an unknown type all end in the two-argument CharSequence showToast. That method moves to the
 * main-thread executor when called from another thread, then showToastProcedure inflates and shows
 * the view. The loading, success and failure type codes go straight to the loading and icon
 * variants, which do no thread switch. The final display methods show nothing for a null context
 * or empty text.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 自定义视图样式Toast
 */
public class CustomToast {
    /**
     * Redirect passed to each PatchProxy.proxy call in this class. A non-null result makes the
     * method return at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 加载类型
     */
    public static final String LOADING_TYPE = "0";
    /**
     * 成功类型
     */
    public static final String SUCCESS_TYPE = "1";
    /**
     * 失败类型
     */
    public static final String FAIL_TYPE = "2";

    /**
     * @param context context
     * @param messageIdAndFormatArgs messageIdAndFormatArgs
     * @param formatArgs formatArgs
     * @return void
     */
    public static void showToast(Context context, int messageIdAndFormatArgs, Object... formatArgs) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(messageIdAndFormatArgs), formatArgs}, null, changeQuickRedirect, true, "f1bada97ddbd93b834d9acad90957c6d");
        if (proxy != null) {
            return;
        }
        if (context == null) {
            return;
        }
        String msg = null;
        try {
            // Resources.getString formats the resource with the varargs. Example: a resource "%1$d
            // left" with formatArgs 3 gives "3 left". An unknown id or a bad argument throws, the
            // exception is swallowed, and nothing is shown.
            msg = context.getResources().getString(messageIdAndFormatArgs, formatArgs);
        } catch (Throwable e) {

        }
        if (msg != null) {
            // msg is a String, so this call resolves to the CharSequence overload, not back to an
            // int overload.
            showToast(context, msg);
        }
    }

    /**
     * @param context context
     * @param timeId timeId
     * @return void
     */
    public static void showToast(Context context, int timeId) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, new Integer(timeId)}, null, changeQuickRedirect, true, "4937015480e6c2b07f8f7cd3548e8511");
        if (proxy != null) {
            return;
        }
        if (context == null) {
            return;
        }
        CharSequence timeIdCharSequence = null;
        // getText keeps any styling spans in the resource, which getString would drop.
        timeIdCharSequence = context.getResources().getText(timeId);
        showToast(context, timeIdCharSequence);
    }

    /**
     * @param context context
     * @param timeIdCharSequence timeIdCharSequence
     * @param type type
     * @return void
     */
    public static void showToast(Context context, CharSequence timeIdCharSequence, String type) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, timeIdCharSequence, type}, null, changeQuickRedirect, true, "5571f404dc222d6258dfcf23016eaafb");
        if (proxy != null) {
            return;
        }
        // A null or empty type means a plain toast.
        if (TextUtils.isEmpty(type)) {
            showToast(context, timeIdCharSequence);
            return;
        }
        switch (type) {
            case LOADING_TYPE:
                showToastWithLoading(context, timeIdCharSequence);
                break;
            case SUCCESS_TYPE:
                // Context.getDrawable exists from API 21. Older levels load the same named
                // drawable through Resources instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable drawable = context.getDrawable(DynamicR.getResId("union_drawer_bg_tick", "drawable"));
                    showToastWithIcon(context, timeIdCharSequence, drawable);
                } else {
                    Drawable drawable =
                            context.getResources().getDrawable(DynamicR.getResId("union_drawer_bg_tick", "drawable"));
                    showToastWithIcon(context, timeIdCharSequence, drawable);
                }
                break;
            case FAIL_TYPE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Drawable drawable =
                            context.getDrawable(DynamicR.getResId("union_drawer_bg_cross", "drawable"));
                    showToastWithIcon(context, timeIdCharSequence, drawable);
                } else {
                    Drawable drawable =
                            context.getResources().getDrawable(DynamicR.getResId("union_drawer_bg_cross", "drawable"));
                    showToastWithIcon(context, timeIdCharSequence, drawable);
                }
                break;
            default:
                showToast(context, timeIdCharSequence);
        }
    }

    /**
     * @param context context
     * @param timeIdCharSequence timeIdCharSequence
     * @return void
     */
    public static void showToast(final Context context, final CharSequence timeIdCharSequence) {
        if (PatchProxy.proxy(new Object[]{context, timeIdCharSequence}, null, changeQuickRedirect, true, "18f711d07a764d67950bb584ffd9257b") != null) {
            return;
        }
        // Comparing loopers detects a call made off the main thread. Such a call is posted to the
        // executor and returns at once, so the toast appears after this method has returned.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0c880b80aa99ae543d6100f35736c0b4") != null) {
                        return;
                    }
                    // context and the text were captured as finals when the Runnable was created.
                    showToastProcedure(context, timeIdCharSequence);
                }
            });
            return;
        }
        showToastProcedure(context, timeIdCharSequence);
    }

    /**
     * @param context context
     * @param timeIdCharSequence timeIdCharSequence
     * @return void
     */
    public static void showToastProcedure(Context context, CharSequence timeIdCharSequence) {
        if (PatchProxy.proxy(new Object[]{context, timeIdCharSequence}, null, changeQuickRedirect, true, "84bec869fbe82ff4ae9e190aa3cdadd3") != null) {
            return;
        }
        if (context != null && !TextUtils.isEmpty(timeIdCharSequence)) {
            View view = LayoutInflater.from(context).inflate(DynamicR.getResId("jaldalix_layout_custom_toast", "layout"), null);
            // The fade starts on the detached view just before the toast is shown.
            setShowAnim(view);
            TextView tvContent = view.findViewById(DynamicR.getResId("tv_custom_toast", "id"));
            tvContent.setText(timeIdCharSequence);
            Toast toast = new Toast(context.getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        }
    }

    /**
     * 动画处理
     *
     * @param view view
     * @return void
     */
    private static void setShowAnim(View view) {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, "6d2c2e1402b51275870246d955eafdb7") != null) {
            return;
        }
        // Animates alpha from fully transparent to opaque over 100 ms. Only the plain toast uses
        // this.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1.0f);
        objectAnimator.setDuration(100);
        objectAnimator.start();
    }

    /**
     * 带图标的样式
     *
     * @param context context
     * @param timeIdCharSequence timeIdCharSequence
     * @param icon icon
     * @return void
     */
    public static void showToastWithIcon(Context context, CharSequence timeIdCharSequence, Drawable icon) {
        if (PatchProxy.proxy(new Object[]{context, timeIdCharSequence, icon}, null, changeQuickRedirect, true, "17f4f11bd2986393f632739f756c74d3") != null) {
            return;
        }
        // A null icon also means nothing is shown.
        if (context != null && !TextUtils.isEmpty(timeIdCharSequence) && icon != null) {
            View view = LayoutInflater.from(context).inflate(DynamicR.getResId("jaldalix_layout_custom_toast_icon", "layout"), null);
            ImageView ivIcon = view.findViewById(DynamicR.getResId("iv_custom_toast_icon", "id"));
            // The icon is set as the background, so it is drawn scaled to the view's bounds.
            ivIcon.setBackground(icon);
            TextView tvContent = view.findViewById(DynamicR.getResId("tv_custom_toast_icon", "id"));
            tvContent.setText(timeIdCharSequence);
            Toast toast = new Toast(context.getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        }
    }

    /**
     * 带loading的样式
     *
     * @param context context
     * @param timeIdCharSequence timeIdCharSequence
     * @return void
     */
    public static void showToastWithLoading(Context context, CharSequence timeIdCharSequence) {
        if (PatchProxy.proxy(new Object[]{context, timeIdCharSequence}, null, changeQuickRedirect, true, "89bbef6c845e8e7bea6dccb3d9f335cd") != null) {
            return;
        }
        // Neither this method nor showToastWithIcon checks the looper. Only the two-argument
        // showToast switches threads.
        if (context != null && !TextUtils.isEmpty(timeIdCharSequence)) {
            View view = LayoutInflater.from(context).inflate(DynamicR.getResId("jaldalix_layout_custom_toast_loading", "layout"), null);
            TextView tvContent = view.findViewById(DynamicR.getResId("tv_custom_toast_loading", "id"));
            tvContent.setText(timeIdCharSequence);
            Toast toast = new Toast(context.getApplicationContext());
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setView(view);
            toast.show();
        }
    }
}
