package com.calnelor.vfcode.model;

/** Answer of captcha/get for the word-click captcha. */
public class VFWordCaptchaModel {
    public String repCode;
    public VFWordCaptchaGetIt repData;
}
