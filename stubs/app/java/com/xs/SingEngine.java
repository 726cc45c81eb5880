// Stand-in for the speech-scoring cloud SDK (not served by any registry here); see the class comment below.
package com.xs;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.constraint.CoreProvideTypeEnum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the speech-scoring cloud SDK's engine (com.xs.SingEngine), with the members the
 * app calls. No server: it records from the microphone (AudioRecord, 16 kHz mono 16-bit) in real
 * time, keeps the recording at getExternalFilesDir(null)/record/&lt;tokenId&gt;.wav and, when
 * stopped, scores it on the device and answers once
 * through onResult on the main thread. Each word of the reference text gets the share of voiced
 * 20 ms frames in its stretch of the take, scaled by the request's rank and rateScale, so silence
 * scores low. A microphone that cannot be opened or read is reported through onAudioError.
 * Playback plays a WAV file through AudioTrack.
 */
public class SingEngine extends BaseSingEngine {
    private static final int RATE = 16000;
    private static final int FRAME = RATE / 50;            // 20 ms of samples
    private static final int FRAME_MS = 20;
    private static final double VOICE_RMS = 500;           // a louder frame holds voice
    private static final int LETTER_MS = 60;               // expected speaking time per letter
    private static final int ERR_AUDIO_OPEN = 1;
    private static final int ERR_AUDIO_READ = 2;

    private final Context mContext;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private ResultListener mListener;
    private AudioErrorCallback mAudioErrorCallback;
    private boolean mCreated;
    private JSONObject mStartCfg;
    private Take mTake;
    private Player mPlayer;

    private SingEngine(Context context) {
        mContext = context.getApplicationContext();
    }

    public static SingEngine newInstance(Context context) {
        return new SingEngine(context);
    }

    public void setListener(ResultListener listener) {
        mListener = listener;
    }

    public void setAudioErrorCallback(AudioErrorCallback callback) {
        mAudioErrorCallback = callback;
    }

    /** Nothing is logged by this stand-in. */
    public void setLogEnable(int enable) {
    }

    /** Scoring runs on the device, so there is no server to wait for. */
    public void setServerTimeout(int seconds) {
    }

    /**
     * The time is ignored and onFrontVadTimeOut is never called here, whereas the SDK uses this
     * time to end a take in which speech does not start soon enough.
     */
    public void setFrontVadTime(int ms) {
    }

    /**
     * Likewise ignored, and onBackVadTimeOut never fires here; in the SDK this is the silence
     * after speech that ends a take.
     */
    public void setBackVadTime(int ms) {
    }

    /** Scoring always runs on the device here. */
    public void setServerType(CoreProvideTypeEnum type) {
    }

    /** A take ends only through stop or cancel here. */
    public void setOpenVad(boolean open, String resource) {
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject().put("appKey", appKey).put("secretKey", secretKey);
    }

    /** The keys would sign cloud requests; the device scorer needs none. */
    public void setNewCfg(JSONObject cfg) {
    }

    public void createEngine() {
        mCreated = true;
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        JSONObject audio = new JSONObject().put("audioType", "wav").put("sampleRate", RATE)
                .put("sampleBytes", 2).put("channel", 1);
        return new JSONObject().put("app", new JSONObject().put("userId", userId))
                .put("audio", audio).put("request", request);
    }

    public void setStartCfg(JSONObject cfg) {
        mStartCfg = cfg;
    }

