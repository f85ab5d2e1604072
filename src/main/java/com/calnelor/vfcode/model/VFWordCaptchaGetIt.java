package com.calnelor.vfcode.model;

import java.util.List;

public class VFWordCaptchaGetIt {
    public String originalImageUrl;
    public String token;
    public String secretKey;
    public List<String> wordList;
}
