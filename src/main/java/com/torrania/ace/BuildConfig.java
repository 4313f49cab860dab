package com.torrania.ace;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.torrania.ace";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.34";
  public static final int VERSION_CODE = 10034;
}
