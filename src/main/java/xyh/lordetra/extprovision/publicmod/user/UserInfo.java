/*
 * Holds the current user's profile in process-wide static fields that any code can set and read
 * without an instance. Some getters substitute defaults: an empty head image becomes "1" and is
 * stored, an empty nickname reads as 游客 without being stored, and null device info reads as an
 * empty string. logoutUser blanks most fields to empty strings and the hour stamp to -1, but
 * leaves mUserID, mUserSchool, mEmpowerType, mUserType, mUserUID and mWxAppId as they were.
 */
package xyh.lordetra.extprovision.publicmod.user;

import android.text.TextUtils;

public class UserInfo {

    /**
     * An empty or null value here is what getIsVisitor treats as a visitor.
     */
    private static String mUserName;
    private static String mTelephone;
    private static String mSchool;
    private static String mExpire;
    private static String mHeadimg;
    /**
     * getIsVIP compares this against the exact string "VIP".
     */
    private static String mAuthor;
    private static String mGrade;
    private static String mRegion;
    private static String mNickName;
    private static String mPassword;
    /**
     * Whole hours since the epoch, from setLastTimeH.
     */
    private static long mLastTimeH;
    private static String mUserID;
    private static String mUserSchool;
    private static String mEmpowerType;
    private static String mUserType;
    private static String mUserUID;


    private static String mWxAppId;
    private static String mDeviceInfo;


    public static void setWxAppId(String wxAppId) {
        mWxAppId = wxAppId;
    }

    public static void setDeviceInfo(String deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    public static void setUserName(String userName) {
        mUserName = userName;
    }

    public static void setTelephone(String telephone) {
        mTelephone = telephone;
    }

    public static void setSchool(String school) {
        mSchool = school;
    }

    public static void setExpire(String expire) {
        mExpire = expire;
    }

    public static void setRegion(String region) {
        mRegion = region;
    }

    public static void setHeadimg(String headimg) {
        mHeadimg = headimg;
    }

    public static void setAuthor(String author) {
        mAuthor = author;
    }

    public static void setNickName(String nickName) {
        mNickName = nickName;
    }

    public static void setGrade(String grade) {
        mGrade = grade;
    }

    public static void setPassword(String password) {
        mPassword = password;
    }

    public static void setLastTimeH(long time) {
        // -1 means "now", converted from milliseconds to hours; for example, currentTimeMillis
        // 7,200,000 gives 7,200,000 / 3,600,000 = 2. Any other value, including other negatives,
        // is stored as given.
        mLastTimeH = -1 == time ? (System.currentTimeMillis() / (60 * 60 * 1000)) : time;
    }

    public static void setUserUID(String userID) {
        mUserUID = userID;
    }


    public static String getUserName() {
        return mUserName;
    }

    public static boolean getIsVIP() {
        // Calling equals on the literal makes a null author give false, not an exception; "vip" in
        // another case also gives false.
        return "VIP".equals(mAuthor);
    }

    public static boolean getIsVisitor() {
        // Null and empty both count, so after logoutUser this returns true.
        return TextUtils.isEmpty(mUserName);
    }

    public static String getDeviceInfo() {
        return mDeviceInfo == null ? "" : mDeviceInfo;
    }

    public static String getTelephone() {
        return mTelephone;
    }

    public static String getSchool() {
        return mSchool;
    }

    public static String getExpire() {
        return mExpire;
    }

    public static String getRegion() {
        return mRegion;
    }

    public static String getHeadimg() {
        // The "1" is written back to the field, so later reads return it too; logoutUser resets
        // the field to "", and the next read restores "1".
        if (TextUtils.isEmpty(mHeadimg))
            mHeadimg = "1";
        return mHeadimg;
    }

    public static String getAuthor() {
        return mAuthor;
    }

    public static String getGrade() {
        return mGrade;
    }


    public static String getNickName() {
        // Only the returned value is defaulted; the field stays empty, so setting a nickname later
        // replaces the default.
        if (TextUtils.isEmpty(mNickName)) {
            return "游客";
        }
        return mNickName;
    }

    public static String getPassword() {
        return mPassword;
    }

    public static long getLastTimeH() {
        return mLastTimeH;
    }

    public static String getWxAppId() {
        return mWxAppId;
    }


    public static void setUserID(String userID) {
        mUserID = userID;
    }

    public static void setUserSchool(String userSchool) {
        mUserSchool = userSchool;
    }

    public static void setEmpowerType(String empowerType) {
        mEmpowerType = empowerType;
    }

    public static void setUserType(String userType) {
        mUserType = userType;
    }

    public static String getUserID() {
        return mUserID;
    }

    public static String getUserSchool() {
        return mUserSchool;
    }

    public static String getEmpowerType() {
        return mEmpowerType;
    }

    public static String getUserType() {
        return mUserType;
    }

    public static String getUserUID() {
        return mUserUID;
    }

    /**
     * 删除用户信息
     */
    public static void logoutUser() {
        mUserName = "";
        mDeviceInfo = "";
        mTelephone = "";
        mSchool = "";
        mExpire = "";
        mHeadimg = "";
        mAuthor = "";
        mGrade = "";
        mRegion = "";
        mNickName = "";
        mPassword = "";
        // Assigned directly, so -1 is not turned into the current hour the way setLastTimeH would;
        // getLastTimeH returns -1 until it is set again.
        mLastTimeH = -1;
    }

    public static void toPrint() {
    }

}
