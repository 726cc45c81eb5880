/*
 * Drives the reader's evaluation panel under Robolectric: book B001 opens on its first spread, a
 * tap on the panel button shows the panel, and the indicator is checked as next and prev step
 * between the spread's two items. Then one sentence's model clip is played, with the inherited pcm
 * counter polled until it rises above zero, and back hides the panel again. Every tap goes through
 * press, which waits before clicking and idles the looper after, so each assertion sees the
 * settled views.
 */
package com.lordetra.speech;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordetra.extclickreadland.LandClickReadMainActivity;
import com.lordetra.extclickreadland.ReaderTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyh.lordetra.extprovision.ssound.R;

/** The reader's evaluation panel (PingCe) on the English sample book B001, spread 1. */
@RunWith(RobolectricTestRunner.class)
public class SpeechPanelTest extends ReaderTestBase {

    /** One item per distinct sentence, next / prev, the block's clip, back. */
    @Test
    public void pingCePanelWalksTheSpreadsSentences() {
        open(LandClickReadMainActivity.class, "B001", "第 1 - 2 页");
        click(R.id.layout_pingce_id);
        View panel = activity.findViewById(R.id.layout_ssound_study_id);
        TextView indicator = panel.findViewById(R.id.text_view_indicator_id);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("1 / 2", indicator.getText().toString());
        press(panel.findViewById(R.id.image_button_ssound_next_id));
        assertEquals("2 / 2", indicator.getText().toString());
        press(panel.findViewById(R.id.image_button_ssound_prev_id));
        assertEquals("1 / 2", indicator.getText().toString());
        // Zeroed first so the wait below can only pass on output that follows this tap, not on
        // audio from earlier steps.
        pcm.set(0);
        press(sentence(panel, "Good morning!").findViewById(R.id.image_button_original_sound_id));
        waitFor(() -> pcm.get() > 0);
        press(panel.findViewById(R.id.image_button_back_id));
        assertEquals(View.GONE, panel.getVisibility());
    }

    /**
     * Searches only the pages the ViewPager currently holds as children; a sentence that is not
     * among them ends the test with an AssertionError rather than a null.
     */
    private static View sentence(View panel, String english) {
        ViewGroup content = panel.findViewById(R.id.view_sound_sentence_content_id);
        ViewPager pager = (ViewPager) content.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (english.equals(((TextView) page.findViewById(R.id.text_view_english_id)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no page " + english);
    }

    private static void press(View view) {
        // The wait comes before the click, so two presses in a row are never closer than the base
        // class allows.
        sleepPastFastClick();
        view.performClick();
        idle(100);
    }
}
