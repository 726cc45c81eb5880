/*
 * Robolectric tests that drive the landscape reader on B001 through the base class's helpers. Each
 * test opens the book, then sends taps, swipes, gestures or clicks, and checks the result: the
 * subtitle text, the PCM bytes written to AudioTrack, the requests ProviderServer logged, stored
 * preferences and view state. Some tests replace CommUtils.mEmpowerResult before opening to check
 * the free-page limit and which buttons show. Others put files into the book folder, or serve a
 * copy of the data with files missing, to check re-fetching and the retry overlay. The last two
 * tests call BaseData and LDInfoData directly, without the activity.
 */
package com.lordetra.extclickreadland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.util.Xml;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lordetra.extprovisionmuster.host.ProviderServer;
import com.lordetra.extprovisionmuster.host.ShadowEngineData;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.util.Map;

import com.lordetra.extprovisionmuster.LandWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.xmlpull.v1.XmlPullParser;

import xyh.lordetra.extprovision.clickread.R;
import xyh.lordetra.extprovision.clickread.data.XmlParserBookClass;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.FileUtils;
import xyh.lordetra.extprovisionlib.audioplayer.AudioPlayer;
import xyh.lordetra.extprovisionlib.engine.data.BaseData;
import xyh.lordetra.extprovisionlib.engine.data.LDInfoData;

import static org.robolectric.Shadows.shadowOf;

/** The landscape reader (LandClickReadMainActivity) on the sample book B001: 4 pages in 2 spreads. */
@RunWith(RobolectricTestRunner.class)
public class LandReaderTest extends ReaderTestBase {
    // hotspots of spread 1 (fractions of the picture): Eng/Chi/Exp, Eng/Chi, Eng only; and a spot with none
    private static final float[] MORNING = {0.25f, 0.24f}, HOW = {0.75f, 0.24f}, NONE = {0.75f, 0.72f};

    /**
     * Waits first for the spread label and a picture, then until page 1's .ldi and .ldv exist in
     * the book folder, so the hotspot taps that follow have their data.
     */
    private void openB001() {
        open(LandClickReadMainActivity.class, "B001", "第 1 - 2 页");
        waitForFiles("B001", "page0001.ldi", "page0001.ldv");
    }

    private String pageText() {
        return text(R.id.text_view_page_id);
    }

