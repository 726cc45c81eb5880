/*
 * Checks the "my book" screen through MyBookActivity under Robolectric, with books served by
 * ProviderServer. With no book chosen, the screen shows the no-book image, and both the
 * change-book button and the image open the shelf. A book marked on the shelf shows its name and
 * downloaded cover and opens the click-read screen, and unmarking it brings the no-book image
 * back. A screen opened with PERMISSIONS reads its intent once, after the user agrees. Each shelf
 * visit is a lifecycle round trip: this screen is paused, ExtSieveBookActivity is built from the
 * intent the click started, its check boxes are clicked, then the shelf is paused and this screen
 * resumed. The controller, activity and app fields and the idle, text, waitFor and requested
 * helpers are inherited from ReaderTestBase.
 */
package xyh.lordetra.extprovision.publicmod.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.lordetra.extclickreadland.ReaderTestBase;
import com.lordetra.extprovisionmuster.ShelfTestSupport;
import com.lordetra.extprovisionmuster.host.ProviderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import xyh.lordetra.extprovision.ExtProvisionCom;
import xyh.lordetra.extprovision.clickread.activity.LandClickReadActivity;
import xyh.lordetra.extprovision.publicmod.R;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.sievebook.activity.ExtSieveBookActivity;

@RunWith(RobolectricTestRunner.class)
public class BaseNoBookActivityTest extends ReaderTestBase {

    private void start() {
        // getChoiceBookIntent reads this static when the change-book button is clicked, not when
        // the screen is built, so it only has to be set before the first click.
        MyBookActivity.sBookListUrl = ProviderServer.url("books/booklist.xml");
        // setup() takes the screen through create, start and resume to visible, so each test
        // begins on a resumed screen that controller.pause and resume can then move.
        controller = Robolectric.buildActivity(MyBookActivity.class).setup();
        activity = controller.get();
        idle(100);
    }

    /** The screen's next started intent after a click on a view. */
    private Intent clicked(int id, Class<?> screen) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity takes the oldest started intent off Robolectric's queue, so each
        // call checks a fresh start. When nothing was started it gives null, and the next line
        // then fails with a NullPointerException rather than an assertion message.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The book URL in BOOK_DATA and the BOOK_INDEX of the intent that a click starts. */
    private String clickStarts(int id, Class<?> screen) {
        Intent intent = clicked(id, screen);
        // BOOK_DATA is decoded by the module's engineDecode and parsed as JSON for BOOK_URL, while
        // BOOK_INDEX is a separate extra. String concatenation turns a missing index into the text
        // null, so a study intent reads ".../B001.xml null". A choice intent with an empty index
        // reads ".../booklist.xml " with a trailing space.
        return JSONObject.parseObject(ExtProvisionCom.getInstance(app).mPublic.engineDecode(intent.getStringExtra("BOOK_DATA")))
                .getString("BOOK_URL") + " " + intent.getStringExtra("BOOK_INDEX");
    }

    @Test
    public void noBookShowsTheNoBookImageAndAsksForOne() {
        start();
        ImageView cover = activity.findViewById(R.id.image_view_book_id);
        // getCreatedFromResId gives the resource a shadowed drawable was loaded from, so this
        // checks that the background is the image getNoBookImageId names.
        assertEquals(R.mipmap.pmicon_book_class_default, shadowOf(cover.getBackground()).getCreatedFromResId());
        assertEquals("", text(R.id.text_view_name_id));
        // Before any choice, the change-book intent carries the book list URL and an empty index.
        assertEquals(ProviderServer.url("books/booklist.xml") + " ", clickStarts(R.id.button_book_change_id, ExtSieveBookActivity.class));
        assertEquals(ProviderServer.url("books/booklist.xml") + " ", clickStarts(R.id.image_view_book_id, ExtSieveBookActivity.class));
    }

