/*
 * Checks in one test that the licence check holds when no grant is given. The shelf activity sends
 * exactly one request, to EncryptUrlInfo, and asks for nothing more, with CommUtils.mEmpowerResult
 * still null. A direct initExtProvisionCom call reports authorFailed with "getAuthorInfo" and
 * never authorSuccess. With the active network cleared, the call returns false, reports no network
 * and sends no request. settle alternates looper idling with real sleeps so the HTTP threads can
 * answer.
 */
package com.lordetra.extprovisionmuster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.lordetra.extprovisionmuster.host.ProviderServer;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import xyh.lordetra.extprovision.ExtProvisionCom;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;

/** The licence check stays in force. */
@RunWith(RobolectricTestRunner.class)
public class AuthorisationTest {

    @Test
    public void refusedAuthorisationLoadsNoShelfAndNoNetworkIsReported() throws Exception {
        ProviderServer.start();
        ProviderServer.clearRequests();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The shelf's own request reaches the licence server and the shelf asks for nothing more.
        Robolectric.buildActivity(LandSieveMainActivity.class).setup();
        // The first settle waits for the shelf's request. The second never returns early, so it
        // runs all 100 rounds, giving any later request time to show up before the count is
        // checked.
        settle(() -> !ProviderServer.requests().isEmpty());
        settle(() -> false);
        List<String> requests = ProviderServer.requests();
        assertEquals(requests.toString(), 1, requests.size());
        assertTrue(requests.get(0).startsWith("GET /EncryptUrlInfo?RequestInfo="));
        assertNull(CommUtils.mEmpowerResult);

        // The same request, answered: refused.
        final List<String> failures = new CopyOnWriteArrayList<>();
        ExtProvisionCom.OnAuthorListener listener = new ExtProvisionCom.OnAuthorListener() {
            @Override
            public void authorSuccess(String msg) {
                // Any success fails the test at once.
                throw new AssertionError("authorised: " + msg);
            }

            @Override
            public void authorFailed(String msg) {
                failures.add(msg);
            }
        };
        // With a network, the call returns true and the failure arrives later, which is why settle
        // follows.
        assertTrue(ExtProvisionCom.getInstance(app).initExtProvisionCom(listener));
        settle(() -> !failures.isEmpty());
        assertEquals(Collections.singletonList("getAuthorInfo"), failures);
        assertNull(CommUtils.mEmpowerResult);

        failures.clear();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(ExtProvisionCom.getInstance(app).initExtProvisionCom(listener));
        // Without a network, the failure is reported before the call returns, so no settle is
        // needed.
        assertEquals(Collections.singletonList("Network is not Connected!"), failures);
        // Two requests in all: the shelf's and the one from the first direct call; the call
        // without a network added none.
        assertEquals(2, ProviderServer.requests().size());
    }

    /** Runs the main looper (and lets OkHttp's threads answer) until done, at most about 2 s. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 100 ms looper time and 20 ms real sleep: up to 10 s of looper time
        // and about 2 s of sleep. It returns quietly when the rounds run out, so callers check the
        // outcome afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
