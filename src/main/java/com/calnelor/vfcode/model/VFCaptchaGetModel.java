package com.calnelor.vfcode.model;

/** Answer of captcha/get for the slider puzzle. */
public class VFCaptchaGetModel {
    public String repCode;
    public VFCaptchaGetIt repData;
}
