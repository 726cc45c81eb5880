/*
 * Serves the voice clips of one data file. The file holds an int clip count, then an offset table
 * of ints that starts right after it, with each clip lying between two consecutive offsets. The
 * last two bytes hold a check page number, and getVoiceData seeks through the shared reader for
 * each request.
 */
package xyh.lordetra.extprovisionlib.engine.data;

import android.content.Context;

public class CRVoiceData extends VoiceData {
    private int mVoiceCount = 0;
    private int mIndexAddr = 0;
    private byte[] mVoiceData = null;
    private int mCheckPageNum;

    public CRVoiceData(Context context, String filepath, String pass) {
        super(context, filepath, pass);

        mVoiceCount = readInt();
        // Captured before readCheckPageNum moves the position to the data end.
        mIndexAddr = dataTell();

        readCheckPageNum();
    }

    /**
     * When the data length is not positive, mCheckPageNum keeps its default of 0.
     */
    private void readCheckPageNum() {
        int len = getDataLen();
        if (len > 0) {
            len -= 2;
            dataSeek(len);

            mCheckPageNum = readShort();
        }
    }

    /**
     * Clears the previous clip first, so a rejected index or bad range returns null rather than
     * stale bytes. For example, index 1 reads the offsets at mIndexAddr + 4 and mIndexAddr + 8.
     */
    @Override
    public byte[] getVoiceData(int index) {
        mVoiceData = null;
        if (index >= 0 && mVoiceCount > index) {
            dataSeek(mIndexAddr + index * 4);
            int start = readInt();
            int len = readInt() - start;
            int dataLen = getDataLen();
            if (len > 0 && start >= 0 && (dataLen <= 0 || len <= dataLen - start)) {
                dataSeek(start);
                mVoiceData = readBytes(len);
            }
        }
        return mVoiceData;
    }

    @Override
    public void close() {
        super.close();
        mVoiceData = null;
    }

    @Override
    public String toString() {
        return "VoiceData count : " + mVoiceCount + ", addr : " + mIndexAddr;
    }

    @Override
    public int getPageNum() {
        return mCheckPageNum;
    }

}
