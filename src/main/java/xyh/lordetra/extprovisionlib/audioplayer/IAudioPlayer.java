package xyh.lordetra.extprovisionlib.audioplayer;

/**
 * Status values are plain ints compared by equality, and a player is in exactly one status at a
 * time.
 */
public interface IAudioPlayer {
    /**
     * 播放器的状态值，停止状态
     */
    int PLAYER_STATUS_STOPED = 0;

    /**
     * 播放器的状态值，正在播放状态
     */
    int PLAYER_STATUS_PLAYING = 1;

    /**
     * 播放器的状态值，暂停状态
     */
    int PLAYER_STATUS_PAUSED = 2;

    /**
     * 播放器的状态值，播放器被占用状态
     */
    int PLAYER_STATUS_BUSY = 4;

    /**
     * Starts from stopped or resumes from paused. In AudioPlayer a call while playing does
     * nothing.
     */
    void start();

    long getDuration();

    /**
     * <p>
     *     停止播放
     * </p>
     */
    void stop();

    /**
     * <p>
     *     暂停播放
     * </p>
     */
    void pause();

    /**
     * <p>
     *     返回播放器是否正在播放
     * </p>
     */
    boolean isPlaying();

    /**
     * <p>
     *     获取播放器的状态值
     * </p>
     */
    int getPlayerStatus();

    /**
     * <p>
     *     获取当前的播放时间
     * </p>
     *
     * @return 当前的播放时间
     */
    long getCurrentPosition();

    /**
     * <p>
     *     跳转到指定的毫秒进行播放
     * </p>
     *
     * @param msec 毫秒
     */
    void seekTo(long msec);

    /**
     * <p>
     *     设置音量值
     * </p>
     *
     * @param left 左声道，0-1.0
     * @param right 右声道，0-1.0
     */
    void setVolume(float left, float right);

    void setDataSource(String path) throws AudioPlayer.BadMP3FileException;

    void setDataSource(byte[] buffer) throws AudioPlayer.BadMP3FileException;

    /**
     * seek is the byte offset of the audio inside the file and dataLength the number of bytes to
     * play. AudioPlayer stores both in the PlayTask.
     */
    void setDataSource(String path, long seek, long dataLength) throws AudioPlayer.BadMP3FileException;
}
