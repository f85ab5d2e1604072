/*
 * Creates the platform, user and payment executors by reflection from three fixed class names, so
 * the concrete classes are whichever ones sit on the class path under those names; any failure
 * prints a stack trace and yields null.
 */
package com.calnelor.platform;

public class PlatformManager {
    private static final String PLATFORM_EXECUTOR = "com.calnelor.platform.executor.PlatformExecutor";
    private static final String USER_EXECUTOR = "com.calnelor.platform.executor.UserExecutor";
    private static final String PAYMENT_EXECUTOR = "com.calnelor.platform.executor.PaymentExecutor";

    public static PlatformSdk findPlatformExecutor() {
        return findInstance(PLATFORM_EXECUTOR);
    }

    public static UserInterface findUserExecutor() {
        return findInstance(USER_EXECUTOR);
    }

    public static PaymentInterface findPaymentExecutor() {
        return findInstance(PAYMENT_EXECUTOR);
    }

    private static <T> T findInstance(String executor) {
        try {
            // Needs an accessible no-argument constructor, and a null from findClass raises a
            // NullPointerException that is caught here too; the cast is unchecked, so a class of
            // the wrong type fails only at the caller.
            return (T) findClass(executor).newInstance();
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
        }
        return null;
    }
}
