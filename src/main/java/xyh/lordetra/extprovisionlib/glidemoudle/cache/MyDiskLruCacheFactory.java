package xyh.lordetra.extprovisionlib.glidemoudle.cache;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import java.io.File;

import xyh.lordetra.extprovision.publicmod.common.FileUtils;

/**
 * Glide's disk cache in a folder given by a CacheDirectoryGetter, except that the source data of a
 * page picture (.crp/.ldp URL) is kept as a file in its book folder (FileUtils.putCRPName /
 * getCRPName), where the reader finds it again.
 */
public class MyDiskLruCacheFactory implements DiskCache.Factory {

    public interface CacheDirectoryGetter {
        File getCacheDirectory();
    }

    private final CacheDirectoryGetter mCacheDirectoryGetter;
    private final long mDiskCacheSize;

    public MyDiskLruCacheFactory(CacheDirectoryGetter cacheDirectoryGetter, long diskCacheSize) {
        mCacheDirectoryGetter = cacheDirectoryGetter;
        mDiskCacheSize = diskCacheSize;
    }

    @Override
    public DiskCache build() {
        File cacheDir = mCacheDirectoryGetter.getCacheDirectory();
        if (null == cacheDir || (!cacheDir.mkdirs() && !cacheDir.isDirectory())) {
            return null;
        }
        final DiskCache diskCache = DiskLruCacheWrapper.create(cacheDir, mDiskCacheSize);
        return new DiskCache() {
            @Override
            public File get(Key key) {
                String url = getCRPUrl(key);
                return (null != url) ? FileUtils.getCRPName(url) : diskCache.get(key);
            }

            @Override
            public void put(Key key, Writer writer) {
                String url = getCRPUrl(key);
                if ((null == url) || !FileUtils.putCRPName(writer, url)) {
                    diskCache.put(key, writer);
                }
            }

            @Override
            public void delete(Key key) {
                diskCache.delete(key);
            }

            @Override
            public void clear() {
                diskCache.clear();
            }
        };
    }

    /**
     * The picture's URL when the key is the source-data key of a .crp/.ldp URL (Glide's
     * DataCacheKey prints as "DataCacheKey{sourceKey=URL, signature=...}"), else null.
     */
    private static String getCRPUrl(Key key) {
        String s = key.toString();
        String head = "DataCacheKey{sourceKey=";
        int end = s.indexOf(", signature=");
        if (!s.startsWith(head) || (end < 0)) {
            return null;
        }
        String url = s.substring(head.length(), end);
        return FileUtils.isCRPFile(url) ? url : null;
    }
}
