package com.bytedance.ttgame.tob.common.host.framework.download;

/**
 * Why a download failed: the HTTP status (or -1 for I/O errors, -2 when intercepted) and a message.
 */
public class DownloaderException extends Exception {
    private final int code;

    public DownloaderException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getExceptionMessage() {
        return getMessage();
    }
}
