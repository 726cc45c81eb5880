/*
 * Plays audio through an Android AudioTrack from either a file segment or an in-memory buffer,
 * decoding MP3 in native code or passing raw 16-bit PCM through unchanged. A caller picks a
 * decoder type, then sets a data source; that fills the shared PlayTask with sample rate, channel
 * mode and duration and builds a fresh track sized for that format. start() launches or wakes the
 * single decode thread, which runs the chosen Decoder while holding the TaskHolder monitor. PCM
 * chunks come back through onDecoderOutput, which writes them to the track, counts the bytes for
 * position reporting, or blocks while paused. Pause, resume, stop and release all coordinate with
 * that thread by notifying on the TaskHolder monitor.
 */
package xyh.lordetra.extprovisionlib.audioplayer;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import xyh.lordetra.extprovision.publicmod.common.Logger;

/**
 * <p>
 *     使用AudioTrack实现的音频播放器，支持MP3与PCM数据的播放。<br/>
 * </p>
 */
public class AudioPlayer implements IAudioPlayer {
    /*=====================================Static=====================================*/
    public static final int DECODER_MP3 = 0;
    /**
     * setDecoderType treats any value other than these two as DECODER_PCM.
     */
    public static final int DECODER_PCM = 1;

    static {
        // initIDs is itself a native method, so it can only run after the library that defines it
        // has loaded; the static block runs once, before any player exists.
        System.loadLibrary("mad");
        System.loadLibrary("soundtouch");
        System.loadLibrary("audioPlayer");
        initIDs();
    }

    /*=====================================Variable declaration=====================================*/
    private AudioTrack mOutTrack;
    /**
     * Minimum AudioTrack buffer size for the current format; it stays 0 until a data source is set
     * and is also the PCM decoder's read chunk size.
     */
    private int mOutBufferSize;
    private TaskHolder mTaskHolder = new TaskHolder();
    /**
     * Holds one of the IAudioPlayer PLAYER_STATUS values; the default 0 is PLAYER_STATUS_STOPED.
     */
    private volatile int mStatus;//标识播放器的状态
    /**
     * Bytes of PCM counted as written to the track since the last start or seek reset;
     * getCurrentPosition turns this into milliseconds.
     */
    volatile long mWritedPCMLength = 0;
    private int mPausePosition;
    /**
     * <p>
     *     跳转的目标时间(毫秒)，为-1表示当前没有跳转
     * </p>
     */
    private long mSeekTo = -1;
    /**
     * Byte position computed by seekTo; while it is not -1, onDecoderOutput drops output that
     * arrives in the playing state.
     */
    private volatile long mSeekPosition = -1;

    /*=====================================Thread=====================================*/
    private DecodeThread mDecodeThread = new DecodeThread("Decoder");

    /*=====================================Thread=====================================*/
    class DecodeThread extends Thread {
        /**
         * Cleared by release() and closePlayer() so the loop in run() exits on its next check.
         */
        public volatile boolean mRunning = true;

        public DecodeThread() {
        }

