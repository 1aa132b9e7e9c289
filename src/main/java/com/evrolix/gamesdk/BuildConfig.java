package com.evrolix.gamesdk;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.evrolix.gamesdk";
  public static final String BUILD_TYPE = "debug";
  // Fields from build type: debug
  public static final String version = "2.1.7";
}
