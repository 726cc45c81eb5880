/*
 * Holds one book's catalog fields, a selection flag and an arbitrary attached object. Setting
 * grade, subject or edition also stores that string's hashCode, and equality compares those stored
 * codes plus the book name, so comparing books relies on those setters having been called.
 */
package xyh.lordetra.extprovision.clickread.data;

import java.util.Objects;

public class BookClass {

    private String mIndexNum;
    private String mGrade;
    private String mEdition;
    private String mSubject;
    private String mBookName;
    private String mPicUrl;
    private String mDataUrl;
    /**
     * Each code stays zero until its setter runs.
     */
    private int mSubjectHashCode;
    private int mGradeHashCode;
    private int mEditionHashCode;

    private boolean mBookSelected;
    private Object mBookObject;

    public void setIndexNum(String indexNum) {
        mIndexNum = indexNum;
    }

    /**
     * The argument must be non-null, since its hashCode is taken at once; the same holds for
     * setSubject and setEdition.
     */
    public void setGrade(String grade) {
        mGrade = grade;
        mGradeHashCode = grade.hashCode();
    }

    public void setSubject(String subject) {
        mSubject = subject;
        mSubjectHashCode = subject.hashCode();
    }

    public void setEdition(String edition) {
        mEdition = edition;
        mEditionHashCode = edition.hashCode();
    }

    public void setBookName(String bookName) {
        mBookName = bookName;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public void setDataUrl(String dataUrl) {
        mDataUrl = dataUrl;
    }

    public void setBookSelected(boolean selected) {
        mBookSelected = selected;
    }

    public void setBookObject(Object object) {
        mBookObject = object;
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

    @Override
    public String toString() {
        // Short labels: g grade, s subject, e edition, n name, d data URL, p picture URL. Index
        // number and selection are not printed.
        return "g : "+mGrade+", s : "+mSubject+", e : "+mEdition+", n : "+mBookName+", d : "+mDataUrl+", p : "+mPicUrl;
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof BookClass)) {
            // Any argument that is not a BookClass, including null, falls back to Object identity
            // and so is never equal.
            return super.equals(o);
        }

        BookClass bookClass = (BookClass) o;

        // Grade, subject and edition compare by stored hash code, not by string, so two books are
        // equal when these codes and the exact book name match. Index number, URLs and selection
        // are ignored.
        if(mGradeHashCode != bookClass.getGradeHashCode()) {
            return false;
        }

        if(mSubjectHashCode != bookClass.getSubjectHashCode()) {
            return false;
        }

        if(mEditionHashCode != bookClass.getEditionHashCode()) {
            return false;
        }

        // mBookName must be set on this object for this comparison to run.
        if(!mBookName.equals(bookClass.getBookName())) {
            return false;
        }

        return true;
    }

    /**
     * Built from the same fields as equals, so equal books hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(mGradeHashCode, mSubjectHashCode, mEditionHashCode, mBookName);
    }
}
