// Stands in for the native library engine_extdata_jni behind
// xyh.lordetra.extprovisionlib.engine.EngineData: a Robolectric shadow that reads
// real files little-endian (file mode), passes stream data through unchanged (dataInit/dataRead)
// and copies a file to its destination (dataChange). It has no cipher of its own.
package com.lordetra.extprovisionmuster.host;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "xyh.lordetra.extprovisionlib.engine.EngineData", isInAndroidSdk = false)
public class ShadowEngineData {
    private static final AtomicInteger HANDLES = new AtomicInteger();
    /** Open handles: a file being read (file mode) or null for a stream pass (dataInit). */
    private static final Map<Integer, ByteBuffer> OPEN = new ConcurrentHashMap<>();
    private static final ByteBuffer STREAM = ByteBuffer.allocate(0);

    @Implementation
    protected int dataFile(Context context, String filename, byte[] caseid, int iPublic) {
        if (filename == null) {
            return 0;
        }
        try {
            byte[] bytes = Files.readAllBytes(new File(filename).toPath());
            return open(ByteBuffer.wrap(bytes, 0, contentLength(bytes)).slice().order(ByteOrder.LITTLE_ENDIAN));
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A picture in the encrypted form (content, then a 128-byte trailer with int32
     * size, int32 keyLen, key, ..., int32 total at +124) reads as its content, as the engine hides
     * the trailer; any other file reads whole.
     */
    private static int contentLength(byte[] bytes) {
        int len = bytes.length;
        if (len < 128) {
            return len;
        }
        ByteBuffer t = ByteBuffer.wrap(bytes, len - 128, 128).slice().order(ByteOrder.LITTLE_ENDIAN);
        int size = t.getInt(0);
        int keyLen = t.getInt(4);
        return (size + 128 == len && t.getInt(124) == len && keyLen >= 0 && keyLen <= 120) ? size : len;
    }

    @Implementation
    protected int dataInit(Context context, String filename, byte[] caseid, int filelen, int iPublic) {
        return open(STREAM);
    }

    @Implementation
    protected int dataRead(int handle, int offset, byte[] data, int off, int len) {
        return OPEN.containsKey(handle) ? len : -1;
    }

    @Implementation
    protected boolean dataChange(Context context, String src, byte[] caseid, String dst, int iPublic) {
        try {
            Files.copy(new File(src).toPath(), new File(dst).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    @Implementation
    protected boolean dataClose(int handle) {
        return OPEN.remove(handle) != null;
    }

    @Implementation
    protected int dataInt(int handle) {
        ByteBuffer b = file(handle);
        return b != null && b.remaining() >= 4 ? b.getInt() : -1;
    }

    @Implementation
    protected short dataShort(int handle) {
        ByteBuffer b = file(handle);
        return b != null && b.remaining() >= 2 ? b.getShort() : -1;
    }

    @Implementation
    protected int[] dataIntArray(int handle, int count) {
        ByteBuffer b = file(handle);
        if (b == null || count < 0 || b.remaining() < 4L * count) {
            return null;
        }
        int[] values = new int[count];
        b.asIntBuffer().get(values);
        b.position(b.position() + 4 * count);
        return values;
    }

    @Implementation
    protected short[] dataShortArray(int handle, int count) {
        ByteBuffer b = file(handle);
        if (b == null || count < 0 || b.remaining() < 2L * count) {
            return null;
        }
        short[] values = new short[count];
        b.asShortBuffer().get(values);
        b.position(b.position() + 2 * count);
        return values;
    }

    @Implementation
    protected byte[] dataBytes(int handle, int count) {
        ByteBuffer b = file(handle);
        if (b == null || count < 0) {
            return null;
        }
        byte[] bytes = new byte[Math.min(count, b.remaining())];
        b.get(bytes);
        return bytes;
    }

    /** UTF-8 text of count bytes; a trailing zero byte ends it, as BaseData's stream mode reads. */
    @Implementation
    protected String dataString(int handle, int count) {
        byte[] bytes = dataBytes(handle, count);
        if (bytes == null) {
            return "";
        }
        int len = bytes.length > 0 && bytes[bytes.length - 1] == 0 ? bytes.length - 1 : bytes.length;
        return new String(bytes, 0, len, StandardCharsets.UTF_8);
    }

    @Implementation
    protected String dataStringUTF8(int handle, int count) {
        return dataString(handle, count);
    }

    /** Moves to an absolute offset; returns it, or -1 when it lies outside the file. */
    @Implementation
    protected int dataSeek(int handle, int offset) {
        ByteBuffer b = file(handle);
        if (b == null || offset < 0 || offset > b.limit()) {
            return -1;
        }
        b.position(offset);
        return offset;
    }

    @Implementation
    protected int dataTell(int handle) {
        ByteBuffer b = file(handle);
        return b == null ? -1 : b.position();
    }

    @Implementation
    protected int dataLen(int handle) {
        ByteBuffer b = file(handle);
        return b == null ? 0 : b.limit();
    }

    private static int open(ByteBuffer buffer) {
        int handle = HANDLES.incrementAndGet();
        OPEN.put(handle, buffer);
        return handle;
    }

    private static ByteBuffer file(int handle) {
        ByteBuffer b = OPEN.get(handle);
        return b == STREAM ? null : b;
    }
}
