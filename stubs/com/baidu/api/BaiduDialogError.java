/* Stand-in for the Baidu SDK's BaiduDialogError (com.baidu.api, not served): the dialog's page failed to load. */
package com.baidu.api;

public class BaiduDialogError extends Throwable {
    public BaiduDialogError(String message, int errorCode, String failingUrl) {
        super(message + " (" + errorCode + ") " + failingUrl);
    }
}
