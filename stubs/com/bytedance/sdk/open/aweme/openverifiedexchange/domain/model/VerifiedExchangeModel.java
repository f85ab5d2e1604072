/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): what the real-name exchange dialog shows. */
package com.bytedance.sdk.open.aweme.openverifiedexchange.domain.model;

public class VerifiedExchangeModel {
    private final String hostName;
    private final String hostIconURL;
    private final String sourceName;
    private final String sourceIconURL;
    private final String userID;
    private final String userName;
    private final String extra;
    private final String clientType;
    private final String clientAppType;
    private final Boolean enable;
    private final String[] desc;

    public VerifiedExchangeModel(String hostName, String hostIconURL, String sourceName, String sourceIconURL,
            String userID, String userName, String extra, String clientType, String clientAppType,
            Boolean enable, String[] desc) {
        this.hostName = hostName;
        this.hostIconURL = hostIconURL;
        this.sourceName = sourceName;
        this.sourceIconURL = sourceIconURL;
        this.userID = userID;
        this.userName = userName;
        this.extra = extra;
        this.clientType = clientType;
        this.clientAppType = clientAppType;
        this.enable = enable;
        this.desc = desc;
    }

    public Boolean getEnable() { return enable; }
    public String getHostName() { return hostName; }
    public String getHostIconURL() { return hostIconURL; }
    public String getSourceName() { return sourceName; }
    public String getSourceIconURL() { return sourceIconURL; }
    public String getClientType() { return clientType; }
    public String getClientAppType() { return clientAppType; }
    public String[] getDesc() { return desc; }
    public String getUserName() { return userName; }
    public String getUserID() { return userID; }
}
