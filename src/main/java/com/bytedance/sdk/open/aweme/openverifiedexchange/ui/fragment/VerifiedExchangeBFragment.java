/*
 * Builds the second page: the user's name and ID from the model, then the agreement string
 * resource turned into tappable text. Each annotation span marked font=clickable in that resource
 * gets a color, an underline and a click handler that opens a fixed agreement page in
 * WebViewActivity. As with the first page, one shared instance comes from inst(), which overwrites
 * model and listener. Both must be set before the view is created, because onViewCreated uses them
 * without checks and hands the finished agreement TextView to the listener.
 */
package com.bytedance.sdk.open.aweme.openverifiedexchange.ui.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Annotation;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model.VerifiedExchangeModel;
import com.bytedance.sdk.open.aweme.openverifiedexchange.ui.webview.WebViewActivity;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

public class VerifiedExchangeBFragment extends Fragment {
    /**
     * Shared by all callers of inst(); volatile plus the class lock keep creation to one object.
     */
    private static volatile VerifiedExchangeBFragment INSTANCE = null;
    VerifiedExchangeModel dataModel;
    VerifiedExchangeBFragmentListener listener;

    /**
     * The instance is created once. The model and listener are replaced on every call, so the
     * latest caller's values are used when the view is built.
     */
    public static VerifiedExchangeBFragment inst(VerifiedExchangeModel dataModel,VerifiedExchangeBFragmentListener listener) {
        if (INSTANCE == null){
            synchronized (VerifiedExchangeBFragment.class){
                if (INSTANCE == null){
                    INSTANCE = new VerifiedExchangeBFragment();
                }
            }
        }
        INSTANCE.dataModel = dataModel;
        INSTANCE.listener = listener;
        return INSTANCE;
    }

    /**
     * Stores the model only. Text already on screen is not refreshed.
     */
    public void setDataModel(VerifiedExchangeModel dataModel) {
        this.dataModel = dataModel;
    }

    /**
     * The framework creates fragments through a public no-argument constructor when it restores
     * them.
     */
    public VerifiedExchangeBFragment(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept with the dialog through a configuration change, as dataModel comes only from inst().
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name through DynamicR and not attached here; the fragment
        // machinery adds it.
        View panel = inflater.inflate(DynamicR.getResId("openplatform_verified_exchange_content_page_b","layout"),container,false);
        return panel;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //协议文本
        TextView agreementPrefix = view.findViewById(DynamicR.getResId("verified_exchange_agreement_prefix_b","id"));
        //用户名
        TextView userName = view.findViewById(DynamicR.getResId("verified_exchange_user_name","id"));
        //用户抖音号
        TextView userId = view.findViewById(DynamicR.getResId("verified_exchange_user_id","id"));
        //用户信息显示
        userName.setText(dataModel.getUserName());
        // Both values are shown as-is from the model, with no formatting.
        userId.setText(dataModel.getUserID());
        //获取协议文本
        SpannedString spannedString = (SpannedString)getText(DynamicR.getResId("openplatform_verified_exchange_agreement_prefix_b","string"));
        //遍历可能的链接文本
        Annotation[] annotations = spannedString.getSpans(0,spannedString.length(), Annotation.class);
        //可操作文本
        SpannableString spannableString = new SpannableString(spannedString);
        // The spannable copy keeps the original character offsets, so span ranges read from
        // spannedString apply unchanged to spannableString.
        for (int i = 0;i<annotations.length;i++){
            final Annotation annotation = annotations[i];
            // Only annotations whose key is "font" and value is "clickable" are styled. Other
            // annotations in the resource are ignored.
            if (annotation.getKey().equals("font") && annotation.getValue().equals("clickable")){
                //添加不同样式,前景色
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#04498D")),spannedString.getSpanStart(annotation),spannedString.getSpanEnd(annotation),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //添加不同样式,下划线
                UnderlineSpan underlineSpan = new UnderlineSpan();
                TextPaint textPaint = new TextPaint();
                textPaint.setColor(0);
                underlineSpan.updateDrawState(textPaint);
                // The underline covers exactly the same range as the color span.
                spannableString.setSpan(underlineSpan,spannedString.getSpanStart(annotation),spannedString.getSpanEnd(annotation),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //添加点击事件
                spannableString.setSpan(new ClickableSpan(){
                    // Every clickable range opens the same page, whatever text the annotation
                    // covers.
                    @Override
                    public void onClick(View widget) {
                        //打开链接内容
                        WebViewActivity.loadWebView(view.getContext(),"https://cdn.agreement.example/obj/agreement/c8ca32a5-b8d6-4cd9-ab1b-49bd0046e622.html");
                    }
                },spannedString.getSpanStart(annotation),spannedString.getSpanEnd(annotation),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        agreementPrefix.setText(spannableString);
        // ClickableSpan only gets taps when the TextView uses a LinkMovementMethod. Without it,
        // the links would draw but not respond.
        agreementPrefix.setMovementMethod(LinkMovementMethod.getInstance());
        // Called last, so the listener sees the final text and movement method. listener must be
        // non-null here.
        listener.onViewCreated(agreementPrefix);
    }

    public interface VerifiedExchangeBFragmentListener{
        /**
         * Receives the agreement TextView once it is fully set up.
         */
        void onViewCreated(TextView textView);
    }
}
