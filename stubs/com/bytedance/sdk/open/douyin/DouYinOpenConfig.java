/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): the client key an open API is created with. */
package com.bytedance.sdk.open.douyin;

public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
