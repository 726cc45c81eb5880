package com.lordetra.extclickreadland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import xyh.lordetra.extprovision.clickread.R;

/** The landscape reader (LandClickReadMainActivity) on the sample book B001: 4 pages in 2 spreads. */
@RunWith(RobolectricTestRunner.class)
public class LandReaderTest extends ReaderTestBase {

    private void openB001() {
        open(LandClickReadMainActivity.class, "B001", "第 1 - 2 页");
    }

    @Test
    public void opensBookAndShowsFirstSpread() {
        openB001();
        assertTrue(requested("/books/B001/B001.xml"));
        assertTrue(requested("/books/B001/page0001.ldi"));
        assertTrue(requested("/books/B001/page0001.ldv"));
        assertTrue(requested("/books/B001/page0001.ldp"));
        assertEquals("第 1 - 2 页", text(R.id.text_view_page_id));
    }
}
