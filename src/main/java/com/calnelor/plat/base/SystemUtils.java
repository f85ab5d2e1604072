package com.calnelor.plat.base;

/**
 * 旧版接口的系统工具，与 com.calnelor.platform.common.SystemUtils 相同
 */
public class SystemUtils extends com.calnelor.platform.common.SystemUtils {
}
