package com.calnelor.sanguosha;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.gameabc.sgspad";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "std";
  public static final int VERSION_CODE = 118;
  public static final String VERSION_NAME = "3.8.5";
}
