/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): the host gives the client code / access code that a ticket is exchanged for. */
package com.bytedance.sdk.open.aweme.core;

public interface OpenHostTicketService {
    void requestClientCode(String clientKey, OpenCallback<String> callback);

    void requestAccessCode(String clientKey, String openId, OpenCallback<String> callback);
}
