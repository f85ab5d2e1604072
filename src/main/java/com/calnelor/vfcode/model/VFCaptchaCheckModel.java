package com.calnelor.vfcode.model;

/** Answer of captcha/check. */
public class VFCaptchaCheckModel {
    public String repCode;
    public VFCaptchaCheckIt repData;
}
