/*
 * Wraps another Glide ByteBuffer-to-Bitmap decoder so that it only accepts buffers ending in a
 * 128-byte trailer that describes the payload. handles() and decode() both parse that trailer
 * through dealWithSourceBuffer. handles() builds the result without touching the payload. decode()
 * copies the payload, passes it through EngineData keyed by a path read from the trailer, and
 * hands the resulting bytes to the wrapped decoder.
 */
package xyh.lordetra.extprovisionlib.glidemoudle.decider;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovisionlib.engine.EngineData;

//解码器，解码Glide下载得到的ByteBuffer
public class MyResourceDecoder implements ResourceDecoder<ByteBuffer, Bitmap> {

    private final Context mContext;
    private final ResourceDecoder<ByteBuffer, Bitmap> mDecoder;

    public MyResourceDecoder(Context context, ResourceDecoder<ByteBuffer, Bitmap> decoder) {
        mContext = context;
        mDecoder = decoder;
    }

    //判断是否需要我们解码
    @Override
    public boolean handles(ByteBuffer source, Options options) throws IOException {
        return dealWithSourceBuffer(source, true) != null;
    }

    @Override
    public Resource<Bitmap> decode(ByteBuffer source, int width, int height, Options options) throws IOException {
        DecodeByteBuffer decodeBuffer = dealWithSourceBuffer(source, false);

        Resource<Bitmap> bitmapResource = null;
        // Returns null rather than throwing when the trailer does not validate or no inner decoder
        // was supplied.
        if (decodeBuffer != null && mDecoder != null) {
            bitmapResource = mDecoder.decode(decodeBuffer.byteBuffer, width, height, options);
        }

        return bitmapResource;
    }

    private class DecodeByteBuffer {
        ByteBuffer byteBuffer;
    }

    private class DecodeCRP extends DecodeByteBuffer {
        DecodeCRP(ByteBuffer source, int size, byte[] trailer) {
            super();
            // A null source is the handles() probe: byteBuffer stays null, but the object itself
            // is non-null, so the check still passes.
            if (source == null) {
                return;
            }

            // The key string starts at trailer offset 8 and is built with the platform default
            // charset.
            int keyLength = CommUtils.byteToInt(trailer, 4);
            String cloudPath = new String(trailer, 8, keyLength);
            // Only the first size bytes are copied, starting from position 0, so the trailer is
            // left out; a 1128-byte buffer gives a 1000-byte payload.
            byte[] cloudContent = new byte[size];
            ((Buffer) source).position(0);
            source.get(cloudContent);
            EngineData engineData = new EngineData(mContext, cloudPath, null, size);
            engineData.readData(0, cloudContent, 0, size);
            engineData.destroy();

            byteBuffer = ByteBuffer.wrap(cloudContent);
            ((Buffer) byteBuffer).position(0);
        }
    }

    // The last 128 bytes are a trailer: data size at 0, key length at 4, key at 8, total size at 124
    private DecodeByteBuffer dealWithSourceBuffer(ByteBuffer source, boolean justJudge) {
        byte[] trailer = new byte[128];
        int capacity = source.capacity();
        // A buffer shorter than the trailer cannot carry one, so it is rejected before any read.
        if (capacity < 128) {
            return null;
        }
        ((Buffer) source).position(capacity - 128);
        // This read leaves the source's position at its end; DecodeCRP resets the position to 0
        // before copying.
        source.get(trailer, 0, 128);

        int sourceSize = CommUtils.byteToInt(trailer, 0);
        int totalSize = CommUtils.byteToInt(trailer, 124);
        int keyLength = CommUtils.byteToInt(trailer, 4);
        // A 1128-byte buffer passes only if the size field is 1000 and the total field is 1128.
        // keyLength must be 0 to 120, so that offset 8 plus the key stays inside the trailer.
        if (sourceSize >= 0 && sourceSize + 128 == totalSize && totalSize == capacity
                && keyLength >= 0 && keyLength <= trailer.length - 8) {
            return new DecodeCRP(justJudge ? null : source, sourceSize, trailer);
        }

        return null;
    }
}
