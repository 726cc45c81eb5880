/*
 * Bundles a list of books with a type, a book xml name, a book name and a url path. The
 * two-argument setBookClass also marks each book hidden or shown by matching index-number prefixes
 * against a filter.
 */
package xyh.lordetra.extprovision.publicmod.data;

import java.util.ArrayList;

public class BookXMLInfo {
    private String Type;
    private String Bookxml;
    private String BookName;
    private String UrlPath;

    private ArrayList<BookClass> mBookClass;

    public void setType(String type) {
        this.Type = type;
    }

    public void setBookxml(String bookxml) {
        this.Bookxml = bookxml;
    }

    public void setBookName(String bookName) {
        this.BookName = bookName;
    }

    public void setUrlPath(String urlPath) {
        this.UrlPath = urlPath;
    }

    public void setBookClass(ArrayList<BookClass> bookClass) {
        this.mBookClass = bookClass;
    }

    /**
     * With a null filter the list is stored and no hide flags change. Otherwise every flag is
     * first reset to false, so no earlier hiding survives, and is then set true if the index
     * number starts with any filter entry. For filter {"01","03"}, index "0102" is hidden and
     * "0201" is shown. Every book needs a non-null index number on this path.
     */
    public void setBookClass(ArrayList<BookClass> bookClass, String[] bookFilterStr) {

        this.mBookClass = bookClass;

        if (bookFilterStr != null) {
            for (BookClass cls : bookClass) {
                cls.setBookHide(false);
                final String indexNum = cls.getIndexNum();
                for (final String indexStr : bookFilterStr) {
                    if (indexNum.startsWith(indexStr)) {
                        cls.setBookHide(true);
                        break;
                    }
                }
            }
        }
    }

    public String getType() {
        return Type;
    }

    public String getBookxml() {
        return Bookxml;
    }

    public String getBookName() {
        return BookName;
    }

    public String getUrlPath() {
        return UrlPath;
    }

    public ArrayList<BookClass> getBookClass() {
        return mBookClass;
    }

    public String toString() {
        return "Type : " + Type + ", Bookxml : " + Bookxml
                + ", classes : " + mBookClass;
    }
}
