/*
 * Holds a page number and the image path built from it.
 */
package xyh.lordetra.extprovision.clickread.data;

import xyh.lordetra.extprovision.publicmod.common.FileUtils;

public class BookPage {
    private int mPageNum;
    public String mImagePath;


    public BookPage(int pageNum) {
        mPageNum = pageNum;
    }

    public int getPageNum() {
        return mPageNum;
    }

    /**
     * The path is the prefix followed by FileUtils.getPageFormat of the page number and postfix;
     * it stays null until this runs.
     */
    public void setImagePath(String imageprefix, String imagepostfix) {
        mImagePath = ""+imageprefix+ FileUtils.getPageFormat(mPageNum, imagepostfix);
    }

    public String getImagePath() {
        return mImagePath;
    }
}
