package com.calnelor.vfcode.model;

/** Request body of captcha/get. */
public class VFCaptchaGetOt {
    public String captchaType;
}
