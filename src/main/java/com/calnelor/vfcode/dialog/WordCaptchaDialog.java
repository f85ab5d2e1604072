/*
 * Shows a click-word captcha in a dialog and fetches a new one from the host's /captcha/get/v2
 * path whenever loadCaptcha runs. Fetch replies from CaptchaResponseCallback and finished bitmaps
 * from ImageDownloader both come back as messages to uiHandler, a DialogHandler bound to the main
 * looper. loadCaptcha and showError write to the views found in onCreate, so they need onCreate to
 * have run first. Dismissing drops uiHandler, and after that, background work sends nothing.
 */
package com.calnelor.vfcode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.drag.animation.ResultAnimations;
import com.calnelor.vfcode.R;
import com.calnelor.vfcode.model.VFCaptchaGetOt;
import com.calnelor.vfcode.widget.VFWordImageView;
import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import captcha.net.HttpClientHolder;
import com.calnelor.vfcode.util.CaptchaGlobals;
import com.calnelor.vfcode.util.DensityUtil;
import util.BitmapUtils;

public final class WordCaptchaDialog extends Dialog {
    public HttpClientHolder httpClient;
    /**
     * Written by ImageDownloader on its worker thread before it sends message 9.
     */
    public Bitmap downloadedBitmap;
    public final Context context;
    public ImageView deleteButton;
    public ImageView refreshButton;

    public VFWordImageView wordView;
    public LinearLayout resultLayout;
    public TextView resultText;
    public ImageView resultImage;
    public ProgressBar progressBar;
    public String captchaCode = "";
    public String secretKey;

    /**
     * Created in the constructor and set to null by dismiss; every sender checks it for null
     * first.
     */
    public DialogHandler uiHandler = null;
    public VFIResultsListener resultsListener = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vfdialog_word_captcha);

        // 初始化网络客户端
        if (HttpClientHolder.instance == null) {
            // Created only when absent, so later dialogs reuse the same holder and client.
            HttpClientHolder.instance = new HttpClientHolder();
        }
        httpClient = HttpClientHolder.instance;
        // 初始化用户界面
        refreshButton = this.findViewById(R.id.iv_refresh);
        deleteButton = this.findViewById(R.id.iv_delete);
        wordView = this.findViewById(R.id.wordView);

        resultLayout = this.findViewById(R.id.ll_result);
        resultText = this.findViewById(R.id.tv_result);
        resultImage = this.findViewById(R.id.iv_result);

        progressBar = this.findViewById(R.id.rl_pb_word);
        deleteButton.setOnClickListener(new DismissClickListener(this));
        refreshButton.setOnClickListener(new WordRefreshClickListener(this));

        Bitmap default_bmp = BitmapUtils.getBitmap(getContext(), R.drawable.vfbg_default);
        wordView.setUp(default_bmp);
        // Must follow the view lookups above, because loadCaptcha writes to resultLayout,
        // resultText and wordView.
        loadCaptcha();
    }

    /**
     * Puts the result bar in its grey loading state and shows the spinner, then posts a clickWord
     * request. The reply reaches uiHandler as message 2, or as message 6 on failure.
     */
    public final void loadCaptcha() {
        resultLayout.setBackgroundResource(R.drawable.vfgrey_14);
        resultImage.setVisibility(View.GONE);

        resultText.setText(R.string.vf_loading);
        resultText.setTextColor(getContext().getResources().getColor(R.color.vf3B4147));
        wordView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        VFCaptchaGetOt captcha = new VFCaptchaGetOt();
        captcha.captchaType = "clickWord";
        HttpClientHolder holder = httpClient;
        CaptchaResponseCallback callback = new CaptchaResponseCallback(this);
        String json = new Gson().toJson(captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder().url(CaptchaGlobals.host().concat("/captcha/get/v2")).post(body)
                .build();
        holder.client.newCall(request).enqueue(callback);
    }

    /**
     * Shows the red error state and runs the word view's reset animation 1000 ms from now. At 1500
     * ms it sends message 7, so the handler acts after the reset has begun.
     */
    public final void showError() {
        resultLayout.setBackgroundResource(R.drawable.vfred_14);
        resultImage.setVisibility(View.VISIBLE);
        resultImage.setImageResource(R.drawable.vfword_res_error);
        resultText.setText(R.string.vf_error);
        resultText.setTextColor(Color.WHITE);
        wordView.getHandler().postDelayed(new ResultAnimations.WordImageReset(wordView), 1000L);
        if (uiHandler != null) {
            Message uiMsg = uiHandler.obtainMessage();
            uiMsg.what = 7;
            uiHandler.sendMessageDelayed(uiMsg, 1500);
        }
    }

    public WordCaptchaDialog(Context context) {
        super(context, R.style.vfbaseDialog);
        // Bound to the main looper, so messages are handled on the UI thread whichever thread
        // sends them.
        uiHandler = new DialogHandler(this, Looper.getMainLooper());
        this.context = context;
    }

    /**
     * 关闭弹窗
     */
    @Override
    public final void dismiss() {
        super.dismiss();
        if (uiHandler != null) {
            // Drops pending messages such as a delayed message 7, then clears the field so later
            // callbacks skip sending.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        //关键：设置Dialog内容居中
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        Resources resources = context.getResources();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Sets the width to 342 dp in pixels, in place of the MATCH_PARENT set above; the height
        // stays wrap-content.
        lp.width = DensityUtil.dpToPx(342);
        getWindow().setAttributes(lp);
        //设置点击空白区域默认不关闭对话框
        setCanceledOnTouchOutside(false);
    }
}
