/*
 * Tests the launcher MainActivity without ShelfTestSupport's reset. The first test checks that the
 * launch intent resolves to MainActivity, that the splash shows its background, and that the next
 * screen starts only once two seconds of looper time have passed. The second checks that leaving
 * the splash before then means nothing is started later.
 */
package com.lordetra.extprovisionmuster;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** The launcher shows its background, and 2 s later opens the shelf and finishes. */
    @Test
    public void splashShowsBackgroundThenOpensMainShelf() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved through the package manager, so this also checks that MainActivity is declared
        // as the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertEquals(R.mipmap.background_clickread_land,
                shadowOf(splash.findViewById(R.id.layout_main_id).getBackground()).getCreatedFromResId());
        // 1900 ms and then 200 ms fall on either side of the 2 s delay: nothing has started at 1.9
        // s, and the shelf has started by 2.1 s.
        ShelfTestSupport.idle(1900);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        ShelfTestSupport.idle(200);
        assertEquals(LandSieveMainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A splash left with back before the 2 s opens nothing afterwards. */
    @Test
    public void splashLeftEarlyOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
        // Back is pressed at 1 s and the activity is torn down; the 2000 ms idle then carries the
        // clock well past the 2 s point.
        ShelfTestSupport.idle(1000);
        splash.get().onBackPressed();
        splash.pause().stop().destroy();

        ShelfTestSupport.idle(2000);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
