package com.calnelor.vfcode.model;

public class VFCaptchaGetIt {
    public String originalImageUrl;
    public String jigsawImageUrl;
    public String secretKey;
    public String token;
}
