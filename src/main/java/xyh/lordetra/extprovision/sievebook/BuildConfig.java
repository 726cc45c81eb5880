package xyh.lordetra.extprovision.sievebook;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String LIBRARY_PACKAGE_NAME = "xyh.lordetra.extprovision.sievebook";
    public static final String BUILD_TYPE = "debug";
}
