package xyh.lordetra.extprovisionlib.glidemoudle;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.resource.bitmap.ByteBufferBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.module.GlideModule;

import java.nio.ByteBuffer;

import xyh.lordetra.extprovisionlib.glidemoudle.cache.MyExternalCacheDiskCacheFactory;
import xyh.lordetra.extprovisionlib.glidemoudle.decider.MyResourceDecoder;

/**
 * Glide's set-up for page pictures: the disk cache that keeps them in the book folder and the
 * decoder of the encrypted form. Registered in AndroidManifest.xml (meta-data "GlideModule").
 */
public class MyGlideModule implements GlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new MyExternalCacheDiskCacheFactory(context));
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        Downsampler downsampler = new Downsampler(registry.getImageHeaderParsers(),
                context.getResources().getDisplayMetrics(), glide.getBitmapPool(), glide.getArrayPool());
        registry.prepend(Registry.BUCKET_BITMAP, ByteBuffer.class, Bitmap.class,
                new MyResourceDecoder(context, new ByteBufferBitmapDecoder(downsampler)));
    }
}
