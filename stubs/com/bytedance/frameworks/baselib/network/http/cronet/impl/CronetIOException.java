/* Stand-in for TTNet's Cronet error (com.bytedance.frameworks.baselib.network, not served by a registry): a network
   failure with the HTTP status the engine saw (0 when none). */
package com.bytedance.frameworks.baselib.network.http.cronet.impl;

import java.io.IOException;

public class CronetIOException extends IOException {
    private final int statusCode;

    public CronetIOException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
