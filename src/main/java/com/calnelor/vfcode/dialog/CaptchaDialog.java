/*
 * Shows a block-puzzle captcha dialog. onCreate binds the views, puts a default image on the drag
 * view and shows the progress bar. It then posts JSON with captchaType blockPuzzle to the host's
 * /captcha/get/v2 endpoint through a shared OkHttp client and hands the reply to ResponseCallback.
 * UI updates run on a CaptchaDialogHandler bound to the main looper. showNetworkError and
 * showVerifyFailed restore the drag view after a failed load or check. dismiss empties the handler
 * and nulls it, so code that checks for null stops posting.
 */
package com.calnelor.vfcode.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import captcha.net.HttpClientHolder;
import util.BitmapUtils;
import com.calnelor.vfcode.util.CaptchaGlobals;
import com.calnelor.vfcode.util.DensityUtil;
import com.calnelor.vfcode.R;
import com.calnelor.vfcode.model.VFCaptchaGetOt;
import com.calnelor.vfcode.widget.VFDiyStyleTextView;
import com.calnelor.vfcode.widget.VFDragImageView;
import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class CaptchaDialog extends Dialog {

    public final Context context;
    /**
     * Created in the constructor and nulled by dismiss, so every use must check for null first.
     */
    public CaptchaDialogHandler handler = null;

    public ProgressBar progressBar;
    public ImageView ivRefresh;
    public ImageView ivDelete;
    public VFDragImageView dragImageView;

    public Bitmap backgroundBitmap;
    public Bitmap captchaBitmap;
    public String captchaText = "";
    public String secretKey;
    public VFIResultsListener resultsListener = null;

    public HttpClientHolder holder;

    public CaptchaDialog(Context context) {
        super(context, R.style.vfbaseDialog);
        // Binding to the main looper lets messages posted from OkHttp worker threads be handled on
        // the UI thread.
        handler = new CaptchaDialogHandler(this, Looper.getMainLooper());
        this.context = context;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vfdialog_block);
        // The client holder is created lazily by the first dialog and then reused by all later
        // ones.
        if (HttpClientHolder.instance == null) {
            HttpClientHolder.instance = new HttpClientHolder();
        }
        holder = HttpClientHolder.instance;
        ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        dragImageView = (VFDragImageView) findViewById(R.id.dragView);
        progressBar = (ProgressBar) findViewById(R.id.rl_pb);

        ivDelete.setOnClickListener(new DismissClickListener(this));
        ivRefresh.setOnClickListener(new BlockRefreshClickListener(this));
        // The same default bitmap fills both images as a placeholder until a real captcha arrives.
        Bitmap bitmap = BitmapUtils.getBitmap(this.getContext(), R.drawable.vfbg_default);
        dragImageView.setBitmaps(bitmap, bitmap);
        dragImageView.setSBUnMove(false);

        // The progress bar stays visible until the network callback or showNetworkError hides it.
        progressBar.setVisibility(View.VISIBLE);
        VFCaptchaGetOt captcha = new VFCaptchaGetOt();
        captcha.captchaType = "blockPuzzle";
        String logText = "loadCaptcha";
        // Long log messages are written in chunks of at most 3072 characters
        if (11 > 3072) {
            while (logText.length() > 3072) {
                String chunk = logText.substring(0, 3072);
                logText = logText.replace(chunk, "");
                Log.e("vfcode", chunk);
            }
        }
        Log.e("vfcode", logText);
        ResponseCallback callback = new ResponseCallback(this);
        String json = new Gson().toJson(captcha);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
        Request request = new Request.Builder().url(CaptchaGlobals.host().concat("/captcha/get/v2")).post(body)
                .build();
        // enqueue returns at once. ResponseCallback runs later on an OkHttp thread, after onCreate
        // has finished.
        holder.client.newCall(request).enqueue(callback);
    }

    public final void showNetworkError(){
        dragImageView.setSBUnMove(false);
        dragImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        final int messageId = R.string.vfnet_error;
        // Any exception while building or showing the custom toast is ignored, so the error is
        // then simply not shown.
        try {
            // The toast is inflated with the global CaptchaGlobals.context rather than the
            // dialog's context, so that global must already be set.
            LayoutInflater inflater = LayoutInflater.from(CaptchaGlobals.context);
            View layoutView = inflater.inflate(R.layout.vfcustom_toast, null);
            TextView textView = (TextView) layoutView.findViewById(R.id.message);
            textView.setText(messageId);
            Toast toastStart = new Toast(CaptchaGlobals.context);

            WindowManager windowManager = (WindowManager) CaptchaGlobals.context.getSystemService(Context.WINDOW_SERVICE);

            // The toast is anchored to the top with a y offset of half the display height. For
            // example, a 1920-pixel-tall display gives an offset of 960.
            toastStart.setGravity(Gravity.TOP, 0, windowManager.getDefaultDisplay().getHeight() / 2);
            toastStart.setDuration(Toast.LENGTH_SHORT);
            toastStart.setView(layoutView);
            toastStart.show();
        } catch (Exception ignored) {

        }
    }

    /**
     * Switches the drag view to its error state: error icon and text, a styled tip line, a
     * disabled seek bar with the fail drawable, and a reset run after view.resetDelay.
     */
    public final void showVerifyFailed(){
        VFDragImageView view = dragImageView;
        view.resultLayout.setVisibility(View.VISIBLE);
        view.resultIcon.setImageResource(R.drawable.vfdrag_error);
        view.resultText.setText(R.string.vfblock_failed);
        view.resultText.setTextColor(view.getContext().getResources().getColor(R.color.vffa5e59));
        VFDiyStyleTextView tipTextView = view.tipTextView;
        String tipText = view.getContext().getString(R.string.vf_drag_tv_tip);
        int tipColor = view.getContext().getResources().getColor(R.color.vffa5e59);
        tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
        tipTextView.styleText = tipText;
        tipTextView.styleColor = tipColor;
        view.tipTextView.setText(R.string.vf_pintu_error_tip);
        view.tipLayout.setVisibility(View.VISIBLE);
        // getHandler on a View is null while the view is detached, so this line needs the drag
        // view to be attached.
        view.getHandler().postDelayed(view.resetRunnable, view.resetDelay);
        view.seekBar.setEnabled(false);
        view.setSbThumb(R.drawable.vfdrag_btn_error);
        view.seekBar.setProgressDrawable(view.getContext().getResources()
                .getDrawable(R.drawable.vfdrag_seek_progress_fail));
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = 10;
            // Message 10 reaches the dialog's handler 1200 ms after the failure is shown.
            handler.sendMessageDelayed(message, 1200L);
        }
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        if (handler != null) {
            // A null token removes every pending message and callback, so nothing queued runs
            // after the dialog closes.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        context.getResources().getDisplayMetrics();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // This overrides the MATCH_PARENT width set above with 342 dp converted to pixels by
        // DensityUtil.
        layoutParams.width = DensityUtil.dpToPx(342f);
        getWindow().setAttributes(layoutParams);
        // Touches outside the dialog do not close it.
        setCanceledOnTouchOutside(false);

    }

}
