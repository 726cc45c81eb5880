/*
 * Presents a file or a caller's stream as an InputStream, reading raw bytes from the underlying
 * stream and handing each chunk with its content offset to an EngineData handle before returning
 * it. mContentOffset follows the position in the content through read, skip, mark and reset, so
 * each native call gets the offset where its chunk starts. When the second constructor is given a
 * path ending in .jpg, the native pass is skipped and bytes come through as read. close() releases
 * the native handle before closing the stream.
 */
package xyh.lordetra.extprovisionlib.engine;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class EngineInputStream extends InputStream
{
    private Context mContext = null;
    private InputStream mInputStream = null;
    /**
     * Taken from available() on a freshly opened file, or from the caller's len; available()
     * reports it when there is no stream.
     */
    private int mContentLength = 0;
    /**
     * Counts bytes read and skipped so far; each readData call uses it as the content position of
     * the chunk.
     */
    private int mContentOffset = 0;
    /**
     * Content offset captured by mark() and restored by reset(), keeping it paired with the stream
     * position.
     */
    private int mMarkOffset = 0;
    private EngineData mEngineData = null;
    private boolean mNormalData = false;
    
    public EngineInputStream(Context context, String path, String caseid)
    {
        mContext = context;
        try 
        {
            // If the file cannot be opened, mInputStream and mEngineData stay null, so reads fall
            // to InputStream's defaults and report end of stream.
            mInputStream = new FileInputStream(path);
            mContentLength = mInputStream.available();
            // available() on a freshly opened FileInputStream is used as the whole file length.
            mEngineData = new EngineData(mContext, path, caseid, mContentLength);
        } 
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } 
        catch (IOException e)
        {
            e.printStackTrace();
        }
        
    }
    
    public EngineInputStream(Context context, String path, String caseid, InputStream stream, int len)
    {
        mContext = context;
        mInputStream = stream;
        mContentLength = len;
        mEngineData = new EngineData(mContext, path, caseid, mContentLength);
        // The suffix test is case-sensitive, so ".JPG" still gets the native pass.
        if (path.endsWith(".jpg")) {
        	mNormalData = true;
        }
    }
    
    /**
     * Single-byte reads take the bulk path, so the byte gets its native pass and mContentOffset
     * moves. Without a stream (the file could not be opened) the stream is at its end.
     */
    @Override
    public int read() throws IOException 
    {
        if (null != mInputStream)
        {
            byte[] one = new byte[1];
            return -1 == read(one, 0, 1) ? -1 : one[0] & 0xFF;
        }
        return -1;
    }
    
    @Override
    public int available() throws IOException 
    {
        // With a stream this reports the stream's own estimate, not the content length left.
        if (null != mInputStream)
            return mInputStream.available();
        return mContentLength;
    }
    
    @Override
    public void close() throws IOException  
    {
        // mEngineData is null when the file could not be opened, so it is checked before
        // destroy().
        if (null != mEngineData)
            mEngineData.destroy();
        if (null != mInputStream)
            mInputStream.close();
        else
            super.close();
    }
    
    @Override
    public void mark(int readlimit)
    {
        if (null != mInputStream)
        {
            mInputStream.mark(readlimit);
            mMarkOffset = mContentOffset;
        }
        else
            super.mark(readlimit);
    }
    
    @Override
    public boolean markSupported()
    {
        if (null != mInputStream)
            return mInputStream.markSupported();
        return super.markSupported();
    }
    
    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException
    {
        if (null != mInputStream)
        {
            int count = mInputStream.read(buffer, offset, length);
            if (-1 != count)
            {
            	if (!mNormalData) {
            		// Example: after 100 bytes have been read, a read that returns 50 passes
            		// content offset 100, and mContentOffset then becomes 150.
            		mEngineData.readData(mContentOffset, buffer, offset, count);
            	}
                mContentOffset +=count;
            }
            return count;
        }
        // With no stream InputStream's version calls read(), which returns -1, so a read of one or
        // more bytes returns -1.
        return super.read(buffer, offset, length);
    }
    
    @Override
    public int read(byte[] buffer) throws IOException 
    {
        if (null != mInputStream)
        {
            int length = mInputStream.read(buffer);
            if (-1 != length)
            {
            	if (!mNormalData) {
            		// Same bookkeeping as the three-argument read, with the chunk starting at
            		// buffer[0].
            		mEngineData.readData(mContentOffset, buffer, 0, length);
            	}
                mContentOffset +=length;
            }
            return length;
        }
        return super.read(buffer);
    }
    
    @Override
    public synchronized void reset() throws IOException
    {
        if (null != mInputStream)
        {
            mInputStream.reset();
            mContentOffset = mMarkOffset;
        }
        else
            super.reset();
    }
    
    @Override
    public long skip(long byteCount) throws IOException 
    {
        if (null != mInputStream)
        {
            long skip = mInputStream.skip(byteCount);
            // Skipped bytes get no native pass but still move the offset, so later chunks keep
            // their true content positions.
            if (0 < skip)
                mContentOffset +=skip;
            return skip;
        }
        return super.skip(byteCount);
    }
}
