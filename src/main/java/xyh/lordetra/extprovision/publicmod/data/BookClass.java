/*
 * Holds one textbook's catalog entry, filled through setters and read back through getters: grade,
 * subject, edition, name, image and data links, index number, and display flags. Setting the
 * grade, subject or edition also caches that string's hash code. equals and hashCode use those
 * cached ints plus the book name, so two entries with the same grade, subject, edition and name
 * count as the same book. The selected and hidden flags, the attached object and the ids are plain
 * state that callers set and read.
 */
package xyh.lordetra.extprovision.publicmod.data;

import java.util.Objects;

public class BookClass {

    private String mGrade;
    private String mSubject;
    private String mEdition;
    /**
     * Cached hash codes, each set by its own setter; each stays 0 until its setter runs.
     */
    private int mEditionHashCode;
    private int mGradeHashCode;
    private int mSubjectHashCode;
    private String mBookName;
    private String mPicUrl;
    private String mDataUrl;
    private String mUrlPath;
    private boolean mBookSelected;

    private String mExtInfo;

    private boolean mBookHide;

    private Object mBookObject;

    /**
     * BookXMLInfo checks this string's prefix against filter strings to decide mBookHide.
     */
    private String mIndexNum;

    private String mType;

    private int mTypeId;

    private int mTagId;

    private int mImgId;

    public void setIndexNum(String indexNum) {
        this.mIndexNum = indexNum;
    }

    /**
     * The grade must not be null, because its hash code is taken at once; setSubject and
     * setEdition have the same rule.
     */
    public void setGrade(String grade) {
        this.mGrade = grade;
        this.mGradeHashCode = grade.hashCode();
    }

    public void setSubject(String subject) {
        this.mSubject = subject;
        this.mSubjectHashCode = subject.hashCode();
    }

    public void setEdition(String edition) {
        this.mEdition = edition;
        this.mEditionHashCode = edition.hashCode();
    }

    public void setBookName(String bookName) {
        this.mBookName = bookName;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.mDataUrl = dataUrl;
    }

    public void setUrlPath(String urlPath) {
        this.mUrlPath = urlPath;
    }

    public void setBookSelected(boolean bookSelected) {
        this.mBookSelected = bookSelected;
    }

    public void setBookObject(Object bookObject) {
        this.mBookObject = bookObject;
    }

    public void setExtInfo(String extInfo) {
        this.mExtInfo = extInfo;
    }

    public void setTagId(int tagId) {
        this.mTagId = tagId;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public void setImgId(int imgId) {
        this.mImgId = imgId;
    }

    public void setBookHide(boolean bookHide) {
        this.mBookHide = bookHide;
    }

    public String getIndexNum() {
        return mIndexNum;
    }

    public String getGrade() {
        return mGrade;
    }

    public String getEdition() {
        return mEdition;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getBookName() {
        return mBookName;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getDataUrl() {
        return mDataUrl;
    }

    public String getUrlPath() {
        return mUrlPath;
    }

    public int getSubjectHashCode() {
        return mSubjectHashCode;
    }

    public int getGradeHashCode() {
        return mGradeHashCode;
    }

    public int getEditionHashCode() {
        return mEditionHashCode;
    }

    public boolean getBookSelected() {
        return mBookSelected;
    }

    public Object getBookObject() {
        return mBookObject;
    }

    public String getExtInfo() {
        return mExtInfo;
    }

    public String getType() {
        return mType;
    }

    public int getTypeId() {
        return mTypeId;
    }

    public int getTagId() {
        return mTagId;
    }

    public boolean getBookHide() {
        return mBookHide;
    }

    public int getImgId() {
        return mImgId;
    }

    @Override
    public String toString() {
        // The index number, type, flags and ids are left out of this text.
        return "g : " + mGrade + ", s : " + mSubject + ", e : " + mEdition
                + ", n : " + mBookName + ", d : " + mDataUrl +
                ", p : " + mPicUrl;
    }

    @Override
    public boolean equals(Object obj) {
        // Any other kind of object, including null, falls back to Object's identity check, so it
        // is equal only to this same instance.
        if (obj instanceof BookClass) {
            BookClass other = (BookClass) obj;
            // Grade, subject and edition are compared through their cached hash ints rather than
            // the strings. The book name is compared in full and must be set on this object, or
            // the call throws NullPointerException.
            if (mGradeHashCode != other.getGradeHashCode()) {
                return false;
            }
            if (mSubjectHashCode != other.getSubjectHashCode()) {
                return false;
            }
            if (mEditionHashCode != other.getEditionHashCode()) {
                return false;
            }
            if (!mBookName.equals(other.getBookName())) {
                return false;
            }
            return true;
        }
        return super.equals(obj);
    }

    /**
     * Built from the same fields as equals, so equal books hash alike.
     */
    @Override
    public int hashCode() {
        // Objects.hash accepts a null book name, so hashing works even when equals would not.
        return Objects.hash(mGradeHashCode, mSubjectHashCode, mEditionHashCode, mBookName);
    }
}
