package com.fenriria.aibo;

@SuppressWarnings("ConstantConditions")
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.fenriria.aibo";
  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;
  public static final String FLAVOR = "TPLDHEZP";
  public static final int VERSION_CODE = 41;
  public static final String VERSION_NAME = "1.4.1";
  public static final boolean LOG_DEBUG = false;
  public static final boolean USE_CANARY = false;
}
