// Stand-in for Meituan Robust (hot-patch library, not served): the redirect a loaded patch installs.
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(String methodName, Object[] paramArrayOfObject);

    Object accessDispatch(String methodName, Object[] paramArrayOfObject);
}
