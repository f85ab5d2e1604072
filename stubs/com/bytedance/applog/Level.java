// Stand-in for Bytedance AppLog (the analytics SDK, not served): how many common params go on a url.
package com.bytedance.applog;

public enum Level {
    L0, L1
}
