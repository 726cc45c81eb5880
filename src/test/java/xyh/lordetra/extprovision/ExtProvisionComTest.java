/*
 * Exercises ExtProvisionCom as a host app uses it: opening a module, reporting an unknown one,
 * authorising a user, encoding round trips, and study tracking. Listener callbacks are recorded as
 * strings in heard, which tests compare in order; the app, activity, open, waitFor and requested
 * helpers come from ReaderTestBase. Module tests set an engine on NetUtils first, then read the
 * started intent from the shadow Application and, where needed, build its activity.
 */
package xyh.lordetra.extprovision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lordetra.extclickreadland.ReaderTestBase;
import com.lordetra.extprovisionmuster.LandWebViewActivity;
import com.lordetra.extprovisionmuster.host.ProviderServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import xyh.lordetra.extprovision.clickread.activity.LandClickReadActivity;
import xyh.lordetra.extprovision.publicmod.activity.BaseActivity;
import xyh.lordetra.extprovision.publicmod.common.NetUtils;
import xyh.lordetra.extprovision.publicmod.user.UserInfo;
import xyh.lordetra.extprovision.sievebook.R;
import xyh.lordetra.extprovision.sievebook.activity.ExtSieveBookActivity;
import xyh.lordetra.extprovisionlib.engine.EnginePublic;

/** What a host app does with ExtProvisionCom, behind the licence check (ReaderTestBase). */
@RunWith(RobolectricTestRunner.class)
public class ExtProvisionComTest extends ReaderTestBase {
    /**
     * A copy-on-write list because callbacks can arrive on request threads while the test thread
     * reads it.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private ExtProvisionCom com() {
        return ExtProvisionCom.getInstance(app);
    }

    private final ExtProvisionCom.OnAuthorListener author = new ExtProvisionCom.OnAuthorListener() {
        @Override
        public void authorSuccess(String msg) {
            heard.add("success " + msg);
        }

        @Override
        public void authorFailed(String msg) {
            heard.add("failed " + msg);
        }
    };

    @Test
    public void moduleOpensThePortraitShelfOnItsBookList() {
        // The engine is installed on NetUtils before the module call, which goes through it.
        NetUtils.getInstance(app).setEngine(new EnginePublic(app, null));
        com().gotoModuleXXXX(ExtProvisionCom.MODULE_POINTREAD);
        waitFor(() -> null != shadowOf(app).peekNextStartedActivity());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ExtSieveBookActivity.class.getName(), intent.getComponent().getClassName());
        // BOOK_DATA is engine-encoded JSON; it is decoded with mPublic to read BOOK_URL.
        JSONObject data = JSONObject.parseObject(com().mPublic.engineDecode(intent.getStringExtra("BOOK_DATA")));
        assertEquals(ProviderServer.url("books/booklist.xml"), data.getString("BOOK_URL"));

        activity = Robolectric.buildActivity(ExtSieveBookActivity.class, intent).setup().get();
        // The shelf title comes from the served booklist, so the wait ends only after the list was
        // fetched and shown.
        waitFor(() -> "示例书架".equals(text(R.id.text_view_title_id)));
        assertTrue(requested("/books/booklist.xml"));
    }

    @Test
    public void unknownModuleToastsTheServersReason() {
        NetUtils.getInstance(app).setEngine(new EnginePublic(app, null));
        com().gotoModuleXXXX("NoSuchModule");
        waitFor(() -> "No module named NoSuchModule".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        // The failure callback returns: no request thread is left waiting inside it.
        waitFor(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(stack -> Arrays.toString(stack).contains(ExtProvisionCom.class.getName() + "$")));
    }

    @Test
    public void userAuthorisationIsCheckedAndRefused() {
        String before = UserInfo.getUserID();
        // An empty second argument is refused locally: false is returned, the failure is reported
        // at once, the user id is left as it was, and no request goes out.
        assertFalse(com().initExtProvisionCom("u1", "", "school", "Check", author));
        assertEquals("[failed user content is empty!]", heard.toString());
        assertEquals(before, UserInfo.getUserID());
        assertFalse(requested("CustomerEmpower"));

        heard.clear();
        // Accepted locally: true is returned and the user id is set at once, while the refusal
        // arrives later from the server.
        assertTrue(com().initExtProvisionCom("u1", "pupil", "school", "Check", author));
        assertEquals("u1", UserInfo.getUserID());
        waitFor(() -> !heard.isEmpty());
        assertTrue(heard.get(0), heard.get(0).startsWith("failed This device is not authorised"));
        assertTrue(ProviderServer.requests().get(0).startsWith("GET /CustomerEmpower?RequestInfo="));
    }

    @Test
    public void encryptInfoAndBookDataGoBothWays() {
        // Encoding and decoding are inverse: "abc" encoded, then decoded, gives "abc" again.
        String coded = com().getEncryptInfo("abc", true);
        assertEquals("abc", com().getEncryptInfo(coded, false));

        String url = ProviderServer.url("books/B001/B001.xml");
        Intent intent = new Intent().putExtra("BOOK_DATA", com().getBookData("PointRead", url, "B001", true));
        // get() only, with no setup, so getIntentData runs on an instance whose lifecycle has not
        // started.
        BaseActivity screen = Robolectric.buildActivity(LandWebViewActivity.class).get();
        assertTrue(screen.getIntentData(intent));
        assertEquals(url, screen.mBookUrl);
        assertEquals("PointRead", screen.mBookType);
        assertEquals("B001", screen.mBookName);
        assertEquals("V4.0.1 20221218", com().getExtProvisionVersion());
    }

    @Test
    public void readerReportsStudyStartAndEnd() {
        com().setOnExtTrackingListener(new ExtProvisionCom.OnExtTrackingListener() {
            @Override
            public void onStudyTypeStart(String studyType, String name) {
                heard.add("start " + studyType + " " + name);
            }

            @Override
            public void onStudyTypeEnd(String studyType, String name) {
                heard.add("end " + studyType + " " + name);
            }
        });
        open(LandClickReadActivity.class, "B001", null);
        waitFor(() -> heard.contains("start PointRead B001"));
        // The assertion follows finish with no wait, so the end event is reported synchronously
        // during finish.
        activity.finish();
        assertEquals("[start PointRead B001, end PointRead B001]", heard.toString());
    }
}