        public DecodeThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            // Each pass decodes the whole current task while holding the mTaskHolder monitor, then
            // waits for start() to ask for the next pass.
            while (mRunning) {
                synchronized (mTaskHolder) {
                    //------------------------------------开始播放音频------------------------------------//
                    if (mTaskHolder.mPlayTask.getResourceType() == PlayTask.RESOURCE_TYPE_FILE) {
                        mDecoder.startDecode(mTaskHolder.mPlayTask.getFilePath(), mTaskHolder.mPlayTask.getOffset(), mTaskHolder.mPlayTask.getDataLength());
                    } else {
                        mDecoder.startDecode(mTaskHolder.mPlayTask.getResourceBuffer(), mTaskHolder.mPlayTask.getDataLength());
                    }
                    // A status still PLAYING after the decoder returns means the data ran out on
                    // its own; after stop() the status is STOPED, so no completion is reported.
                    if (getStatus() == IAudioPlayer.PLAYER_STATUS_PLAYING) {
                        // The listener is read under the player's monitor, the same lock
                        // setOnCompletionListener takes.
                        synchronized (AudioPlayer.this) {
                            if (mOnCompletionListener != null) {
                                mOnCompletionListener.onCompletion(AudioPlayer.this);
                            }
                        }
                        try {
                            mOutTrack.stop();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        setStatus(IAudioPlayer.PLAYER_STATUS_STOPED);
                    }
                    try {
                        // wait() releases the monitor so start(), stop() and release() can take
                        // it; start() notifies to decode the task again, release() notifies so the
                        // loop sees mRunning false.
                        mTaskHolder.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /*=====================================Decoder=====================================*/
    private interface Decoder {
        /**
         * Each call runs synchronously on the decode thread; PCMDecoder returns once its data is
         * used up.
         */
        void startDecode(String path, long offset, long dataLength);

        void startDecode(byte[] data, long dataLength);
    }

    private class MP3Decoder implements Decoder {


        @Override
        public void startDecode(String path, long offset, long dataLength) {

            startDecodeMP3(path, offset, dataLength);

        }

        @Override
        public void startDecode(byte[] data, long dataLength) {
            startDecodeMP3Buffer(data, dataLength);
        }
    }

    /**
     * Raw PCM needs no decoding; initPlayTask fixes its format at 16 kHz mono, and bytes go to
     * onDecoderOutput as read.
     */
    private class PCMDecoder implements Decoder {
        @Override
        public void startDecode(String path, long offset, long dataLength) {
            try {
                InputStream in = new FileInputStream(path);
                try {
                    // The chunk size is the track's minimum buffer, so a data source must have
                    // been set before decoding starts.
                    byte[] buffer = new byte[mOutBufferSize];
                    Arrays.fill(buffer, (byte) 0);
                    int count = 0;
                    // The segment starts offset bytes in; a dataLength of 0 plays to the end of the file.
                    in.skip(offset);
                    long left = dataLength > 0 ? dataLength : Long.MAX_VALUE;
                    // Math.min stops the last read at the segment end: with left 1500 and a
                    // 1024-byte buffer, reads are 1024 then 476; the int cast cannot overflow
                    // because the value never exceeds buffer.length.
                    while (left > 0 && (count = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                        // For PCM the bytes written and the bytes counted toward position are the
                        // same count.
                        onDecoderOutput(buffer, count, count);
                        left -= count;
                    }
                } finally {
                    in.close();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void startDecode(byte[] data, long dataLength) {
            // dataLength is not used here; the whole array goes out in one call.
            onDecoderOutput(data, data.length, data.length);
        }
    }

    /**
     * The default MP3Decoder matches mDecoderType's default of 0, DECODER_MP3.
     */
    private Decoder mDecoder = new MP3Decoder();
    private int mDecoderType;


    /*=====================================IAudioPlayer implements=====================================*/
    @Override
    public void start() {
		/*
		 * 状态为STOPED或PAUSED时开始播放音频，正在播放时不做处理
		 */
        if (mOutTrack == null || mTaskHolder.mPlayTask == null) {
            // Nothing can play until a data source has built a track and a task.
            return;
        }

        if (isPlaying()) {
            return;
        }
        synchronized (mTaskHolder) {
            try {
                if (getStatus() == IAudioPlayer.PLAYER_STATUS_STOPED) {
                    // Playback restarts from the beginning of the task, so the byte counter used
                    // for position is reset to 0.
                    mOutTrack.play();
                    setStatus(IAudioPlayer.PLAYER_STATUS_PLAYING);
                    setWritedPCMLength(0);
                    if (mDecodeThread != null) {
                        if (mDecodeThread.isAlive()) {
                            // An alive thread is parked in run()'s wait after its previous pass;
                            // notifying makes it decode the current task again.
                            mTaskHolder.notifyAll();
                        } else {
                            mDecodeThread.start();
                        }
                    } else {
                        mTaskHolder.notifyAll();
                    }

                } else if (getStatus() == IAudioPlayer.PLAYER_STATUS_PAUSED) {
                    // Resuming wakes the decode thread blocked in onDecoderOutput's wait, which
                    // then writes the chunk it was holding.
                    mOutTrack.play();
                    setStatus(IAudioPlayer.PLAYER_STATUS_PLAYING);
                    mTaskHolder.notifyAll();
                }

            } catch (IllegalStateException e) {
                // A track that cannot play tears the player down; the notify wakes any thread
                // waiting on the monitor.
                release();
                mTaskHolder.notifyAll();
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getDuration() {
        if (mTaskHolder.mPlayTask != null) {
            // seekTo compares this value with its millisecond argument.
            return mTaskHolder.mPlayTask.mDuration;
        } else {
            return 0;
        }
    }

    @Override
    public void pause() {
        if (mOutTrack == null || mTaskHolder.mPlayTask == null) {
            return;
        }
        // Status changes before the track pauses, so the decode thread's next onDecoderOutput call
        // blocks instead of writing.
        setStatus(IAudioPlayer.PLAYER_STATUS_PAUSED);
        mOutTrack.pause();
    }

    public int getAudioTrackState() {
        if (mOutTrack != null) {
            return mOutTrack.getState();
        } else {
            // With no track, the state reported is STATE_UNINITIALIZED.
            return AudioTrack.STATE_UNINITIALIZED;
        }
    }

    @Override
    public void stop() {
        // A paused decode thread is blocked in onDecoderOutput; setting STOPED under the monitor
        // and notifying wakes it, and it then drops its chunk.
        if (getStatus() == IAudioPlayer.PLAYER_STATUS_PAUSED) {
            synchronized (mTaskHolder) {
                setStatus(IAudioPlayer.PLAYER_STATUS_STOPED);
                mTaskHolder.notifyAll();
            }
        }
        // From here on, onDecoderOutput drops every chunk, so the decoder runs out its data
        // without writing.
        setStatus(IAudioPlayer.PLAYER_STATUS_STOPED);
        if (mOutTrack == null || mTaskHolder.mPlayTask == null) {
            //说明没有初始化，直接返回
            return;
        }
        // A track that never initialized cannot be stopped.
        if (mOutTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            return;
        }
        try {
            mOutTrack.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        setWritedPCMLength(0);
    }


    @Override
    public boolean isPlaying() {
        return getStatus() == IAudioPlayer.PLAYER_STATUS_PLAYING;
    }

    /**
     * Returns the AudioTrack's STATE_* value rather than the PLAYER_STATUS value in mStatus;
     * getStatus returns the latter.
     */
    @Override
    public int getPlayerStatus() {
        if (mOutTrack != null) {
            return mOutTrack.getState();
        }
        return AudioTrack.STATE_UNINITIALIZED;
    }

    /**
     * Writes take the player's monitor; reads rely on the volatile field and take no lock.
     */
    public synchronized void setStatus(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }

    public synchronized void setWritedPCMLength(long length) {
        mWritedPCMLength = length;
    }

    /**
     * <p>
     *     获取已经写入到AudioTrack的pcms字节数
     * </p>
     */
    public long getWritedPCMLength() {
        return mWritedPCMLength;
    }

    @Override
    public long getCurrentPosition() {
        // While a seek target is set it is returned directly, so the position does not depend on
        // bytes still held in the track.
        if (mTaskHolder.mPlayTask != null) {
            if (mSeekTo != -1) {
                return mSeekTo;
            } else {
                int channelCount = 2;
                if (mTaskHolder.mPlayTask.mChannelMode == AudioFormat.CHANNEL_CONFIGURATION_MONO) {
                    channelCount = 1;
                }
                // Bytes divided by (2 bytes per sample x sample rate x channels), multiplied by
                // 1000 first to keep milliseconds: 64000 bytes at 16 kHz mono gives
                // 64000*1000/32000 = 2000 ms.
                return getWritedPCMLength() * 1000 / (2 * mTaskHolder.mPlayTask.mSampleRate * channelCount);
            }
        } else {
            return 0;
        }
    }

    /**
     * <p>
     *     在解码完成之后，调用此方法来将解码后的数据写入到AudioTrack中
     * </p>
     *
     * @param buffer
     */
    void onDecoderOutput(byte[] buffer, int length, int writedPCMLength) {
        // The decode thread already holds this monitor from run(); the nested lock is reentrant,
        // and wait() below releases it fully so start() and stop() can get in.
        synchronized (mTaskHolder) {
            switch (getStatus()) {
                case IAudioPlayer.PLAYER_STATUS_PLAYING:
                    // While a seek position is set, chunks are neither written nor counted.
                    if (getSeekPosition() == -1) {
                        setWritedPCMLength(getWritedPCMLength() + writedPCMLength);
                        // The counter is advanced before the write; in stream mode the write
                        // blocks until the track has room.
                        mOutTrack.write(buffer, 0, length);
                    }
                    break;
                case IAudioPlayer.PLAYER_STATUS_PAUSED:
                    try {
                        // The thread stays here until start(), stop() or release() notifies.
                        mTaskHolder.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // After resuming, the held chunk is written so no audio is lost across a
                    // pause; after a stop it is dropped.
                    if (getStatus() != PLAYER_STATUS_STOPED) {
                        mOutTrack.write(buffer, 0, length);
                        setWritedPCMLength(getWritedPCMLength() + length);
                    }
                    break;
                // In the stopped state chunks are discarded and the decoder keeps reading to the
                // end of its data.
                default:
                    break;
            }
        }

    }

    /**
     * <p>
     *     跳转到指定的毫秒位置，根据比特率和ID3标识头长度计算出对应的字节位置。
     * </p>
     *
     * @param millisecond 毫秒
     */
    @Override
    public void seekTo(long millisecond) {
        // Stored before the range check, so getCurrentPosition returns this value from now on,
        // even when the check returns early.
        mSeekTo = millisecond;
        if (mTaskHolder.mPlayTask == null
                || mTaskHolder.mPlayTask.mDuration < millisecond) {
            return;
        } else {
            // Byte offset is milliseconds x bitrate / 8 plus the ID3 header length: 10000 ms at
            // bitrate 128 with a 1024-byte header gives 160000 + 1024 = 161024.
            long bytesSkipping = millisecond * mTaskHolder.mPlayTask.mBitrate / 8 + mTaskHolder.mPlayTask.mId3Len;
            computeNextFramePosition(bytesSkipping);
            // A non-negative seek position makes onDecoderOutput drop output that arrives while
            // playing.
            setSeekPosition((mSeekTo * mTaskHolder.mPlayTask.mBitrate / 8) + mTaskHolder.mPlayTask.mId3Len);
        }
    }

    /**
     * <p>
     *     计算下一个读取的数据帧的起始位置，目前直接返回传入的字节位置。
     * </p>
     *
     * @param bytesSkipping 跳转到的字节位置
     * @return 下一个数据帧的起始位置
     * @see #seekTo(long)
     */
    long computeNextFramePosition(long bytesSkipping) {
        if (mTaskHolder.mPlayTask.getResourceType() == PlayTask.RESOURCE_TYPE_FILE) {
        }
        return bytesSkipping;
    }

    private synchronized void setSeekPosition(long position) {
        mSeekPosition = position;
    }

    /**
     * Clears the pending seek and sets the byte counter to match the seek target, the inverse of
     * getCurrentPosition: 2000 ms at 16 kHz mono gives 2000*16000*2*1/1000 = 64000 bytes.
     */
    private synchronized void resetPosition() {
        if (mTaskHolder.mPlayTask == null) {
            return;
        }
        setSeekPosition(-1);
        int channelCount = 2;
        if (mTaskHolder.mPlayTask.mChannelMode == AudioFormat.CHANNEL_CONFIGURATION_MONO) {
            channelCount = 1;
        }
        setWritedPCMLength(mSeekTo * mTaskHolder.mPlayTask.mSampleRate * 2 * channelCount / 1000);
        mSeekTo = -1;
    }

    /**
     * Same milliseconds-to-bytes conversion as resetPosition, but the seek state is left in place
     * and a play task must already exist.
     */
    private synchronized void computeWriteLength() {
        int channelCount = 2;
        if (mTaskHolder.mPlayTask.mChannelMode == AudioFormat.CHANNEL_CONFIGURATION_MONO) {
            channelCount = 1;
        }
        setWritedPCMLength(mSeekTo * mTaskHolder.mPlayTask.mSampleRate * 2 * channelCount / 1000);
    }

    private long getSeekPosition() {
        return mSeekPosition;
    }

    @Override
    public void setVolume(float left, float right) {
        if (mOutTrack != null) {
            // Each channel's gain is set separately; without a track the call is ignored.
            mOutTrack.setStereoVolume(left, right);
        }
    }

    /**
     * Must precede setDataSource, because initPlayTask reads mDecoderType to choose MP3 probing or
     * the fixed PCM format, and run() uses mDecoder at decode time.
     */
    public void setDecoderType(int type) {
        switch (type) {
            case DECODER_MP3:
                mDecoderType = DECODER_MP3;
                mDecoder = new MP3Decoder();
                break;
            case DECODER_PCM:
                mDecoderType = DECODER_PCM;
                mDecoder = new PCMDecoder();
                break;
            default:
                mDecoderType = DECODER_PCM;
                mDecoder = new PCMDecoder();
                break;
        }
    }

    @Override
    public void setDataSource(byte[] buffer) throws BadMP3FileException {
        // Native time-stretch state is flushed, then the task is probed before the old track is
        // released and a new one is built for the probed rate and channel mode.
        flushSoundStretch();
        initPlayTask(buffer);
        if (mOutTrack != null) {
            mOutTrack.flush();
            mOutTrack.release();
        }
        mOutBufferSize = AudioTrack.getMinBufferSize(mTaskHolder.mPlayTask.mSampleRate,
                mTaskHolder.mPlayTask.mChannelMode, AudioFormat.ENCODING_PCM_16BIT);
        // 16-bit stream-mode track on the music stream, using the minimum buffer size for its
        // format.
        mOutTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mTaskHolder.mPlayTask.mSampleRate,
                mTaskHolder.mPlayTask.mChannelMode, AudioFormat.ENCODING_PCM_16BIT, mOutBufferSize, AudioTrack.MODE_STREAM);

        mOutTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onPeriodicNotification(AudioTrack track) {
            }

            @Override
            public void onMarkerReached(AudioTrack track) {
            }
        });

    }

    @Override
    public void setDataSource(String path) throws BadMP3FileException {
        // An offset and length of 0 select the whole file.
        this.setDataSource(path, 0, 0);
    }

    @Override
    public void setDataSource(String path, long offset, long dataLength) throws BadMP3FileException {
        initPlayTask(path, offset, dataLength);
        if (mOutTrack != null) {
            mOutTrack.flush();
            mOutTrack.release();
        }

        // Failures while building the track are logged and thrown on, with no released track left in place.
        try {
            mOutBufferSize = AudioTrack.getMinBufferSize(mTaskHolder.mPlayTask.mSampleRate,
                    mTaskHolder.mPlayTask.mChannelMode, AudioFormat.ENCODING_PCM_16BIT);
            Logger.e("AudioPlayer", "AudioPlayer setDataSource buffer size: " + mOutBufferSize);
            mOutTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mTaskHolder.mPlayTask.mSampleRate,
                    mTaskHolder.mPlayTask.mChannelMode, AudioFormat.ENCODING_PCM_16BIT, mOutBufferSize, AudioTrack.MODE_STREAM);

            mOutTrack.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {

                @Override
                public void onPeriodicNotification(AudioTrack track) {

                }

                @Override
                public void onMarkerReached(AudioTrack track) {
                }
            });
        } catch (Exception e) {
            Logger.e("AudioPlayer","AudioPlayer  setDataSource Exception",e);
            mOutTrack = null;
            // Rethrowing the caught Exception needs no extra throws clause, because the try block
            // can only throw unchecked exceptions.
            throw e;
        }

    }

    /**
     * @param path
     * @param dataLength 播放数据的长度
     * @throws BadMP3FileException
     */
    public void initPlayTask(String path, long offset, long dataLength) throws BadMP3FileException {
        // A task that is playing or paused is stopped first, so the decode thread drops its
        // remaining output.
        if (mTaskHolder.mPlayTask != null && getStatus() != IAudioPlayer.PLAYER_STATUS_STOPED) {
            stop();
        }
        if (mTaskHolder.mPlayTask != null && getStatus() != IAudioPlayer.PLAYER_STATUS_STOPED) {
            throw new IllegalStateException("播放器正在播放或者正在暂停中，不能够切换资源.");
        }
        // An existing PlayTask is reused through prepare, which replaces only the source fields;
        // format fields keep their previous values until the decoder branch below sets them.
        if (mTaskHolder.mPlayTask == null) {
            mTaskHolder.mPlayTask = new PlayTask(path, offset, dataLength);
        } else {
            if (getStatus() == IAudioPlayer.PLAYER_STATUS_STOPED) {

                mTaskHolder.mPlayTask.prepare(path, offset, dataLength);
            }
        }
        int ret = 0;
        switch (mDecoderType) {
            case DECODER_MP3:
                // The native probe fills the task's format fields; a return of 1 rejects the
                // source as bad MP3 once the duration has been computed.
                ret = initMP3BaseInfo(mTaskHolder.mPlayTask, mTaskHolder.mPlayTask.getFilePath(),
                        mTaskHolder.mPlayTask.getOffset(), dataLength);
                mTaskHolder.mPlayTask.computeDuration();
                if (ret == 1) {
                    throw new BadMP3FileException();
                }
                break;
            case DECODER_PCM:
                // Raw PCM carries no header, so its format is fixed at 16 kHz mono.
                mTaskHolder.mPlayTask.mSampleRate = 16000;
                mTaskHolder.mPlayTask.mChannelMode = AudioFormat.CHANNEL_CONFIGURATION_MONO;
                break;
            default:
                break;
        }
        // Position reporting starts from 0 for the new source.
        setWritedPCMLength(0);
    }

    public void initPlayTask(byte[] buffer) throws BadMP3FileException {
        // A null buffer is rejected before any player state changes.
        if (buffer == null) {
            throw new BadMP3FileException();
        }
        if (mTaskHolder.mPlayTask != null && getStatus() != IAudioPlayer.PLAYER_STATUS_STOPED) {
            stop();
        }
        if (mTaskHolder.mPlayTask != null && getStatus() != IAudioPlayer.PLAYER_STATUS_STOPED) {
            throw new IllegalStateException("播放器正在播放或者正在暂停中，不能够切换资源.");
        }
        if (mTaskHolder.mPlayTask == null) {
            mTaskHolder.mPlayTask = new PlayTask(buffer);
        } else {
            if (getStatus() == IAudioPlayer.PLAYER_STATUS_STOPED) {

                mTaskHolder.mPlayTask.prepare(buffer);
            }
        }
        int ret = 0;
        switch (mDecoderType) {
            case DECODER_MP3:
                ret = initMP3BufferBaseInfo(mTaskHolder.mPlayTask, buffer, buffer.length);
                mTaskHolder.mPlayTask.computeDuration();
                if (ret == 1) {
                    throw new BadMP3FileException();
                }
                mTaskHolder.mPlayTask.computeDuration();
                break;
            case DECODER_PCM:
                mTaskHolder.mPlayTask.mSampleRate = 16000;
                mTaskHolder.mPlayTask.mChannelMode = AudioFormat.CHANNEL_CONFIGURATION_MONO;
                break;
            default:
                break;
        }
        setWritedPCMLength(0);
    }

    /**
     * Native speed change, ignored until a data source has built a track.
     */
    public void setSpeedFactor(float speedFactor) {
        if (mOutTrack == null || mTaskHolder.mPlayTask == null) {
            return;
        }
        setSpeed(speedFactor);
    }

    /**
     * Stops playback, then ends the decode loop: clearing mRunning and notifying under the monitor
     * lets a thread waiting in run() wake, see false and exit. After this, start() never starts a
     * new decode thread.
     */
    public void release() {
        stop();
        synchronized (mTaskHolder) {
            if (mDecodeThread != null) {
                mDecodeThread.mRunning = false;
                mTaskHolder.notifyAll();
                mDecodeThread = null;
            }
        }
        if (mOutTrack != null) {
            mOutTrack.release();
        }
    }

    /**
     * <p>
     *     关闭掉播放器相关的一切
     * </p>
     */
    public void closePlayer() {
        // Interrupting makes a thread waiting in run() throw InterruptedException, which is
        // caught, after which the loop sees mRunning false; status and the thread reference are
        // left as they are.
        if (mDecodeThread != null) {
            mDecodeThread.mRunning = false;
            mDecodeThread.interrupt();
        }
        if (mOutTrack != null) {
            mOutTrack.release();
        }
    }

    /**
     * <p>
     *     重置播放器
     * </p>
     */
    public void resetPlayer() {
        // Pausing blocks the decode thread, so a paused player is stopped first; the task is then
        // dropped and the decoder reverts to MP3.
        if (isPlaying()) {
            //播放器正在播放，那么无法reset
            return;
        }
        if (getStatus() == IAudioPlayer.PLAYER_STATUS_PAUSED) {
            stop();
        }
        if (mOutTrack != null) {
            mOutTrack.release();
        }
        mTaskHolder.mPlayTask = null;
        mWritedPCMLength = 0;
        mDecoderType = DECODER_MP3;
        mDecoder = new MP3Decoder();
    }

    public PlayTask getCurrentTask() {
        return mTaskHolder.mPlayTask;
    }

    /**
     * <p>
     *     返回播放任务在文件中的偏移量
     * </p>
     *
     * @return 如果为0可能当前没有播放任务
     */
    public long getTaskFileOffset() {
        if (mTaskHolder.mPlayTask != null) {
            return mTaskHolder.mPlayTask.getOffset();
        }
        return 0;
    }

    private native static void initIDs();

    private native void startDecodeMP3(String path, long offset, long dataLength);

    private native void startDecodeMP3Buffer(byte buffer[], long dataLength);

    /**
     * The two init methods write the probed audio format into the PlayTask they are given.
     */
    private native int initMP3BaseInfo(PlayTask playTask, String path, long offset, long dataLength);

    private native int initMP3BufferBaseInfo(PlayTask playTask, byte[] buffer, long dataLength);

    private native void setSpeed(float speedFactor);

    private native void flushSoundStretch();

    /**
     * Its monitor is the lock and wait condition shared by the decode thread and the control
     * methods.
     */
    private static class TaskHolder {
        public PlayTask mPlayTask;
    }

    public interface OnCompletionListener {
        void onCompletion(AudioPlayer player);
    }

    private OnCompletionListener mOnCompletionListener;

    /**
     * Synchronized on the player, the same lock run() holds when it calls the listener.
     */
    public synchronized void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing AudioPlayer to construct it.
     */
    public class BadMP3FileException extends Exception {
    }
}
