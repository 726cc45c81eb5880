/*
 * Holds the metadata of one book read from its relation XML: plain strings from the Data tag,
 * MoreInfo entries kept as PointReadValue objects, and lists of relations and catalog entries. The
 * parser fills it through the setters and add methods, and readers then use the getters. The lists
 * are created on first add, so a book with no Relation or Catalog tags yields null lists rather
 * than empty ones. Several getters replace a missing value with a default and store that default
 * back into the field.
 */
package xyh.lordetra.extprovision.clickread.pointread;

import java.util.ArrayList;

public class PointReadRelationInfo {
    private String mVersion;
    private String mIndexNum;
    private String mBookName;
    private String mZipSize;
    private String mZipDown;
    private PointReadValue mFirstPage;

    private String mZipMD5;
    private String mUrlPath;
    private String mImg;
    private String mGrade;
    private String mCourse;
    private String mPeriod;
    private String mSemester;
    private PointReadValue mTotalPage;
    private PointReadValue mFirstParity;
    private PointReadValue mSubjectValue;
    private PointReadValue mUpData;

    public void setVersion(String version) {
        mVersion = version;
    }

    public void setIndexNum(String indexNum) {
        mIndexNum = indexNum;
    }

    public void setZipSize(String zipSize) {
        mZipSize = zipSize;
    }

    public void setZipMD5(String zipMD5) {
        mZipMD5 = zipMD5;
    }

    public void setZipDown(String zipDown) {
        mZipDown = zipDown;
    }

    public void setImg(String img) {
        mImg = img;
    }

    public void setUrlPath(String urlPath) {
        mUrlPath = urlPath;
    }

    public void setBookName(String bookName) {
        mBookName = bookName;
    }

    public void setSubjectValue(PointReadValue subject) {
        mSubjectValue = subject;
    }

    public void setTotalPage(PointReadValue totalPage) {
        mTotalPage = totalPage;
    }

    public void setFirstPage(PointReadValue firstPage) {
        mFirstPage = firstPage;
    }

    public void setFirstParity(PointReadValue firstParity) {
        mFirstParity = firstParity;
    }

    public void setUpData(PointReadValue upData) {
        mUpData = upData;
    }

    public void setGrade(String mGrade) {
        this.mGrade = mGrade;
    }

    public void setPeriod(String mPeriod) {
        this.mPeriod = mPeriod;
    }

    public void setCourse(String mCourse) {
        this.mCourse = mCourse;
    }

    public void setSemester(String mSemester) {
        this.mSemester = mSemester;
    }

    /**
     * Stays null until the first addRelation or addCatalog call; callers of the list getters must
     * handle null.
     */
    private ArrayList<PointReadRelation> mRelationList;
    private ArrayList<PointReadCatalog> mCatalogList;

    public void addRelation(PointReadRelation value) {
        if (mRelationList == null) {
            mRelationList = new ArrayList<>();
        }
        mRelationList.add(value);
    }

    public void addCatalog(PointReadCatalog catalog) {
        if (mCatalogList == null) {
            mCatalogList = new ArrayList<>();
        }
        mCatalogList.add(catalog);
    }

    public PointReadRelationInfo() {

    }

    public String getVersion() {
        return mVersion;
    }

    public String getIndexNum() {
        return mIndexNum;
    }

    public String getZipSize() {
        return mZipSize;
    }

    public String getZipMD5() {
        return mZipMD5;
    }

    public String getZipDown() {
        return mZipDown;
    }

    public String getImg() {
        return mImg;
    }

    public String getUrlPath() {
        return mUrlPath;
    }

    public String getBookName() {
        return mBookName;
    }

    public PointReadValue getSubjectValue() {
        return mSubjectValue;
    }

    public PointReadValue getTotalPage() {
        return mTotalPage;
    }

    public PointReadValue getFirstPage() {
        return mFirstPage;
    }

    /**
     * A missing FirstParity becomes a value whose int is 0. It is cached, so later calls return
     * the same object, and changes made to it persist.
     */
    public PointReadValue getFirstParity() {
        if (mFirstParity == null) {
            mFirstParity = new PointReadValue();
            mFirstParity.setIntValue(0);
        }
        return mFirstParity;
    }

    public PointReadValue getUpData() {
        return mUpData;
    }

    /**
     * Returns the live list rather than a copy, or null when no relation was added.
     */
    public ArrayList<PointReadRelation> getRelationList() {
        return mRelationList;
    }

    public ArrayList<PointReadCatalog> getCataloList() {
        return mCatalogList;
    }

    /**
     * Compares the subject's string value with a fixed literal. A subject must have been set,
     * since mSubjectValue is dereferenced without a null check.
     */
    public boolean isEnglishSubject() {
        return "英语".equals(mSubjectValue.getStrValue());
    }

    /**
     * Null becomes "" and is stored, so callers never receive null; the same pattern is used for
     * period, semester and course.
     */
    public String getGrade() {
        if (mGrade == null) {
            mGrade = "";
        }
        return mGrade;
    }

    public String getPeriod() {
        if (mPeriod == null) {
            mPeriod = "";
        }
        return mPeriod;
    }

    public String getSemester() {
        if (mSemester == null) {
            mSemester = "";
        }
        return mSemester;
    }

    public String getCourse() {
        if (mCourse == null) {
            mCourse = "";
        }
        return mCourse;
    }
}
