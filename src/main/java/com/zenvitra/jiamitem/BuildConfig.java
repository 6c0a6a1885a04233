package com.zenvitra.jiamitem;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenvitra.jiamitem";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 60;
  public static final String VERSION_NAME = "1.9.3";
  public static final boolean IS_DEBUG = false;
  public static final String BASE_URL = "https://api.service.example";
  public static final String BASE_IMG_URL = "http://www.service.example";
  public static final String OSS_URL = "https://assets.service.example/";
  public static final String VERSION_URL = "https://assets.service.example/android/alliance/release/";
  public static final String BASE_LOGIN_URL = "https://sso.service.example";
}
