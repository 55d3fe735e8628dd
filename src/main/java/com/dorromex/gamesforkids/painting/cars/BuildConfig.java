package com.dorromex.gamesforkids.painting.cars;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dorromex.gamesforkids.painting.cars";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 10902000;
  public static final String VERSION_NAME = "1.9.2";
}
