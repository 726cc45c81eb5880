/*
 * Reads a book description from XML into an SSoundBookData while the object is being constructed.
 * Parsing runs through the inherited parserXXXX, and each start tag reaches eventTypeStartTag. A
 * Data tag starts a new book from its attributes, and each Unit tag becomes a unit added to the
 * current book in document order. End tags are ignored, so nesting is not checked: a Unit is
 * attached to whatever book the most recent Data tag created. Example: <Data Name="B1"><Unit
 * Name="U1"/><Unit Name="U2"/></Data> gives book B1 with units U1 and U2 in that order.
 */
package xyh.lordetra.extprovision.ssound.data;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xyh.lordetra.extprovision.publicmod.common.XmlParserXXXX;

/********************************************************************
 * @Description：解析图书数据
 *********************************************************************/
public class XmlSSoundBookData extends XmlParserXXXX {
    /**
     * Null until a Data tag is seen; getBookData returns null for a document without one.
     */
    private SSoundBookData mBookData;
    /**
     * Only used while one Unit tag is handled; it holds the last unit read.
     */
    private SSoundUnitData mUnitData;
    private static final String TAG_DATA = "Data";
    private static final String TAG_UNIT = "Unit";
    private static final String ATTRI_NAME = "Name";//Name
    private static final String ATTRI_INDEX_NUM = "IndexNum";//IndexNum
    private static final String ATTRI_GRADE = "Grade";//Grade
    private static final String ATTRI_PERIOD = "Period";//Period
    private static final String ATTRI_SEMESTER = "Semester";//Semester
    private static final String ATTRI_SUBJECT = "Subject";//Subject
    private static final String ATTRI_IMG = "Img";//Img
    /**
     * Only this lower-case spelling is defined, but matching ignores case, so Urlpath, UrlPath and
     * URLPATH all match.
     */
    private static final String ATTRI_URL_PATH = "Urlpath";
    private static final String ATTRI_BOOK = "Book";
    private static final String ATTRI_WORD = "Word";

    /**
     * Parses the given stream inside the constructor and does not close it, so the caller still
     * owns the stream.
     */
    public XmlSSoundBookData(Context context, InputStream inputStream) {
        super(context, inputStream);
        parserXXXX(inputStream, "UTF-8");
    }
    /**
     * Opens the file named by uri, reading from assets when assets is true. It parses the file,
     * then closes it, so getBookData is ready once construction returns.
     */
    public XmlSSoundBookData(Context context, String uri, boolean assets) {
        super(context, uri);
        parserXXXX(getFileInputStream(assets), "UTF-8");
        closeFileInputStream();
    }

    @Override
    public void eventTypeStartDocument(XmlPullParser parser) {}

    @Override
    public void eventTypeStartTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        String tagName = parser.getName();
        String attributeName;
        String attributeValue;
        // A second Data tag replaces the book built so far, dropping its units.
        if (tagName.equalsIgnoreCase(TAG_DATA)){
            mBookData = new SSoundBookData();
            int attributeCount = parser.getAttributeCount();
            // Unknown attributes are ignored, and an attribute given twice keeps its last value.
            for (int i = 0; i < attributeCount; i++){
                attributeName = parser.getAttributeName(i);
                attributeValue = parser.getAttributeValue(i);
                if (ATTRI_NAME.equalsIgnoreCase(attributeName)) {
                    mBookData.setName(attributeValue);
                } else if (ATTRI_URL_PATH.equalsIgnoreCase(attributeName)) {
                    mBookData.setUrlPath(attributeValue);
                } else if (ATTRI_INDEX_NUM.equalsIgnoreCase(attributeName)){
                    mBookData.setIndexNum(attributeValue);
                }else if (ATTRI_GRADE.equalsIgnoreCase(attributeName)){
                    mBookData.setGrade(attributeValue);
                }else if (ATTRI_PERIOD.equalsIgnoreCase(attributeName)){
                    mBookData.setPeriod(attributeValue);
                }else if (ATTRI_SEMESTER.equalsIgnoreCase(attributeName)){
                    mBookData.setSemester(attributeValue);
                }else if (ATTRI_SUBJECT.equalsIgnoreCase(attributeName)){
                    mBookData.setSubject(attributeValue);
                }else if (ATTRI_IMG.equalsIgnoreCase(attributeName)){
                    mBookData.setImgUrl(attributeValue);
                }
            }
        }else if (tagName.equalsIgnoreCase(TAG_UNIT)){
            mUnitData = new SSoundUnitData();
            int attributeCount = parser.getAttributeCount();
            for (int i = 0; i < attributeCount; i++){
                attributeName = parser.getAttributeName(i);
                attributeValue = parser.getAttributeValue(i);
                if (ATTRI_NAME.equalsIgnoreCase(attributeName)) {
                    mUnitData.setName(attributeValue);
                } else if (ATTRI_BOOK.equalsIgnoreCase(attributeName)) {
                    mUnitData.setBook(attributeValue);
                } else if (ATTRI_WORD.equalsIgnoreCase(attributeName)){
                    mUnitData.setWord(attributeValue);
                }
            }
            // The unit is attached at its start tag because its attributes are complete there;
            // this needs a Data tag earlier in the document, or mBookData is still null.
            mBookData.setUnitList(mUnitData);
        }
    }

    @Override
    public void eventTypeEndTag(XmlPullParser parser) {}

    /**
     * Only meaningful after construction, since parsing happens in the constructors.
     */
    public SSoundBookData getBookData(){
        return mBookData;
    }
}
