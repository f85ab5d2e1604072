// Stand-in for Volcengine Zeus (plugin framework, not served): the logger the host gives Zeus.
package com.volcengine.zeus;

public interface ILogger {
    void v(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);
}
