/*
 * Copies an input stream, or a file opened by path, into a destination file and checks the copied
 * length. Construction creates the destination and any missing parent directories. startWrite then
 * copies in 4096-byte chunks, reports the running byte count and completion to an optional
 * listener set beforehand, and closes both streams. The result is true only when the copy ended
 * normally and the destination's size equals the bytes written.
 */
package xyh.creativityidea.extprovisioncommon.download;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import xyh.lordetra.extprovision.publicmod.download.DownLoadAsynFile;

public class WriteDataToFile {
    private final String TAG = WriteDataToFile.class.getSimpleName();

    private Context mContext;

    private String mDstFile;
    private InputStream mInputStream;
    private int mFileLen;
    private DownLoadAsynFile.OnDownLoadListener mOnDownLoadListener;

    public WriteDataToFile(Context context, InputStream in, String dstFile){
        mContext = context;
        mInputStream = in;
        mDstFile = dstFile;
        checkDstFile();
    }

    public WriteDataToFile(Context context, String srcFilePath, String dstFile){
        mContext = context;
        try {
            mInputStream = new FileInputStream(srcFilePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        mDstFile = dstFile;
        checkDstFile();
    }

    public void setOnDownLoadListener(DownLoadAsynFile.OnDownLoadListener listener){
        mOnDownLoadListener = listener;
    }

    /**
     * Creates missing parent directories and an empty destination file up front; IO errors here
     * are only printed.
     */
    private void checkDstFile(){
        try {
            File file = new File(mDstFile);

            File parentDir = file.getParentFile();
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * On a freshly opened FileInputStream, available() gives the bytes left, which is the file
     * size. The return inside finally yields the flag as it stands, so it stays false when opening
     * or reading fails.
     */
    private boolean checkDstFileLen(String file){
        boolean lengthMatches = false;

        try {
            FileInputStream in = new FileInputStream(file);

            if(mFileLen == in.available()){
               lengthMatches = true;
            }

            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            return lengthMatches;
        }
    }

    public boolean startWrite(){
        FileOutputStream dstOut = null;
        boolean copied = false;
        // Reset so the count covers just this copy; checkDstFileLen compares the file size against
        // it.
        mFileLen = 0;

        try {
            byte[] buffer = new byte[4096];
            int len = -1;

            dstOut = new FileOutputStream(mDstFile);

            while (-1 != (len = mInputStream.read(buffer))){
                dstOut.write(buffer, 0, len);
                mFileLen += len;

                if(null != mOnDownLoadListener){
                    // Reports the cumulative count, for example 4096 and then 8192 after two full
                    // chunks.
                    mOnDownLoadListener.onDownLoadProgress(this, mFileLen);
                }
            }

            dstOut.flush();
            copied = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (null != dstOut) {
                    dstOut.close();
                    // Completion fires whenever the destination stream was opened, even after a
                    // failed copy, so the return value, not this callback, tells whether the copy
                    // succeeded.
                    if (null != mOnDownLoadListener) {
                        mOnDownLoadListener.onDownLoadCompletion(this);
                    }
                }

                if (null != mInputStream){
                    mInputStream.close();
                }

                // A copy cut short by a read or write error fails even though its bytes were all counted.
                return copied && checkDstFileLen(mDstFile);

            }catch (IOException e){
                e.printStackTrace();
            }
        }
          // Reached only when closing a stream throws.
          return false;
        }
}
