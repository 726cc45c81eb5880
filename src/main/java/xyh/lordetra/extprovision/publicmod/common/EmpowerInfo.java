/*
 * Holds SchoolID, UserID, UserType, Mac and an int Tag as plain settable fields with no checks.
 * DataInfo carries one instance of it by reference.
 */
package xyh.lordetra.extprovision.publicmod.common;

public class EmpowerInfo {

    private String SchoolID;
    private String UserID;
    private String UserType;
    private String Mac;
    /**
     * Tag reads 0 until setTag is called.
     */
    private int    Tag;

    public void setSchoolID(String schoolID)   { this.SchoolID = schoolID; }
    public void setUserID(String userID)       { this.UserID = userID; }
    public void setUserType(String userType)   { this.UserType = userType; }
    public void setMac(String mac)             { this.Mac = mac; }
    public void setTag(int tag)                { this.Tag = tag; }

    public String getSchoolID(){ return SchoolID; }
    public String getUserID(){ return UserID; }
    public String getUserType(){ return UserType; }
    public String getMac(){ return Mac; }
    public int    getTag(){ return Tag; }
}
