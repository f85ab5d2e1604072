/*
 * Holds the five share type names that PluginManager accepts and matches meta-data tokens against,
 * plus three content-kind strings. As a BasePlugin subclass, it overrides nothing.
 */
package com.calnelor.platform.plugin;

public class SharePlugin extends BasePlugin {

    //QQ
    public static final String QQ_TYPE = "QQ";

    //QQ 空间
    public static final String QQ_ZONE_TYPE = "QZONE";

    //微博 分享
    public static final String WEI_BO_TYPE = "WEIBO";

    public static final String WX_FRIEND_TYPE = "WXFRIEND";

    public static final String WX_FRIEND_LINE_TYPE = "WXFRIENDLINE";

    public static final String CONTENT_IMAGE = "image";

    public static final String CONTENT_TEXT = "text";

    public static final String CONTNET_URL = "url";


}
