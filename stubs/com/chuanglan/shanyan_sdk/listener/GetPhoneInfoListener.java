/* Stand-in for the ShanYan one-key phone login SDK (com.chuanglan.shanyan_sdk, not served by a
 * registry): the listener the SDK answers through, with a code and a JSON result. */
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
