/*
 * Tests ExtLandSieveBookActivity, the shelf a host app opens on a list URL, together with the list
 * download and parsing code behind it. When a test needs a list other than the sample, it writes
 * one into a TemporaryFolder and points ProviderServer at it. An empty folder is used to make
 * downloads fail, and setDataDir(null) brings back the sample list. The tab helpers find the
 * filter tabs among the visible views and click a row in the popup a tab opens, so the filter
 * tests use the same clicks a user makes. Filters are stored in preferences under the book type,
 * which is how a grade outlives the activity that chose it.
 */
package com.lordetra.extprovisionmuster;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lordetra.extprovisionmuster.host.ProviderServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.xmlpull.v1.XmlPullParser;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import xyh.lordetra.extprovision.ExtProvisionCom;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.FileUtils;
import xyh.lordetra.extprovision.publicmod.data.XmlParserBookClass;
import xyh.lordetra.extprovision.publicmod.download.DownLoadTypeBook;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovision.publicmod.view.SBCTextView;
import xyh.lordetra.extprovision.sievebook.activity.ExtLandSieveBookActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShelfScreenTest extends ShelfTestSupport {
    /** The sample list's names as SBCTextView shows them (full-width space beside Chinese). */
    static final List<String> ALL = Arrays.asList("英语\u3000一年级上册", "语文\u3000一年级上册",
            "英语\u3000二年级上册", "语文\u3000二年级上册", "英语\u3000一年级下册");

    /**
     * A new folder for each test, removed by JUnit afterwards, so lists written by one test never
     * reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity hostShelf(String listPath) {
        return open(ExtLandSieveBookActivity.class, hostShelfIntent(ExtLandSieveBookActivity.class, listPath));
    }

    /** A host app opens the shelf on a list URL; names, covers and the list's Name show. */
    @Test
    public void hostOpenedShelfShowsTheListsBooksAndTitle() {
        Activity shelf = hostShelf("books/booklist.xml");
        RecyclerView grid = loadedGrid(shelf);

        assertEquals(ALL, names(grid));
        assertEquals("示例书架", ((TextView) shelf.findViewById(R.id.text_view_title_id)).getText().toString());
        ImageView cover = item(grid, 4).findViewById(R.id.image_view_cover_id);
        // Item 4 is the last book, whose cover is C102's; the wait ends only once the server has
        // seen that request and the ImageView holds a drawable other than the default placeholder.
        waitFor(() -> ProviderServer.requests().contains("GET /books/C102/cover.png") && cover.getDrawable() != null
                && shadowOf(cover.getDrawable()).getCreatedFromResId() != R.mipmap.pmicon_book_class_default);
    }

    /**
     * Only shown TextViews with the tab id are collected, so a tab that is not shown is not
     * counted; the hidden-grade tests rely on this.
     */
    private static List<TextView> tabs(Activity shelf) {
        List<TextView> tabs = new ArrayList<>();
        for (View v : collect(shelf.getWindow().getDecorView(), TextView.class, new ArrayList<>())) {
            if (v.getId() == R.id.text_view_tab_id) tabs.add((TextView) v);
        }
        return tabs;
    }

    private static List<String> tabTexts(Activity shelf) {
        List<String> texts = new ArrayList<>();
        for (TextView tab : tabs(shelf)) texts.add(tab.getText().toString());
        return texts;
    }

    /**
     * Clicks the parent of the tab, which is the clickable container, then clicks the row in the
     * first visible ListView, taken as the tab's popup; the idle lets the filtered grid rebind.
     */
    private static void pick(Activity shelf, int tab, int row) {
        ((View) tabs(shelf).get(tab).getParent()).performClick();
        ListView popup = (ListView) collect(shelf.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        shadowOf(popup).performItemClick(row);
        idle(100);
    }

    /** A grade keeps only its books, is restored on the next opening; "全部年级" shows all. */
    @Test
    public void gradeFilterIsAppliedSavedAndRestored() {
        ActivityController<ExtLandSieveBookActivity> first = Robolectric.buildActivity(ExtLandSieveBookActivity.class,
                hostShelfIntent(ExtLandSieveBookActivity.class, "books/booklist.xml")).setup();
        loadedGrid(first.get());
        assertEquals(Arrays.asList("全部年级", "全部科目", "全部出版社"), tabTexts(first.get()));

        // Row 2 of the grade popup selects 二年级, which keeps books 2 and 3 of ALL.
        pick(first.get(), 0, 2);
        assertEquals(ALL.subList(2, 4), names(grid(first.get())));
        assertEquals(Arrays.asList("二年级", "全部科目", "全部出版社"), tabTexts(first.get()));
        // Destroying the first activity shows that the grade returns from stored state, not from a
        // live instance.
        first.pause().stop().destroy();

        Activity again = hostShelf("books/booklist.xml");
        assertEquals(ALL.subList(2, 4), names(loadedGrid(again)));
        assertEquals(Arrays.asList("二年级", "全部科目", "全部出版社"), tabTexts(again));
        // Row 0 is the 全部年级 entry, which clears the grade filter.
        pick(again, 0, 0);
        assertEquals(ALL, names(grid(again)));
    }

    /** Serves books/nograde.xml alone: two books of two subjects, none naming a grade or edition. */
    private void serveNoGradeList() throws Exception {
        File data = tmp.newFolder();
        new File(data, "books").mkdirs();
        Files.write(new File(data, "books/nograde.xml").toPath(), ("<Data Name=\"无年级\" Urlpath=\"{base}books/\">"
                + "<Book><Subject>英语</Subject><BookName>英语</BookName><Picurl>N1.png</Picurl><Dataurl>N1.xml</Dataurl><IndexNum>N1</IndexNum></Book>"
                + "<Book><Subject>语文</Subject><BookName>语文</BookName><Picurl>N2.png</Picurl><Dataurl>N2.xml</Dataurl><IndexNum>N2</IndexNum></Book>"
                + "</Data>").getBytes(StandardCharsets.UTF_8));
        // The server now serves only this folder, so the sample books cannot be reached until
        // setDataDir(null).
        ProviderServer.setDataDir(data);
    }

    /** A grade saved for the type does not filter a list whose grade tab is not shown. */
    @Test
    public void savedFilterOfAHiddenTabIsNotApplied() throws Exception {
        serveNoGradeList();
        // The grade is stored for PointRead, the type hostShelfIntent uses, before the shelf
        // opens.
        CommUtils.setValueToPreferences(app, "PointRead", "{\"grade\":\"二年级\"}");

        Activity shelf = hostShelf("books/nograde.xml");
        // Both books stay, so the stored grade was not applied.
        assertEquals(2, loadedGrid(shelf).getAdapter().getItemCount());
        assertEquals(Arrays.asList("全部科目"), tabTexts(shelf));
    }

    /** A new intent for another type filters by that type's tabs, not the earlier grade. */
    @Test
    public void newIntentOfAnotherTypeDropsTheEarlierTypesFilter() throws Exception {
        ActivityController<ExtLandSieveBookActivity> shelf = Robolectric.buildActivity(ExtLandSieveBookActivity.class,
                hostShelfIntent(ExtLandSieveBookActivity.class, "books/booklist.xml")).setup();
        loadedGrid(shelf.get());
        // Stores 二年级 as the PointRead grade before the new intent arrives.
        pick(shelf.get(), 0, 2);
        assertEquals(ALL.subList(2, 4), names(grid(shelf.get())));

        serveNoGradeList();
        // The new BOOK_DATA for the Audio type reaches the live activity through onNewIntent; the
        // title wait below ends once the new list is shown.
        shelf.newIntent(new Intent().putExtra("BOOK_DATA", ExtProvisionCom.getInstance(app)
                .getBookData("Audio", ProviderServer.url("books/nograde.xml"), "", true)));
        waitFor(() -> "无年级".equals(((TextView) shelf.get().findViewById(R.id.text_view_title_id)).getText().toString()));
        assertEquals(Arrays.asList("全部科目"), tabTexts(shelf.get()));
        // Row 1 of the only tab, the subject tab, picks one subject and leaves one book; none of
        // these books names a grade, so an earlier grade still being applied would leave zero.
        pick(shelf.get(), 0, 1);
        assertEquals(1, grid(shelf.get()).getAdapter().getItemCount());
    }

    /** A book list in the attribute form lists each Book once, with or without its end tag. */
    @Test
    public void attributeFormListHasEachBookOnce() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<Data Name=\"书架\"><Book BookName=\"甲\" IndexNum=\"A1\"></Book>"
                + "<Book BookName=\"乙\" IndexNum=\"A2\"/></Data>"));
        assertEquals(2, new XmlParserBookClass(app, parser).getArrayList().size());
    }

    /** A failed list download shows the retry overlay; a tap on it loads the list. */
    @Test
    public void failedDownloadShowsRetryAndATapLoads() throws Exception {
        // An empty data folder makes the list request fail.
        ProviderServer.setDataDir(tmp.newFolder());
        Activity shelf = hostShelf("books/booklist.xml");
        View retry = shelf.findViewById(R.id.layout_nonetwork_id);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);

        // Sample data is restored before the tap, so the reload triggered by the tap succeeds.
        ProviderServer.setDataDir(null);
        tap(retry);
        assertEquals(ALL, names(loadedGrid(shelf)));
        assertEquals(View.GONE, retry.getVisibility());
    }

    /** When the network comes back, BaseActivity's reload (2016, no obj) loads the list. */
    @Test
    public void networkComingBackReloadsTheList() throws Exception {
        // The connected NetworkInfo is kept so it can be restored later; until then the shelf
        // opens with no active network.
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager net = shadowOf(manager);
        net.setActiveNetworkInfo(null);
        ProviderServer.setDataDir(tmp.newFolder());
        Activity shelf = hostShelf("books/booklist.xml");
        View retry = shelf.findViewById(R.id.layout_nonetwork_id);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);

        ProviderServer.setDataDir(null);
        // No tap follows, so the list must load from the connectivity change alone.
        net.setActiveNetworkInfo(connected);
        assertEquals(ALL, names(loadedGrid(shelf)));
        assertEquals(View.GONE, retry.getVisibility());
    }

    /** A list address that lacks its scheme fails at once, and the shelf offers the retry. */
    @Test
    public void listAddressWithoutSchemeShowsRetry() {
        ExtProvisionCom.getInstance(app).gotoBookActivity("PointRead", ProviderServer.url("books/booklist.xml")
                .substring("http://".length()), "", true, new ComponentName(app, ExtLandSieveBookActivity.class));
        // Opens the shelf with the intent gotoBookActivity just started.
        Activity shelf = open(ExtLandSieveBookActivity.class, shadowOf(app).getNextStartedActivity());
        waitFor(() -> shelf.findViewById(R.id.layout_nonetwork_id).getVisibility() == View.VISIBLE);
    }

    /** Waits without running the main looper, so the loading dialog's own 5 s hide stays ahead. */
    private static void awaitInRealTime(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms against a 15 s real-time limit; since the looper is never run here,
        // only work off the main thread can make the condition true.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** A list download that fails hides the loading dialog it showed. */
    @Test
    public void failedListDownloadsHideTheirLoadingDialog() throws Exception {
        // The shelf is fully loaded first, so the dialog checked later belongs to the downloads
        // below and not to the first load.
        Activity shelf = hostShelf("books/booklist.xml");
        loadedGrid(shelf);
        idle(500);
        // From here on nothing is served, so both downloads below fail.
        ProviderServer.setDataDir(tmp.newFolder());
        AtomicReference<Object> answer = new AtomicReference<>();
        // Takes the activity as its context, so it can show a loading dialog there; the listener
        // stores either result so the waits below can tell which path ran.
        DownLoadTypeBook download = new DownLoadTypeBook(shelf, "PointRead", new ResultListener() {
            @Override
            public void onSuccess(Object obj) {
                answer.set(obj);
            }

            @Override
            public void onFailure(Object obj, String info) {
                answer.set(info);
            }
        });
        download.startDownload();
        // startDownload asks for the type's list; with nothing served, it reports 404 through
        // onFailure.
        awaitInRealTime(() -> "404".equals(answer.get()));
        idle(500);
        // The idle runs the main-thread work the failure posted; the dialog must already be hidden
        // then.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A direct file URL fails with "not found!" and must also hide its dialog.
        download.startDownloadFile(ProviderServer.url("books/missing.xml"), false);
        awaitInRealTime(() -> "not found!".equals(answer.get()));
        idle(500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A list with no books fails with "Zero bookClass", and the shelf offers the retry. */
    @Test
    public void listWithNoBooksFails() throws Exception {
        File data = tmp.newFolder();
        new File(data, "books").mkdirs();
        Files.write(new File(data, "books/empty.xml").toPath(),
                "<Data Name=\"空\" Urlpath=\"{base}books/\"></Data>".getBytes(StandardCharsets.UTF_8));
        ProviderServer.setDataDir(data);
        FileUtils.init(app);
        AtomicReference<String> answer = new AtomicReference<>();
        // The application is the context here and only the failure text is checked, so no shelf
        // screen is involved.
        new DownLoadTypeBook(app, "PointRead", new ResultListener() {
            @Override
            public void onSuccess(Object obj) {
                answer.set("success");
            }

            @Override
            public void onFailure(Object obj, String info) {
                answer.set(info);
            }
        }).startDownloadFile(ProviderServer.url("books/empty.xml"), false);
        waitFor(() -> answer.get() != null);
        assertEquals("Zero bookClass", answer.get());

        // The same empty list opened as a shelf is treated like a failed download.
        Activity shelf = hostShelf("books/empty.xml");
        waitFor(() -> shelf.findViewById(R.id.layout_nonetwork_id).getVisibility() == View.VISIBLE);
    }

    /** A name's line break and tab stay; only visible half-width characters turn full-width. */
    @Test
    public void bookNameKeepsItsLineBreakAndTab() {
        SBCTextView name = new SBCTextView(app);
        // The space becomes U+3000 and the digit 1 becomes U+FF11, as the expected string shows.
        name.setSBCText("英语 1\n一年级\t上册");
        assertEquals("英语\u3000１\n一年级\t上册", name.getText().toString());
    }
}
