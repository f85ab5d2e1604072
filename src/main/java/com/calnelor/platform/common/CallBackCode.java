/*
 * Static holder for numeric callback codes shared across the platform layer.
 */
package com.calnelor.platform.common;

public class CallBackCode {
    //当http有异常时，一律给出这个code
    public static final int HTTP_EXCEPTION = 800;
}
