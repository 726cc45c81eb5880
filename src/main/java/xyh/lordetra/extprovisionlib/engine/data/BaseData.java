/*
 * Reads typed values from a data file either through native EngineData calls or from an
 * InputStream. In stream mode, bytes are read raw and, when an EngineData exists, passed to
 * readData at the running mDataOffset before being decoded little-endian; without a stream, each
 * read goes straight to the native handle. Every constructor reads one int first as the data type,
 * so construction consumes four bytes. The TYPE_ constants are type words callers can compare with
 * getDataType().
 */
package xyh.lordetra.extprovisionlib.engine.data;

import android.content.Context;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import xyh.lordetra.extprovisionlib.engine.EngineData;

public class BaseData 
{
	public static final int TYPE_CRINFO		= 0x20190401;
	public static final int TYPE_LDINFO		= 0x20200215;
	public static final int TYPE_CRVOICE	= 0x20190402;
	public static final int TYPE_LDVOICE	= 0x20200216;
	
    private EngineData mEngineData = null;
    /**
     * A non-null stream selects stream mode in every reader; otherwise mEngineData serves all
     * reads.
     */
    private InputStream mInputStream = null;
    
    private int mDataType = 0;
    /**
     * Content position of the next stream byte, passed to readData so each chunk is processed at
     * its true position.
     */
    private int mDataOffset = 0;
    /**
     * Whole data length in bytes, type word included; the stream-only constructor leaves it at 0.
     */
    private int mDataLen = 0;
    
    public BaseData(Context context, String filepath, String caseid)
    {
        mDataOffset = 0;
        mEngineData = new EngineData(context, filepath, caseid);
        mDataType = readInt();
        
        readDataLen(filepath);
    }
    
    public BaseData(Context context,InputStream inputStream,String path,String caseid,int len)
    {
        mDataOffset = 0;
        mInputStream = inputStream;
        // The caller's len becomes the content length given to the native handle and is reported
        // by getDataLen().
        mEngineData = new EngineData(context, path, caseid,len);
        mDataType = readInt();
        
        mDataLen = len;
    }
    
    public BaseData(Context context,InputStream inputStream)
    {
        // No EngineData here, so stream bytes are decoded as read, close() does nothing, and
        // file-mode fallbacks such as readInts have no handle.
        mInputStream = inputStream;
        mDataType = readInt();
    }
    
    private void readDataLen(String strFile)
    {
        try
        {
            InputStream is = new FileInputStream(strFile);
            // available() on a freshly opened file serves as its length; on failure mDataLen stays
            // 0.
            mDataLen = is.available();
            is.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private byte[] readInputStreamData(int count)
    {
        try
        {
            byte [] bData = new byte[count];
            int n = 0, r;
            // One read may return fewer bytes than asked, so the loop repeats until count bytes
            // arrive or the stream returns -1 or 0.
            while (n < count && 0 < (r = mInputStream.read(bData, n, count - n)))
                n += r;
            if (null != mEngineData)
            {
                // A short chunk still goes to the native pass and still advances mDataOffset, even
                // though null is returned for it.
                mEngineData.readData(mDataOffset, bData, 0, n);
                mDataOffset +=n;
            }
            // A stream that ends before count bytes gives null, as a failed read does.
            return n == count ? bData : null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }
    
    // little-endian value of length bytes starting at offset
    private int getValue(byte[] buffer,int offset,int length) {
    	int nRet = 0;
    	if (null != buffer)
    	{
    		for (int i=0; i<length; i++)
    		{
    			// Bytes are taken from the last to the first, so {0x01,0x02,0x03,0x04} gives
    			// 0x04030201; a null buffer gives 0.
    			nRet = (nRet << 8) | (buffer[length-i-1+offset] & 0x00FF);
    		}
    	}
    	return nRet;
    }
    
	public short readShort()
    {
        if (null != mInputStream)
            return (short) getValue(readInputStreamData(2),0,2);
        return mEngineData.readShort();
    }
	
    public int readInt()
    {
        if (null != mInputStream)
            return getValue(readInputStreamData(4),0,4);
        return mEngineData.readInt();
    }
    
    public String readString(int count,String charset)
    {
        if (null != mInputStream)
        {
            try
            {
                byte [] bData = readInputStreamData(count);
                if (null == bData)
                	return "";
                // Only a single trailing zero byte is dropped: bytes 'a','b',0,0 give a
                // three-character string ending in a NUL.
                if (bData[count-1] == 0)
                	return new String(bData, 0, count-1,charset);
                else
                	return new String(bData,charset);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        // An unsupported charset in stream mode also ends up here.
        return mEngineData.readString(count);
    }
    
    public byte[] readBytes(int count)
    {
        if (null != mInputStream)
            return readInputStreamData(count);
        return mEngineData.readBytes(count);
    }
    
    public int[] readInts(int count)
    {
        // Stream mode has no int-array path and always returns null.
        if (null != mInputStream)
            return null;
        return mEngineData.readInts(count);
    }
    
    public int dataSeek(int offset)
    {
        if (null != mInputStream)
        {
            try
            {
                // In stream mode the skip is relative to the current position, and the requested
                // offset is returned, not the count actually skipped. The content offset advances
                // by the count skipped.
                mDataOffset += mInputStream.skip(offset);
                // In stream mode the skip is relative to the current position and returns the
                // requested offset, while the content offset advances by the count actually
                // skipped.
                return offset;
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return mEngineData.readSeek(offset);
    }
    
    public int dataTell()
    {
        // Stream mode does not track a position to report and returns 0.
        if (null != mInputStream)
            return 0;
        return mEngineData.readTell();
    }
    
    public int getDataType()
    {
        return mDataType;
    }
    
    public int getDataLen()
    {
        return mDataLen;
    }
    
    public void close()
    {
        // Only the native handle is released; the InputStream stays open for whoever passed it in.
        if (null != mEngineData)
        {
            mEngineData.destroy();
        }
    }
}
