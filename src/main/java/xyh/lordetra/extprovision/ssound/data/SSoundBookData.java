/*
 * Holds one book as read from the XML by XmlSSoundBookData: attribute values of the Data tag kept
 * as raw strings, plus its units in document order. Units are added one at a time through the
 * single-item setUnitList overload, which creates the list on first use.
 */
package xyh.lordetra.extprovision.ssound.data;

import java.util.ArrayList;
import java.util.List;

public class SSoundBookData {
    /**
     * Field names match the XML attribute names, but XmlSSoundBookData fills them through the
     * setters, so the names need not match.
     */
    private String Name;//Name
    private String IndexNum;//IndexNum
    private String Grade;//Grade
    private String Period;//Period
    private String Semester;//Semester
    private String Subject;//Subject
    private String ImgUrl;//Img
    private String UrlPath;// Urlpath
    /**
     * Null until a unit is added or a list is set; callers must check before iterating.
     */
    private List<SSoundUnitData> UnitList;//Unit

    public void setName(String name) {
        Name = name;
    }

    public void setIndexNum(String indexNum) {
        IndexNum = indexNum;
    }

    public void setGrade(String grade) {
        Grade = grade;
    }

    public void setPeriod(String period) {
        Period = period;
    }

    public void setSemester(String semester) {
        Semester = semester;
    }

    public void setSubject(String subject) {
        Subject = subject;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
    }

    public void setUrlPath(String urlPath) {
        UrlPath = urlPath;
    }

    /**
     * Keeps the given list itself, so later single-unit adds go into the caller's list.
     */
    public void setUnitList(List<SSoundUnitData> unitList) {
        UnitList = unitList;
    }
    /**
     * Appends rather than replaces, despite the setter name; a list passed earlier must allow add.
     */
    public void setUnitList(SSoundUnitData unitData){
        if (UnitList == null) UnitList = new ArrayList<>();
        UnitList.add(unitData);
    }

    public String getName() {
        return Name;
    }

    public String getIndexNum() {
        return IndexNum;
    }

    public String getGrade() {
        return Grade;
    }

    public String getPeriod() {
        return Period;
    }

    public String getSemester() {
        return Semester;
    }

    public String getSubject() {
        return Subject;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getUrlPath() {
        return UrlPath;
    }

    public List<SSoundUnitData> getUnitList() {
        return UnitList;
    }

    @Override
    public String toString() {
        // Grade, period, semester, subject and image URL are left out of this text.
        return "name : " + Name + ", index: " + IndexNum + ", urlPath : " + UrlPath + ", units : " + UnitList;
    }
}
