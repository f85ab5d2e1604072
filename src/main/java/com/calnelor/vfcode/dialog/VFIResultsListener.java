package com.calnelor.vfcode.dialog;

/**
 * Told of a passed captcha: the captcha's token and the verification the server gave for it.
 */
public interface VFIResultsListener {
    void onResultsClick(String token, String captchaVerification);
}
