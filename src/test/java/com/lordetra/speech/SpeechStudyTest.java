/*
 * Drives the host's study screen end to end under Robolectric. startHost starts the provider
 * server, grants the permissions, drops two cached static singletons so each test builds fresh
 * ones, installs an engine and a licence reply, hooks a listener that sums the bytes written to
 * any AudioTrack, and feeds the microphone a never-ending loud wave. Most tests call open, which
 * launches the activity from the intent that gotoBookActivity started and waits for unit 1's first
 * sentence, then use record to tap record twice around a real-time sleep. stopHost destroys the
 * SSound singleton and removes the microphone source, the audio listener and the licence, because
 * all of these are static and would otherwise reach the next test.
 */
package com.lordetra.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.lordetra.extclickreadland.ReaderTestBase.idle;
import static com.lordetra.extclickreadland.ReaderTestBase.requested;
import static com.lordetra.extclickreadland.ReaderTestBase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.media.AudioRecord;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.lordetra.extprovisionmuster.host.ProviderServer;
import com.lordetra.extprovisionmuster.host.ShadowEngineData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import xyh.lordetra.extprovision.ExtProvisionCom;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.EmpowerResult;
import xyh.lordetra.extprovision.publicmod.common.FileUtils;
import xyh.lordetra.extprovision.publicmod.common.VIPInfo;
import xyh.lordetra.extprovision.ssound.R;
import xyh.lordetra.extprovision.ssound.base.SSound;
import xyh.lordetra.extprovision.ssound.common.SSoundCommon;
import xyh.lordetra.extprovision.ssound.data.XmlSSoundSentenceData;
import xyh.lordetra.extprovisionlib.engine.EnginePublic;

