/*
 * Base for the shelf tests, supplying a Robolectric runner, a reset before each test, and helpers
 * that find, wait on and tap views. freshProcess starts ProviderServer, nulls the static
 * singletons by reflection and then rebuilds ExtProvisionCom with a new EnginePublic; dropGlide
 * tears down Glide and clears the server data after each test. The wait helpers mix looper idling
 * with real sleeps, because network answers arrive off the main thread. tap adds a real delay to
 * get past the fast-click guard. The view lookups only count shown views, and item needs the
 * position to be laid out.
 */
package com.lordetra.extprovisionmuster;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.lordetra.extprovisionmuster.host.ProviderServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import xyh.lordetra.extprovision.ExtProvisionCom;
import xyh.lordetra.extprovision.publicmod.common.BookType;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.NetUtils;
import xyh.lordetra.extprovisionlib.engine.EnginePublic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shelf screens on the server stand-in. Each test starts a fresh app process: the app's singletons
 * and the shelf's book-type table are cleared, and ExtProvisionCom holds an engine, as after any
 * authorisation call.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShelfTestSupport {
    /**
     * Class name of the reader activity; started intents are compared with it by name.
     */
    static final String READER = "com.lordetra.extclickreadland.LandClickReadMainActivity";
    protected Application app;

    @Before
    public void freshProcess() throws Exception {
        ProviderServer.start();
        // Clears any data folder an earlier test set, so every test begins on the sample list.
        ProviderServer.setDataDir(null);
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before any screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Nulling the singleton fields makes the next getInstance build new objects, so state from
        // one test cannot reach the next.
        staticField(ExtProvisionCom.class, "mProvisionCom").set(null, null);
        staticField(NetUtils.class, "mNetUtils").set(null, null);
        ((Map<?, ?>) staticField(BookType.class, "mBookType").get(null)).clear();
        CommUtils.mEmpowerResult = null;
        // This getInstance builds the new singleton; its engine is then set directly, with null as
        // the second argument.
        ExtProvisionCom.getInstance(app).mPublic = new EnginePublic(app, null);
    }

    @After
    public void dropGlide() {
        // Glide holds process-wide state; tearing it down keeps an image load from one test from
        // landing in the next.
        Glide.tearDown();
        ProviderServer.setDataDir(null);
    }

    private static Field staticField(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The intent a host app sends for a shelf of the stand-in's sample list (ExtProvisionCom). */
    Intent hostShelfIntent(Class<? extends Activity> shelf, String listPath) {
        // gotoBookActivity starts the shelf; the started intent is taken from Robolectric's queue
        // rather than launched, so the caller decides how to build the activity.
        ExtProvisionCom.getInstance(app).gotoBookActivity("PointRead", ProviderServer.url(listPath), "", true,
                new ComponentName(app, shelf));
        return shadowOf(app).getNextStartedActivity();
    }

    <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A tap, after CommUtils' half-second fast-click window (real time) has passed. */
    static void tap(View view) {
        try {
            // 510 ms rather than 500 leaves a margin past the window.
            Thread.sleep(510);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** A tap on a book's cover. */
    static void tap(RecyclerView grid, int position) {
        tap(item(grid, position).findViewById(R.id.layout_view_cover_id));
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by the given time and runs every task that falls
        // due.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (OkHttp answers on its own threads). */
    static void waitFor(BooleanSupplier condition) {
        // 15 s real-time limit; each round runs 100 ms of looper time, then sleeps 10 ms so
        // off-thread work can post back.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(100);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static RecyclerView grid(Activity activity) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), RecyclerView.class, found);
        // Returns the first shown RecyclerView in depth-first order, or null while none is shown.
        return found.isEmpty() ? null : (RecyclerView) found.get(0);
    }

    static <V extends View> List<View> collect(View view, Class<V> type, List<View> found) {
        // isShown also checks ancestors, so views inside hidden containers are skipped too.
        if (type.isInstance(view) && view.isShown()) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** Waits for the shelf's grid to hold books and returns it. */
    public static RecyclerView loadedGrid(Activity activity) {
        waitFor(() -> grid(activity) != null && grid(activity).getAdapter() != null
                && grid(activity).getAdapter().getItemCount() > 0);
        // The extra 100 ms lets the rows be laid out before item looks them up.
        idle(100);
        return grid(activity);
    }

    public static View item(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so this
        // throws NullPointerException for such rows.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    static String name(RecyclerView grid, int position) {
        return ((TextView) item(grid, position).findViewById(R.id.text_view_name_id)).getText().toString();
    }

    static List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        // Reads the name view of every position, so every item must be laid out.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) names.add(name(grid, i));
        return names;
    }

    /** BOOK_DATA of a started reader, decoded as the reader decodes it. */
    String bookUrl(Intent started) {
        // Decodes BOOK_DATA with the same EnginePublic that encoded it, then returns the BOOK_URL
        // field of the resulting JSON.
        String data = ExtProvisionCom.getInstance(app).mPublic.engineDecode(started.getStringExtra("BOOK_DATA"));
        return JSON.parseObject(data).getString("BOOK_URL");
    }
}
