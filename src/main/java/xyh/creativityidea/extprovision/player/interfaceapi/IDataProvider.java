package xyh.creativityidea.extprovision.player.interfaceapi;

import android.content.Context;

/**
 * Where UserPlayer's sound bytes pass through: getProvider opens a reader for a local file
 * (file name, case id, file length) and returns its handle, providerRead turns len bytes read
 * from the file at offset into playable bytes in place (returning the count, or less than 0 on
 * failure), providerDestroy closes the handle.
 */
public interface IDataProvider {
    Object getProvider(Context context, String fileName, String caseId, int fileLen);

    int providerRead(Object provider, int offset, byte[] data, int off, int len);

    void providerDestroy(Object provider);
}
