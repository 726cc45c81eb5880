package xyh.lordetra.extprovision.clickread.common;

import java.io.File;

/**
 * Clears the download cache a book leaves behind (BaseClickActivity.finish).
 */
public class DataCleanManager {

    /**
     * Deletes the folder and everything in it; a missing folder is left as it is.
     */
    public static void clearBookCache(String dir) {
        deleteFile(new File(dir));
    }

    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (null != children) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
