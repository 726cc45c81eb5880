package com.lordetra.extprovisionmuster;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.lordetra.extclickreadland";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "ExtClickRead";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "2.0.1";
    public static final boolean LAND_SCAPE = true;
    public static final String BACKGROUND_MAIN = "background_clickread_land";
    public static final String BOOK_TYPE = "PointRead";
    public static final String STUDY_ACTIVITY = "com.lordetra.extclickreadland.LandClickReadMainActivity";
    public static final int APP_TYPE = 3;
    public static final String APP_ID = "221201";
    public static final String BOOK_FILTER = "";
}
