/*
 * Plays the host app's "my book" screen on top of BaseNoBookActivity for the tests. It supplies
 * the point-read book type and uses the default class mipmap as both the no-book and the default
 * image. The study intent goes to LandClickReadActivity and is built from the BookClass stored for
 * the type. The choice intent goes to ExtSieveBookActivity for sBookListUrl. Both intents carry
 * BOOK_DATA from ExtProvisionCom.getBookData, and the remaining hooks do nothing or return false.
 */
package xyh.lordetra.extprovision.publicmod.activity;

import android.content.Intent;

import xyh.lordetra.extprovision.ExtProvisionCom;
import xyh.lordetra.extprovision.clickread.activity.LandClickReadActivity;
import xyh.lordetra.extprovision.publicmod.R;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.data.BookClass;
import xyh.lordetra.extprovision.sievebook.activity.ExtSieveBookActivity;

/** The host app's "my book" screen, as README.md shows it in its "my book" section. */
public class MyBookActivity extends BaseNoBookActivity {
    /** The book list to choose from: the FilePath that ModuleFile gives for the module. */
    public static String sBookListUrl;

    @Override
    public String getBookType() {
        return ExtProvisionCom.MODULE_POINTREAD;
    }

    @Override
    public int getNoBookImageId() {
        return R.mipmap.pmicon_book_class_default;
    }

    @Override
    public int getDefaultBookId() {
        return R.mipmap.pmicon_book_class_default;
    }

    @Override
    public Intent getStudyBookIntent() {
        BookClass book = CommUtils.readBookClass(this, getBookType());
        // Gives null when no book is stored for the type. Otherwise it joins the book's URL path
        // and data URL, which the tests expect to be books/B001/B001.xml, and passes the book's
        // index number.
        return null == book ? null : bookIntent(LandClickReadActivity.class, book.getUrlPath() + book.getDataUrl(), book.getIndexNum());
    }

    @Override
    public Intent getChoiceBookIntent() {
        // The book list has no index of its own, hence the empty string; BOOK_CANSELECTED is set
        // to true alongside it.
        return bookIntent(ExtSieveBookActivity.class, sBookListUrl, "").putExtra("BOOK_CANSELECTED", true);
    }

    private Intent bookIntent(Class<?> screen, String url, String indexNum) {
        return new Intent(this, screen).putExtra("BOOK_DATA",
                ExtProvisionCom.getInstance(this).getBookData(getBookType(), url, indexNum, true));
    }

    @Override
    public boolean isCanStudy(Object data) {
        return false;
    }

    @Override
    public void dealWithCannotStudy() {
    }

    /**
     * Left empty so that intent data is ignored; the tests' CountingBookActivity overrides it to
     * count calls.
     */
    @Override
    public void getIntentInfo(Intent intent, String content) {
    }
}
