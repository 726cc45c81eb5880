/*
 * Builds one ExoPlayer whose data-source factory makes a ProviderDataSource when the provider is
 * in use and a plain FileDataSource otherwise, and binds it to the control view. With the
 * provider, setUserPlayerData must open a handle before setPlayUri prepares the file, because each
 * ProviderDataSource reads mProvider when ExoPlayer opens it and fails without one. The activity
 * lifecycle calls map to pause, resume and stop, and onDestroy detaches the view, releases the
 * player and destroys the handle.
 */
package xyh.creativityidea.extprovision.player;

import android.app.Activity;
import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import xyh.creativityidea.extprovision.player.interfaceapi.IDataProvider;

/**
 * Plays a local sound file with ExoPlayer, shown in the given PlayerControlView. With useProvider
 * the file's bytes pass through the IDataProvider opened by setUserPlayerData before ExoPlayer
 * sees them; without it the file is read as it is.
 */
public class UserPlayer {
    private final Activity mActivity;
    private final PlayerControlView mControlView;
    private final boolean mUseProvider;
    private final IDataProvider mDataProvider;
    private final ExoPlayer mPlayer;
    /**
     * Handle returned by getProvider for the current file; setUserPlayerData replaces it, and it
     * is null when none is open.
     */
    private Object mProvider;
    /**
     * Records whether playback was requested when onPause ran, so onResume restarts only a player
     * that was playing.
     */
    private boolean mPlayOnResume;

    public UserPlayer(Activity activity, PlayerControlView controlView, boolean useProvider, IDataProvider dataProvider) {
        mActivity = activity;
        mControlView = controlView;
        // A missing provider turns provider mode off, so every later mDataProvider call sits
        // behind this flag or behind a non-null mProvider.
        mUseProvider = useProvider && dataProvider != null;
        mDataProvider = dataProvider;
        DataSource.Factory factory = new DataSource.Factory() {
            @Override
            public DataSource createDataSource() {
                return mUseProvider ? new ProviderDataSource() : new FileDataSource();
            }
        };
        mPlayer = new ExoPlayer.Builder(activity).setMediaSourceFactory(new DefaultMediaSourceFactory(factory)).build();
        mControlView.setPlayer(mPlayer);
    }

    /**
     * Opens the provider for the file that is played next; dataLen -1 means the file's length.
     */
    public void setUserPlayerData(String dataPath, int dataLen) {
        if (!mUseProvider) {
            return;
        }
        // The previous handle is destroyed first, so only one stays open.
        closeProvider();
        // Example: dataLen -1 for a 4096-byte file gives len 4096; the length is cast to int
        // because the provider takes an int.
        int len = dataLen < 0 ? (int) new File(dataPath).length() : dataLen;
        mProvider = mDataProvider.getProvider(mActivity, dataPath, null, len);
    }

    public void setPlayUri(String path) {
        mPlayer.setMediaItem(MediaItem.fromUri(Uri.fromFile(new File(path))));
        mPlayer.prepare();
    }

    public void startPlayer() {
        mPlayer.play();
    }

    public void onStop() {
        mPlayer.stop();
    }

    public void onResume() {
        if (mPlayOnResume) {
            mPlayer.play();
        }
        // The flag is cleared either way, so a second onResume does not restart playback.
        mPlayOnResume = false;
    }

    public void onPause() {
        mPlayOnResume = mPlayer.getPlayWhenReady();
        mPlayer.pause();
    }

    public void onDestroy() {
        mControlView.setPlayer(null);
        mPlayer.release();
        closeProvider();
    }

    private void closeProvider() {
        if (mProvider != null) {
            mDataProvider.providerDestroy(mProvider);
            mProvider = null;
        }
    }

    /** Reads the local file and hands each block through the provider. */
    private final class ProviderDataSource implements DataSource {
        private RandomAccessFile mFile;
        private Object mReader;
        private Uri mUri;
        private long mPosition;
        private long mRemaining;

        @Override
        public void addTransferListener(TransferListener transferListener) {
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            mUri = dataSpec.uri;
            // The handle is read at open time, and this source keeps using it until its next open.
            mReader = mProvider;
            if (mReader == null) {
                throw new IOException("no data provider opened for " + mUri);
            }
            mFile = new RandomAccessFile(mUri.getPath(), "r");
            mPosition = dataSpec.position;
            mFile.seek(mPosition);
            // With no length requested, the rest of the file is read: position 1000 in a 5000-byte
            // file leaves 4000 bytes.
            mRemaining = dataSpec.length == C.LENGTH_UNSET ? mFile.length() - mPosition : dataSpec.length;
            return mRemaining;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            // A zero-length read returns 0, as the DataSource contract requires, before any end
            // check.
            if (length == 0) {
                return 0;
            }
            if (mRemaining <= 0) {
                return C.RESULT_END_OF_INPUT;
            }
            // Reads never go past mRemaining: with 4000 bytes left, a request for 8192 reads at
            // most 4000.
            int n = mFile.read(buffer, offset, (int) Math.min(length, mRemaining));
            if (n < 0) {
                return C.RESULT_END_OF_INPUT;
            }
            // The provider rewrites the n bytes in buffer in place and is given their file
            // position, cast to int; a negative result stops playback with an IOException.
            if (mDataProvider.providerRead(mReader, (int) mPosition, buffer, offset, n) < 0) {
                throw new IOException("data provider refused " + mUri);
            }
            mPosition += n;
            mRemaining -= n;
            return n;
        }

        @Override
        public Uri getUri() {
            return mUri;
        }

        @Override
        public void close() throws IOException {
            if (mFile != null) {
                mFile.close();
                mFile = null;
            }
        }
    }
}
