// Stand-in for Meituan Robust (hot-patch library, not served): a patched method's result.
package com.meituan.robust;

public class PatchProxyResult {
    public Object result;
}
