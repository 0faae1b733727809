package com.ixvotix.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String API_BASE = "https://api.example";
  public static final String PRIVACY_URL = "https://api.example/privacy";
  public static final String TERMS_URL = "https://api.example/terms";
  public static final boolean SHOW_ADS = false;
  public static final String APPLICATION_ID = "com.ixvotix.app";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.1";
}
