package xyh.creativityidea.extprovision.ssound;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "xyh.creativityidea.extprovision.ssound";
  public static final String BUILD_TYPE = "debug";
}
