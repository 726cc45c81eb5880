/*
 * Sets up the native engine from engine_extpublic_jni with the accredit and userinfo assets, the
 * external cache directory path and the string from MacAddress.getMac(), then stores the handle in
 * EngineData.mIPublic so EngineData instances built later pass it to native code. The constructor
 * then decodes null to obtain mBaseUrl; an empty result is logged as a failed init and followed by
 * an encode of null. engineEncode and engineDecode pass mContext and the handle through, and
 * DestroyEnginePublic frees the handle.
 */
package xyh.lordetra.extprovisionlib.engine;

import android.content.Context;
import android.text.TextUtils;

import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.common.MacAddress;

/*
 * 通用方法
 */
public class EnginePublic 
{
    static
    {
        System.loadLibrary("engine_extpublic_jni");
    }
    
    public String mBaseUrl;
    
    /**
     * Holds the native engine handle; DestroyEnginePublic sets it to 0.
     */
    public int mEngHandle;
    
    /**
     * Asset bytes are cached per instance and read once; they stay null if the asset is missing.
     */
    private byte[] accredit = null;
    private byte [] userinfo = null;
    private Context mContext;
    
    public EnginePublic(Context context, byte [] userInfo)
    {
        MacAddress strMacAddr = new MacAddress(context);
        mContext = context;
        // With no userInfo from the caller, the userinfo asset is used, which may itself be null.
        if (userInfo == null) {
        	userInfo = getUserInfo(context);
        }
        EngineData.mIPublic = mEngHandle = initNativeEnginePublic(context,getAccredit(context),userInfo, context.getExternalCacheDir().getAbsolutePath(), strMacAddr.getMac());
  
        mBaseUrl = engineDecode(null);
        
        Logger.e("ENGINE_PM", "url : "+mBaseUrl);
        
        if (TextUtils.isEmpty(mBaseUrl))
        {
        	Logger.e("ENGINE_PM", "initEngine failed!");
            engineEncode(null);
        } 
    }
    
    private byte[] getAccredit(Context context)
    {
    	if (accredit == null) {
    		accredit = EngineCommon.getAssets(context, "accredit");
    	}
    	return accredit;
    }
    
    private byte[] getUserInfo(Context context) {
    	if (userinfo == null) {
    		userinfo = EngineCommon.getAssets(context, "userinfo");
    	}
    	return userinfo;
    }
    
    public String engineEncode(String string)
    {
        return getNativeEngineEncode(mContext,mEngHandle, string);
    }
    
    public String engineDecode(String string)
    {             
        return getNativeEngineDecode(mContext,mEngHandle, string);
    }
    
    public boolean DestroyEnginePublic()
    {
        // Only mEngHandle is zeroed here; EngineData.mIPublic keeps the value stored by the
        // constructor.
        boolean ret = freeNativeEnginePublic(mContext,mEngHandle);
        mEngHandle = 0;
        return ret;
    }
    
    private native int initNativeEnginePublic(Context context, byte[] data, byte[] data2, String cacheDir, String macAddress);
    private native String getNativeEngineEncode(Context context,int handle, String string);
    private native String getNativeEngineDecode(Context context,int handle, String string);
    private native boolean freeNativeEnginePublic(Context context,int handle);
}