/**
 * The study screen through the host subclass that README.md shows under "Speech scoring", on the
 * sample speech book S001 of the server stand-in, behind the licence check (the test sets the
 * authorisation reply). The microphone is Robolectric's AudioRecord fed by a source: a loud square
 * wave for the first samples, silence after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SpeechStudyTest {
    /**
     * 320 samples per 20 ms means 16,000 samples a second, the rate the numbers in voice and its
     * callers are counted in.
     */
    private static final int FRAME = 320;   // the engine's 20 ms of samples
    private Application app;
    private ActivityController<SpeechStudyActivity> controller;
    private SpeechStudyActivity activity;
    /**
     * Total bytes written to AudioTrack since the test began; the own-voice test compares it with
     * the size of the WAV's data.
     */
    private final AtomicInteger played = new AtomicInteger();
    /**
     * Kept in a field so stopHost can remove the very instance it added; the listener list is
     * static on ShadowAudioTrack.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener = (t, data, f) -> played.addAndGet(data.length);

    @Before
    public void startHost() {
        ProviderServer.start();
        ProviderServer.clearRequests();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        // Static fields outlive a single test in the same Robolectric sandbox, so both cached
        // singletons are cleared and getInstance below builds a new ExtProvisionCom for this
        // test's Application.
        ReflectionHelpers.setStaticField(ExtProvisionCom.class, "mProvisionCom", null);
        ReflectionHelpers.setStaticField(SSoundCommon.class, "mSSound", null);
        FileUtils.init(app);
        ExtProvisionCom.getInstance(app).mPublic = new EnginePublic(app, null);
        // grant(-1) yields the free type with free number 0; with it the auto-advance test still
        // reaches item 1, while the refusal test swaps in grant(1).
        CommUtils.mEmpowerResult = grant(-1);
        ShadowAudioTrack.addAudioDataListener(listener);
        // Each test starts with a microphone that never falls silent; tests that need silence or a
        // failure replace the source.
        voice(Integer.MAX_VALUE);
    }

    @After
    public void stopHost() {
        // Tests that never open the screen may never have created the SSound singleton, hence the
        // null check.
        SSound sound = ReflectionHelpers.getStaticField(SSoundCommon.class, "mSSound");
        if (sound != null) {
            sound.destroySSound();
        }
        ReflectionHelpers.setStaticField(SSoundCommon.class, "mSSound", null);
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(listener);
        CommUtils.mEmpowerResult = null;
    }

    /** Record, stop, and the scores and one chip per word coloured by its band. */
    @Test
    public void recordingASentenceScoresEachWord() {
        open();
        // 15 frames are 4,800 samples, 0.3 s at 16,000 a second; every sample after that is zero.
        voice(15 * FRAME);   // "How" all voiced, "are" 6 of its 9 frames, "you" silent
        View page = page("How are you?");
        // 800 ms of real time outlasts the 0.3 s of loud input, so the take ends in silence.
        record(page, 800);
        assertEquals("75", text(page, R.id.text_view_score_value_id));
        assertEquals("67", text(page, R.id.text_view_score_integrity_id));
        assertEquals("100", text(page, R.id.text_view_score_fluency_id));
        assertEquals("58", text(page, R.id.text_view_score_accuracy_id));
        assertEquals(R.mipmap.ic_score_below_80,
                shadowOf(page.findViewById(R.id.image_view_score_level_id).getBackground()).getCreatedFromResId());
        ViewGroup chips = page.findViewById(R.id.layout_myself_id);
        String[] words = {"How", "are", "you"};
        // Expected colours run from content_02 for the fully voiced word down to content_00 for
        // the silent one, and the overall 75 selects the below-80 badge.
        int[] colours = {R.color.ssresult_content_02, R.color.ssresult_content_01, R.color.ssresult_content_00};
        assertEquals(3, chips.getChildCount());
        for (int i = 0; i < 3; i++) {
            TextView word = chips.getChildAt(i).findViewById(R.id.txt_view_score_text);
            assertEquals(words[i], word.getText().toString());
            assertEquals(app.getResources().getColor(colours[i]), word.getCurrentTextColor());
        }
    }

    /** My recording plays back; retry brings the record button back without the result. */
    @Test
    public void ownVoicePlaysAndRetryClearsTheResult() {
        open();
        View page = page("How are you?");
        record(page, 700);
        // One take leaves exactly one WAV file in the record folder under the app's external files
        // directory.
        File[] wav = new File(app.getExternalFilesDir(null), "record").listFiles();
        assertEquals(1, wav.length);
        click(page.findViewById(R.id.image_button_myself_sound_id));
        // 44 bytes is the size of a canonical WAV header, so playback is expected to write exactly
        // the file's sample data to the AudioTrack and nothing more.
        waitFor(() -> played.get() == wav[0].length() - 44);
        click(page.findViewById(R.id.image_button_retryrecord_id));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_record_id).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_result_id).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_ssound_score).getVisibility());
        // Retry also restarts the recorder at once, so a new take is already running when the
        // record layout comes back.
        assertTrue(sound().getIsStart());
    }

    /** Book and unit 1 load; the menu loads unit 2; word mode shows phonetics and phone chips. */
    @Test
    public void unitsAndWordModeLoadFromTheBook() {
        open();
        assertTrue(requested("books/S001/S001.xml") && requested("books/S001/unit1_sentence.xml"));
        click(activity.findViewById(R.id.image_button_ssound_menu_id));
        ListView menu = activity.findViewById(R.id.list_view_menu_id);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(2, menu.getAdapter().getCount());
        // getView with a null convertView builds a fresh row, so the second unit's title can be
        // read without the ListView having laid it out.
        View row = menu.getAdapter().getView(1, null, menu);
        assertEquals("Unit 2 Thanks", ((TextView) row.findViewById(R.id.text_view_name_id)).getText().toString());
        // Position 1 and id 1 fire the list's item listener as a tap on the second row would.
        menu.performItemClick(row, 1, 1);
        // The unit loads asynchronously; the wait ends when unit 2's first sentence is attached to
        // the pager.
        waitFor(() -> page("Thank you very much.") != null);
        assertEquals(View.GONE, menu.getVisibility());
        click(activity.findViewById(R.id.image_button_ssound_word_id));
        // pager() now returns the word pager, since only the word content is visible in word mode.
        waitFor(() -> page("thank") != null);
        View page = page("thank");
        assertEquals("[θæŋk]", text(page, R.id.text_view_phonetic_id));
        record(page, 600);
        ViewGroup chips = page.findViewById(R.id.layout_myself_id);
        // In word mode the chips are per phone: [θæŋk] has four phones, θ, æ, ŋ and k, and the
        // first chip shows θ; the integrity score's row is hidden.
        assertEquals(4, chips.getChildCount());
        assertEquals("θ", ((TextView) chips.getChildAt(0).findViewById(R.id.txt_view_score_text)).getText().toString());
        assertEquals(View.GONE, ((View) page.findViewById(R.id.text_view_score_integrity_id).getParent()).getVisibility());
    }

    /** A unit file read through the engine's stream releases its engine; a missing one reads as empty. */
    @Test(timeout = 60000)
    public void unitFilesReleaseTheirEngineAndAMissingOneEnds() {
        Map<?, ?> open = ReflectionHelpers.getStaticField(ShadowEngineData.class, "OPEN");
        // Comparing the count before and after, rather than expecting zero, allows for entries
        // already open before this parse.
        int before = open.size();
        // The path is relative, so it resolves against the working directory of the test run.
        XmlSSoundSentenceData unit = new XmlSSoundSentenceData(app, "stubs/host/data/books/S001/unit1_sentence.xml", true);
        assertFalse(unit.isError());
        assertEquals(2, unit.getSentenceData().getSentenceList().size());
        assertEquals(before, open.size());
        // A unit file that does not exist gives null sentence data instead of throwing; the test's
        // 60 s timeout turns a read that never ends into a failure.
        assertNull(new XmlSSoundSentenceData(app, "stubs/host/data/books/S001/unit9_sentence.xml", true).getSentenceData());
    }

    /** The item's model sound downloads and plays in the screen's ExoPlayer. */
    @Test
    public void modelSoundPlaysThroughUserPlayer() {
        open();
        click(page("How are you?").findViewById(R.id.image_button_original_sound_id));
        Player player = ((PlayerControlView) activity.findViewById(R.id.player_control_view_id)).getPlayer();
        // READY and ENDED both count, since a short clip may already have finished when the poll
        // looks.
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY || player.getPlaybackState() == Player.STATE_ENDED);
        assertNull(player.getPlayerError());
        assertTrue(player.getPlayWhenReady());
        assertTrue(player.getCurrentMediaItem().localConfiguration.uri.getPath().endsWith("S001/u1s1.mp3"));
        assertTrue(requested("books/S001/u1s1.mp3"));
    }

    /** The first tap on each switch takes effect; auto-advance runs. */
    @Test
    public void settingsSwitchTranslationAndAutoAdvance() {
        open();
        assertEquals(View.VISIBLE, page("How are you?").findViewById(R.id.text_view_chinese_id).getVisibility());
        click(activity.findViewById(R.id.image_button_ssound_settings_id));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        click(dialog.findViewById(R.id.layout_fanyi_id));
        // The switches are stored as the strings "TRUE" and "FALSE", not as booleans.
        assertEquals("FALSE", CommUtils.getValueFromPreferences(app, SSoundCommon.KEY_FANYI_SWITCH, null));
        assertEquals(View.GONE, page("How are you?").findViewById(R.id.text_view_chinese_id).getVisibility());
        click(dialog.findViewById(R.id.layout_auto_id));
        assertEquals("TRUE", CommUtils.getValueFromPreferences(app, SSoundCommon.KEY_AUTO_SWITCH, null));
        dialog.dismiss();
        record(page("How are you?"), 700);
        resetFastClick();   // the app's own tap on record comes 4 s later
        // After 3 s of looper time the pager is on item 1 and the app has not yet started
        // recording.
        idle(3000);
        assertEquals(1, pager().getCurrentItem());
        assertFalse(sound().getIsStart());
        // One more second reaches the 4 s mark, where the app's own record tap has started the
        // recorder.
        idle(1000);
        assertTrue(sound().getIsStart());
    }

    /** The authorisation's function list decides the switches: without ZiDong no auto-advance row. */
    @Test
    public void settingsShowOnlyTheListedSwitches() {
        // Changes the grant that startHost installed, before the screen reads it in open.
        CommUtils.mEmpowerResult.setFunctionList(new String[]{"PingCe", "FanYi"});
        open();
        click(activity.findViewById(R.id.image_button_ssound_settings_id));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_fanyi_id).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_auto_id).getVisibility());
    }

    /** Without the microphone permission a tap asks for it and records nothing. */
    @Test
    public void recordAsksForTheMicrophoneFirst() {
        // Denied before open, so the screen starts without the microphone permission.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        open();
        View record = page("How are you?").findViewById(R.id.image_button_recordview_id);
        click(record);
        // Under Robolectric a permission request shows up as a started activity whose intent
        // carries the requested names in the platform's permission-request extra.
        String[] asked = shadowOf(activity).getNextStartedActivity()
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        assertFalse(sound().getIsStart());
        // Granting without answering the request is enough: the next tap records.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(record);
        assertTrue(sound().getIsStart());
    }

    /** An item past the free limit is refused and the pager stays. */
    @Test
    public void itemPastTheFreeLimitIsRefused() {
        // grant(1) gives the VIP type with free number 1; with it the step from item 0 to item 1
        // is refused, the pager stays at 0 and the host's dealWithCannotStudy toast shows.
        CommUtils.mEmpowerResult = grant(1);
        open();
        click(activity.findViewById(R.id.image_button_ssound_next_id));
        assertEquals(0, pager().getCurrentItem());
        assertEquals(SpeechStudyActivity.CANNOT_STUDY, ShadowToast.getTextOfLatestToast());
    }

    /** A microphone that fails is reported, and the next tap records again. */
    @Test
    public void microphoneFailureIsReported() {
        open();
        // Every read returns ERROR_INVALID_OPERATION, so the recorder's very first read fails.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int off, int len, boolean blocking) {
                return AudioRecord.ERROR_INVALID_OPERATION;
            }
        });
        View record = page("How are you?").findViewById(R.id.image_button_recordview_id);
        click(record);
        // The failure is reported asynchronously, so the test polls for the toast instead of
        // checking it at once.
        waitFor(() -> "录音失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(sound().getIsStart());
        // A working source goes back in before the second tap, so that tap really records.
        voice(Integer.MAX_VALUE);
        click(record);
        assertTrue(sound().getIsStart());
    }

    /** A tap on the word mode before the book has downloaded: the book then opens in that mode. */
    @Test
    public void wordModeChosenWhileTheBookLoads() {
        ExtProvisionCom.getInstance(app).gotoBookActivity("SSound", ProviderServer.url("books/S001/S001.xml"), "S001",
                true, new ComponentName(app, SpeechStudyActivity.class));
        activity = Robolectric.buildActivity(SpeechStudyActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The tap comes straight after setup, with no wait for the book download, so the mode is
        // chosen while the book is still loading.
        click(activity.findViewById(R.id.image_button_ssound_word_id));
        waitFor(() -> page("hello") != null);
        assertTrue(activity.findViewById(R.id.image_button_ssound_word_id).isSelected());
    }

    /** Cleaning the recordings removes the stored WAV files at once. */
    @Test
    public void cleanWavRemovesTheRecordings() {
        open();
        record(page("How are you?"), 300);
        File dir = new File(app.getExternalFilesDir(null), "record");
        assertEquals(1, dir.listFiles().length);
        // The files are gone on the very next line, so cleanWav deletes them before it returns.
        sound().cleanWav();
        assertEquals(0, dir.listFiles().length);
    }

    /** The system destroys the screen without finish (a rotation): its player is released. */
    @Test
    public void destroyWithoutFinishReleasesThePlayer() {
        open();
        PlayerControlView control = activity.findViewById(R.id.player_control_view_id);
        assertNotNull(control.getPlayer());
        // Pause, stop and destroy without finish, as a configuration change does; the control view
        // losing its player shows the screen released the player while being destroyed.
        controller.pause().stop().destroy();
        assertNull(control.getPlayer());
    }

    /**
     * All four functions are listed. A negative freeNum gives the free type with free number 0,
     * while zero or more gives the VIP type with that number; grant(1), for example, gives
     * TYPE_VIP with 1.
     */
    private static EmpowerResult grant(int freeNum) {
        EmpowerResult result = new EmpowerResult();
        result.setFunctionList(new String[]{"PingCe", "Settings", "FanYi", "ZiDong"});
        VIPInfo vip = new VIPInfo();
        vip.setVipType(freeNum < 0 ? VIPInfo.TYPE_FREE : VIPInfo.TYPE_VIP);
        vip.setFreeNum(Math.max(freeNum, 0));
        result.setVIPInfo(vip);
        return result;
    }

    /** The microphone: a loud square wave for the first samples, silence after. */
    private static void voice(int loudSamples) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // at counts samples across reads, so the loud part ends after loudSamples in total
            // however the recorder splits its reads.
            private int at;

            @Override
            public int readInShortArray(short[] data, int off, int len, boolean blocking) {
                for (int i = 0; i < len; i++, at++) {
                    // at & 16 flips every 16 samples, giving a ±8000 square wave with a 32-sample
                    // period, 500 Hz at 16,000 samples a second; from loudSamples on every sample
                    // is 0.
                    data[off + i] = (short) (at >= loudSamples ? 0 : (at & 16) == 0 ? 8000 : -8000);
                }
                // Each read is reported as full, so the recorder never sees a short read from this
                // source.
                return len;
            }
        });
    }

    /** Opens S001 as a host app does (README.md, "Speech scoring") and waits for unit 1's first sentence. */
    private void open() {
        ExtProvisionCom.getInstance(app).gotoBookActivity("SSound", ProviderServer.url("books/S001/S001.xml"), "S001",
                true, new ComponentName(app, SpeechStudyActivity.class));
        // The controller is kept so a test can drive the lifecycle later, as
        // destroyWithoutFinishReleasesThePlayer does.
        controller = Robolectric.buildActivity(SpeechStudyActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        activity = controller.get();
        waitFor(() -> page("How are you?") != null);
    }

    /** Taps record, lets the microphone run, taps again and waits for the result. */
    private void record(View page, long ms) {
        click(page.findViewById(R.id.image_button_recordview_id));
        // Recording has started by the time the tap returns, before any sleep.
        assertTrue(sound().getIsStart());
        // Real time passes here, not just looper time, so ms sets the length of the take.
        sleep(ms);
        click(page.findViewById(R.id.image_button_recordview_id));
        // The result layout turning visible is the signal that scoring has finished.
        waitFor(() -> page.findViewById(R.id.layout_result_id).getVisibility() == View.VISIBLE);
    }

    private ViewPager pager() {
        View sentences = activity.findViewById(R.id.view_sound_sentence_content_id);
        View words = activity.findViewById(R.id.view_sound_word_content_id);
        // Either content view holds its ViewPager as child 0; whichever view is visible decides
        // which pager is searched.
        return (ViewPager) ((ViewGroup) (sentences.getVisibility() == View.VISIBLE ? sentences : words)).getChildAt(0);
    }

    /** The shown page whose sentence or word is text, or null. */
    private View page(String text) {
        ViewPager pager = pager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            TextView line = child.findViewById(R.id.text_view_english_id);
            // Word pages have no English line, so the word text is used instead.
            line = line != null ? line : child.findViewById(R.id.text_view_word_id);
            if (text.equals(line.getText().toString())) {
                return child;
            }
        }
        return null;
    }

    private SSound sound() {
        // The same shared SSound the screen uses; stopHost destroys it after each test.
        return SSoundCommon.getSSound(app);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void click(View view) {
        // The last-click time is reset instead of waiting, so a click right after another still
        // counts.
        resetFastClick();
        view.performClick();
        idle(100);
    }

    /** CommUtils.isFastClick drops a tap that follows another within half a second of real time. */
    private static void resetFastClick() {
        // With the last click time at 0, the next tap is more than half a second after it, so the
        // fast-click check passes without any real wait.
        ReflectionHelpers.setStaticField(CommUtils.class, "mLastClickTime", 0L);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
