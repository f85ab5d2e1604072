/*
 * Runs on the given looper and turns numbered messages into updates of a slider captcha dialog.
 * Message 10 posts a JSON request for a block-puzzle captcha and hands the response to a
 * ResponseCallback. Message 2 carries the response text: it stores the secret key and token and
 * downloads both images on a worker thread. Message 8 shows the bitmaps already stored on the
 * dialog. Message 4 carries the check result and, on success, queues message 5, which resets and
 * dismisses the dialog two seconds later. Messages 1 and 3 show the error states.
 */
package com.calnelor.vfcode.dialog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import captcha.net.HttpClientHolder;

import com.calnelor.vfcode.model.VFCaptchaCheckIt;
import com.calnelor.vfcode.model.VFCaptchaCheckModel;
import com.calnelor.vfcode.model.VFCaptchaGetIt;
import com.calnelor.vfcode.model.VFCaptchaGetModel;
import com.calnelor.vfcode.model.VFCaptchaGetOt;
import com.google.gson.Gson;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import com.calnelor.vfcode.util.CaptchaGlobals;
import com.calnelor.vfcode.util.DebugFlags;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CaptchaDialogHandler extends Handler{
    public final CaptchaDialog dialog;

    public CaptchaDialogHandler(CaptchaDialog dialog, Looper looper) {
        super(looper);
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 1:
                dialog.showNetworkError();
                break;
            case 2: {
                // 请求成功加载图片
                String obj = (String) msg.obj;
                try {
                    VFCaptchaGetModel model = new Gson().fromJson(obj, VFCaptchaGetModel.class);
                    // Only repCode "0000" counts as success; any other code, or an empty image
                    // URL, falls through to the network error below, while a null repData returns
                    // with nothing shown.
                    if ("0000".equals(model.repCode)) {
                        VFCaptchaGetIt repData = model.repData;
                        if (repData == null) {
                            return;
                        }
                        String originalImageUrl = repData.originalImageUrl;
                        String jigsawImageUrl = repData.jigsawImageUrl;
                        if (!TextUtils.isEmpty(originalImageUrl) && !TextUtils.isEmpty(jigsawImageUrl)) {
                            // The token goes into the shared globals, so the later check result
                            // can hand the same token to the results listener.
                            dialog.secretKey = repData.secretKey;
                            CaptchaGlobals.token = repData.token;
                            // Each message gets a fresh single-thread executor for one download;
                            // shutdown lets that task finish and then ends the thread.
                            ExecutorService service = Executors.newSingleThreadExecutor();
                            service.execute(new BitmapDownloader(dialog, originalImageUrl, jigsawImageUrl));
                            service.shutdown();
                            return;
                        }
                    }
                    dialog.showNetworkError();
                } catch (Exception e) {
                    // 解析失败时忽略
                }
                break;
            }
            case 3:
                dialog.showVerifyFailed();
                break;
            case 4: {
                // 校验验证码成功或失败
                String obj = (String) msg.obj;
                try {
                    VFCaptchaCheckModel model = new Gson().fromJson(obj, VFCaptchaCheckModel.class);
                    if ("0000".equals(model.repCode)) {
                        // On success the slider shows its success state before the dismissal is
                        // scheduled and the listener is told.
                        dialog.dragImageView.showSuccess();
                        Handler handler = dialog.handler;
                        // If the dialog has no handler, no automatic dismissal happens, but the
                        // listener is still called.
                        if (handler != null) {
                            Message dismissMessage = handler.obtainMessage();
                            dismissMessage.what = 5;
                            dialog.handler.sendMessageDelayed(dismissMessage, 2000L);
                        }
                        VFCaptchaCheckIt repData = model.repData;
                        if (repData != null) {
                            // Gets the token saved when the captcha was loaded, plus the
                            // verification string from this response.
                            dialog.resultsListener.onResultsClick(CaptchaGlobals.token,
                                    repData.captchaVerification);
                        }
                    } else {
                        dialog.showVerifyFailed();
                    }
                } catch (Exception e) {
                    // Failures are logged only when DebugFlags.enabled is set.
                    String log = "e = " + e.getMessage();
                    if (DebugFlags.enabled) {
                        Log.e("captcha", log);
                    }
                }
                break;
            }
            case 5:
                // 取消Dialog的全部内容
                dialog.dragImageView.reset();
                dialog.dismiss();
                break;
            case 8:
                // Needs backgroundBitmap and captchaBitmap to be set on the dialog already; the
                // view then gets a drag listener and becomes visible while the progress bar is
                // hidden.
                dialog.dragImageView.setBitmaps(dialog.backgroundBitmap, dialog.captchaBitmap);
                dialog.dragImageView.setSBUnMove(Boolean.TRUE);
                dialog.dragImageView.setDragListenner(new CaptchaDragListener(dialog));
                dialog.dragImageView.setVisibility(View.VISIBLE);
                dialog.progressBar.setVisibility(View.GONE);
                break;
            case 10: {
                // 加载验证码
                VFCaptchaGetOt ot = new VFCaptchaGetOt();
                ot.captchaType = "blockPuzzle";
                String logText = "loadCaptcha";
                // 日志过长时分段输出
                while (logText.length() > 3072) {
                    String part = logText.substring(0, 3072);
                    logText = logText.replace(part, "");
                    Log.e("captcha", part);
                }
                Log.e("captcha", logText);
                // dialog.holder must not be null; enqueue returns at once and the callback runs on
                // an OkHttp thread, not on this looper.
                HttpClientHolder holder = dialog.holder;
                ResponseCallback callback = new ResponseCallback(dialog);
                String json = new Gson().toJson(ot);
                RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
                Request request = new Request.Builder()
                        .url(CaptchaGlobals.host().concat("/captcha/get/v2")).post(body)
                        .build();
                holder.client.newCall(request).enqueue(callback);
                break;
            }
            // Any other code, such as 6, 7 or 9, is ignored.
            default:
        }
    }
}
