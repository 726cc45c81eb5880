/*
 * Reads a sentence unit from XML into an SSoundSentenceData during construction. The inherited
 * parserXXXX does the parsing and passes each start tag to eventTypeStartTag. A Data tag starts a
 * new unit from its Name, Urlpath and TotalNum attributes, and each Text tag becomes a sentence
 * item appended in document order. End tags are ignored, so every Text tag after a Data tag
 * belongs to that unit, whatever the nesting.
 */
package xyh.lordetra.extprovision.ssound.data;

import android.content.Context;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xyh.lordetra.extprovision.publicmod.common.XmlParserXXXX;

/********************************************************************
 * @Description：解析单元数据（句子模式）
 *********************************************************************/
public class XmlSSoundSentenceData extends XmlParserXXXX {
    /**
     * Null until a Data tag is parsed; getSentenceData then returns null.
     */
    private SSoundSentenceData sentenceData;
    /**
     * Holds only the item currently being read; each Text tag replaces it.
     */
    private SSoundSentenceData.SentenceItem sentenceItem;
    private static final String TAG_DATA = "Data";
    private static final String TAG_TEXT = "Text";
    private static final String ATTRI_NAME = "Name";//Name
    private static final String ATTRI_URL_PATH = "Urlpath";
    private static final String ATTRI_ENGLISH = "English";
    private static final String ATTRI_CHINESE = "Chinese";
    private static final String ATTRI_TOTAL_NUM = "TotalNum";
    /**
     * The XML names the audio attribute Path, but its value is stored through setSound.
     */
    private static final String ATTRI_PATH = "Path";

    /**
     * Opens the file named by uri, reading from assets when assets is true, parses it and closes
     * it before returning.
     */
    public XmlSSoundSentenceData(Context context, String uri, boolean assets) {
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
        // A later Data tag starts a fresh unit and discards items collected so far.
        if (tagName.equalsIgnoreCase(TAG_DATA)){
            sentenceData = new SSoundSentenceData();
            int attributeCount = parser.getAttributeCount();
            for (int i = 0; i < attributeCount; i++) {
                attributeName = parser.getAttributeName(i);
                attributeValue = parser.getAttributeValue(i);
                if (ATTRI_NAME.equalsIgnoreCase(attributeName)){
                    sentenceData.setName(attributeValue);
                }else if (ATTRI_URL_PATH.equalsIgnoreCase(attributeName)){
                    sentenceData.setUrlPath(attributeValue);
                }else if (ATTRI_TOTAL_NUM.equalsIgnoreCase(attributeName)){
                    // TotalNum is kept as text and is not compared with the number of Text tags
                    // actually read.
                    sentenceData.setTotalNum(attributeValue);
                }
            }
        }else if (tagName.equalsIgnoreCase(TAG_TEXT)){
            sentenceItem = new SSoundSentenceData.SentenceItem();
            int attributeCount = parser.getAttributeCount();
            // Attributes outside English, Chinese and Path are ignored, and names match regardless
            // of case.
            for (int i = 0; i < attributeCount; i++){
                attributeName = parser.getAttributeName(i);
                attributeValue = parser.getAttributeValue(i);
                if (ATTRI_ENGLISH.equalsIgnoreCase(attributeName)){
                    sentenceItem.setEnglish(attributeValue);
                }else if (ATTRI_CHINESE.equalsIgnoreCase(attributeName)){
                    sentenceItem.setChinese(attributeValue);
                }else if (ATTRI_PATH.equalsIgnoreCase(attributeName)){
                    sentenceItem.setSound(attributeValue);
                }
            }
            // Needs a Data tag earlier in the document, or sentenceData is still null here; items
            // with the same English text are both added.
            sentenceData.setSentenceItem(sentenceItem);
        }
    }

    @Override
    public void eventTypeEndTag(XmlPullParser parser) {}

    public SSoundSentenceData getSentenceData(){
        return sentenceData;
    }
}
