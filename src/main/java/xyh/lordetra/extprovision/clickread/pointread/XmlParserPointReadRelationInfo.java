/*
 * Reads a book's relation XML file into a PointReadRelationInfo, running the whole parse from the
 * constructor through parserXXXX, so the result is ready as soon as the object exists. The
 * start-document hook creates a fresh info object, and each start tag writes into it. Data
 * attributes become book fields, MoreInfo entries become named values, and Relation and Catalog
 * tags are appended to lists. Tag and attribute names are matched case-insensitively, and unknown
 * ones are ignored. getRelationInfo hides the result when the base parser reports an error.
 */
package xyh.lordetra.extprovision.clickread.pointread;

import android.content.Context;

import org.xmlpull.v1.XmlPullParser;

import xyh.lordetra.extprovision.publicmod.common.XmlParserXXXX;

public class XmlParserPointReadRelationInfo extends XmlParserXXXX {
    public static final String TAG_COURSE = "Course";
    public static final String TAG_PERIOD = "Period";
    public static final String TAG_SEMESTER = "Semester";
    /**
     * Compared case-insensitively with MoreInfo entry names.
     */
    public static final String NAME_FIRST_PARITY = "FirstParity";

    /**
     * This initializer runs before the constructor body, so the object built during the parse in
     * the constructor is not reset afterwards. Start-tag handling assumes the start-document hook
     * has already created it.
     */
    PointReadRelationInfo mRelationInfo = null;

    public XmlParserPointReadRelationInfo(Context context, String xmlFileStrPath) {
        super(context, xmlFileStrPath);
        // Reads the file as UTF-8.
        parserXXXX(getFileInputStream(), "UTF-8");
    }

    @Override
    public void eventTypeStartDocument(XmlPullParser parser) {
        mRelationInfo = new PointReadRelationInfo();
    }

    @Override
    public void eventTypeStartTag(XmlPullParser parser) {
        String tagName = parser.getName();
        // For Data, each attribute is matched by name, in any order. An attribute that appears
        // twice keeps its last value.
        final boolean isDataTag = "Data".equalsIgnoreCase(tagName);
        int attrSize;
        if (isDataTag) {
            attrSize = parser.getAttributeCount();
            for (int i = 0; i < attrSize; i++) {
                final String attributeName = parser.getAttributeName(i);

                String value = parser.getAttributeValue(i);
                if ("Version".equalsIgnoreCase(attributeName)) {
                    mRelationInfo.setVersion(value);

                } else if ("Name".equalsIgnoreCase(attributeName)) {
                    mRelationInfo.setBookName(value);

                } else if ("IndexNum".equalsIgnoreCase(attributeName)) {
                    mRelationInfo.setIndexNum(value);

                } else if ("ZipSize".equalsIgnoreCase(attributeName)) {
                    mRelationInfo.setZipSize(value);

                } else if ("ZipDown".equalsIgnoreCase(attributeName)) {
                    mRelationInfo.setZipDown(value);

                } else if ("MD5".equalsIgnoreCase(attributeName)) {
                    mRelationInfo.setZipMD5(value);

                } else if ("Img".equalsIgnoreCase(attributeName)) {
                    mRelationInfo.setImg(value);
                } else if ("Urlpath".equalsIgnoreCase(attributeName)) {
                    mRelationInfo.setUrlPath(value);
                } else if ("Grade".equalsIgnoreCase(attributeName)) {
                    mRelationInfo.setGrade(value);
                } else if ("Course".equalsIgnoreCase(attributeName)) {
                    mRelationInfo.setCourse(value);
                } else if ("Period".equalsIgnoreCase(attributeName)) {
                    mRelationInfo.setPeriod(value);
                } else if ("Semester".equalsIgnoreCase(attributeName)) {
                    mRelationInfo.setSemester(value);
                }
            }
            // Data handling ends here, so none of the other tag branches run for it.
            return;
        }

        if ("MoreInfo".equalsIgnoreCase(tagName)) {
            // first attribute holds the entry's name, second its value
            final PointReadValue value = new PointReadValue();
            value.setName(parser.getAttributeValue(0));
            value.setStrValue(parser.getAttributeValue(1));
            // Subject and UpData keep only the string. TotalPage, FirstPage and FirstParity also
            // get an int via Integer.parseInt: "120" gives 120, while non-numeric text throws
            // NumberFormatException. Entries with any other name are built and then dropped.
            if ("Subject".equalsIgnoreCase(value.getName())) {
                mRelationInfo.setSubjectValue(value);
            } else if ("TotalPage".equalsIgnoreCase(value.getName())) {
                value.setIntValue(Integer.parseInt(value.getStrValue()));
                mRelationInfo.setTotalPage(value);
            } else if ("FirstPage".equalsIgnoreCase(value.getName())) {
                value.setIntValue(Integer.parseInt(value.getStrValue()));
                mRelationInfo.setFirstPage(value);
            } else if ("UpData".equalsIgnoreCase(value.getName())) {
                mRelationInfo.setUpData(value);
            } else if (NAME_FIRST_PARITY.equalsIgnoreCase(value.getName())) {
                value.setIntValue(Integer.parseInt(value.getStrValue()));
                mRelationInfo.setFirstParity(value);
            }

        } else if ("Relation".equalsIgnoreCase(tagName)) {
            // Attributes that are absent leave the matching relation field null; the relation is
            // added regardless.
            final PointReadRelation relation = new PointReadRelation();
            attrSize = parser.getAttributeCount();
            for (int i = 0; i < attrSize; i++) {
                final String attributeName = parser.getAttributeName(i);

                String value = parser.getAttributeValue(i);
                if ("Name".equalsIgnoreCase(attributeName)) {
                    relation.setName(value);

                } else if ("Show".equalsIgnoreCase(attributeName)) {
                    relation.setShow(value);

                } else if ("Value".equalsIgnoreCase(attributeName)) {
                    relation.setStrValue(value);
                }
            }
            mRelationInfo.addRelation(relation);
        } else if ("Catalog".equalsIgnoreCase(tagName)) {
            final PointReadCatalog catalog = new PointReadCatalog();
            // Positional: attributes ("Unit 1", "5") give name "Unit 1" and int 5. The second
            // attribute must be numeric, and the tag needs at least two attributes.
            catalog.setName(parser.getAttributeValue(0));
            catalog.setIntValue(Integer.parseInt(parser.getAttributeValue(1)));
            mRelationInfo.addCatalog(catalog);
        }
    }

    @Override
    public void eventTypeEndTag(XmlPullParser parser) {
    }

    /**
     * Returns null once isError() reports a failure; otherwise returns the object built during
     * parsing.
     */
    public PointReadRelationInfo getRelationInfo() {
        if (isError()) {
            return null;
        } else {
            return mRelationInfo;
        }
    }
}
