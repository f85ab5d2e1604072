/* Stand-in for the Douyin Open SDK (com.bytedance.sdk.open.*, not served by a registry): a result with its error code (0 is success). */
package com.bytedance.sdk.open.aweme.core;

public class OpenResult<T> {
    private final int errCode;
    private final String msg;
    private final T data;

    public OpenResult(int errCode, String msg) {
        this(errCode, msg, null);
    }

    public OpenResult(int errCode, String msg, T data) {
        this.errCode = errCode;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return errCode == 0;
    }

    public T getData() {
        return data;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getMsg() {
        return msg;
    }
}
