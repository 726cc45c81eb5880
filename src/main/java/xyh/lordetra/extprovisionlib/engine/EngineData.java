/*
 * Wraps a handle into the engine_extdata_jni native library, opened from a file, from a string, or
 * from a file of known length, with every reader delegating to a native call on that handle. Each
 * constructor passes the shared mIPublic value, which stays 0 until an EnginePublic constructor
 * stores its engine handle there, so instances built before that pass 0. While mHandle is 0 the
 * readers return -1, null or an empty string, and destroy() closes the handle and zeroes it so
 * later calls get those defaults.
 */
package xyh.lordetra.extprovisionlib.engine;

import android.content.Context;
import android.text.TextUtils;

import xyh.lordetra.extprovision.publicmod.common.FileUtils;

public class EngineData 
{
    static {
        System.loadLibrary("engine_extdata_jni");
    }
    
    /**
     * 0 means not opened or already closed; every public method checks it before calling native
     * code.
     */
    private int mHandle = 0;
    /**
     * Static and shared by all instances; EnginePublic overwrites it with each new engine handle.
     */
    public static int mIPublic = 0;
    
    public EngineData(Context context, String filename,String caseid)
    {
        if (null == context)
            context = FileUtils.getContext();
        
        // A null or empty caseid goes to native code as null; otherwise its bytes in the platform
        // default charset are passed.
        mHandle = dataFile(context,filename,TextUtils.isEmpty(caseid)?null:caseid.getBytes(),mIPublic);
    }
    
    public EngineData(Context context, String data, String caseid, String charset) {
    	if (null == context)
    		context = FileUtils.getContext();
    	// dataChange returns a boolean, not a handle, so mHandle stays 0 after this constructor
    	// and every reader answers with its default.
    	dataChange(context, data, TextUtils.isEmpty(caseid)?null:caseid.getBytes(), charset,
    			mIPublic);
    }
    
    public EngineData(Context context, String filename,String caseid,int filelen)
    {
        if (null == context)
            context = FileUtils.getContext();
        
        // filelen is the content length the caller measured: EngineInputStream and BaseData pass
        // the stream length here.
        mHandle = dataInit(context,filename,TextUtils.isEmpty(caseid)?null:caseid.getBytes(),filelen,mIPublic);
    }
    
    /**
     * Callers pass bytes they have just read from a stream, with offset giving the content
     * position of data[off], so successive chunks line up with the data they came from.
     */
    public int readData(int offset,byte[] data, int off, int len)
    {
        if (0 != mHandle)
            return dataRead(mHandle, offset,data,off,len);
        return -1;
    }
    
    public int readInt()
    {
        if (0 != mHandle)
            return dataInt(mHandle);
        return -1;
    }
    
    public int[] readInts(int count)
    {
        if (0 != mHandle)
            return dataIntArray(mHandle, count);
        return null;
    }
    
    /**
     * The -1 returned on a closed handle is indistinguishable from a stored value of -1.
     */
    public short readShort()
    {
        if (0 != mHandle)
            return dataShort(mHandle);
        return -1;
    }
    
    public short[] readShorts(int count)
    {
        if (0 != mHandle)
            return dataShortArray(mHandle, count);
        return null;
    }
    
    public byte[] readBytes(int count)
    {
        if (0 != mHandle)
            return dataBytes(mHandle, count);
        return null;
    }
    
    public String readString(int count)
    {
        if (0 != mHandle)
            return dataString(mHandle, count);
        return "";
    }
    
    public String readStringUTF8(int count)
    {
        if (0 != mHandle)
            return dataStringUTF8(mHandle, count);
        return "";
    }
    
    public int readSeek(int offset)
    {
        if (0 != mHandle)
            return dataSeek(mHandle, offset);
        return -1;
    }
    
    public int readTell()
    {
        if (0 != mHandle)
            return dataTell(mHandle);
        return -1;
    }
    
    /**
     * Returns false when already closed; zeroing mHandle makes a second call do nothing and turns
     * later reads into their defaults.
     */
    public boolean destroy()
    {
        boolean result = false;
        if (0 != mHandle)
        {
            result = dataClose(mHandle);
            mHandle = 0;
        }
        return result;
    }
    
    public int lenData() {
        return 0 != mHandle ? dataLen(mHandle) : 0;
    }
    
    private native int dataFile(Context context, String filename,byte[] caseid,int iPublic);
    private native int dataInit(Context context, String filename,byte[] caseid,int filelen,int iPublic);    
    private native boolean dataClose(int handle);
    private native boolean dataChange(Context context, String data, byte[] caseid, String charset, int iPublic);
    private native int dataRead(int handle,int offset,byte[] data, int off, int len);
    private native int dataInt(int handle);
    private native int[] dataIntArray(int handle,int count);
    private native short dataShort(int handle);
    private native short[] dataShortArray(int handle,int count);
    private native byte[] dataBytes(int handle,int count);
    private native String dataString(int handle,int count);
    private native String dataStringUTF8(int handle,int count);
    private native int dataSeek(int handle, int offset);
    private native int dataTell(int handle);
    private native int dataLen(int handle);
}
