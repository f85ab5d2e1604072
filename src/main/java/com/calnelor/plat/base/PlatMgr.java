/*
 * Locates the three executor implementations at runtime by fully qualified class name, using
 * reflection. Each find call builds a new instance through the no-argument constructor. If the
 * class is missing or cannot be built, the stack trace is printed and null is returned.
 */
package com.calnelor.plat.base;

public class PlatMgr {
	private static final String PLATFORM_EXECUTOR = "com.calnelor.plat.executor.PlatformExecutor";// 系统信息
	private static final String USER_EXECUTOR = "com.calnelor.plat.executor.UserExecutor";// 用户登录相关
	private static final String PAYMENT_EXECUTOR = "com.calnelor.plat.executor.PaymentExecutor";// 支付相关

    public static PlatSdk findPlatformExecutor() {
		return findInstance(PLATFORM_EXECUTOR);
	}

	/**
	 * 用户登录，登出
	 */
	public static PlatUserInter findUserExecutor() {
		return findInstance(USER_EXECUTOR);
	}

	/**
	 * 支付专用
	 */
	public static PlatPayInter findPaymentExecutor() {
		return findInstance(PAYMENT_EXECUTOR);
	}

	@SuppressWarnings("unchecked")
	private static <T> T findInstance(String className) {
		try {
			Class<?> classType = findClass(className);
			// If findClass returned null, this throws and the catch returns null. A class of the
			// wrong type fails at the caller's typed return instead, outside this try.
			T obj = (T) classType.newInstance();
			return obj;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Class<?> findClass(String className) {
		try {
			return Class.forName(className);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
