package com.calnelor.vfcode.model;

/** Request body of captcha/check: pointJson is the answer's points, AES-encrypted. */
public class VFCaptchaCheckOt {
    public String captchaType;
    public String token;
    public String pointJson;
}
