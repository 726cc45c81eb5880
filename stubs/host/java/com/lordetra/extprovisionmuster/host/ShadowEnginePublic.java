// Stands in for the native library engine_extpublic_jni behind
// xyh.lordetra.extprovisionlib.engine.EnginePublic: a Robolectric shadow that
// answers its native methods in Java. It has no cipher: text passes as is, less a leading "KEY:".
package com.lordetra.extprovisionmuster.host;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "xyh.lordetra.extprovisionlib.engine.EnginePublic", isInAndroidSdk = false)
public class ShadowEnginePublic {
    /** The setting that points the app at its server; ProviderServer.start() sets it. */
    public static final String BASE_URL_PROPERTY = "provider.base.url";
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8090/";

    private static final AtomicInteger HANDLES = new AtomicInteger();
    private static final Pattern KEY_PREFIX = Pattern.compile("^[A-Z][A-Z0-9_]*:");

    @Implementation
    protected int initNativeEnginePublic(Context context, byte[] accredit, byte[] userInfo,
                                         String cacheDir, String macAddress) {
        return HANDLES.incrementAndGet();
    }

    @Implementation
    protected String getNativeEngineEncode(Context context, int handle, String text) {
        return strip(text);
    }

    /** Decoding null gives the server's base URL, ending with "/". */
    @Implementation
    protected String getNativeEngineDecode(Context context, int handle, String text) {
        if (text == null) {
            String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
            return url.endsWith("/") ? url : url + "/";
        }
        return strip(text);
    }

    @Implementation
    protected boolean freeNativeEnginePublic(Context context, int handle) {
        return handle != 0;
    }

    private static String strip(String text) {
        return text == null ? null : KEY_PREFIX.matcher(text).replaceFirst("");
    }
}
