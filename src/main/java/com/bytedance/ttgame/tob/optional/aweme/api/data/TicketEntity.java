package com.bytedance.ttgame.tob.optional.aweme.api.data;

/** A Douyin access ticket as the game sees it. */
public class TicketEntity {
    public String clientKey;
    public String openId;
    public String ticket;
    public long expireTime;
    public long updateTimeStamp;
}
