/* Stand-in for Tencent push (TPNS, com.tencent.android.tpush; its AAR is not served by a registry
 * reached here): see XGPushManager. */
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String account, token;
    private final int pushChannel;

    public XGPushRegisterResult(String account, String token, int pushChannel) {
        this.account = account;
        this.token = token;
        this.pushChannel = pushChannel;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public int getPushChannel() {
        return pushChannel;
    }

    @Override
    public String toString() {
        return "XGPushRegisterResult [account=" + account + ", token=" + token + ", pushChannel=" + pushChannel + "]";
    }
}
