/* Stand-in for Bytedance Frankie, the hot-fix (patch) library (not served by a registry): a native-library patch (no .so patches are served here). */
package com.bytedance.frankie.so;

public class SoPatchInfo {
    public String soName;
    public String md5;
}
