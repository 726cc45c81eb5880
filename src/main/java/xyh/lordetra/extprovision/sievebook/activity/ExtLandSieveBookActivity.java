/*
 * Landscape sieve screen: it gives setupUI a four-column grid and false for selection. It allows
 * every tab, uses the class list as given and uses text-view tabs. isLandActivity returns true,
 * and isCanStudy always returns false. It gives no launch component, so reviewing a class ends
 * with startBookActivity returning false.
 */
package xyh.lordetra.extprovision.sievebook.activity;

import android.content.ComponentName;
import android.os.Bundle;

import java.util.ArrayList;

import xyh.lordetra.extprovision.publicmod.data.BookClass;
import xyh.lordetra.extprovision.publicmod.interfaceapi.IDropDownMenuTab;
import xyh.lordetra.extprovision.publicmod.view.DropDownMenuTabTextView;
import xyh.lordetra.extprovision.sievebook.R;

public class ExtLandSieveBookActivity extends ExtBaseSieveActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setupUI must follow super.onCreate so the layout and menu exist before any message
        // builds them.
        setupUI(R.layout.sbactivity_landsievebook, 4, false);
    }

    @Override
    public boolean isLandActivity() {
        return true;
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
