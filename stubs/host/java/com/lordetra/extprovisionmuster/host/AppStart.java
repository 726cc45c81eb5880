// The README's start command (not a test: surefire runs it only when named with -Dtest=AppStart).
// Plays the device: starts the provider's server stand-in, launches the activity that the manifest
// marks MAIN/LAUNCHER, allows each permission the app asks for, runs the clock past the splash,
// follows every activity the app starts and saves a PNG of each screen to target/screens/.
package com.lordetra.extprovisionmuster.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppStart {
    private static final Duration STEP = Duration.ofMillis(250);
    /** Stop once this many steps pass with no new screen (8 s of app time). */
    private static final int QUIET_STEPS = 32;
    private static final int MAX_STEPS = 400;

    private final File screens = new File("target/screens");
    private int shot;
    private Object lastPermissionRequest;

    @Test
    public void start() throws Exception {
        System.out.println("provider server stand-in at " + ProviderServer.start());
        screens.mkdirs();
        for (File old : screens.listFiles((dir, name) -> name.endsWith(".png"))) {
            old.delete();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        if (found.isEmpty()) {
            throw new AssertionError("the manifest marks no MAIN/LAUNCHER activity");
        }
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        ActivityController<? extends Activity> controller = launch(launcher);
        int quiet = 0;
        // Unlike a device, only the newest activity is driven: the one it leaves is paused and
        // stopped but never resumed, so going back is not played, and the loop also ends after 400
        // steps (100 s of app time).
        for (int step = 0; step < MAX_STEPS && quiet < QUIET_STEPS; step++) {
            Activity current = controller.get();
            allowPermissions(current);
            shadowOf(Looper.getMainLooper()).idleFor(STEP);
            Thread.sleep(40); // lets the app's OkHttp threads answer in real time
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
            // A permission request sent as an intent is answered in place instead of being
            // launched as a screen, so it neither resets the quiet count nor leaves the current
            // activity.
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                allowPermissions(current, next);
                next = null;
            }
            if (next == null) {
                quiet++;
                continue;
            }
            save(current, "-left");
            controller.pause().stop();
            if (current.isFinishing()) {
                controller.destroy();
            }
            controller = launch(next);
            quiet = 0;
        }
        save(controller.get(), "-end");
        ProviderServer.stop();
        System.out.println("requests the server stand-in saw: " + ProviderServer.requests());
    }

    private ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (intent.getComponent() == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                throw new AssertionError("nothing handles " + intent);
            }
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        System.out.println("starting " + intent.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idleFor(STEP);
        save(controller.get(), "");
        return controller;
    }

    /** The user taps "Allow" on a request made through Activity.requestPermissions. */
    private void allowPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The shadow keeps returning the last request, so comparing it by identity with
        // lastPermissionRequest answers each request only once across the steps.
        if (request == null || request == lastPermissionRequest) {
            return;
        }
        lastPermissionRequest = request;
        String[] names = request.requestedPermissions;
        System.out.println("allowing " + Arrays.toString(names));
        // Every requested permission is granted at once with no dialog, where a device lets the
        // user refuse some or all of them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, names, results);
    }

    /** The same, for a request that reached the system as a REQUEST_PERMISSIONS intent. */
    private void allowPermissions(Activity activity, Intent request) {
        String[] names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        System.out.println("allowing " + Arrays.toString(names));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        int[] results = new int[names.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /** The activity's window, and a dialog over it if one shows. */
    private void save(Activity activity, String suffix) throws IOException {
        String name = String.format("%02d-%s%s", ++shot, activity.getClass().getSimpleName(), suffix);
        draw(activity.getWindow().getDecorView(), new File(screens, name + ".png"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
            draw(dialog.getWindow().getDecorView(), new File(screens, name + "-dialog.png"));
        }
    }

    private static void draw(View view, File out) throws IOException {
        // A window not yet laid out is measured at the full display size, 960x540 px for the mdpi
        // landscape qualifiers above, so the bitmap never has a zero side.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int w = view.getResources().getDisplayMetrics().widthPixels;
            int h = view.getResources().getDisplayMetrics().heightPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("saved " + out);
    }
}
