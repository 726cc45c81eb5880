/*
 * Collects BookClass entries from a book-list XML document through start-document, start-tag and
 * end-tag callbacks from the XmlParserXXXX base. A Data tag's Name and Urlpath attributes are kept
 * once for the whole list. isExtParser chooses between two shapes. In one, each Book tag carries
 * its fields as attributes. In the other, a Book element holds its fields as child elements that
 * fill the current bookClass until the matching end tag adds it. getArrayList hands out the
 * result, or an empty list when the base reports an error.
 */
package xyh.lordetra.extprovision.clickread.data;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xyh.lordetra.extprovision.publicmod.common.XmlParserXXXX;

public class XmlParserBookClass extends XmlParserXXXX{

    private ArrayList<BookClass> mArrayList = new ArrayList<BookClass>();
    private String mBookName;
    private String mUrlPath;

    /**
     * The book being filled in the element form. It is null outside a Book element, which makes
     * stray field tags be ignored.
     */
    private BookClass bookClass = null;

    public XmlParserBookClass(Context context, InputStream inputStream) {
        super(context, inputStream);

        // Parsing starts only after super returns, so the field initializers above have already
        // run and the callbacks find an empty list and a null bookClass.
        parserXXXX(inputStream, "UTF-8");
    }

    public XmlParserBookClass(Context context, XmlPullParser parser) {
        super(context, parser);

        parserXmlPullWithParser(parser);
    }

    @Override
    public void eventTypeStartTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        String tagName = parser.getName();
        int i;
        int count;
        // Data is checked before the form switch, so its attributes are read in both forms.
        if(tagName.equalsIgnoreCase("Data")) {
            count = parser.getAttributeCount();
            for(i=0; i<count; i++) {
                String attributeName = parser.getAttributeName(i);
                String attributeValue = parser.getAttributeValue(i);
                if("Name".equalsIgnoreCase(attributeName)) {
                    mBookName = attributeValue;
                } else if("Urlpath".equalsIgnoreCase(attributeName)) {
                    mUrlPath = attributeValue;
                }
            }

        } else if(isExtParser()){
            if(tagName.equalsIgnoreCase("Book")) {
                String attributeName;
                String attributeValue;
                count = parser.getAttributeCount();
                bookClass = new BookClass();
                for(i=0; i<count; i++) {
                    attributeName = parser.getAttributeName(i);
                    attributeValue = parser.getAttributeValue(i);
                    if(attributeName.equalsIgnoreCase("Grade")) {
                        bookClass.setGrade(attributeValue);
                    } else if(attributeName.equalsIgnoreCase("Subject")) {
                        bookClass.setSubject(attributeValue);
                    } else if(attributeName.equalsIgnoreCase("Edition")) {
                        bookClass.setEdition(attributeValue);
                    } else if(attributeName.equalsIgnoreCase("Picurl")) {
                        // The BOOKNAME placeholder is filled from the book name already read
                        // earlier in this same tag.
                        attributeValue = attributeValue.replaceAll("BOOKNAME", bookClass.getBookName());
                        bookClass.setPicUrl(attributeValue);
                    } else if(attributeName.equalsIgnoreCase("BookName")) {
                        bookClass.setBookName(attributeValue);
                    } else if(attributeName.equalsIgnoreCase("Dataurl")) {
                        // Placeholders take values from attributes read earlier in this tag. E.g.
                        // BookName "math" and Edition "a" turn Dataurl "data/BOOKNAME_EDIT" into
                        // "data/math_a".
                        attributeValue = attributeValue.replaceAll("BOOKNAME", bookClass.getBookName()).replaceAll("INNUM", bookClass.getIndexNum()).replaceAll("EDIT", bookClass.getEdition());
                        bookClass.setDataUrl(attributeValue);
                    } else if(attributeName.equalsIgnoreCase("IndexNum")) {
                        bookClass.setIndexNum(attributeValue);
                    }
                }

                // In the attribute form the book is added as soon as its start tag is read, and it
                // is then cleared so its end tag does not add it again.
                mArrayList.add(bookClass);
                bookClass = null;
            }

        } else {
            if(tagName.equalsIgnoreCase("Book")) {
                bookClass = new BookClass();
            } else if(bookClass != null){
                if(tagName.equalsIgnoreCase("Grade")) {
                    // nextText returns the element's text and advances the parser to its end tag.
                    bookClass.setGrade(parser.nextText());
                } else if(tagName.equalsIgnoreCase("Subject")) {
                    bookClass.setSubject(parser.nextText());
                } else if(tagName.equalsIgnoreCase("Edition")) {
                    bookClass.setEdition(parser.nextText());
                } else if(tagName.equalsIgnoreCase("Picurl")) {
                    bookClass.setPicUrl(parser.nextText());
                } else if(tagName.equalsIgnoreCase("BookName")) {
                    bookClass.setBookName(parser.nextText());
                } else if(tagName.equalsIgnoreCase("Dataurl")) {
                    bookClass.setDataUrl(parser.nextText());
                } else if(tagName.equalsIgnoreCase("IndexNum")) {
                    bookClass.setIndexNum(parser.nextText());
                }
            }
        }
    }

    @Override
    public void eventTypeStartDocument(XmlPullParser parser) {
        // A fresh list for each document, so a parse never carries books over from earlier
        // content.
        mArrayList = new ArrayList<BookClass>();
    }

    @Override
    public void eventTypeEndTag(XmlPullParser parser) {
        if("Book".equalsIgnoreCase(parser.getName())) {
            // The null check skips Book end tags in the attribute form, where the book was already
            // added and cleared.
            if(bookClass != null) {
                mArrayList.add(bookClass);
                bookClass = null;
            }
        }
    }

    public String getBookName() {
        return mBookName;
    }

    public String getUrlPath() {
        return mUrlPath;
    }

    public ArrayList<BookClass> getArrayList() {
        if(isError()) {
            // On error a new empty list is returned, so callers never see a partly filled result.
            return new ArrayList<BookClass>();
        }
        return mArrayList;
    }
}
