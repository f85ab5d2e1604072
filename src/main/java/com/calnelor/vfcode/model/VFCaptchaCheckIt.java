package com.calnelor.vfcode.model;

public class VFCaptchaCheckIt {
    public String captchaVerification;
}
