/*
 * Shared Robolectric setup and helpers for the reader tests. startHost starts ProviderServer,
 * clears its request log, grants storage permissions, replaces ExtProvisionCom's singleton, and
 * sets the engine and CommUtils.mEmpowerResult as a granted reply would; stopHost resets what a
 * later test would otherwise inherit. A test calls open first, which sets controller and activity,
 * and every other helper reads these. Looper time moves only when a helper idles; waitFor mixes
 * idling with short real sleeps so download and audio threads can progress. Every PCM byte written
 * to any AudioTrack is added to pcm by a listener registered for each test.
 */
package com.lordetra.extclickreadland;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.lordetra.extprovisionmuster.host.ProviderServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import xyh.lordetra.extprovision.ExtProvisionCom;
import xyh.lordetra.extprovision.clickread.R;
import xyh.lordetra.extprovision.clickread.data.BookPage;
import xyh.lordetra.extprovision.clickread.view.ZoomImageView;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.EmpowerResult;
import xyh.lordetra.extprovision.publicmod.common.FileUtils;
import xyh.lordetra.extprovision.publicmod.common.VIPInfo;
import xyh.lordetra.extprovisionlib.engine.EnginePublic;

/**
 * Opens a sample book of the server stand-in as the shelf does, behind the licence check: the state
 * a granted authorisation leaves is set (CommUtils.mEmpowerResult, the engine of ExtProvisionCom).
 */
public abstract class ReaderTestBase {
    /**
     * Customer-service address put into every grant; tests compare the web view's URL extra with
     * it.
     */
    protected static final String KEFU = "http://127.0.0.1/kefu";
    protected Application app;
    protected ActivityController<? extends Activity> controller;
    protected Activity activity;
    /** PCM bytes written to any AudioTrack. */
    protected final AtomicInteger pcm = new AtomicInteger();
    /**
     * Kept in a field so that stopHost removes the same listener instance; otherwise listeners
     * would pile up from test to test.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (t, data, f) -> pcm.addAndGet(data.length);

    @Before
    public void startHost() {
        ProviderServer.start();
        ProviderServer.clearRequests();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Clearing the singleton makes getInstance build a fresh instance bound to this test's
        // application.
        ReflectionHelpers.setStaticField(ExtProvisionCom.class, "mProvisionCom", null);
        FileUtils.init(app);
        ExtProvisionCom.getInstance(app).mPublic = new EnginePublic(app, null);
        // Default reply: no free limit and all five functions granted.
        CommUtils.mEmpowerResult = grant(-1, null, "YuSu", "FanYi", "ZhengDu", "PingCe", "KeFu");
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After
    public void stopHost() {
        ShadowAudioTrack.removeAudioDataListener(listener);
        ProviderServer.setDataDir(null);
        // Tears down the Glide singleton so the next test builds it again.
        Glide.tearDown();
        CommUtils.mEmpowerResult = null;
    }

    /** The reply of a granted authorisation: its functions, a free limit (-1: none) and PayURL. */
    protected static EmpowerResult grant(int freeNum, String payUrl, String... functions) {
        EmpowerResult result = new EmpowerResult();
        result.setFunctionList(functions);
        result.setKeFuInfo(KEFU);
        VIPInfo vip = new VIPInfo();
        // A negative freeNum gives TYPE_FREE with a limit of 0. Zero or more gives TYPE_VIP with
        // that limit, so grant(1, ...) is VIP with a limit of 1.
        vip.setVipType(freeNum < 0 ? VIPInfo.TYPE_FREE : VIPInfo.TYPE_VIP);
        vip.setFreeNum(Math.max(freeNum, 0));
        vip.setPayURL(payUrl);
        result.setVIPInfo(vip);
        return result;
    }

    /** Opens a book through ExtProvisionCom.gotoBookActivity and waits for its first page's number. */
    protected void open(Class<? extends Activity> reader, String book, String firstPageText) {
        ExtProvisionCom.getInstance(app).gotoBookActivity("PointRead", ProviderServer.url("books/" + book + "/" + book + ".xml"),
                book, true, new ComponentName(app, reader.getName()));
        // gotoBookActivity starts the reader through the application; the intent is taken from the
        // shadow and used to build the activity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup takes the activity through create, start and resume, so its views are laid out.
        controller = Robolectric.buildActivity(reader, intent).setup();
        activity = controller.get();
        // A null text skips the wait; tests that expect a failure use this.
        if (firstPageText != null) {
            waitFor(() -> firstPageText.equals(text(R.id.text_view_page_id)) && null != page().getDrawable());
        }
    }

