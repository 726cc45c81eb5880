/*
 * Holds search settings read from XML: whether the view is shown, its type, and a path and
 * extension that are wrapped around a keyword to build a search link.
 */
package xyh.lordetra.extprovision.publicmod.data;

public class SearchModule {

    private boolean mViewDisplay;
    private String mViewType;
    private String mSearchPath;
    private String mSearchExt;

    public static final String TYPE_ENGLISH = "English";
    public static final String TYPE_CHINESE = "Chinese";

    public void setSearchExt(String ext) {
        this.mSearchExt = ext;
    }

    public void setSearchPath(String path) {
        this.mSearchPath = path;
    }

    public void setViewDisplay(boolean display) {
        this.mViewDisplay = display;
    }

    public void setViewType(String type) {
        this.mViewType = type;
    }

    public boolean getViewDisplay() {
        return mViewDisplay;
    }

    public String getViewType() {
        return mViewType;
    }

    /**
     * Plain concatenation: path "s/", keyword "cat" and ext ".xml" give "s/cat.xml". A part that
     * was never set appears as the text "null".
     */
    public String getSearchInfoUrl(String keyword) {
        return mSearchPath + keyword + mSearchExt;
    }

    public String getSearchPath() {
        return mSearchPath;
    }

    @Override
    public String toString() {
        return "type : " + mViewType + ", display : " + mViewDisplay;
    }
}
