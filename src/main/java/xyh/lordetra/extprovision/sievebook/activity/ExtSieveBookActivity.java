/*
 * Sieve screen that gives setupUI a two-column grid and true for selection. It allows every tab,
 * uses the class list unchanged and uses text-view tabs. isCanStudy returns false and
 * dealWithCannotStudy does nothing. It gives no launch component, so reviewing a class ends with
 * startBookActivity returning false.
 */
package xyh.lordetra.extprovision.sievebook.activity;

import android.content.ComponentName;
import android.os.Bundle;

import java.util.ArrayList;

import xyh.lordetra.extprovision.publicmod.data.BookClass;
import xyh.lordetra.extprovision.publicmod.interfaceapi.IDropDownMenuTab;
import xyh.lordetra.extprovision.publicmod.view.DropDownMenuTabTextView;
import xyh.lordetra.extprovision.sievebook.R;

public class ExtSieveBookActivity extends ExtBaseSieveActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupUI(R.layout.sbactivity_sievebook, 2, true);
    }

    @Override
    public boolean isBookMapFilter(String paramName) {
        return false;
    }

    @Override
    public boolean isCanStudy(Object obj) {
        return false;
    }

    @Override
    public void dealWithCannotStudy() {

    }

    @Override
    public ArrayList<BookClass> getBookClassList(ArrayList<BookClass> bookClassList) {
        return bookClassList;
    }

    @Override
    public IDropDownMenuTab getDropDownMenuTabInterface() {
        return new DropDownMenuTabTextView();
    }

    @Override
    public ComponentName getStartActivityComponent(String bookType) {
        return null;
    }
}
