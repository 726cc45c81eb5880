/*
 * Checks LandWebViewActivity under Robolectric, where the WebView is a ShadowWebView that the
 * tests drive by hand. The screen must load the WEBVIEW_URL extra, and back must move through the
 * shadow's history and close the screen once no earlier page is left. Finishing the screen must
 * destroy the WebView, and a right-hand label set by setRightInfo must survive a later
 * initActionBar.
 */
package xyh.lordetra.extprovision.publicmod.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.lordetra.extprovisionmuster.LandWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import xyh.lordetra.extprovision.publicmod.R;

@RunWith(RobolectricTestRunner.class)
public class BaseWebViewActivityTest {
    private static final String FIRST = "http://127.0.0.1/kefu", SECOND = "http://127.0.0.1/kefu/faq";

    /** The WebView engine is Robolectric's shadow: page loads finish at once and it keeps a back list. */
    @Test
    public void pageLoadsAndBackGoesThroughVisitedPagesThenCloses() {
        Intent intent = new Intent().putExtra("WEBVIEW_URL", FIRST);
        LandWebViewActivity activity = Robolectric.buildActivity(LandWebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view_id);
        ShadowWebView engine = shadowOf(web);
        assertEquals(FIRST, engine.getLastLoadedUrl());
        // ShadowWebView does not call the WebViewClient on its own, so the page-finished and
        // successful-load callbacks are fired here as a real load would fire them.
        engine.getWebViewClient().onPageFinished(web, FIRST);
        engine.performSuccessfulPageLoadClientCallbacks();

        // Called as the engine would call it for a tapped link; the assertion after the idle
        // expects the screen's client to have loaded SECOND.
        engine.getWebViewClient().shouldOverrideUrlLoading(web, SECOND); // a link on the page
        // The shadow's back list is filled by hand, FIRST then SECOND, so the screen's back
        // handling has exactly one earlier page to go to.
        engine.pushEntryToHistory(FIRST);
        engine.pushEntryToHistory(SECOND);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(SECOND, engine.getLastLoadedUrl());

        // With an earlier entry in the list, back loads FIRST and the screen stays open.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(FIRST, engine.getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // With no earlier entry left, back finishes the screen instead of navigating.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** finish (the title bar's back button calls it) destroys the WebView. */
    @Test
    public void finishingDestroysTheWebView() {
        Intent intent = new Intent().putExtra("WEBVIEW_URL", FIRST);
        LandWebViewActivity activity = Robolectric.buildActivity(LandWebViewActivity.class, intent).setup().get();
        // The shadow is taken before finish so that wasDestroyCalled can still be read afterwards.
        ShadowWebView engine = shadowOf((WebView) activity.findViewById(R.id.web_view_id));
        activity.finish();
        assertTrue(engine.wasDestroyCalled());
    }

    /** A right-hand label set before a later initActionBar without a menu keeps its text. */
    @Test
    public void rightLabelStaysThroughAnActionBarWithoutAMenu() {
        // Built with an empty intent, so no WEBVIEW_URL is given for this check.
        LandWebViewActivity activity = Robolectric.buildActivity(LandWebViewActivity.class, new Intent()).setup().get();
        activity.setRightInfo(-1, "选择");
        // The final -1 is the no-menu case the test name refers to; the check is that this call
        // does not clear the label set just before it.
        activity.initActionBar(-1, "客服", R.drawable.pmbtn_back_selector, -1);
        assertEquals("选择", ((TextView) activity.findViewById(R.id.text_view_right_id)).getText().toString());
    }
}
