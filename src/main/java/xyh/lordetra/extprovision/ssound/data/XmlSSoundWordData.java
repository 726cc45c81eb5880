/*
 * Reads a word list from an XML source into an SSoundWordData object. The constructor passes the
 * file's input stream to parserXXXX with UTF-8 encoding and then closes the stream, so the result
 * is ready for getWordData as soon as construction returns. The start-tag callback reads
 * attributes case-insensitively. A Data tag creates a fresh SSoundWordData holding name, URL path
 * and total count. Each Text tag builds a WordItem with word, phonetic, explanation and sound, and
 * attaches it to the current data object.
 */
package xyh.lordetra.extprovision.ssound.data;

import android.content.Context;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xyh.lordetra.extprovision.publicmod.common.XmlParserXXXX;

public class XmlSSoundWordData extends XmlParserXXXX {
  private final static String ATTRI_WORD = "Word";
  private final static String ATTRI_PHONETIC = "Phonetic";
  private final static String ATTRI_EXPLAIN = "explain";
  private final static String ATTRI_SOUND = "Sound";
  private SSoundWordData wordData;
  private SSoundWordData.WordItem wordItem;

  /**
   * isAssets is passed to getFileInputStream to choose where the stream is opened from. The stream
   * is closed only after parsing ends.
   */
  public XmlSSoundWordData(Context context, String uri, boolean isAssets) {
    super(context, uri);
    parserXXXX(getFileInputStream(isAssets), "UTF-8");
    closeFileInputStream();
  }

  @Override
  public void eventTypeEndTag(XmlPullParser parser) {
  }

  @Override
  public void eventTypeStartTag(XmlPullParser parser) throws IOException, XmlPullParserException {
    int attSize = 0;
    String tagName = parser.getName();
    // Each Data tag replaces wordData, so items attached to an earlier Data object are no longer
    // reachable through getWordData.
    if (tagName.equalsIgnoreCase("Data")) {
      wordData = new SSoundWordData();
      attSize = parser.getAttributeCount();
      for (int i = 0; i < attSize; i++) {
        String attrName = parser.getAttributeName(i);
        String attrValue = parser.getAttributeValue(i);
        if ("Name".equalsIgnoreCase(attrName)) {
          wordData.setName(attrValue);
        } else if ("Urlpath".equalsIgnoreCase(attrName)) {
          wordData.setUrlPath(attrValue);
        } else if ("TotalNum".equalsIgnoreCase(attrName)) {
          wordData.setTotalNum(attrValue);
        }
      }
    } else if ("Text".equalsIgnoreCase(tagName)) {
      wordItem = new SSoundWordData.WordItem();
      attSize = parser.getAttributeCount();
      for (int i = 0; i < attSize; i++) {
        String attrName = parser.getAttributeName(i);
        String attrValue = parser.getAttributeValue(i);
        // Attribute names match regardless of case, so "word" and "WORD" both fill the word field.
        // Attributes not listed here are ignored.
        if (ATTRI_WORD.equalsIgnoreCase(attrName)) {
          wordItem.setWord(attrValue);
        } else if (ATTRI_PHONETIC.equalsIgnoreCase(attrName)) {
          wordItem.setPhonetic(attrValue);
        } else if (ATTRI_EXPLAIN.equalsIgnoreCase(attrName)) {
          wordItem.setExplain(attrValue);
        } else if (ATTRI_SOUND.equalsIgnoreCase(attrName)) {
          wordItem.setSound(attrValue);
        }
      }
      // Text items are attached to whatever wordData holds at this point, so a Data tag must come
      // before any Text tag.
      wordData.setWordItem(wordItem);
    }
  }

  @Override
  public void eventTypeStartDocument(XmlPullParser parser) {

  }

  /**
   * Returns null when the source contained no Data tag.
   */
  public SSoundWordData getWordData() {
    return wordData;
  }
}
