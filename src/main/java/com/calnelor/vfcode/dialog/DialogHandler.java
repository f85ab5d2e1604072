/*
 * Handler that runs on the given Looper and updates a WordCaptchaDialog according to message
 * codes. Codes 1 and 2 match ResponseCallback's failure and body messages: 2 parses the load
 * response, stores the token and secret key, shows the words to click and starts the image
 * download on its own thread, and 9 then puts the downloaded bitmap into the word view. Codes 3
 * and 4 match CheckCallback: 4 on success shows the success state, schedules 5, which dismisses
 * the dialog, and reports the token and verification to the results listener. 6 schedules 1 after
 * a second, and 7 reloads the captcha.
 */
package com.calnelor.vfcode.dialog;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.drag.animation.ResultAnimations;

import com.calnelor.vfcode.R;
import com.calnelor.vfcode.model.VFCaptchaCheckIt;
import com.calnelor.vfcode.model.VFCaptchaCheckModel;
import com.calnelor.vfcode.model.VFWordCaptchaGetIt;
import com.calnelor.vfcode.model.VFWordCaptchaModel;
import com.calnelor.vfcode.widget.VFWordImageView;
import com.google.gson.Gson;

import com.calnelor.vfcode.util.CaptchaGlobals;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DialogHandler extends Handler {
    /**
     * Dialog whose views every case changes, so the looper must be that of the thread that created
     * those views.
     */
    public final WordCaptchaDialog captchaDialog;

    public DialogHandler(WordCaptchaDialog dialog, Looper looper) {
        super(looper);
        captchaDialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String json;
        switch (msg.what) {
            case 1:
                showLoadError(captchaDialog);
                break;
            case 2:
                json = (String) msg.obj;
                try {
                    // A malformed body or missing field throws and is swallowed by the catch
                    // below, which leaves the dialog unchanged instead of showing the load error.
                    VFWordCaptchaModel model = new Gson().fromJson(json, VFWordCaptchaModel.class);
                    if ("0000".equals(model.repCode)) {
                        VFWordCaptchaGetIt repData = model.repData;
                        // A success code without repData ends the case with no change to the
                        // dialog.
                        if (repData == null) {
                            break;
                        }
                        String originalImageUrl = repData.originalImageUrl;
                        if (!TextUtils.isEmpty(originalImageUrl)) {
                            // The token is kept globally; case 4 passes it to the results listener
                            // after a successful check.
                            CaptchaGlobals.token = repData.token;
                            captchaDialog.secretKey = repData.secretKey;
                            List<String> wordList = repData.wordList;
                            if (wordList != null && wordList.size() > 0) {
                                // Words the user has to click, in order
                                String words = "";
                                for (int i = 0; i < wordList.size(); i++) {
                                    // Words are joined with commas, so ["a","b"] gives "a,b".
                                    words = words + (i > 0 ? "," : "") + wordList.get(i);
                                }
                                // The view is sized to the word count, for example 3 for
                                // ["a","b","c"]; showLoadError uses -1 instead.
                                captchaDialog.wordView.setSize(wordList.size());
                                captchaDialog.resultLayout.setBackgroundResource(R.drawable.vfgrey_14);
                                captchaDialog.resultImage.setVisibility(View.GONE);
                                captchaDialog.resultText.setText(captchaDialog.getContext()
                                        .getString(R.string.vfplease_click_next) + words
                                        + captchaDialog.getContext().getString(R.string.vfkuohao));
                                captchaDialog.resultText.setTextColor(captchaDialog.getContext()
                                        .getResources().getColor(R.color.vf3B4147));
                            }
                            // The break after starting the download skips showLoadError; shutdown
                            // lets the queued task finish and then ends the executor's thread.
                            ExecutorService service = Executors.newSingleThreadExecutor();
                            service.execute(new ImageDownloader(captchaDialog, originalImageUrl));
                            service.shutdown();
                            break;
                        }
                    }
                    // Reached for any code other than "0000" or for an empty image URL.
                    showLoadError(captchaDialog);
                } catch (Exception ignored) {
                }
                break;
            case 3:
                captchaDialog.showError();
                break;
            case 4:
                json = (String) msg.obj;
                try {
                    VFCaptchaCheckModel model = new Gson().fromJson(json, VFCaptchaCheckModel.class);
                    // Only "0000" counts as a passed check; anything else shows the same error as
                    // code 3.
                    if ("0000".equals(model.repCode)) {
                        captchaDialog.resultLayout.setBackgroundResource(R.drawable.vfgreen_14);
                        captchaDialog.resultImage.setVisibility(View.VISIBLE);
                        captchaDialog.resultImage.setImageResource(R.drawable.vfword_res_success);
                        captchaDialog.resultText.setText(R.string.vf_success);
                        captchaDialog.resultText.setTextColor(Color.WHITE);
                        VFWordImageView view = captchaDialog.wordView;
                        // The word image is reset one second later through the view's own handler.
                        view.getHandler().postDelayed(new ResultAnimations.WordImageReset(view), 1000L);
                        Handler handler = captchaDialog.uiHandler;
                        if (handler != null) {
                            // Close the dialog shortly after a successful check
                            Message message = handler.obtainMessage();
                            message.what = 5;
                            captchaDialog.uiHandler.sendMessageDelayed(message, 2000L);
                        }
                        VFCaptchaCheckIt repData = model.repData;
                        // Without repData the success state stays but the results listener is not
                        // called.
                        if (repData != null) {
                            captchaDialog.resultsListener.onResultsClick(CaptchaGlobals.token,
                                    repData.captchaVerification);
                        }
                        break;
                    }
                    captchaDialog.showError();
                } catch (Exception ignored) {
                }
                break;
            case 5:
                captchaDialog.dismiss();
                break;
            case 6:
                // Posts code 1 to uiHandler after one second, so the load error appears with a
                // delay; nothing happens if uiHandler is null.
                Handler handler = captchaDialog.uiHandler;
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    captchaDialog.uiHandler.sendMessageDelayed(message, 1000L);
                }
                break;
            case 7:
                captchaDialog.loadCaptcha();
                break;
            case 9:
                // Expects downloadedBitmap to be set already; the view gets the image and a click
                // listener before it replaces the progress bar.
                captchaDialog.wordView.setUp(captchaDialog.downloadedBitmap);
                captchaDialog.wordView.setWordListenner(new WordClickListener(captchaDialog));
                captchaDialog.wordView.setVisibility(View.VISIBLE);
                captchaDialog.progressBar.setVisibility(View.GONE);
                break;
            // Any other code, such as 8, is ignored.
            default:
                break;
        }
    }

    /**
     * Error state for a failed load: red background, error icon and refresh text, with the word
     * view sized to -1 and shown in place of the progress bar.
     */
    private void showLoadError(WordCaptchaDialog dialog) {
        dialog.resultLayout.setBackgroundResource(R.drawable.vfred_14);
        dialog.resultImage.setVisibility(View.VISIBLE);
        dialog.resultImage.setImageResource(R.drawable.vfword_res_error);
        dialog.resultText.setText(R.string.vfload_error_refresh);
        dialog.resultText.setTextColor(Color.WHITE);
        dialog.wordView.setSize(-1);
        dialog.wordView.setVisibility(View.VISIBLE);
        dialog.progressBar.setVisibility(View.GONE);
    }
}