    /** Opens the microphone and starts a take; a take still running is dropped without result. */
    public void start() throws JSONException {
        cancel();
        synchronized (this) {
            if (!mCreated || mStartCfg == null) {
                throw new IllegalStateException("engine not created or no start config");
            }
            JSONObject params = new JSONObject(mStartCfg.toString());
            String tokenId = UUID.randomUUID().toString().replace("-", "");
            params.getJSONObject("request").put("tokenId", tokenId);
            AudioRecord record = null;
            if (mContext.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                int min = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(min, FRAME * 2 * 4));
                if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                    record.startRecording();
                }
            }
            if (record == null || record.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                if (record != null) {
                    record.release();
                }
                postAudioError(ERR_AUDIO_OPEN);
                return;
            }
            mTake = new Take(record, tokenId, params);
            mTake.start();
        }
    }

    /** Ends the take; its result comes once through onResult. */
    public void stop() {
        Take take = endTake();
        if (take != null) {
            take.finish(true);
        }
    }

    /** Ends the take with no result. */
    public void cancel() {
        Take take = endTake();
        if (take != null) {
            take.finish(false);
        }
    }

    public void delete() {
        cancel();
        stopPlayBack();
        mCreated = false;
    }

    private synchronized Take endTake() {
        Take take = mTake;
        mTake = null;
        return take;
    }

    /** Plays a WAV file (as written for a take); onPlayCompeleted follows when it has played. */
    public synchronized void playback(String path) {
        stopPlayBack();
        mPlayer = new Player(path);
        mPlayer.start();
    }

    public synchronized void stopPlayBack() {
        if (mPlayer != null) {
            mPlayer.stopped = true;
            mPlayer = null;
        }
    }

    private void postAudioError(final int code) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                if (mAudioErrorCallback != null) {
                    mAudioErrorCallback.onAudioError(code);
                }
            }
        });
    }

    private void post(Runnable r) {
        mMain.post(r);
    }

    /** One recording: read in real time until stopped, then answered or dropped. */
    private final class Take extends Thread {
        private final AudioRecord record;
        private final String tokenId;
        private final JSONObject params;
        private final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        private final List<Boolean> voiced = new ArrayList<>();
        private volatile boolean stopped;
        private volatile boolean answer;

        Take(AudioRecord record, String tokenId, JSONObject params) {
            this.record = record;
            this.tokenId = tokenId;
            this.params = params;
        }

        void finish(boolean withResult) {
            answer = withResult;
            stopped = true;
            try {
                join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            short[] buf = new short[FRAME];
            long begin = System.nanoTime();
            while (!stopped) {
                int n = record.read(buf, 0, FRAME);
                if (n < 0) {
                    release();
                    if (endTakeIfCurrent()) {
                        postAudioError(ERR_AUDIO_READ);
                    }
                    return;
                }
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    pcm.write(buf[i] & 0xff);
                    pcm.write((buf[i] >> 8) & 0xff);
                    sum += (double) buf[i] * buf[i];
                }
                voiced.add(n > 0 && Math.sqrt(sum / n) > VOICE_RMS);
                int ms = voiced.size() * FRAME_MS;
                long wait = begin + ms * 1000000L - System.nanoTime();
                if (wait > 0) {
                    try {
                        Thread.sleep(wait / 1000000L, (int) (wait % 1000000L));
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            release();
            if (answer) {
                answer();
            }
        }

        private boolean endTakeIfCurrent() {
            synchronized (SingEngine.this) {
                if (mTake != this) {
                    return false;
                }
                mTake = null;
                return true;
            }
        }

        private void release() {
            record.stop();
            record.release();
        }

        private void answer() {
            final JSONObject result;
            try {
                byte[] data = pcm.toByteArray();
                writeWav(new File(mContext.getExternalFilesDir(null), "record/" + tokenId + ".wav"), data);
                result = score(params, tokenId, voiced);
            } catch (IOException | JSONException e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onEnd(-1, e.toString());
                    }
                });
                return;
            }
            post(new Runnable() {
                @Override
                public void run() {
                    mListener.onRecordStop();
                    mListener.onResult(result);
                }
            });
        }
    }

    private static void writeWav(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        byte[] h = new byte[44];
        putAscii(h, 0, "RIFF");
        putInt(h, 4, 36 + data.length, 4);
        putAscii(h, 8, "WAVEfmt ");
        putInt(h, 16, 16, 4);
        putInt(h, 20, 1, 2);
        putInt(h, 22, 1, 2);
        putInt(h, 24, RATE, 4);
        putInt(h, 28, RATE * 2, 4);
        putInt(h, 32, 2, 2);
        putInt(h, 34, 16, 2);
        putAscii(h, 36, "data");
        putInt(h, 40, data.length, 4);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(h);
            out.write(data);
        }
    }

    private static void putAscii(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int value, int len) {
        for (int i = 0; i < len; i++) {
            b[at + i] = (byte) (value >> (8 * i));
        }
    }

    /**
     * Scores a take: the speech runs from the first voiced frame for at least the time the
     * reference text needs (LETTER_MS a letter); each word gets its stretch of that, in proportion
     * to its letters, and scores the share of voiced frames there. A word's phones split the
     * word's stretch the same way.
     */
    private static JSONObject score(JSONObject params, String tokenId, List<Boolean> voiced) throws JSONException {
        JSONObject request = params.getJSONObject("request");
        String refText = request.optString("refText");
        double scale = request.optDouble("rank", 100) * request.optDouble("rateScale", 1);
        double rank = request.optDouble("rank", 100);
        List<String> words = new ArrayList<>();
        int letters = 0;
        for (String w : refText.trim().split("\\s+")) {
            w = w.replaceAll("^[^\\p{L}\\p{N}']+|[^\\p{L}\\p{N}']+$", "");
            if (!w.isEmpty()) {
                words.add(w);
                letters += w.length();
            }
        }
        int frames = voiced.size();
        int first = voiced.indexOf(Boolean.TRUE);
        int last = voiced.lastIndexOf(Boolean.TRUE);
        int from = Math.max(first, 0);
        int to = Math.min(frames, Math.max(last + 1, from + letters * LETTER_MS / FRAME_MS));
        boolean isWord = "en.word.score".equals(request.optString("coreType"));
        JSONArray details = new JSONArray();
        double sum = 0;
        int complete = 0;
        int at = 0;
        for (String w : words) {
            int a = from + (int) ((long) (to - from) * at / letters);
            at += w.length();
            int b = from + (int) ((long) (to - from) * at / letters);
            int s = share(voiced, a, b, scale, rank);
            sum += s;
            complete += s >= rank / 2 ? 1 : 0;
            JSONObject d = new JSONObject().put("char", w).put("score", s)
                    .put("start", a * FRAME_MS).put("end", b * FRAME_MS).put("dur", (b - a) * FRAME_MS);
            if (isWord) {
                List<String> phones = phones(w);
                JSONArray phoneDetails = new JSONArray();
                for (int i = 0; i < phones.size(); i++) {
                    int phoneFrom = a + (b - a) * i / phones.size();
                    int phoneTo = a + (b - a) * (i + 1) / phones.size();
                    phoneDetails.put(new JSONObject().put("char", phones.get(i)).put("score", share(voiced, phoneFrom, phoneTo, scale, rank)));
                }
                d.put("phone", phoneDetails);
            }
            details.put(d);
        }
        int n = Math.max(words.size(), 1);
        int accuracy = (int) Math.round(sum / n);
        JSONObject result = new JSONObject().put("details", details);
        if (isWord) {
            result.put("overall", accuracy);
        } else {
            int integrity = (int) Math.round(rank * complete / n);
            int pauses = 0;
            for (int i = from + 1; i < Math.min(to, Math.max(last, 0)); i++) {
                pauses += (!voiced.get(i) && voiced.get(i - 1)) ? 1 : 0;
            }
            int fluency = share(voiced, from, Math.max(last + 1, from), scale, rank);
            int ms = Math.max((to - from) * FRAME_MS, 1);
            result.put("accuracy", accuracy).put("integrity", integrity)
                    .put("fluency", new JSONObject().put("overall", fluency).put("pause", pauses)
                            .put("speed", words.size() * 60000 / ms))
                    .put("overall", Math.round((accuracy + integrity + fluency) / 3.0));
        }
        return new JSONObject().put("tokenId", tokenId).put("recordId", tokenId).put("refText", refText)
                .put("eof", 1).put("params", params).put("result", result);
    }

    /** Voiced share of frames [a, b) scaled, capped at rank; an empty stretch scores 0. */
    private static int share(List<Boolean> voiced, int a, int b, double scale, double rank) {
        if (b <= a) {
            return 0;
        }
        int v = 0;
        for (int i = a; i < b; i++) {
            v += voiced.get(i) ? 1 : 0;
        }
        return (int) Math.round(Math.min(rank, scale * v / (b - a)));
    }

    private static final String[][] SPELLING = {
            {"tch", "ch"}, {"th", "th"}, {"sh", "sh"}, {"ch", "ch"}, {"ng", "ng"}, {"ph", "f"},
            {"wh", "w"}, {"ck", "k"}, {"qu", "k w"}, {"ee", "iy"}, {"ea", "iy"}, {"oo", "uw"},
            {"ou", "aw"}, {"ow", "ow"}, {"oi", "oy"}, {"oy", "oy"}, {"ai", "ey"}, {"ay", "ey"},
            {"ar", "aa"}, {"er", "er"}, {"ir", "er"}, {"ur", "er"}, {"or", "ao"}, {"a", "ae"},
            {"e", "eh"}, {"i", "ih"}, {"o", "oo"}, {"u", "ah"}, {"y", "iy"}, {"c", "k"},
            {"x", "k s"}, {"q", "k"}, {"j", "jh"}, {"h", "hh"}};

    /** Phones of a word from its spelling (codes as the app's phone table names them). */
    private static List<String> phones(String word) {
        String w = word.toLowerCase().replaceAll("[^a-z]", "");
        if (w.length() > 2 && w.endsWith("e")) {
            w = w.substring(0, w.length() - 1);
        }
        List<String> out = new ArrayList<>();
        int i = 0;
        while (i < w.length()) {
            String code = w.substring(i, i + 1);
            int len = 1;
            for (String[] s : SPELLING) {
                if (w.startsWith(s[0], i)) {
                    code = s[1];
                    len = s[0].length();
                    break;
                }
            }
            if (i == 0 && w.charAt(0) == 'y') {
                code = "j";
            }
            for (String p : code.split(" ")) {
                if (out.isEmpty() || !out.get(out.size() - 1).equals(p) || len > 1) {
                    out.add(p);
                }
            }
            i += len;
        }
        if (out.isEmpty()) {
            out.add(word);
        }
        return out;
    }

    /** Plays one WAV file through AudioTrack on its own thread. */
    private final class Player extends Thread {
        private final String path;
        volatile boolean stopped;

        Player(String path) {
            this.path = path;
        }

        @Override
        public void run() {
            AudioTrack track = null;
            try (InputStream in = new FileInputStream(path)) {
                byte[] h = new byte[44];
                if (in.read(h) != 44) {
                    throw new IOException("not a WAV file: " + path);
                }
                int rate = (h[24] & 0xff) | (h[25] & 0xff) << 8 | (h[26] & 0xff) << 16 | (h[27] & 0xff) << 24;
                int channel = h[22] == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
                int size = Math.max(AudioTrack.getMinBufferSize(rate, channel, AudioFormat.ENCODING_PCM_16BIT), 4096);
                track = new AudioTrack(AudioManager.STREAM_MUSIC, rate, channel, AudioFormat.ENCODING_PCM_16BIT,
                        size, AudioTrack.MODE_STREAM);
                track.play();
                byte[] buf = new byte[size];
                int n;
                while (!stopped && (n = in.read(buf)) > 0) {
                    track.write(buf, 0, n);
                }
                track.stop();
            } catch (IOException | RuntimeException e) {
                final String info = e.toString();
                post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onEnd(-1, info);
                    }
                });
                return;
            } finally {
                if (track != null) {
                    track.release();
                }
            }
            if (!stopped) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        mListener.onPlayCompeleted();
                    }
                });
            }
        }
    }
}
