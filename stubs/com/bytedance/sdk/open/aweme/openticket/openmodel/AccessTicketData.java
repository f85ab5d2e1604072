/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): an access ticket of one user (open id) of a client. */
package com.bytedance.sdk.open.aweme.openticket.openmodel;

public class AccessTicketData {
    public String clientKey;
    public String openId;
    public String ticket;
    public long expireTime;
    public long updateTimeStamp;
}
