/*
 * Supplies a disk cache in the app's external cache directory by giving the parent factory a
 * directory getter and a size in bytes. Each shorter constructor delegates to the next one,
 * filling in the parent's default directory name and default size. The directory is worked out by
 * the getter object handed to super, not in the constructor itself.
 */
package xyh.lordetra.extprovisionlib.glidemoudle.cache;

import android.content.Context;

import java.io.File;

/**
 * Create a disk cache in the application's external cache directory.
 */
public class MyExternalCacheDiskCacheFactory extends MyDiskLruCacheFactory {


  public MyExternalCacheDiskCacheFactory(final Context context) {
    // DEFAULT_DISK_CACHE_SIZE is 250 * 1024 * 1024 bytes, so the default cache size is 250 MiB.
    this(context, DEFAULT_DISK_CACHE_SIZE);
  }

  public MyExternalCacheDiskCacheFactory(Context context, int diskCacheSize) {
    this(context, DEFAULT_DISK_CACHE_DIR, diskCacheSize);
  }

  public MyExternalCacheDiskCacheFactory(final Context context, final String diskCacheName, int diskCacheSize) {
    super(new CacheDirectoryGetter() {
      @Override
      public File getCacheDirectory() {
        File cacheDirectory = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available; that null is
        // passed on as it is, with no fallback path.
        if (cacheDirectory == null) {
          return null;
        }

        // A null name makes the external cache directory itself the cache root.
        if (diskCacheName != null) {
          return new File(cacheDirectory, diskCacheName);
        }

        return cacheDirectory;
      }
    }, diskCacheSize);
  }
}
