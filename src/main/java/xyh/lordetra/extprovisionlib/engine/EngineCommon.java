/*
 * Loads a whole asset file into a byte array, returning null if the asset is missing, empty or
 * cannot be read; EnginePublic uses it for the accredit and userinfo assets.
 */
package xyh.lordetra.extprovisionlib.engine;

import android.content.Context;

import java.io.InputStream;

/**
 * 通用方法
 *
 */
public class EngineCommon 
{
    public static byte[] getAssets(Context context,String filename)
    {
        byte[] buffer = null;
        // The outer catch of Throwable also swallows errors such as OutOfMemoryError, so no
        // failure escapes and the caller only sees null.
        try
        {
            try 
            {
                InputStream stream = context.getAssets().open(filename);
                if (stream != null)
                {
                    // The buffer is sized by available() and filled by one read() call, and the
                    // stream is closed after that.
                    int size = stream.available();
                    if (0 < size)
                    {
                        buffer = new byte[size];
                        stream.read(buffer);
                    }
                    stream.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        } 
        catch (Throwable e)
        {
        	
        }
        return buffer;
    }   
}
