/*
 * Base activity for image-captcha handling on register, password-recovery and phone-bind forms.
 * Subclasses set their layout, call iniJymView, start requests through getRegJymCode or freshJym,
 * and pass each response's status code and JSON body to the matching deal method. The deal methods
 * share mImageSrc, mSessionKey and mIsNeedValidateCode. Each request clears mImageSrc first, so if
 * a response carries no image, the captcha row is hidden and the flag turns false. The load
 * methods fetch the image for a non-empty source, or start a new request when the source is empty.
 */
package com.mirivan.gamesdk.api;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirivan.gamesdk.api.http.NetWorkAsyn;
import com.mirivan.gamesdk.api.http.OnRequestResult;
import com.mirivan.gamesdk.api.util.AsyncImageLoader;
import com.mirivan.gamesdk.api.util.ExecutorServiceUtil;
import com.mirivan.gamesdk.api.util.MResource;
import com.mirivan.gamesdk.api.util.StringUtils;
import com.mirivan.gamesdk.api.util.ToastUtil;
import com.mirivan.gamesdk.api.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class FhJymActivity extends Activity implements View.OnClickListener,
        OnRequestResult {

    protected LinearLayout mJymLayout;
    protected EditText mJymEditText;
    protected ImageView mJymImageView;

    /**
     * Set true whenever a response carried a non-empty image source and false otherwise;
     * dealSendSms uses it to decide whether a failure must fetch a new image.
     */
    protected boolean mIsNeedValidateCode;//是否需要验证码
    /**
     * Sent along with the verify-code request in freshJym and replaced from each captcha response.
     */
    protected String mSessionKey;
    protected String mRequestId;
    protected String mImageSrc;
    protected String mSmsRequestId;
    /**
     * Written only by dealRetJymCode, from the recovery response's workflow_id.
     */
    protected String mWorkflowid;

    private Drawable mDrawable;
    protected AsyncImageLoader mAsyncImageLoader;
    /**
     * A new task is created for each request, so this holds only the latest one.
     */
    private NetWorkAsyn mJymAsyn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initJymData();
    }

    //初始化相关数据
    public void initJymData() {
        // The loader is a shared singleton, so images it holds are shared with other users of it.
        mAsyncImageLoader = AsyncImageLoader.getInstance();
    }

    /**
     * Must run after the subclass has set its content view, and before any deal method, since
     * those set mJymLayout visibility without a null check.
     */
    public void iniJymView() {
        mJymEditText = (EditText) findViewById(MResource.getIdByName(this,
                "id", "fh_jym_edt"));
        mJymLayout = (LinearLayout) findViewById(MResource.getIdByName(
                this, "id", "fh_jym_layout"));
        mJymImageView = (ImageView) findViewById(MResource.getIdByName(
                this, "id", "fh_jym_img"));
        // Taps on the image go to onClick, which is empty here, so a subclass must override it to
        // refresh the image.
        mJymImageView.setOnClickListener(this);
    }

    //解析数据
    public void analysisData(JSONObject jymJson) throws JSONException {
        // A null object leaves all fields as they were; a missing key throws JSONException to the
        // caller, possibly after some fields were already set.
        if (jymJson != null) {
            mIsNeedValidateCode = jymJson.getBoolean("isNeedValidateCode");
            mSessionKey = jymJson.getString("sessionKey");
            mRequestId = jymJson.getString("requestId");
            mImageSrc = jymJson.getString("imgSrc");
        }
    }

    /**
     * @Title: dealRegJymCode
     * @Description:注册中，处理刷新验证码回调
     * void
     * @throws
     */
    public void dealRegJymCode(String requestId, int statuCode, String content) {
        // The finally block runs even on a non-zero status or bad JSON, so the row always follows
        // whatever mImageSrc holds at that moment. Because getRegJymCode clears mImageSrc, a
        // failed refresh hides the row, e.g. status 0 with imgSrc "" gives a hidden row and the
        // flag set to false.
        try {
            if (statuCode == 0) {
                JSONObject jObject = new JSONObject(content);
                JSONObject jymJson = jObject.getJSONObject("data");
                mSessionKey = jymJson.getString("sessionKey");
                mImageSrc = jymJson.getString("imgSrc");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (mImageSrc != null && mImageSrc.length() != 0) {
                mJymLayout.setVisibility(View.VISIBLE);
                mIsNeedValidateCode = true;
                loadJymImage(requestId, mImageSrc);
            } else {
                mIsNeedValidateCode = false;
                mJymLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @Title: dealRetJymCode
     * @Description:找回密码，处理刷新验证码回调
     * void
     * @throws
     */
    public void dealRetJymCode(String requestId, int statuCode, String content) {
        // Same flow as dealRegJymCode, but the recovery response stores workflow_id instead of a
        // session key.
        try {
            if (statuCode == 0) {
                JSONObject jObject = new JSONObject(content);
                JSONObject jymJson = jObject.getJSONObject("data");
                mWorkflowid = jymJson.getString("workflow_id");
                mImageSrc = jymJson.getString("imgSrc");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (mImageSrc != null && mImageSrc.length() != 0) {
                mJymLayout.setVisibility(View.VISIBLE);
                mIsNeedValidateCode = true;
                loadJymImage(requestId, mImageSrc);
            } else {
                mIsNeedValidateCode = false;
                mJymLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param isUseSendVerifyCode
     * @return void
     * @Title: getRegJymCode
     * @Description:向服务器提交请求，获取注册页面的图片验证码
     */
    public void getRegJymCode(String requestId, boolean isUseSendVerifyCode) {
        // Cleared before the network check, so even an offline attempt leaves no image source
        // behind.
        mImageSrc = null;
        if (Utils.isNetWorkAvaiable(getApplicationContext())) {
            mJymAsyn = new NetWorkAsyn(this);
            mJymAsyn.setMethod(requestId);
            mJymAsyn.setmResult(this);
            // Utils.isChangeMethod decides between the task's default execute and running it on
            // the shared ExecutorServiceUtil pool.
            if (Utils.isChangeMethod()) {
                mJymAsyn.execute();
            } else {
                mJymAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance());
            }
        } else {
            // Offline, the toast appears only when isUseSendVerifyCode is true; loadJymImage
            // always passes true.
            if (isUseSendVerifyCode)
                ToastUtil.show(this.getApplicationContext(),
                        MResource.getIdByName(this,
                                "string", "fh_net_work_connect_fail_text"));
        }
    }


    /**
     * @Title: loadJymImage
     * @Description: 把验证码图片读取并显示
     * void
     * @throws
     */
    public void loadJymImage(String requestId, String imgurl) {
        // An empty URL starts a new register captcha request instead; that response reaches
        // dealRegJymCode and loads the image it returns.
        if (!TextUtils.isEmpty(imgurl)) {
            if (mJymImageView == null || mJymImageView == null) {
                return;
            }
            mAsyncImageLoader.removeImage(imgurl);
            // A non-null return is shown at once; on null the fh_jym_bg placeholder shows until
            // the callback delivers a drawable and replaces it.
            mDrawable = mAsyncImageLoader.loadDrawable(imgurl, mJymImageView,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable drawable,
                                                ImageView imageView, String imageUrl1) {
                            if (drawable != null)
                                imageView.setBackgroundDrawable(drawable);
                        }
                    });
            if (mDrawable != null) {
                mJymImageView.setBackgroundDrawable(mDrawable);
            } else {
                mJymImageView.setBackgroundResource(MResource.getIdByName(this,
                        "drawable", "fh_jym_bg"));
            }
        } else {
            getRegJymCode(requestId, true);
        }
    }

    /**
     * @Title: loadSmsJymImage
     * @Description: 把验证码图片读取并显示
     * void
     * @throws
     */
    public void loadSmsJymImage(final String mobile, String imgurl) {
        // This tests the mImageSrc field rather than imgurl; the shown callers pass mImageSrc as
        // imgurl, so both agree.
        if (!TextUtils.isEmpty(mImageSrc)) {
            if (mJymImageView == null || mJymImageView == null) {
                return;
            }
            mAsyncImageLoader.removeImage(imgurl);
            mDrawable = mAsyncImageLoader.loadDrawable(imgurl, mJymImageView,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable drawable,
                                                ImageView imageView, String imageUrl1) {
                            if (drawable != null)
                                imageView.setBackgroundDrawable(drawable);
                        }
                    });
            if (mDrawable != null) {
                mJymImageView.setBackgroundDrawable(mDrawable);
            } else {
                mJymImageView.setBackgroundResource(MResource.getIdByName(this,
                        "drawable", "fh_jym_bg"));
            }
        } else {
            // With no image source, a fresh code is requested for the same phone number.
            freshJym(mobile);
        }
    }


    /**
     * mImageSrc is cleared before validation, so a blank or malformed number still drops the
     * current source even though no request is sent.
     */
    public void freshJym(String phon) {
        mImageSrc = null;

        if (StringUtils.isBlank(phon)) {
            ToastUtil.show(this.getApplicationContext(),
                    MResource.getIdByName(this, "string",
                            "fh_phone_is_null"));
            return;
        } else if (!StringUtils.isPhonelRight(phon)) {
            ToastUtil.show(this.getApplicationContext(),
                    MResource.getIdByName(this, "string",
                            "fh_bind_phone_error"));
            return;
        }

        if (Utils.isNetWorkAvaiable(getApplicationContext())) {

            mJymAsyn = new NetWorkAsyn(FhJymActivity.this);
            // The request sends the phone, the literal "bind" and the current session key, in that
            // order.
            mJymAsyn.setMethod("User-getVerifyCode");
            mJymAsyn.setmResult(this);
            if (Utils.isChangeMethod()) {
                mJymAsyn.execute(phon,
                        "bind", mSessionKey);
            } else {
                mJymAsyn.executeOnExecutor(ExecutorServiceUtil.getInstance(),
                        phon, "bind", mSessionKey);
            }

        } else {
            ToastUtil.show(this.getApplicationContext(),
                    MResource.getIdByName(this, "string",
                            "fh_net_work_connect_fail_text"));
        }
    }


    /**
     * Status 0 shows the sent toast and -1 the network-failure toast. Status 110 means the body
     * holds data.verify_code with imgSrc and sessionKey, and the captcha is shown. Any other
     * status toasts the body's data text and, if a captcha was in use, requests a new image.
     * Exceptions are only printed, so a malformed 110 body leaves the form unchanged.
     */
    public void dealSendSms(String phone, int statusCode, String content) {
        try {

            if (statusCode == 0) {
                ToastUtil.show(this.getApplicationContext(),
                        MResource.getIdByName(this, "string",
                                "fh_send_verify_success"));
            } else if (statusCode == -1) {
                ToastUtil.show(this.getApplicationContext(),
                        MResource.getIdByName(this, "string",
                                "fh_net_work_connect_fail_text"));

            } else if (statusCode == 110) {
                JSONObject jObject = new JSONObject(content);
                // E.g. {"data":{"verify_code":{"imgSrc":"…","sessionKey":"…"}}} yields both
                // values; a missing level throws and is caught below.
                JSONObject jymJson = jObject.getJSONObject("data").getJSONObject("verify_code");

                mImageSrc = jymJson.getString("imgSrc");
                mSessionKey = jymJson.getString("sessionKey");

                if (mImageSrc != null && mImageSrc.length() != 0) {
                    mIsNeedValidateCode = true;
                    mJymLayout.setVisibility(View.VISIBLE);
                    loadSmsJymImage(phone, mImageSrc);
                } else {
                    mIsNeedValidateCode = false;
                    mJymLayout.setVisibility(View.GONE);
                }
            } else {
                JSONObject jObject = new JSONObject(content);
                String text = jObject.optString("data");
                ToastUtil.show(this.getApplicationContext(), text);
                if (mIsNeedValidateCode) {
                    freshJym(phone);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Like the 110 branch of dealSendSms, but here imgSrc and sessionKey sit directly under data.
     * Parse errors are swallowed without any message.
     */
    public void dealFreshJymCode(String phone, int statusCode, String content) {
        try {
            if (statusCode == 0) {

                JSONObject jObject = new JSONObject(content);
                JSONObject jymJson = jObject.getJSONObject("data");
                mImageSrc = jymJson.getString("imgSrc");
                mSessionKey = jymJson.getString("sessionKey");
                if (mImageSrc != null && mImageSrc.length() != 0) {
                    mIsNeedValidateCode = true;
                    mJymLayout.setVisibility(View.VISIBLE);
                    loadSmsJymImage(phone, mImageSrc);
                } else {
                    mIsNeedValidateCode = false;
                    mJymLayout.setVisibility(View.GONE);
                }
            } else if (statusCode == -1) {
                ToastUtil.show(this.getApplicationContext(),
                        MResource.getIdByName(this, "string",
                                "fh_net_work_connect_fail_text"));
            } else {
                JSONObject jObject = new JSONObject(content);
                String text = jObject.optString("data");
                ToastUtil.show(this.getApplicationContext(), text);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Empty hook; subclasses handle clicks, including those on the captcha image.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Empty hook; subclasses receive network results here and pass them to the deal methods.
     */
    @Override
    public void onRequest(String method, int statusCode, String content) {

    }
}
