// Stand-in for Meituan Robust (hot-patch library, not served). No patch is ever loaded here, so a
// redirect is only followed when one was set; callers then run their own bodies (result null).
package com.meituan.robust;

public class PatchProxy {
    public static PatchProxyResult proxy(Object[] params, Object current, ChangeQuickRedirect redirect, boolean isStatic, String methodId) {
        if (redirect == null || !redirect.isSupport(methodId, params)) {
            return null;
        }
        PatchProxyResult result = new PatchProxyResult();
        result.result = redirect.accessDispatch(methodId, params);
        return result;
    }
}
