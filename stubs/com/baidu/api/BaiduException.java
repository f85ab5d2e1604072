/* Stand-in for the Baidu SDK's BaiduException (com.baidu.api, not served): an error the page reported. */
package com.baidu.api;

public class BaiduException extends Exception {
    public BaiduException(String error, String errorDescription) {
        super(error + ": " + errorDescription);
    }
}
