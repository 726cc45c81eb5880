/*
 * Holds one playback source, either a file segment or an in-memory buffer, together with the audio
 * format probed for it. AudioPlayer creates one, reuses it through prepare when the source
 * changes, and reads its sample rate, channel mode, bitrate and ID3 length for track setup,
 * position reporting and seek math.
 */
package xyh.lordetra.extprovisionlib.audioplayer;

import android.media.AudioFormat;

/**
 * <p>
 *     播放任务，保存播放资源以及解析出的音频参数
 * </p>
 */
public class PlayTask {
    /**
     * The decode thread uses these values to choose between file decoding and buffer decoding.
     */
    public static final int RESOURCE_TYPE_BUFFER = 0;
    public static final int RESOURCE_TYPE_FILE = 1;
    /**
     * 播放任务id
     */
    int mId;
    /**
     * 任务顺序号
     */
    int mOrder;
    /**
     * 任务描述
     */
    String mDescprition;
    /**
     * 播放的文件长度
     */
    long mFileLength;
    /**
     * 通过libmad获取到的持续播放时间
     */
    long mDuration = 0;
    /**
     * 通过libmad获取到的音频采样率
     */
    int mSampleRate = 8000;
    /**
     * 通过libmad获取到的音频比特率
     */
    int mBitrate = 0;
    /**
     * 通过libmad获取到的立体声模式，值为android.media.AudioFormat内的常量
     */
    int mChannelMode = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
    /**
     * <p>
     *     MP3文件头ID3信息的长度<br/>
     * 这个值会在libmad解析文件的过程中探测出来。
     * </p>
     */
    long mId3Len = 0;
    /**
     * 资源文件的路径
     */
    String mResourceFilePath;
    /**
     * <p>
     *     播放资源在文件中的偏移字节位置
     * </p>
     */
    private long mOffset;
    /**
     * <p>
     *     提供的播放数据的长度
     * </p>
     */
    private long mDataLength;
    /**
     * <p>
     *     播放任务的资源类型，标识该播放任务是数据来自于一个内存缓冲区，还是来自于一个文件。
     * </p>
     */
    int mResourceType;
    /**
     * <p>
     *     当播放资源的数据来自于一个内存缓冲区时，使用它来保存缓冲区引用
     * </p>
     */
    byte[] mResourceBuffer;

    /**
     * A dataLength of 0 makes the PCM decoder read from the offset to the end of the file.
     */
    public PlayTask(String path, long offset, long dataLength) {
        mResourceFilePath = path;
        this.mOffset = offset;
        this.mDataLength = dataLength;
        mResourceType = RESOURCE_TYPE_FILE;
    }

    /**
     * The data length is the array's length; a null buffer leaves it at 0.
     */
    public PlayTask(byte[] buffer) {
        mResourceBuffer = buffer;
        if (buffer != null) {
            mDataLength = buffer.length;
        }
        mResourceType = RESOURCE_TYPE_BUFFER;
    }

    public String getFilePath() {
        return mResourceFilePath;
    }

    public long getOffset() {
        return mOffset;
    }

    public long getDataLength() {
        return mDataLength;
    }

    /**
     * <p>
     *     通过Mp3的比特率和ID3标识头长度，来计算出所播放资源的最终播放时长
     * </p>
     */
    public void computeDuration() {
        // (file length - ID3 length) / bitrate, multiplied by 8 after the integer division, so the
        // result is truncated: 160000 bytes at bitrate 128 gives 1250*8 = 10000, and a bitrate of
        // 0 leaves the old duration in place.
        if (mBitrate != 0) {
            mDuration = ((mFileLength - mId3Len) / mBitrate) * 8;
        }
    }

    //由native层在解析Mp3数据时调用
    private void setChannelModeFromNative(int mode) {
        // Modes 0 and 3 map to stereo and modes 1 and 2 to mono; any other value leaves the
        // channel mode unchanged.
        switch (mode) {
            case 0:
                mChannelMode = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
                break;
            case 1:
                mChannelMode = AudioFormat.CHANNEL_CONFIGURATION_MONO;
                break;
            case 2:
                mChannelMode = AudioFormat.CHANNEL_CONFIGURATION_MONO;
                break;
            case 3:
                mChannelMode = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
                break;
            default:
                break;
        }
    }

    /**
     * Only the source fields are replaced; sample rate, bitrate, channel mode and duration keep
     * their previous values.
     */
    public void prepare(String path, long offset, long dataLength) {
        mResourceFilePath = path;
        this.mOffset = offset;
        this.mDataLength = dataLength;
        mResourceType = RESOURCE_TYPE_FILE;
    }

    /**
     * A null buffer keeps the previous data length.
     */
    public void prepare(byte[] buffer) {
        mResourceBuffer = buffer;
        if (buffer != null) {
            mDataLength = buffer.length;
        }
        mResourceType = RESOURCE_TYPE_BUFFER;
    }

    public int getResourceType() {
        return mResourceType;
    }

    public byte[] getResourceBuffer() {
        return mResourceBuffer;
    }
}