    public static void waitFor(Callable<Boolean> condition) {
        // A limit of 15 s of real time.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                idle(50);
                Thread.sleep(5);
            }
        } catch (Exception e) {
            // An exception from the condition becomes an AssertionError. A timeout's
            // AssertionError is an Error, not an Exception, so it passes through unchanged.
            throw new AssertionError(e);
        }
    }

    public static void idle(long ms) {
        // Advances the main looper's clock and runs the tasks that fall due in that time, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Frames for a while: the window is drawn, which moves what is settling (the drawer). */
    protected void frames(int count) {
        View decor = activity.getWindow().getDecorView();
        // The bitmap has the size of the decor view, which must already be laid out; a width or
        // height of 0 makes createBitmap throw.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            // Each frame is 16 ms of looper time followed by a draw.
            idle(16);
            decor.draw(canvas);
        }
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected String subtitle() {
        TextView view = activity.findViewById(R.id.text_view_block_text_id);
        // Returns null when the subtitle is hidden, so tests can tell a hidden subtitle from an
        // empty one.
        return View.VISIBLE == view.getVisibility() ? view.getText().toString() : null;
    }

    /** The picture of the pager's current page. */
    protected ZoomImageView page() {
        ViewPager pager = activity.findViewById(R.id.view_page_id);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The pager holds neighbouring pages as children as well. A page number is 1-based and
            // the current item is 0-based, hence the + 1.
            if (((BookPage) child.getTag()).getPageNum() == pager.getCurrentItem() + 1) {
                return child.findViewById(R.id.zoom_image_view_id);
            }
        }
        throw new AssertionError("no current page");
    }

    /** A single tap on the current page at a point of its picture (fractions of its width and height). */
    protected void tap(float x, float y) {
        ZoomImageView view = page();
        // Fractions become picture pixels (0.25 of a 1000 px wide picture is 250). The image
        // matrix then maps them into view coordinates, including any zoom.
        float[] p = {x * view.getDrawable().getIntrinsicWidth(), y * view.getDrawable().getIntrinsicHeight()};
        view.getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // UP follows DOWN after 50 ms at the same point, so it is a tap, not a drag; then 400 ms
        // of looper time pass.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        idle(400);
    }

    /** A tap on a hotspot: its text shows and its clip is written to the AudioTrack. */
    protected void tapAndHear(float x, float y, String expected) {
        // Reset first, so only bytes written for this tap can satisfy the wait.
        pcm.set(0);
        tap(x, y);
        waitFor(() -> expected.equals(subtitle()) && pcm.get() > 0);
    }

    /** A finger swipe from right to left over the pager: the next page. */
    protected void swipe() {
        View pager = activity.findViewById(R.id.view_page_id);
        float y = pager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() * 0.8f, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Step i is at 0.8 - 0.06 i of the width, so step 10 reaches 0.2, where UP is sent
            // after 110 ms.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, pager.getWidth() * (0.8f - 0.06f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, pager.getWidth() * 0.2f, y, 0));
        // 1 s of looper time lets the page turn settle.
        idle(1000);
    }

    protected void click(int id) {
        // A real sleep comes first so the click is not dropped by the fast-click guard; 100 ms of
        // looper time follow.
        sleepPastFastClick();
        activity.findViewById(id).performClick();
        idle(100);
    }

    /** CommUtils.isFastClick drops a click that follows another within about half a second. */
    protected static void sleepPastFastClick() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static boolean requested(String path) {
        for (String r : ProviderServer.requests()) {
            // Matched by suffix, so a logged request with anything after the path, such as a
            // query, does not count.
            if (r.endsWith(path)) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the page files are downloaded into the book folder and the reader has read them. */
    protected void waitForFiles(String book, String... names) {
        waitFor(() -> {
            for (String name : names) {
                if (!bookFile(book, name).exists()) {
                    return false;
                }
            }
            return true;
        });
        // A file can exist before the reader has read it, so a short real sleep and idle follow
        // the wait.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idle(100);
    }

    protected File bookFile(String book, String name) {
        // Book files are under the application's external files folder "book", in a folder named
        // after the book.
        return new File(app.getExternalFilesDir("book"), book + "/" + name);
    }
}