    @Test
    public void bookMarkedOnTheShelfShowsWithItsCoverAndOpens() {
        start();
        // The intent this click started is the one the shelf is built from below, so the shelf
        // gets the same BOOK_DATA and BOOK_CANSELECTED a real start would.
        Intent choice = clicked(R.id.button_book_change_id, ExtSieveBookActivity.class);
        // Pausing first mirrors leaving this screen for the shelf; the resume afterwards is where
        // the marked book is expected to appear.
        controller.pause();
        ActivityController<ExtSieveBookActivity> shelf = Robolectric.buildActivity(ExtSieveBookActivity.class, choice).setup();
        RecyclerView grid = ShelfTestSupport.loadedGrid(shelf.get());
        // Items 0 and 2 are both marked, and the assertions that follow expect the screen to show
        // B001.
        ShelfTestSupport.item(grid, 0).findViewById(R.id.check_box_select_id).performClick();
        ShelfTestSupport.item(grid, 2).findViewById(R.id.check_box_select_id).performClick();
        shelf.pause();
        controller.resume();

        assertEquals("英语 一年级上册", text(R.id.text_view_name_id));
        ImageView cover = activity.findViewById(R.id.image_view_book_id);
        // The cover is fetched from the server only after the resume, so the test waits for both
        // the request and a 96-pixel bitmap instead of asserting at once.
        waitFor(() -> requested("/books/B001/cover.png") && isCover(cover.getDrawable()));
        assertNull(cover.getBackground()); // the no-book image is gone

        // The study intent carries BOOK_DATA only, so its index part reads null; the URL is the
        // stored book's getUrlPath followed by getDataUrl.
        String bookUrl = ProviderServer.url("books/B001/B001.xml") + " null";
        assertEquals(bookUrl, clickStarts(R.id.text_view_name_id, LandClickReadActivity.class));
        assertEquals(bookUrl, clickStarts(R.id.image_view_book_id, LandClickReadActivity.class));
        // After the choice, the change-book intent carries B001 as BOOK_INDEX, where before the
        // choice it was empty.
        assertEquals(ProviderServer.url("books/booklist.xml") + " B001", clickStarts(R.id.button_book_change_id, ExtSieveBookActivity.class));
    }

    /** "换书", then a tap on the first book's mark on the shelf, and back to this screen. */
    private void toggleFirstBookOnTheShelf() {
        // This is the same round trip as in bookMarkedOnTheShelfShowsWithItsCoverAndOpens, with
        // only the first item clicked, so a first call marks that book and a second call unmarks
        // it.
        Intent choice = clicked(R.id.button_book_change_id, ExtSieveBookActivity.class);
        controller.pause();
        ActivityController<ExtSieveBookActivity> shelf = Robolectric.buildActivity(ExtSieveBookActivity.class, choice).setup();
        ShelfTestSupport.item(ShelfTestSupport.loadedGrid(shelf.get()), 0).findViewById(R.id.check_box_select_id).performClick();
        shelf.pause();
        controller.resume();
    }

    /** The book is unmarked on the shelf: its name and cover go, the no-book image is back. */
    @Test
    public void unmarkedBookLeavesNoNameOrCover() {
        start();
        ImageView cover = activity.findViewById(R.id.image_view_book_id);
        toggleFirstBookOnTheShelf();
        // Waiting for the downloaded cover first means the null drawable checked later shows that
        // the cover was removed, not that it never loaded.
        waitFor(() -> isCover(cover.getDrawable()));

        toggleFirstBookOnTheShelf();
        idle(500);
        assertEquals("", text(R.id.text_view_name_id));
        assertNull(cover.getDrawable());
        assertEquals(R.mipmap.pmicon_book_class_default, shadowOf(cover.getBackground()).getCreatedFromResId());
    }

    /** A host's screen that counts the check-success step's calls of getIntentInfo. */
    public static class CountingBookActivity extends MyBookActivity {
        /**
         * The override replaces MyBookActivity's empty body and only counts, so no intent data is
         * acted on.
         */
        int intentInfoCalls;

        @Override
        public void getIntentInfo(Intent intent, String content) {
            intentInfoCalls++;
        }
    }

    /** Opened with PERMISSIONS before the user agreed: once agreed, the intent is read once. */
    @Test
    public void afterTheUserAgreesTheIntentIsReadOnce() {
        // PERMISSIONS is true here and CommUtils.setUserAgree has not run yet, so neither setup
        // nor the first idle may read the intent.
        ActivityController<CountingBookActivity> screen = Robolectric.buildActivity(CountingBookActivity.class,
                new Intent().putExtra("PERMISSIONS", true)).setup();
        idle(500);
        assertEquals(0, screen.get().intentInfoCalls);
        CommUtils.setUserAgree(app);
        // Agreement alone triggers nothing; the pause and resume give the screen a new onResume in
        // which the agreed state is seen.
        screen.pause().resume();
        idle(500);
        assertEquals(1, screen.get().intentInfoCalls);
        // A second resume after agreement leaves the count at 1, so the intent is read once and
        // not on every resume.
        screen.pause().resume();
        idle(500);
        assertEquals(1, screen.get().intentInfoCalls);
    }

    /** The downloaded cover (96 x 128), not the placeholder. */
    private static boolean isCover(Drawable drawable) {
        // Any non-bitmap drawable, or a bitmap of any other width, counts as not being the cover.
        return drawable instanceof BitmapDrawable && 96 == ((BitmapDrawable) drawable).getBitmap().getWidth();
    }
}
