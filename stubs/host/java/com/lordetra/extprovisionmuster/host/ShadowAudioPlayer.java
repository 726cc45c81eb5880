// Stands in for the native libraries mad, soundtouch and audioPlayer behind
// xyh.lordetra.extprovisionlib.audioplayer.AudioPlayer: a Robolectric shadow that
// decodes MP3 with JLayer, changes the tempo with a plain overlap-add time-stretch and hands the
// 16-bit PCM back to AudioPlayer.onDecoderOutput chunk by chunk.
package com.lordetra.extprovisionmuster.host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import xyh.lordetra.extprovisionlib.audioplayer.PlayTask;

@Implements(className = "xyh.lordetra.extprovisionlib.audioplayer.AudioPlayer", isInAndroidSdk = false)
public class ShadowAudioPlayer {
    private static final int CHUNK = 4096;

    @RealObject
    private Object player;
    private float speed = 1.0f;

    @Implementation
    protected static void initIDs() {
    }

    /** Reads the first frame's header into the task; 1 when the data holds no MP3 frame. */
    @Implementation
    protected int initMP3BufferBaseInfo(PlayTask task, byte[] buffer, long dataLength) {
        Bitstream in = new Bitstream(new ByteArrayInputStream(buffer, 0, (int) dataLength));
        try {
            Header header = in.readFrame();
            if (header == null) {
                return 1;
            }
            ReflectionHelpers.setField(task, "mSampleRate", header.frequency());
            ReflectionHelpers.setField(task, "mBitrate", header.bitrate() / 1000);
            ReflectionHelpers.setField(task, "mId3Len", (long) id3Length(buffer));
            ReflectionHelpers.callInstanceMethod(task, "setChannelModeFromNative",
                    ClassParameter.from(int.class, header.mode() == Header.SINGLE_CHANNEL ? 1 : 3));
            return 0;
        } catch (Exception e) {
            return 1;
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    @Implementation
    protected void startDecodeMP3Buffer(byte[] buffer, long dataLength) {
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        int channels = 1;
        Bitstream in = new Bitstream(new ByteArrayInputStream(buffer, 0, (int) dataLength));
        Decoder decoder = new Decoder();
        try {
            Header header;
            while ((header = in.readFrame()) != null) {
                SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, in);
                channels = samples.getChannelCount();
                short[] s = samples.getBuffer();
                for (int i = 0; i < samples.getBufferLength(); i++) {
                    pcm.write(s[i]);
                    pcm.write(s[i] >> 8);
                }
                in.closeFrame();
            }
        } catch (Exception e) {
            // a damaged frame ends the clip; what was decoded plays
        }
        byte[] out = stretch(pcm.toByteArray(), channels, speed);
        for (int off = 0; off < out.length; off += CHUNK) {
            int len = Math.min(CHUNK, out.length - off);
            byte[] chunk = new byte[len];
            System.arraycopy(out, off, chunk, 0, len);
            ReflectionHelpers.callInstanceMethod(player, "onDecoderOutput", ClassParameter.from(byte[].class, chunk),
                    ClassParameter.from(int.class, len), ClassParameter.from(int.class, len));
        }
    }

    @Implementation
    protected void setSpeed(float speedFactor) {
        speed = speedFactor > 0 ? speedFactor : 1.0f;
    }

    /** The stretch keeps no samples between clips, so there is nothing to flush. */
    @Implementation
    protected void flushSoundStretch() {
    }

    /** Length of a leading ID3v2 tag (10-byte header + syncsafe size), else 0. */
    private static int id3Length(byte[] b) {
        if (b.length < 10 || b[0] != 'I' || b[1] != 'D' || b[2] != '3') {
            return 0;
        }
        return 10 + ((b[6] & 0x7f) << 21 | (b[7] & 0x7f) << 14 | (b[8] & 0x7f) << 7 | (b[9] & 0x7f));
    }

    /**
     * Tempo change without a pitch change: 20 ms grains with a triangular window, read every
     * speed * 10 ms and laid down every 10 ms, so the output lasts 1 / speed of the input.
     */
    static byte[] stretch(byte[] pcm, int channels, float speed) {
        int frames = pcm.length / (2 * channels);
        if (speed == 1.0f || frames == 0) {
            return pcm;
        }
        int hop = 160;
        int grain = 2 * hop;
        int outFrames = (int) (frames / speed);
        float[] acc = new float[(outFrames + grain) * channels];
        float[] weight = new float[outFrames + grain];
        for (int o = 0; o < outFrames; o += hop) {
            int src = (int) (o * speed);
            for (int k = 0; k < grain && src + k < frames; k++) {
                float w = 1.0f - Math.abs(k - hop) / (float) hop;
                weight[o + k] += w;
                for (int c = 0; c < channels; c++) {
                    int i = 2 * ((src + k) * channels + c);
                    acc[(o + k) * channels + c] += w * (short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8));
                }
            }
        }
        byte[] out = new byte[outFrames * channels * 2];
        for (int f = 0; f < outFrames; f++) {
            for (int c = 0; c < channels; c++) {
                float v = weight[f] > 0 ? acc[f * channels + c] / weight[f] : 0;
                int s = Math.max(-32768, Math.min(32767, Math.round(v)));
                out[2 * (f * channels + c)] = (byte) s;
                out[2 * (f * channels + c) + 1] = (byte) (s >> 8);
            }
        }
        return out;
    }
}
