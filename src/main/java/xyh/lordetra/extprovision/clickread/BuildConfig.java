package xyh.lordetra.extprovision.clickread;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "xyh.lordetra.extprovision.clickread";
  public static final String BUILD_TYPE = "debug";
}
