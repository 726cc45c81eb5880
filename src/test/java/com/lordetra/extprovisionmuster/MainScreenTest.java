/*
 * Tests LandSieveMainActivity, the shelf reached after authorisation. grantedMainShelf sets
 * CommUtils.mEmpowerResult, opens the screen and then posts the book data itself, so each test
 * starts from a loaded, authorised shelf. The tests check that tapping a book starts the reader
 * with that book's URL, that the control-file entries are filtered out, and that the service
 * button leads to the KeFuInfo page in LandWebViewActivity.
 */
package com.lordetra.extprovisionmuster;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.lordetra.extprovisionmuster.host.ProviderServer;

import org.junit.Test;

import xyh.lordetra.extprovision.ExtProvisionCom;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.EmpowerResult;
import xyh.lordetra.extprovision.sievebook.activity.ExtLandSieveBookActivity;

import static com.lordetra.extprovisionmuster.ShelfScreenTest.ALL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends ShelfTestSupport {

    /**
     * The main shelf behind the licence check: the test leaves what a granted authorisation
     * leaves (the reply in CommUtils, and the BOOK_DATA message authorSuccess posts).
     */
    private LandSieveMainActivity grantedMainShelf() {
        EmpowerResult granted = new EmpowerResult();
        granted.setDataUrl(ProviderServer.url("books/booklist.xml"));
        granted.setKeFuInfo(ProviderServer.url("kefu.html"));
        // FunctionList naming ShouCang goes with the second right button being visible;
        // ControlFile C1 goes with the last two sample books (C101 and C102) being left out, which
        // leaves the first three of ALL.
        granted.setFunctionList(new String[]{"ShouCang"});
        granted.setControlFile(new String[]{"C1"});
        CommUtils.mEmpowerResult = granted;
        LandSieveMainActivity main = open(LandSieveMainActivity.class, new Intent());
        // Runs half a second of posted main-thread work before the book data is delivered.
        idle(500);
        Message bookData = new Message();
        bookData.what = 100001;
        // The payload comes from the same getBookData call a host app uses, so the screen decodes
        // it as it would a host's.
        bookData.obj = new Intent().putExtra("BOOK_DATA", ExtProvisionCom.getInstance(app)
                .getBookData(BuildConfig.BOOK_TYPE, granted.getDataUrl(), "", true));
        main.sendMessage(bookData);
        return main;
    }

    /** A book opens in the reader the screen names; a screen naming none starts nothing. */
    @Test
    public void aBookOpensInTheReaderTheScreenNames() {
        RecyclerView grid = loadedGrid(grantedMainShelf());
        // Position 1 is B002 in the sample list, so the reader must receive B002's data file.
        tap(grid, 1);
        Intent read = shadowOf(app).getNextStartedActivity();
        assertEquals(READER, read.getComponent().getClassName());
        assertEquals(ProviderServer.url("books/B002/B002.xml"), bookUrl(read));

        // hostShelfIntent has already taken its own started intent from the queue, so the null
        // below means the tap itself started nothing.
        grid = loadedGrid(open(ExtLandSieveBookActivity.class,
                hostShelfIntent(ExtLandSieveBookActivity.class, "books/booklist.xml")));
        tap(grid, 1);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** ControlFile books are left out; service and favourites show; service opens KeFuInfo. */
    @Test
    public void grantedMainShelfFiltersAndOffersServiceAndFavourites() {
        LandSieveMainActivity main = grantedMainShelf();
        assertEquals(ALL.subList(0, 3), names(loadedGrid(main)));
        View service = main.findViewById(R.id.image_button_right_id);
        assertEquals(View.VISIBLE, service.getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.image_button_right_id2).getVisibility());

        // tap sleeps past the fast-click window before clicking, so the service button is not
        // ignored.
        tap(service);
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(LandWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web screen is opened with the started intent alone, which shows that the intent
        // carries the KeFuInfo address.
        WebView page = open(LandWebViewActivity.class, web).findViewById(R.id.web_view_id);
        assertEquals(ProviderServer.url("kefu.html"), shadowOf(page).getLastLoadedUrl());
    }
}
