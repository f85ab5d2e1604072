/*
 * One-method contract whose implementers supply onSelfCreateContent.
 */
package com.calnelor.platform.application;

public interface ApplicationInterface {
    public abstract void onSelfCreateContent();
}
