/*
 * Holds the values from one login result as strings: platform ids, the session, the username and
 * three status strings. Plain getters and setters expose them, and the class also carries a table
 * of string key constants. The string fields start as empty strings and the three status fields
 * start as "0", so a getter returns null only if a setter stored null.
 */
package com.calnelor.platform.model;

public class ThirdLoginMessage {

    /**
     * These are key strings grouped by prefix. The instance fields below do not use them, except
     * LOGIN_SUC_RS_THIRDPARTY, which the static getter at the end returns.
     */
    public static final String LOGIN_MIDDLE_PLATORM_ID = "platform_id";
    public static final String LOGIN_MIDDLE_PLATFORM_NAME = "platform_name";
    public static final String LOGIN_MIDDLE_DATA = "data";
    public static final String LOGIN_MIDDLE_EXT = "ext";

    /**
     * These key strings share the LOGIN_SUC_RS prefix. A few of them match the names of the
     * instance fields, but nothing here links a key to its field.
     */
    public static final String LOGIN_SUC_RS_PID = "pid";
    public static final String LOGIN_SUC_RS_GID = "gid";
    public static final String LOGIN_SUC_RS_UID = "uid";
    public static final String LOGIN_SUC_RS_SNDAID = "sndaId";
    public static final String LOGIN_SUC_RS_TOKEN = "token";
    /**
     * 第三方平台接口验证返回的session
     */
    public static final String LOGIN_SUC_RS_SESSION = "session";
    public static final String LOGIN_SUC_RS_NICKNAME = "nickName";
    public static final String LOGIN_SUC_RS_OPEN_ID = "openid";
    public static final String LOGIN_SUC_RS_LOGIN_TYPE = "login_type";
    /**
     * 第三方平台接口验证返回的用户名
     */
    public static final String LOGIN_SUC_RS_USERNAME = "username";
    /**
     * This is a single-character separator string, kept alongside the keys.
     */
    public static final String LOGIN_SUC_RS_SYMBOL = "-";
    /**
     * 第三方平台要求的实名认证状态
     */
    public static final String LOGIN_SUC_THIRD_REALNAME_STATE = "thirdRealNameStatus";
    /**
     * 第三方平台要求的成年状态
     */
    public static final String LOGIN_SUC_THIRD_ADULT = "thirdAdult";
    /**
     * 第三方平台要求的用户年龄
     */
    public static final String LOGIN_SUC_THIRD_AGE = "thirdAge";
    /**
     * 第三方平台标识
     */
    public static final String LOGIN_SUC_RS_THIRDPARTY = "thirdparty";
    /**
     * This key has no matching field in this class. The adult state is held as thirdAdult instead.
     */
    public static final String LOGIN_SUC_ISADULT = "isAdult";

    /**
     * Each field defaults to an empty string, so reading it before any setter runs gives "" rather
     * than null.
     */
    private String thirdparty = "";
    private String pid = "";
    private String gid = "";
    private String uid = "";
    private String sessionid = "";
    private String username = "";
    /**
     * The three status-like fields default to the string "0" rather than being empty. Code that
     * parses them as numbers therefore gets 0 when nothing was set.
     */
    private String thirdRealNameStatus = "0";
    private String thirdAdult = "0";
    private String thirdAge = "0";

    public String getThirdparty() {
        return thirdparty;
    }

    public void setThirdparty(String thirdparty) {
        this.thirdparty = thirdparty;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setThirdRealNameStatus(String thirdRealNameStatus) {
        this.thirdRealNameStatus = thirdRealNameStatus;
    }

    public void setThirdAdult(String thirdAdult) {
        this.thirdAdult = thirdAdult;
    }

    public void setThirdAge(String thirdAge) {
        this.thirdAge = thirdAge;
    }

    public String getPid() {
        return pid;
    }

    public String getGid() {
        return gid;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        return username;
    }

    public String getThirdRealNameStatus() {
        return thirdRealNameStatus;
    }

    public String getThirdAdult() {
        return thirdAdult;
    }

    public String getThirdAge() {
        return thirdAge;
    }

    /**
     * This is static and returns the constant key, not the thirdparty field of any instance.
     */
    public static String getLoginSucRsThirdparty() {
        return LOGIN_SUC_RS_THIRDPARTY;
    }
}
