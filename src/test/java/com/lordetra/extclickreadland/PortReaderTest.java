/*
 * Tests the portrait reader on P001 with the base class's helpers. They cover opening and its
 * .cri/.crv/.crp downloads, the three-step hotspot cycle, turning to page 2, and picture files
 * kept in the book folder.
 */
package com.lordetra.extclickreadland;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import xyh.lordetra.extprovision.clickread.R;

/** The portrait reader (PortClickReadMainActivity) on the sample book P001: 2 pages, .cri/.crv/.crp. */
@RunWith(RobolectricTestRunner.class)
public class PortReaderTest extends ReaderTestBase {
    /**
     * Hotspot as fractions of the picture's width and height; the same point hits page 2's hotspot
     * as well.
     */
    private static final float[] CAT = {0.5f, 0.18f};

    private void openP001() {
        open(PortClickReadMainActivity.class, "P001", "第 1 页");
        waitForFiles("P001", "page0001.cri", "page0001.crv");
    }

    @Test
    public void opensTapsAndTurnsPortraitPages() {
        openP001();
        assertTrue(requested("/books/P001/P001.xml"));
        assertTrue(requested("/books/P001/page0001.cri"));
        assertTrue(requested("/books/P001/page0001.crv"));
        assertTrue(requested("/books/P001/page0001.crp"));
        tapAndHear(CAT[0], CAT[1], "This is a cat.");
        tapAndHear(CAT[0], CAT[1], "这是一只猫。");
        tapAndHear(CAT[0], CAT[1], "介绍动物的句子。");
        swipe();
        waitFor(() -> "第 2 页".equals(text(R.id.text_view_page_id)));
        waitForFiles("P001", "page0002.cri", "page0002.crv");
        tapAndHear(0.5f, 0.18f, "This is a dog.");
    }

    @Test
    public void encryptedPictureDecodesAndPicturesAreKeptInTheBookFolder() throws Exception {
        openP001();
        byte[] plain = Files.readAllBytes(new File("stubs/host/data/books/P001/page0001.crp").toPath());
        // The picture saved in the book folder has exactly the same bytes as the one served.
        assertArrayEquals(plain, Files.readAllBytes(bookFile("P001", "page0001.crp").toPath()));
        swipe();
        waitFor(() -> "第 2 页".equals(text(R.id.text_view_page_id)) && null != page().getDrawable());
        // Page 2's picture decodes with a height/width ratio of 420 / 300 = 1.4, within 0.02.
        assertEquals(420f / 300f, page().getDrawable().getIntrinsicHeight() / (float) page().getDrawable().getIntrinsicWidth(), 0.02f);
        assertTrue(bookFile("P001", "page0002.crp").exists()); // the encrypted form is kept too
    }
}
