/*
 * Holds the session, ticket and real-name status strings that YokaTemplateCallback.onSuccess
 * delivers. Each field stays null until its setter runs.
 */
package com.calnelor.platform.template;

public class YokaAccountInfo {
    private String mSession;
    private String mTicket;
    private String mRealNameStatus;

    public String getSession() {
        return mSession;
    }

    public void setSession(String mSession) {
        this.mSession = mSession;
    }

    public String getTicket() {
        return mTicket;
    }

    public void setTicket(String mTicket) {
        this.mTicket = mTicket;
    }

    public String getRealNameStatus() {
        return mRealNameStatus;
    }

    public void setRealNameStatus(String mRealNameStatus) {
        this.mRealNameStatus = mRealNameStatus;
    }
}
