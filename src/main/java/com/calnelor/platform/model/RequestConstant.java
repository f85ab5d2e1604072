/*
 * Declares the RequestConstant class, which has no fields or methods.
 */
package com.calnelor.platform.model;

public class RequestConstant {
}
