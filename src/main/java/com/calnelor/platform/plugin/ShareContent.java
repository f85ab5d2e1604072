/*
 * A mutable holder for share data that is passed to a plugin's callShareFunction. All fields are
 * public. The constructor sets title, des, thumbImage and ext to a single space, and every other
 * field stays null.
 */
package com.calnelor.platform.plugin;

import java.io.InputStream;

/**
 * 分享的 实体类，包括 分享的 url，分享的 title，分享的 描述，和缩图 imageUrl
 */

public class ShareContent {
    public String title;
    public String des;
    public String url;
    public byte[] data;
    public String type;
    public InputStream inputStream;
    public String imageUrl;
    public String thumbImage;
    public String linkUrl;
    public String ext;

    public ShareContent() {
        this.title = " ";
        this.des = " ";
        this.thumbImage = " ";
        this.ext = " ";
    }

}