    /** The reader's book-list parser, attribute form: each Book once, with or without its end tag. */
    @Test
    public void attributeFormBookListHasEachBookOnce() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<Data Name=\"书架\"><Book BookName=\"甲\" IndexNum=\"A1\"></Book>"
                + "<Book BookName=\"乙\" IndexNum=\"A2\"/></Data>"));
        // Two Book elements, the first closed by an end tag and the second self-closed; a count of
        // exactly 2 means neither form is dropped and neither is counted twice.
        assertEquals(2, new XmlParserBookClass(app, parser).getArrayList().size());
    }

    @Test
    public void opensBookAndShowsFirstSpread() {
        openB001();
        // Opening the book fetches the book XML and all three files of page 1: info, voice and the
        // picture (.ldp).
        assertTrue(requested("/books/B001/B001.xml"));
        assertTrue(requested("/books/B001/page0001.ldi"));
        assertTrue(requested("/books/B001/page0001.ldv"));
        assertTrue(requested("/books/B001/page0001.ldp"));
    }

    @Test
    public void turnsPagesBySwipeAndCatalog() {
        openB001();
        swipe();
        // The label shows pages 3-4 while the files asked for are page0002's, so each page file
        // number covers one spread of two pages.
        waitFor(() -> "第 3 - 4 页".equals(pageText()) && requested("/books/B001/page0002.ldi") && requested("/books/B001/page0002.ldv"));
        click(R.id.layout_mulu_id);
        // The drawer's opening only advances when the window is drawn, so frames is used here
        // instead of plain idling.
        frames(40);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout_id);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ListView catalog = activity.findViewById(R.id.list_view_catalog_id);
        // Catalog position 1, which the test's comment ties to page 1; choosing it must go back to
        // the first spread and close the drawer.
        catalog.performItemClick(null, 1, 1); // "Good morning", page 1
        waitFor(() -> "第 1 - 2 页".equals(pageText()));
        frames(40);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void tapCyclesEnglishChineseExplanationAndMissesOutside() throws Exception {
        openB001();
        // Three taps on one hotspot step through its English, Chinese and explanation texts in
        // that order.
        tapAndHear(MORNING[0], MORNING[1], "Good morning!");
        tapAndHear(MORNING[0], MORNING[1], "早上好！");
        tapAndHear(MORNING[0], MORNING[1], "早上见面时的问候语。");
        // The sleep lets the last clip finish writing before the counter is reset, so any bytes
        // counted later come from the tap on the empty spot.
        Thread.sleep(300);
        pcm.set(0);
        tap(NONE[0], NONE[1]);
        Thread.sleep(300);
        idle(100);
        // A tap on the empty spot must leave the subtitle hidden and write no audio at all.
        assertNull(subtitle());
        assertEquals(0, pcm.get());
    }

    @Test
    public void wholePageReadingPlaysEachSentenceTwoSecondsApartThenEnds() {
        openB001();
        click(R.id.layout_zhengdu_id);
        waitFor(() -> "Good morning!".equals(subtitle()));
        // With 1.5 s of looper time passed, the first sentence is still showing, so the next
        // sentence has not started early.
        idle(1500);
        assertEquals("Good morning!", subtitle());
        waitFor(() -> "How are you?".equals(subtitle()));
        // Whole-page reading turns to the next spread by itself once the first spread's sentences
        // are done.
        waitFor(() -> "第 3 - 4 页".equals(pageText()));
        waitFor(() -> "I am fine, thank you.".equals(subtitle()));
        waitFor(() -> "Goodbye!".equals(subtitle()));
        // After the last sentence a dialog appears, and its content must be the end-of-reading
        // message.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.zhengdu_is_end),
                text(ShadowDialog.getLatestDialog(), R.id.text_view_dialog_content_id));
    }

    @Test
    public void speedIsOfferedStoredRestoredAndApplied() throws Exception {
        openB001();
        tapAndHear(HOW[0], HOW[1], "How are you?");
        Thread.sleep(300);
        // The byte count for one playback of the clip at the default speed, used as the baseline
        // below.
        int normal = pcm.get();
        click(R.id.layout_yusu_id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.image_view_speed0_id, R.id.image_view_speed1_id, R.id.image_view_speed2_id,
                R.id.image_view_speed3_id, R.id.image_view_speed4_id}) {
            assertTrue(dialog.findViewById(id).isShown());
        }
        // This click is made on the dialog's view directly, not through click, so the fast-click
        // guard has to be waited out here.
        sleepPastFastClick();
        ((View) dialog.findViewById(R.id.image_view_speed4_id).getParent()).performClick();
        // The stored value is the index "4", read with "2" as the fallback.
        assertEquals("4", CommUtils.getValueFromPreferences(app, "SPEED_INDEX", "2"));
        dialog.dismiss();
        tap(NONE[0], NONE[1]);
        tapAndHear(HOW[0], HOW[1], "How are you?");
        Thread.sleep(300);
        // At 1.6 times the speed, the clip should take about 1 / 1.6 = 62.5% of the baseline
        // bytes; the bound of 70% leaves some room.
        assertTrue(pcm.get() < normal * 0.7); // 1.6 times as fast
        // The first activity is torn down completely so that the second open must read the stored
        // speed back.
        controller.pause().stop().destroy();

        openB001();
        click(R.id.layout_yusu_id);
        View speed4 = ShadowDialog.getLatestDialog().findViewById(R.id.image_view_speed4_id);
        // Reopening shows option 4 with the selected background, so the stored index is restored.
        assertEquals(R.mipmap.audio_speed_selected, shadowOf(speed4.getBackground()).getCreatedFromResId());
    }

    @Test
    public void subtitleToggleHidesShowsAndIsStored() {
        openB001();
        click(R.id.layout_zimu_id);
        pcm.set(0);
        tap(MORNING[0], MORNING[1]);
        // Audio still plays while the subtitle toggle is off; only the text stays hidden.
        waitFor(() -> pcm.get() > 0);
        assertNull(subtitle());
        // The preference is read while the activity is paused, then the activity resumes.
        controller.pause();
        assertEquals("FALSE", CommUtils.getValueFromPreferences(app, "DISPLAY_ZIMU", "TRUE"));
        controller.resume();
        // Toggling again brings the subtitle back on the next hotspot tap.
        click(R.id.layout_zimu_id);
        tapAndHear(HOW[0], HOW[1], "How are you?");
    }

    /** Touch events at view points (x, y pairs), 10 ms apart: down first, up last. */
    private static void gesture(View view, float... xy) {
        long t = SystemClock.uptimeMillis();
        // n counts (x, y) pairs. The first pair is DOWN, the last is UP and any in between are
        // MOVE. With a single pair, the DOWN check wins and no UP is sent.
        int n = xy.length / 2;
        for (int i = 0; i < n; i++) {
            int action = (0 == i) ? MotionEvent.ACTION_DOWN : (n - 1 == i) ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Each event is stamped 10 ms after the one before it, counted from the shared down
            // time t.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, xy[2 * i], xy[2 * i + 1], 0));
        }
    }

    private void doubleTap(View view, float x, float y) {
        // Two down/up pairs at the same point, with 100 ms of looper time between them, then 600
        // ms more before anything is read.
        gesture(view, x, y, x, y);
        idle(100);
        gesture(view, x, y, x, y);
        idle(600);
    }

    private static float matrix(View view, int index) {
        float[] values = new float[9];
        ((ImageView) view).getImageMatrix().getValues(values);
        // index is one of Matrix's constants (such as MSCALE_X or MTRANS_X) into the 3x3 matrix
        // stored as 9 values.
        return values[index];
    }

    @Test
    public void doubleTapZoomsAndHotspotsStillHit() {
        openB001();
        float scale = matrix(page(), Matrix.MSCALE_X);
        // The hotspot is turned into picture pixels and then into view coordinates through the
        // image matrix, so the double tap lands on it.
        float[] p = {MORNING[0] * page().getDrawable().getIntrinsicWidth(), MORNING[1] * page().getDrawable().getIntrinsicHeight()};
        page().getImageMatrix().mapPoints(p);
        doubleTap(page(), p[0], p[1]);
        // The horizontal scale must grow by more than half.
        assertTrue(matrix(page(), Matrix.MSCALE_X) > scale * 1.5f);
        // tap maps through the new, zoomed matrix, so the same picture fractions must still hit
        // the hotspot.
        tapAndHear(MORNING[0], MORNING[1], "Good morning!");
    }

    @Test
    public void sidewaysFlingMovesAZoomedPage() {
        openB001();
        View view = page();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        doubleTap(view, x, y);
        // After zooming at the centre, a drag of 80 px to the left in four 20 px steps, 10 ms
        // apart, ending in UP.
        gesture(view, x, y, x - 20, y, x - 40, y, x - 60, y, x - 80, y);
        float afterDrag = matrix(view, Matrix.MTRANS_X);
        idle(600);
        // 600 ms after the release, the x translation must have moved more than 1 px further left,
        // so the fling goes on after the finger lifts.
        assertTrue(matrix(view, Matrix.MTRANS_X) < afterDrag - 1);
    }

    @Test
    public void topBarHidesAfterThreeSecondsAndArrowTogglesIt() {
        // No first-page text is given, so open returns without waiting and the idle times below
        // count from setup.
        open(LandClickReadMainActivity.class, "B001", null);
        View mark = activity.findViewById(R.id.layout_mark_id);
        View top = activity.findViewById(R.id.layout_top_all_id);
        idle(2800);
        // At 2.8 s the mark is still visible; by 3.8 s it is gone, so it hides somewhere between
        // these two times.
        assertEquals(View.VISIBLE, mark.getVisibility());
        idle(1000);
        assertEquals(View.GONE, mark.getVisibility());
        // When hidden, the whole top layout is moved up by exactly the height of the control bar
        // (within half a pixel).
        assertEquals(-activity.findViewById(R.id.layout_control_top_id).getHeight(), top.getTranslationY(), 0.5f);
        click(R.id.image_button_top_id);
        idle(600);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(0f, top.getTranslationY(), 0.5f);
        click(R.id.image_button_top_id);
        idle(600);
        assertEquals(View.GONE, mark.getVisibility());
    }

    private File served(String name) {
        // The B001 files that serveWithout copies and that tests copy into the book folder.
        return new File("stubs/host/data/books/B001", name);
    }

    @Test
    public void updateListDeletesNamedPageFilesSoTheyAreFetchedAgain() throws Exception {
        // Creates the book folder through the parent of any file name in it.
        bookFile("B001", "x").getParentFile().mkdirs();
        for (String name : new String[]{"page0001.ldv", "page0001.ldi"}) {
            Files.copy(served(name).toPath(), bookFile("B001", name).toPath());
        }
        openB001();
        // Opening asks for update.json. The asserts below show it names page 1's .ldv but not its
        // .ldi.
        assertTrue(requested("/books/B001/update.json"));
        assertTrue(requested("/books/B001/page0001.ldv")); // named by the update: fetched again
        assertFalse(requested("/books/B001/page0001.ldi")); // not named: the local copy is read
    }

    @Test
    public void pagePastTheFreeLimitFinishesTheReader() {
        // Free limit of 1 with no pay URL. A swipe to spread 2 must finish the reader before any
        // of page 2's files are requested.
        CommUtils.mEmpowerResult = grant(1, null, "YuSu");
        openB001();
        swipe();
        assertTrue(activity.isFinishing());
        assertFalse(requested("/books/B001/page0002.ldi"));
    }

    @Test
    public void pagePastTheFreeLimitWithPayUrlOpensCustomerService() {
        // With a pay URL set, the swipe opens the web view on the customer-service address (KEFU)
        // instead, and the reader stays on the first spread.
        CommUtils.mEmpowerResult = grant(1, "http://127.0.0.1/pay", "YuSu");
        openB001();
        swipe();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(LandWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(KEFU, web.getStringExtra("WEBVIEW_URL"));
        assertFalse(activity.isFinishing());
        assertEquals("第 1 - 2 页", pageText());
    }

    @Test
    public void withoutAuthorisationReplyTheGateHoldsAndGrantedButtonsHide() {
        // With no reply at all, the PingCe and KeFu buttons are hidden and a swipe finishes the
        // reader.
        CommUtils.mEmpowerResult = null;
        openB001();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_pingce_id).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_kefu_id).getVisibility());
        swipe();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buttonsFollowGrantedFunctionsAndKeFuOpensCustomerService() {
        // -1 means no free limit. Only YuSu and KeFu are granted; the catalog button shows without
        // being granted.
        CommUtils.mEmpowerResult = grant(-1, null, "YuSu", "KeFu");
        openB001();
        int[] shown = {R.id.layout_yusu_id, R.id.layout_kefu_id, R.id.layout_mulu_id};
        int[] hidden = {R.id.layout_zhengdu_id, R.id.layout_zimu_id, R.id.layout_pingce_id};
        for (int id : shown) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        for (int id : hidden) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        click(R.id.layout_kefu_id);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(LandWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(KEFU, web.getStringExtra("WEBVIEW_URL"));
    }

    /** Serves a copy of the data without the given files of B001. */
    private File serveWithout(String... names) throws Exception {
        File copy = Files.createTempDirectory("provider").toFile();
        File book = new File(copy, "books/B001");
        book.mkdirs();
        // served("") is the B001 folder itself, so every file in it is copied.
        for (File f : served("").listFiles()) {
            Files.copy(f.toPath(), new File(book, f.getName()).toPath());
        }
        for (String name : names) {
            new File(book, name).delete();
        }
        // stopHost sets the data directory back to null after each test.
        ProviderServer.setDataDir(copy);
        // The copy's book folder is returned so the test can put a missing file back later.
        return book;
    }

    @Test
    public void failedPageDownloadShowsRetryOverlayAndATapReloads() throws Exception {
        File book = serveWithout("page0002.ldv");
        openB001();
        swipe();
        View overlay = activity.findViewById(R.id.layout_nonetwork_id);
        // Page 2's voice file cannot be fetched, so the overlay shows after the swipe.
        waitFor(() -> View.VISIBLE == overlay.getVisibility());
        Files.copy(served("page0002.ldv").toPath(), new File(book, "page0002.ldv").toPath());
        // With the file restored, a tap on the overlay must hide it and fetch the file.
        click(R.id.layout_nonetwork_id);
        waitFor(() -> View.GONE == overlay.getVisibility());
        waitForFiles("B001", "page0002.ldv");
        // The same picture fractions on spread 2 give that spread's first sentence.
        tapAndHear(0.25f, 0.24f, "I am fine, thank you.");
    }

    @Test
    public void failedBookDownloadRetriesTheBook() throws Exception {
        File book = serveWithout("B001.xml");
        open(LandClickReadMainActivity.class, "B001", null);
        View overlay = activity.findViewById(R.id.layout_nonetwork_id);
        // Without the book XML the overlay shows before any page, and a tap on it loads the book
        // again.
        waitFor(() -> View.VISIBLE == overlay.getVisibility());
        Files.copy(served("B001.xml").toPath(), new File(book, "B001.xml").toPath());
        click(R.id.layout_nonetwork_id);
        waitFor(() -> "第 1 - 2 页".equals(pageText()));
    }

    @Test
    public void pageFileWithWrongTypeIsFetchedAgain() throws Exception {
        bookFile("B001", "x").getParentFile().mkdirs();
        // Voice data is stored under the info file's name; the reader must request .ldi again and
        // then play normally.
        Files.copy(served("page0001.ldv").toPath(), bookFile("B001", "page0001.ldi").toPath());
        openB001();
        assertTrue(requested("/books/B001/page0001.ldi"));
        tapAndHear(MORNING[0], MORNING[1], "Good morning!");
    }

    @Test
    public void backClosesDrawerFirstAndFinishReleasesTheBook() {
        openB001();
        tapAndHear(MORNING[0], MORNING[1], "Good morning!");
        click(R.id.layout_mulu_id);
        frames(40);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout_id);
        activity.onBackPressed();
        frames(40);
        // The first back press only closes the drawer, and the activity keeps running.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(activity.isFinishing());
        File cache = new File(FileUtils.getBookCache("B001"));
        assertTrue(cache.isDirectory());
        // ShadowEngineData's static OPEN map holds the engine files that are currently open; its
        // size is compared across finish.
        Map<?, ?> open = ReflectionHelpers.getStaticField(ShadowEngineData.class, "OPEN");
        int files = open.size();
        AudioPlayer player = ReflectionHelpers.getField(activity, "mAudioPlayer");
        activity.finish(); // what back does next (Robolectric's SDK 35 back does not call it)
        // finish must close exactly two open files, stop the player and delete the book's cache
        // folder.
        assertEquals(files - 2, open.size());
        assertFalse(player.isPlaying());
        assertFalse(cache.exists());
    }

    @Test
    public void pageDataFromAStreamReadsWholeValuesAcrossShortReads() {
        byte[] page = {0x15, 0x02, 0x20, 0x20, 0x34, 0x12};   // the LD type, then the short 0x1234
        // The first stream gives 5 bytes and the second gives 1, so the short at offsets 4 and 5
        // has to be read across the two streams.
        InputStream in = new SequenceInputStream(new ByteArrayInputStream(page, 0, 5), new ByteArrayInputStream(page, 5, 1));
        BaseData data = new BaseData(app, in, "page0001.ldi", null, page.length);
        assertEquals(BaseData.TYPE_LDINFO, data.getDataType());
        // Reading 0x1234 whole shows the short read is completed with the second stream's byte.
        assertEquals(0x1234, data.readShort());
        // Only 6 bytes exist and all are used, so a further 1-byte read gives null.
        assertNull(data.readBytes(1));   // the stream has ended
        data.close();
    }

    @Test
    public void readingPageFilesLeavesNoFileOpen() {
        String ldi = served("page0001.ldi").getPath();
        // /proc/self/fd lists this process's open descriptors on Linux.
        int before = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 30; i++) {
            new LDInfoData(app, ldi, null).close();
        }
        // 30 open/close rounds must add fewer than 10 descriptors; if each round left its file
        // open, about 30 would be added.
        assertTrue(new File("/proc/self/fd").list().length < before + 10);
    }
}
