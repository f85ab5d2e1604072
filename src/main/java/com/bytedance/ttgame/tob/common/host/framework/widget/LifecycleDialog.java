/*
 * A Dialog that ties itself to the lifecycle of the FragmentActivity it is built with and plays a
 * scale-and-fade animation on an optional view when shown and hidden. The public constructors
 * register the dialog as a lifecycle observer when the context is a FragmentActivity. On
 * ON_DESTROY the dialog dismisses itself and sets mStatusDestroyed, after which showDialog and
 * dismissLifecycleDialog do nothing. showDialog starts the enter animation and calls show in the
 * same step, while dismissLifecycleDialog plays the exit animation and leaves the real dismiss to
 * that animation's end listener. Without a view set through setContextViewForAnimation, both act
 * at once with no animation.
 */
package com.bytedance.ttgame.tob.common.host.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.fragment.app.FragmentActivity;
import androidx.core.view.animation.PathInterpolatorCompat;

public class LifecycleDialog extends Dialog implements LifecycleObserver {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only when the context is a FragmentActivity; while it is null, showDialog and
     * dismissLifecycleDialog both do nothing.
     */
    private FragmentActivity mActivity;
    /**
     * Set when ON_DESTROY fires and never cleared, so the dialog cannot be shown again once its
     * activity is destroyed.
     */
    private boolean mStatusDestroyed;

    /**
     * The view the enter and exit animations run on; when it is null, no animation plays and
     * dismissal is immediate.
     */
    protected View contextViewForAnimation = null;

    public LifecycleDialog(Context context) {
        super(context);
        if (context instanceof FragmentActivity) {
            this.mActivity = (FragmentActivity) context;
            this.mActivity.getLifecycle().addObserver(this);
        }
    }

    public LifecycleDialog(Context context, int themeResId) {
        super(context, themeResId);
        if (context instanceof FragmentActivity) {
            this.mActivity = (FragmentActivity) context;
            this.mActivity.getLifecycle().addObserver(this);
        }
    }

    /**
     * This constructor registers with no lifecycle, so mActivity stays null and showDialog and
     * dismissLifecycleDialog do nothing for dialogs built this way, although Dialog's own show and
     * dismiss still work.
     */
    protected LifecycleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener onCancelListener) {
        super(context, cancelable, onCancelListener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onActivityDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "371490fcd237e098bc8509f670036496") != null) {
            return;
        }
        // Dismissed directly, since dismissLifecycleDialog does nothing once the activity is
        // finishing, and an exit animation may not finish before the window goes away.
        if (isShowing()) {
            dismiss();
        }
        // Set after the dismiss, so any later showDialog or dismissLifecycleDialog call is a
        // no-op.
        this.mStatusDestroyed = true;
    }

    protected boolean isShowable() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "145ee071afb3ffd81a73ffc0bd1c88e5");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        FragmentActivity fragmentActivity = this.mActivity;
        // Refuses when no activity is bound, when the activity is finishing or destroyed, or when
        // the dialog is already showing, which also blocks a second show.
        if (fragmentActivity == null || fragmentActivity.isFinishing() || this.mStatusDestroyed || isShowing()) {
            return false;
        }
        return true;
    }

    public void showDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e662865afbbe73b2a8c8c0472e22724c") != null) {
            return;
        } else if (isShowable()) {
            if (getContentViewForAnimation() != null) {
                // The enter animation is started just before show is called, on the same view the
                // exit animation later uses.
                getContentViewForAnimation().startAnimation(getEnterAnimation());
            }
            show();
        }
    }

    public void dismissLifecycleDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "ee27aeb50e0caa7bc059140e2d8b088c") != null) {
            return;
        }
        FragmentActivity fragmentActivity = this.mActivity;
        if (fragmentActivity != null && !fragmentActivity.isFinishing() && !this.mStatusDestroyed && isShowing()) {
            if (getContentViewForAnimation() != null) {
                // The exit animation's end listener performs the dismiss, so the dialog stays up
                // for animationDuringTime ms.
                getContentViewForAnimation().startAnimation(getExitAnimation());
            } else {
                dismiss();
            }
        }
    }

    public Animation getEnterAnimation() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "900a7030487c8cb5ee10e076444f430b");
        if (proxyResult != null) {
            return (Animation) proxyResult.result;
        }
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        // Scales from 0 to 1 on both axes around the view's center: pivot type 1 is
        // Animation.RELATIVE_TO_SELF, so 0.5f means half the view's width and height.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 1, 0.5f, 1, 0.5f);
        // The cubic curve's control points (0.14, 1) and (0.34, 1) make the scale rise quickly and
        // then settle slowly toward full size.
        scaleAnimation.setInterpolator(PathInterpolatorCompat.create(0.14f, 1.0f, 0.34f, 1.0f));
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration((long) this.animationDuringTime);
        return animationSet;
    }

    /**
     * Duration in milliseconds used by both the enter and exit animations.
     */
    private int animationDuringTime = 100;

    public Animation getExitAnimation() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "e6bb84d6dd2ad727e7ebf164fae35253");
        if (proxyResult != null) {
            return (Animation) proxyResult.result;
        }
        AnimationSet animationSet = new AnimationSet(true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new LinearInterpolator());
        // This mirrors the enter scale in reverse, shrinking from 1 to 0 around the same center
        // pivot.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setInterpolator(PathInterpolatorCompat.create(0.14f, 1.0f, 0.34f, 1.0f));
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration((long) this.animationDuringTime);
        // fillAfter keeps the view at scale 0 and alpha 0 after the animation ends, so it does not
        // snap back to full size before the posted dismiss runs.
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onAnimationEnd(Animation animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, "7ac5955ba7f0fd1716aa13ea5b7a79ff") != null) {
                    return;
                } else if (LifecycleDialog.this.getContentViewForAnimation() != null) {
                    // Posting moves the dismiss to a later turn of the view's message loop,
                    // outside the animation callback; if the view was cleared by then, no dismiss
                    // happens.
                    LifecycleDialog.this.getContentViewForAnimation().post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4005e6f75e8e2460a060d073271328f7") != null) {
                                return;
                            } else {
                                // Dialog's own dismiss, bypassing any subclass override
                                LifecycleDialog.super.dismiss();
                            }
                        }
                    });
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        return animationSet;
    }

    /**
     * Read afresh on every show and dismiss, so changing it between calls changes which view
     * animates.
     */
    public View getContentViewForAnimation() {
        return this.contextViewForAnimation;
    }

    /**
     * Setting null turns off both animations and makes dismissLifecycleDialog dismiss at once.
     */
    public void setContextViewForAnimation(View view) {
        this.contextViewForAnimation = view;
    }
}
