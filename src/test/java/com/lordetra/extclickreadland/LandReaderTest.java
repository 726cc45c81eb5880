package com.lordetra.extclickreadland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.lordetra.extprovisionmuster.LandWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import xyh.lordetra.extprovision.clickread.R;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;

import static org.robolectric.Shadows.shadowOf;

/** The landscape reader (LandClickReadMainActivity) on the sample book B001: 4 pages in 2 spreads. */
@RunWith(RobolectricTestRunner.class)
public class LandReaderTest extends ReaderTestBase {
    // hotspots of spread 1 (fractions of the picture): Eng/Chi/Exp, Eng/Chi, Eng only; and a spot with none
    private static final float[] MORNING = {0.25f, 0.24f}, HOW = {0.75f, 0.24f}, NONE = {0.75f, 0.72f};

    private void openB001() {
        open(LandClickReadMainActivity.class, "B001", "第 1 - 2 页");
    }

    private String pageText() {
        return text(R.id.text_view_page_id);
    }

    @Test
    public void opensBookAndShowsFirstSpread() {
        openB001();
        assertTrue(requested("/books/B001/B001.xml"));
        assertTrue(requested("/books/B001/page0001.ldi"));
        assertTrue(requested("/books/B001/page0001.ldv"));
        assertTrue(requested("/books/B001/page0001.ldp"));
    }

    @Test
    public void turnsPagesBySwipeAndCatalog() {
        openB001();
        swipe();
        waitFor(() -> "第 3 - 4 页".equals(pageText()) && requested("/books/B001/page0002.ldi") && requested("/books/B001/page0002.ldv"));
        click(R.id.layout_mulu_id);
        frames(40);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout_id);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ListView catalog = activity.findViewById(R.id.list_view_catalog_id);
        catalog.performItemClick(null, 1, 1); // "Good morning", page 1
        waitFor(() -> "第 1 - 2 页".equals(pageText()));
        frames(40);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
    }

    @Test
    public void tapCyclesEnglishChineseExplanationAndMissesOutside() throws Exception {
        openB001();
        tapAndHear(MORNING[0], MORNING[1], "Good morning!");
        tapAndHear(MORNING[0], MORNING[1], "早上好！");
        tapAndHear(MORNING[0], MORNING[1], "早上见面时的问候语。");
        Thread.sleep(300);
        pcm.set(0);
        tap(NONE[0], NONE[1]);
        Thread.sleep(300);
        idle(100);
        assertNull(subtitle());
        assertEquals(0, pcm.get());
    }

    @Test
    public void wholePageReadingPlaysEachSentenceTwoSecondsApartThenEnds() {
        openB001();
        click(R.id.layout_zhengdu_id);
        waitFor(() -> "Good morning!".equals(subtitle()));
        idle(1500);
        assertEquals("Good morning!", subtitle());
        waitFor(() -> "How are you?".equals(subtitle()));
        waitFor(() -> "第 3 - 4 页".equals(pageText()));
        waitFor(() -> "I am fine, thank you.".equals(subtitle()));
        waitFor(() -> "Goodbye!".equals(subtitle()));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.zhengdu_is_end),
                text(ShadowDialog.getLatestDialog(), R.id.text_view_dialog_content_id));
    }

    @Test
    public void speedIsOfferedStoredRestoredAndApplied() throws Exception {
        openB001();
        tapAndHear(HOW[0], HOW[1], "How are you?");
        Thread.sleep(300);
        int normal = pcm.get();
        click(R.id.layout_yusu_id);
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 5; i++) {
            assertTrue(dialog.findViewById(R.id.image_view_speed0_id + 0).isShown());
        }
        sleepPastFastClick();
        ((View) dialog.findViewById(R.id.image_view_speed4_id).getParent()).performClick();
        assertEquals("4", CommUtils.getValueFromPreferences(app, "SPEED_INDEX", "2"));
        dialog.dismiss();
        tap(NONE[0], NONE[1]);
        tapAndHear(HOW[0], HOW[1], "How are you?");
        Thread.sleep(300);
        assertTrue(pcm.get() < normal * 0.7); // 1.6 times as fast
        controller.pause().stop().destroy();

        openB001();
        click(R.id.layout_yusu_id);
        View speed4 = ShadowDialog.getLatestDialog().findViewById(R.id.image_view_speed4_id);
        assertEquals(R.mipmap.audio_speed_selected, shadowOf(speed4.getBackground()).getCreatedFromResId());
    }

    @Test
    public void subtitleToggleHidesShowsAndIsStored() {
        openB001();
        click(R.id.layout_zimu_id);
        pcm.set(0);
        tap(MORNING[0], MORNING[1]);
        waitFor(() -> pcm.get() > 0);
        assertNull(subtitle());
        controller.pause();
        assertEquals("FALSE", CommUtils.getValueFromPreferences(app, "DISPLAY_ZIMU", "TRUE"));
        controller.resume();
        click(R.id.layout_zimu_id);
        tapAndHear(HOW[0], HOW[1], "How are you?");
    }

    @Test
    public void doubleTapZoomsAndHotspotsStillHit() {
        openB001();
        View view = page();
        float scale = scale(page());
        float[] p = {MORNING[0] * page().getDrawable().getIntrinsicWidth(), MORNING[1] * page().getDrawable().getIntrinsicHeight()};
        page().getImageMatrix().mapPoints(p);
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i < 2; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100 * i, android.view.MotionEvent.ACTION_DOWN, p[0], p[1], 0));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100 * i + 30, android.view.MotionEvent.ACTION_UP, p[0], p[1], 0));
        }
        idle(600);
        assertTrue(scale(page()) > scale * 1.5f);
        tapAndHear(MORNING[0], MORNING[1], "Good morning!");
    }

    private static float scale(View view) {
        float[] values = new float[9];
        ((android.widget.ImageView) view).getImageMatrix().getValues(values);
        return values[0];
    }

    @Test
    public void topBarHidesAfterThreeSecondsAndArrowTogglesIt() {
        open(LandClickReadMainActivity.class, "B001", null);
        View mark = activity.findViewById(R.id.layout_mark_id);
        View top = activity.findViewById(R.id.layout_top_all_id);
        idle(2800);
        assertEquals(View.VISIBLE, mark.getVisibility());
        idle(1000);
        assertEquals(View.GONE, mark.getVisibility());
        assertEquals(-activity.findViewById(R.id.layout_control_top_id).getHeight(), top.getTranslationY(), 0.5f);
        click(R.id.image_button_top_id);
        idle(600);
        assertEquals(View.VISIBLE, mark.getVisibility());
        assertEquals(0f, top.getTranslationY(), 0.5f);
        click(R.id.image_button_top_id);
        idle(600);
        assertEquals(View.GONE, mark.getVisibility());
    }
}
