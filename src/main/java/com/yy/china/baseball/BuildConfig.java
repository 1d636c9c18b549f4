package com.yy.china.baseball;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.yy.china.baseball";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 68;
  public static final String VERSION_NAME = "2.7.3";
  public static final String APP_PREFIX = "mobile-app";
  public static final boolean LOG_DEBUG = false;
  public static final Boolean isDebuggable = false;
  public static final Boolean isWebBebug = isDebuggable;
}
