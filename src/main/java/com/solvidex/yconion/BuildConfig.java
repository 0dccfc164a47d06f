package com.solvidex.yconion;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.solvidex.yconion";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.5.7";
  public static final int VERSION_CODE = 57;
}
