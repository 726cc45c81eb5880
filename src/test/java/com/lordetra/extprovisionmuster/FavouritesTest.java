/*
 * Tests the favourites flow: books ticked on the selection shelf are stored under the PointRead
 * key when that shelf pauses, and the favourites screen then shows two leading tiles followed by
 * those books. The first test follows the data from the checkbox clicks through CommUtils to the
 * favourites grid, then checks the intent each kind of tile starts. The second binds one view
 * holder twice in a row and waits, to check that the later binding's image is the one left. Both
 * tests rely on ShelfTestSupport to reset the singletons and serve the sample list before they
 * run.
 */
package com.lordetra.extprovisionmuster;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.data.BookClass;

import static com.lordetra.extprovisionmuster.ShelfScreenTest.ALL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavouritesTest extends ShelfTestSupport {

    /**
     * Taps a grid item, which first waits out the fast-click window, and returns the next started
     * intent, or null if none was started; getNextStartedActivity removes that intent from
     * Robolectric's queue, so later calls do not see it again.
     */
    private Intent open(RecyclerView grid, int position) {
        tap(grid, position);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Books marked in selection mode are saved on pause and listed as favourites. */
    @Test
    public void markedBooksBecomeFavourites() {
        // BOOK_CANSELECTED makes the rows selectable, so the checkbox clicked below is present.
        Intent selection = hostShelfIntent(LandSieveSelectedActivity.class, "books/booklist.xml")
                .putExtra("BOOK_CANSELECTED", true);
        ActivityController<LandSieveSelectedActivity> shelf =
                Robolectric.buildActivity(LandSieveSelectedActivity.class, selection).setup();
        RecyclerView grid = loadedGrid(shelf.get());
        // Ticks positions 0 and 3; the saved list below expects their index numbers, B001 and
        // C101, in that order.
        item(grid, 0).findViewById(R.id.check_box_select_id).performClick();
        item(grid, 3).findViewById(R.id.check_box_select_id).performClick();
        shelf.pause();
        List<String> saved = new ArrayList<>();
        for (BookClass book : CommUtils.getBookClassList(app, "PointRead")) saved.add(book.getIndexNum());
        assertEquals(Arrays.asList("B001", "C101"), saved);

        // A new favourites screen reads the saved list; the idle lets its grid bind before it is
        // read.
        LandSieveShouCangActivity favourites = open(LandSieveShouCangActivity.class, new Intent());
        idle(100);
        RecyclerView tiles = favourites.findViewById(R.id.layout_recycler_view);
        // The two leading tiles shift the books along, so B001 sits at position 2 and C101 at
        // position 3, which is why tapping position 2 below opens B001.
        assertEquals(Arrays.asList("添加书本", "删除书本", ALL.get(0), ALL.get(3)), names(tiles));

        // Tile 0 opens the selection shelf in add mode: selectable, with BOOK_SELECTED false.
        Intent add = open(tiles, 0);
        assertEquals(LandSieveSelectedActivity.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("BOOK_CANSELECTED", false));
        assertFalse(add.getBooleanExtra("BOOK_SELECTED", true));

        // Tile 1 sets BOOK_SELECTED; opening the shelf with that intent lists only the two saved
        // books, in saved order.
        Intent delete = open(tiles, 1);
        assertTrue(delete.getBooleanExtra("BOOK_SELECTED", false));
        assertEquals(Arrays.asList(ALL.get(0), ALL.get(3)),
                names(loadedGrid(open(LandSieveSelectedActivity.class, delete))));

        Intent read = open(tiles, 2);
        assertEquals(READER, read.getComponent().getClassName());
        // The reader's BOOK_URL is compared after decoding, because BOOK_DATA travels encoded.
        assertEquals(com.lordetra.extprovisionmuster.host.ProviderServer.url("books/B001/B001.xml"), bookUrl(read));
    }

    /** A row bound to a book, then at once again to the "add" tile, keeps the tile's image. */
    @Test
    public void reboundRowKeepsTheTileNotTheBooksCover() throws Exception {
        Intent selection = hostShelfIntent(LandSieveSelectedActivity.class, "books/booklist.xml")
                .putExtra("BOOK_CANSELECTED", true);
        ActivityController<LandSieveSelectedActivity> shelf =
                Robolectric.buildActivity(LandSieveSelectedActivity.class, selection).setup();
        // Only position 0 is ticked, so the favourites grid holds one book, at position 2.
        item(loadedGrid(shelf.get()), 0).findViewById(R.id.check_box_select_id).performClick();
        shelf.pause();
        RecyclerView tiles = open(LandSieveShouCangActivity.class, new Intent()).findViewById(R.id.layout_recycler_view);
        idle(100);

        RecyclerView.ViewHolder row = tiles.findViewHolderForAdapterPosition(2);
        tiles.getAdapter().onBindViewHolder(row, 2); // the book's cover starts loading
        tiles.getAdapter().onBindViewHolder(row, 0); // the row is reused for the "add" tile
        ImageView cover = row.itemView.findViewById(R.id.image_view_cover_id);
        // About 1.5 s of both looper time and real time passes, so any cover load started by the
        // first binding can finish and post its result before the check.
        for (int i = 0; i < 15; i++) {
            idle(100);
            Thread.sleep(100);
        }
        assertEquals(R.mipmap.pmic_add_book, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }
}
