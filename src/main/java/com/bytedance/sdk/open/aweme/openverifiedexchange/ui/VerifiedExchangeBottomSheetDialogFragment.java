/*
 * Runs a two-page confirmation dialog for the verified exchange and reports the outcome to a
 * listener. show() reuses the fragment registered under TAG or makes a new one, hands it the data
 * model, orientation, client fields and listener, and adds it if it is not yet attached. When the
 * view is built, page 1 (child fragment A plus the agreement checkbox) goes into the container.
 * The confirm button then moves to page 2 (fragment B, checkbox hidden), and after that to step 3,
 * which dismisses and calls onConfirm. Closing by the button or by any other dismissal calls
 * onCancel, and dismissKey tells onDismiss whether that was already done. Every step logs an
 * analytics event tagged with the client fields and the screen orientation.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Annotation;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.commonbase.OpenEvent;
import com.bytedance.sdk.open.aweme.openverifiedexchange.OpenVerifiedExchangeLauncher;
import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeModel;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.fragment.VerifiedExchangeAFragment;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.fragment.VerifiedExchangeBFragment;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.util.DuxCheckBox;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.webview.WebViewActivity;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import androidx.constraintlayout.widget.ConstraintLayout;

public class VerifiedExchangeBottomSheetDialogFragment extends DialogFragment {
    private static final String TAG = "VerifiedExchangeBottomSheetDialog";
    /**
     * Current step: 0 means no page and a disabled button, 1 is page A, 2 is page B, 3 means
     * finished. The confirm button increments it, and reset() sets it back to 0.
     */
    int pageIndex = 0;
    VerifiedExchangeModel dataModel;
    /**
     * Mirrors the page-1 checkbox. Page B reads it when its view is created to decide whether its
     * warning stays visible.
     */
    boolean agreementChecked = false;
    private FrameLayout fl;
    private ImageButton btn;
    private TextView btnText;
    private ImageButton cancelBtn;
    private DuxCheckBox checkBox;
    private ConstraintLayout checkBoxContainer;
    /**
     * True means the next onDismiss was not started by this class, for example a touch outside, so
     * onDismiss must log and report the cancel itself. Paths that dismiss on purpose set it false
     * first, and onDismiss sets it back to true.
     */
    boolean dismissKey = true;
    OpenVerifiedExchangeLauncher.DialogResultListener listener;
    boolean isOrientationPortrait = true;
    String clientKey;
    String clientName;
    String clientType;
    String clientAppType;
    public void setDataModel(VerifiedExchangeModel dataModel) {
        this.dataModel = dataModel;
    }

    public void setOrientationPortrait(boolean orientationPortrait) {
        isOrientationPortrait = orientationPortrait;
    }

    public void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setClientAppType(String clientAppType) {
        this.clientAppType = clientAppType;
    }

    public void setListener(
            OpenVerifiedExchangeLauncher.DialogResultListener listener) {
        this.listener = listener;
    }

    /**
     * Calling this twice while the fragment is attached updates the existing instance instead of
     * adding a second one. The setters run before the add, so onCreateView and onViewCreated
     * already see the new values.
     */
    public static VerifiedExchangeBottomSheetDialogFragment show(
            FragmentManager fm,
            VerifiedExchangeModel dataModel,
            boolean isOrientationPortrait,
            String clientKey,
            String clientName,
            String clientType,
            String clientAppType,
            OpenVerifiedExchangeLauncher.DialogResultListener listener) {
        VerifiedExchangeBottomSheetDialogFragment dialog = (VerifiedExchangeBottomSheetDialogFragment) fm.findFragmentByTag(TAG);
        if (dialog == null) {
            dialog = new VerifiedExchangeBottomSheetDialogFragment();
        }
        dialog.setListener(listener);
        dialog.setDataModel(dataModel);
        dialog.setOrientationPortrait(isOrientationPortrait);
        dialog.setClientKey(clientKey);
        dialog.setClientName(clientName);
        dialog.setClientType(clientType);
        dialog.setClientAppType(clientAppType);
        // Adding an instance that is already attached would throw, so a reused dialog is only
        // re-filled. commitAllowingStateLoss lets the add go through even after the host has saved
        // its state.
        if (!dialog.isAdded()) {
            fm.beginTransaction().add(dialog, TAG).commitAllowingStateLoss();
        }
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept through a configuration change, as the listener and data model come only from
        // show().
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before the dialog's content is set, which is why this
        // happens here and not in onCreateView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // A touch outside arrives in onDismiss with dismissKey still true, so it is logged as
        // "blank" and reported as a cancel.
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();

        // setNavigationBarColor exists only from API level 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 21) {
            window.setNavigationBarColor(Color.WHITE);
        }

        // Docks the sheet at the bottom in portrait and at the end edge in landscape. onResume
        // sets the same gravity again together with the window size.
        if(isOrientationPortrait) {
            window.setGravity(Gravity.BOTTOM);
        } else {
            window.setGravity(Gravity.END);
        }

        // Back is swallowed for every key action, so the back key never closes the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    event.getAction();
                    return true; // 盖住BACK事件
                }
                return false;
            }
        });

        // The layout id is resolved by name through DynamicR at run time. It is not attached to
        // container, because the dialog window hosts it.
        return inflater.inflate(DynamicR.getResId("openplatform_verified_exchange_popup", "layout"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fl = view.findViewById(DynamicR.getResId("verified_exchange_page_container", "id"));
        btn = view.findViewById(DynamicR.getResId("verified_exchange_confirm_button", "id"));
        btnText = view.findViewById(DynamicR.getResId("verified_exchange_confirm_button_text", "id"));
        cancelBtn = view.findViewById(DynamicR.getResId("verified_exchange_cancel_btn", "id"));
        checkBox = view.findViewById(DynamicR.getResId("verified_exchange_agreement_checkbox", "id"));
        checkBoxContainer = view.findViewById(DynamicR.getResId("constraintLayout11", "id"));
        // Logs page 1 as "auth_agree" and page 2 as "confirm", then advances. Moving on does not
        // depend on agreementChecked. From page 2 the next step is 3, which completes the flow.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pageIndex == 1) {
                    mobPopupClick(pageIndex+"", "auth_agree");
                } else if(pageIndex == 2) {
                    mobPopupClick(pageIndex+"", "confirm");
                }
                pageIndex++;
                showPage(pageIndex);
            }
        });
        // dismissKey is cleared before dismiss() so that onDismiss, when it runs for this
        // dismissal, only re-arms the flag and does not report a second cancel.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mobPopupClick(pageIndex+"", "close");
                dismissKey = false;
                dismiss();
                listener.onCancel();
                reset();
            }
        });

        checkBox.setOnCheckedChangeListener(new DuxCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {
                agreementChecked = isChecked;
            }
        });

        TextView prefixA = view.findViewById(DynamicR.getResId("verified_exchange_agreement_prefix_a", "id"));
        // getText keeps the resource's annotation markup as spans. Each annotation with key "font"
        // and value "clickable" marks a range that becomes the agreement link.
        SpannedString tx = (SpannedString) getText(DynamicR.getResId("openplatform_verified_exchange_agreement_prefix_a", "string"));
        Annotation[] annotations = tx.getSpans(0,tx.length(), Annotation.class);
        // SpannedString is immutable, so its text and spans are copied into a SpannableString
        // before new spans are set.
        SpannableString ss = new SpannableString(tx);
        for(Annotation a : annotations) {
            if(a.getKey().equals("font")) {
                if(a.getValue().equals("clickable")) {
                    // The marked range gets a fixed color, an underline and a click handler that
                    // opens the agreement page in WebViewActivity.
                    ss.setSpan(new ForegroundColorSpan(Color.parseColor("#04498D")), tx.getSpanStart(a),tx.getSpanEnd(a),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    UnderlineSpan us = new UnderlineSpan();
                    TextPaint tp = new TextPaint();
                    tp.setColor(Color.TRANSPARENT);
                    us.updateDrawState(tp);
                    ss.setSpan(us,tx.getSpanStart(a),tx.getSpanEnd(a),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new ClickableSpan() {
                        @Override public void onClick(View widget) {
                            WebViewActivity.loadWebView(view.getContext(), "https://static.example/agreement/verified_exchange.html");
                        }
                    },tx.getSpanStart(a),tx.getSpanEnd(a),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        prefixA.setText(ss);
        // LinkMovementMethod routes taps to the ClickableSpan. Without it the link text would not
        // respond.
        prefixA.setMovementMethod(LinkMovementMethod.getInstance());

        // Every view creation starts again at page 1 with the agreement flag cleared, including
        // when the retained instance rebuilds its view after rotation.
        pageIndex = 1;
        agreementChecked = false;
        showPage(1);
    }

    @Override public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        View decorView = window.getDecorView();
        // The flags hide the status and navigation bars on the dialog window and are applied again
        // on each resume.
        int option = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(option);
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if(isOrientationPortrait) {
            // In portrait the container wraps its content, and the window spans the full width at
            // the bottom with its own height.
            fl.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            window.setBackgroundDrawable(getContext().getResources()
                    .getDrawable(DynamicR.getResId("openplatform_verified_exchange_dialog_background_vertical", "drawable")));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height =  WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

            window.setWindowAnimations(DynamicR.getResId("Jaldalix_aweme_open_dialog_anim_vertical", "style"));
        } else {
            // In landscape the container height is 0 so its constraints size it. The window fills
            // the height at the end edge with a fixed width: at density 2.75, dp2px(375) gives
            // 375*2.75+0.5 = 1031.75, which becomes 1031 px.
            fl.getLayoutParams().height = 0;
            window.setBackgroundDrawable(getContext().getResources()
                    .getDrawable(
                            DynamicR.getResId("openplatform_verified_exchange_dialog_background_horizontal", "drawable")));
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.END;
            params.width = dp2px(375);
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            window.setWindowAnimations(DynamicR.getResId("Jaldalix_aweme_open_dialog_anim_horizontal", "style"));
        }
    }

    @Override public void onDestroyView() {
        // The dialog hidden for a configuration change is no dismissal: the kept instance shows it
        // again.
        if (getDialog() != null && getActivity().isChangingConfigurations()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * With dismissKey true the dismissal came from outside this class's own paths, so it is logged
     * as "blank" with the current page, reported as a cancel, and the step is reset. Otherwise the
     * flag is only re-armed for the next time.
     */
    @Override public void onDismiss(DialogInterface dialog) {
        if(dismissKey) {
            mobPopupClick(pageIndex+"", "blank");
            listener.onCancel();
            reset();
        } else {
            dismissKey = true;
        }
        super.onDismiss(dialog);
    }

    /**
     * Only page 1 logs a popup-show event. Pages 1 and 2 swap their child fragment with replace,
     * so the container holds a single page at any time.
     */
    public void showPage(int pageIndex) {
        int viewHeight = getView().getHeight();

        if(pageIndex == 0) {
            btn.setEnabled(false);
        } else if(pageIndex == 1) {
            mobPopupShow(pageIndex+"");
            btn.setEnabled(true);
            btnText.setText(DynamicR.getResId("openplatform_verified_exchange_confirm", "string"));
            checkBoxContainer.setVisibility(View.VISIBLE);
            // The listener passed to page A overrides nothing.
            VerifiedExchangeAFragment pageA = VerifiedExchangeAFragment.inst(
                    dataModel,
                    new VerifiedExchangeAFragment.VerifiedExchangeAFragmentListener() {
                    });

            getChildFragmentManager().beginTransaction().replace(
                    DynamicR.getResId("verified_exchange_page_container", "id"),
                    pageA).commitAllowingStateLoss();

        } else if(pageIndex == 2) {
            btn.setEnabled(true);
            btnText.setText(DynamicR.getResId("openplatform_verified_exchange_confirm_b", "string"));
            checkBoxContainer.setVisibility(View.GONE);

            // The warning on page B is hidden only when the box was checked on page 1. Otherwise
            // it stays as the layout defines it.
            VerifiedExchangeBFragment pageB = VerifiedExchangeBFragment.inst(dataModel, new VerifiedExchangeBFragment.VerifiedExchangeBFragmentListener() {
                @Override public void onViewCreated(TextView tvWarning) {
                    if(agreementChecked) {
                        tvWarning.setVisibility(View.GONE);
                    }
                }
            });

            getChildFragmentManager().beginTransaction().replace(
                    DynamicR.getResId("verified_exchange_page_container", "id"),
                    pageB).commitAllowingStateLoss();
        } else if(pageIndex == 3) {
            // The flag is cleared before dismiss() so onDismiss does not also report a cancel.
            // reset() sets pageIndex to 0 before the button is disabled and onConfirm is called.
            dismissKey = false;
            dismiss();
            reset();
            btn.setEnabled(false);
            listener.onConfirm();

        }
    }

    /**
     * Animates the whole view's translationY over 260 ms to its current height minus 300 dp. For
     * example, a view 1000 px tall at density 3 ends 1000 - 900 = 100 px lower.
     */
    private void adjustHeight(int deltaHeight) {
        int viewHeight = getView().getHeight();
        int minus = viewHeight - dp2px(300);
        ObjectAnimator anim = ObjectAnimator.ofFloat(getView(), "translationY", minus);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(260);
        anim.start();
    }

    /**
     * Reads the orientation of the current configuration, which is separate from the
     * isOrientationPortrait field that holds what the caller passed in.
     */
    private static boolean isOrientationPortrait(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        return (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Returns {width, height} of the display in pixels.
     */
    private static int[] getScreenSize(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return new int[] {
                displayMetrics.widthPixels, displayMetrics.heightPixels
        };
    }

    /**
     * Uses the system display density, not the activity's resources, and rounds to the nearest
     * pixel by adding 0.5 before truncating. 300 dp at density 2.625 gives 787.5+0.5 = 788 px.
     */
    public static int dp2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * Clears only the two state fields. The checkbox view and the child page fragments are left as
     * they are.
     */
    private void reset() {
        pageIndex = 0;
        agreementChecked = false;
    }

    /**
     * popup_type carries the page number as a string, so "1" for page A.
     */
    public void mobPopupShow(String index) {
        String screenType;
        if(isOrientationPortrait) {
            screenType = "portrait";
        } else {
            screenType = "landscape";
        }
        new OpenEvent.Builder("aweme_auth_realinfo_popup_show")
                .kv("params_for_special", "uc_login")
                .kv("enter_method", "outside")
                .kv("client_key", this.clientKey)
                .kv("client_name", this.clientName)
                .kv("client_app_type", this.clientAppType)
                .kv("screen_type", screenType)
                .kv("popup_type", index)
                .build()
                .flush();
    }

    public void mobPopupClick(String index, String buttonType) {
        String screenType;
        if(isOrientationPortrait) {
            screenType = "portrait";
        } else {
            screenType = "landscape";
        }
        new OpenEvent.Builder("aweme_auth_realinfo_popup_click")
                .kv("params_for_special", "uc_login")
                .kv("enter_method", "outside")
                .kv("client_key", this.clientKey)
                .kv("client_name", this.clientName)
                .kv("client_app_type", this.clientAppType)
                .kv("screen_type", screenType)
                .kv("popup_type", index)
                .kv("button_type", buttonType)
                .build()
                .flush();
    }

    /**
     * status is "1" on success and "0" otherwise. errorCode and errorMsg are passed to the event
     * as given.
     */
    public void mobResult(boolean isSuccess, Integer errorCode, String errorMsg) {
        String screenType;
        if(isOrientationPortrait) {
            screenType = "portrait";
        } else {
            screenType = "landscape";
        }
        String isSuccessStr = "0";
        if (isSuccess) {
            isSuccessStr = "1";
        }
        new OpenEvent.Builder("aweme_auth_realinfo_result")
                .kv("params_for_special", "uc_login")
                .kv("enter_method", "outside")
                .kv("client_key", this.clientKey)
                .kv("client_name", this.clientName)
                .kv("client_app_type", this.clientAppType)
                .kv("screen_type", screenType)
                .kv("status", isSuccessStr)
                .kv("error_code", errorCode)
                .kv("error_msg", errorMsg)
                .build()
                .flush();
    }

}
