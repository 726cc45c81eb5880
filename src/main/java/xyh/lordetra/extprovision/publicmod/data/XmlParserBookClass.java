/*
 * Reads a book catalog XML into a list of BookClass entries, plus a catalog name, a url path, an
 * optional filter table and an optional search module. The constructors hand the parser or the
 * UTF-8 stream to the base-class parse methods, and the overridden start-document, start-tag and
 * end-tag callbacks fill this object's fields as events arrive. Books come in two layouts. In ext
 * mode each Book tag carries its fields as attributes and is stored at once; otherwise a Book tag
 * opens an entry that child tags fill and the matching end tag stores.
 */
package xyh.lordetra.extprovision.publicmod.data;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.common.XmlParserXXXX;

public class XmlParserBookClass extends XmlParserXXXX {

    private String mBookName;

    private String mUrlPath;

    private SearchModule mSearchModule;

    /**
     * The book being filled between a Book start tag and its end tag. It is null when no book is
     * open, and only then are child tags sent to the search module.
     */
    private BookClass bookClass = null;

    private ArrayList<BookClass> mBookList = new ArrayList<BookClass>();

    /**
     * Stays null unless a Data tag has a Tables attribute.
     */
    private ArrayList<BookMap> mFilterList;

    public XmlParserBookClass(Context context, XmlPullParser parser) {
        super(context, parser);
        parserXmlPullWithParser(parser);
    }

    public XmlParserBookClass(Context context, InputStream is) {
        super(context, is);
        parserXXXX(is, "UTF-8");
    }

    @Override
    public void eventTypeStartTag(XmlPullParser parser) throws IOException, XmlPullParserException {
        final String tagName = parser.getName();
        // The Data tag's attributes supply the catalog name, url path and filter table in either
        // layout, since this test comes before the ext-mode check.
        if (tagName.equalsIgnoreCase("Data")) {
            final int count = parser.getAttributeCount();
            for (int i = 0; i < count; i++) {
                final String name = parser.getAttributeName(i);
                final String value = parser.getAttributeValue(i);
                Logger.e("TAG", "XmlParserBook : " + name + ", " + value);
                if ("Name".equalsIgnoreCase(name)) {
                    mBookName = value;
                } else if ("Urlpath".equalsIgnoreCase(name)) {
                    mUrlPath = value;
                } else if ("Tables".equalsIgnoreCase(name)) {
                    // Tables holds semicolon-separated key,value pairs: "01,Math;02,Art" gives two
                    // BookMaps keyed "01" and "02", each hashed on its value. Entries without
                    // exactly one comma are dropped, and a later Tables attribute replaces the
                    // whole list.
                    final String[] entries = value.split(";");
                    if (entries != null && entries.length > 0) {
                        mFilterList = new ArrayList<BookMap>();
                        for (String entry : entries) {
                            String[] pair = entry.split(",");
                            if (pair != null && 2 == pair.length) {
                                BookMap bookMap =
                                        new BookMap(pair[0], pair[1], pair[1].hashCode());
                                mFilterList.add(bookMap);
                            }
                        }
                    }
                }
            }
        } else if (isExtParser()) {
            if (tagName.equalsIgnoreCase("Book")) {
                final int count = parser.getAttributeCount();
                bookClass = new BookClass();
                for (int i = 0; i < count; i++) {
                    final String name = parser.getAttributeName(i);
                    final String value = parser.getAttributeValue(i);
                    if (name.equalsIgnoreCase("Grade")) {
                        bookClass.setGrade(value);
                    } else if (name.equalsIgnoreCase("Subject")) {
                        bookClass.setSubject(value);
                    } else if (name.equalsIgnoreCase("Edition")) {
                        bookClass.setEdition(value);
                    } else if (name.equalsIgnoreCase("Picurl")) {
                        // The placeholder is replaced with the book name from an earlier attribute
                        // of this tag, so BookName must come before Picurl. Likewise Dataurl needs
                        // BookName, IndexNum and Edition to be read before it.
                        final String result = value.replaceAll("BOOKNAME", bookClass.getBookName());
                        bookClass.setPicUrl(result);
                    } else if (name.equalsIgnoreCase("BookName")) {
                        bookClass.setBookName(value);
                    } else if (name.equalsIgnoreCase("Dataurl")) {
                        final String result = value.replaceAll("BOOKNAME", bookClass.getBookName())
                                .replaceAll("INNUM", bookClass.getIndexNum())
                                .replaceAll("EDIT", bookClass.getEdition());
                        bookClass.setDataUrl(result);
                    } else if (name.equalsIgnoreCase("IndexNum")) {
                        bookClass.setIndexNum(value);
                    }
                }
                mBookList.add(bookClass);
                // Cleared so the end tag does not add the book again.
                bookClass = null;
            }
        } else if ("SearchModeule".equalsIgnoreCase(tagName)) {
            // A new search module replaces any earlier one.
            mSearchModule = new SearchModule();
        } else if (tagName.equalsIgnoreCase("Book")) {
            bookClass = new BookClass();
        } else if (bookClass != null) {
            if (tagName.equalsIgnoreCase("Grade")) {
                bookClass.setGrade(parser.nextText());
            } else if (tagName.equalsIgnoreCase("Subject")) {
                bookClass.setSubject(parser.nextText());
            } else if (tagName.equalsIgnoreCase("Edition")) {
                bookClass.setEdition(parser.nextText());
            } else if (tagName.equalsIgnoreCase("Picurl")) {
                bookClass.setPicUrl(parser.nextText());
            } else if (tagName.equalsIgnoreCase("BookName")) {
                bookClass.setBookName(parser.nextText());
            } else if (tagName.equalsIgnoreCase("Dataurl")) {
                bookClass.setDataUrl(parser.nextText());
            } else if (tagName.equalsIgnoreCase("IndexNum")) {
                bookClass.setIndexNum(parser.nextText());
            } else if (tagName.equalsIgnoreCase("XmlType")) {
                bookClass.setType(parser.nextText());
            }
        } else if (mSearchModule != null) {
            if ("Viewinfo".equalsIgnoreCase(tagName)) {
                // Only the exact text "True" turns the view on; "true" or any other text turns it
                // off.
                mSearchModule.setViewDisplay("True".equals(parser.nextText()));
            } else if ("Viewtype".equalsIgnoreCase(tagName)) {
                mSearchModule.setViewType((parser.nextText()));
            } else if ("SearchExt".equalsIgnoreCase(tagName)) {
                mSearchModule.setSearchExt(parser.nextText());
            } else if ("SearchPath".equalsIgnoreCase(tagName)) {
                mSearchModule.setSearchPath(parser.nextText());
            }
        }
    }

    @Override
    public void eventTypeStartDocument(XmlPullParser parser) {
        // Each document starts with an empty list, so books from an earlier parse are not kept.
        mBookList = new ArrayList<BookClass>();
    }

    @Override
    public void eventTypeEndTag(XmlPullParser parser) {
        final String tagName = parser.getName();
        // Stores a nested-layout book when its end tag arrives. In ext mode bookClass is already
        // null here, so the book is not added twice.
        if ("Book".equalsIgnoreCase(tagName)) {
            if (bookClass != null) {
                mBookList.add(bookClass);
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
        // When the base parser reports an error, callers get a fresh empty list instead of a
        // partly filled one.
        if (isError()) {
            return new ArrayList<BookClass>();
        }
        return mBookList;
    }

    public ArrayList<BookMap> getFilterList() {
        return mFilterList;
    }

    public SearchModule getSearchModule() {
        return mSearchModule;
    }
}
