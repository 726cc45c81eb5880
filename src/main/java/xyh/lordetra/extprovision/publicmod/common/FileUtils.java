/*
 * Finds and manages files under the app's external and internal storage through a static Context.
 * init, getAppPath or getAppVer must set that Context before any helper that reads mContext runs.
 * getInfoFromUrl cuts a string at slashes counted from its end, and the book helpers build on it.
 * setBookNetHost keeps a URL's base, getCRPFile maps a .crp or .ldp URL to a file inside the book
 * folder, and getCRPName checks that file's header and trailer before returning it. getXXXXData
 * reuses a current local copy or starts a download, and the text helpers read, overwrite or append
 * files, the last being the daily log that Logger writes to.
 */
package xyh.lordetra.extprovision.publicmod.common;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import xyh.lordetra.extprovision.publicmod.download.DownLoadAsynFile;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovisionlib.engine.EngineData;

public class FileUtils {
    public final static int BLOCK_ATTR_NORMAL = 0;
    public final static int BLOCK_ATTR_ALL = 1;
    public final static int BLOCK_ATTR_EXP = 2;
    public final static int BLOCK_ATTR_COV = 3;
    public final static int BLOCK_ATTR_PAGE = 1000;
    /**
     * A single static Context shared by all callers. Whichever of init, getAppPath or getAppVer
     * ran last decides it.
     */
    public  static Context mContext = null;
    private static String mAppPathName = "";
    /**
     * Empty until setBookNetHost runs, so getBookName with isNetwork true returns just "/name"
     * before then.
     */
    private static String mBookNetHost = "";
    private final static String TAG ="FileUtils";
    public final static String  mSuffixCRP = ".crp";
    public final static String  mSuffixCRI = ".cri";
    public final static String  mSuffixCRV = ".crv";
    public final static String  mSuffixMP3 = ".mp3";
    public final static String mSuffixLDV = ".ldv";
    public final static String mSuffixLDI = ".ldi";
    public final static String mSuffixLDP = ".ldp";
    public final static String mSuffixSPR = ".spr";
    public final static String mSuffixHBP = ".hbp";
    /**
     * The folder constants carry both slashes so they can sit directly between getAppBook() and a
     * file name, as getXXXXData joins them.
     */
    public final static String FOLDER_BISHUN = "/bishun/";
    public final static String FOLDER_SPELL = "/spell/";

    /**
     * Creates the book and cache folders when they are missing and does not report mkdirs
     * failures. mContext must already be set.
     */
    public static void checkAppPath() {
        File file = new File(getAppBook());
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(getAppCache());
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static void init(Context context) {
        mContext = context;
    }


    public static Context getContext(){
        return mContext;
    }


    /**
     * Besides returning the path, replaces mContext with the given context and caches the path in
     * mAppPathName.
     */
    public static String getAppPath(Context context) {
        mContext = context;
        mAppPathName = context.getExternalFilesDir("book").getAbsolutePath();
        return mAppPathName;
    }

    /**
     * Resolves the path again from mContext on each call, so it throws NullPointerException if no
     * Context has been set.
     */
    public static String getAppBook() {
        return mContext.getExternalFilesDir("book").getAbsolutePath();
    }

    /**
     * Unlike getAppBook, returns "" instead of failing when no Context has been set.
     */
    public static String getLogPath() {
        if(mContext!=null){
            return mContext.getExternalFilesDir("logs").getAbsolutePath();
        }
        return "";
    }

    public static String getAppCache(){
        return mContext.getExternalCacheDir().getAbsolutePath();
    }

    /**
     * Internal-storage counterpart of getAppBook: getFileStreamPath names an entry in the app's
     * private files directory without creating it.
     */
    public static String getAppDataBook(){
        return mContext.getFileStreamPath("book").getAbsolutePath();
    }

    public static String getAppDataCache(){
        return mContext.getCacheDir().getAbsolutePath();
    }

    public static String getAppVer(Context context) {
        mContext = context;
        return mContext.getFileStreamPath("version").getAbsolutePath();
    }

    public static String getBookName(String filePathName, boolean isNetwork) {
        if (isNetwork) {
            return mBookNetHost + "/" + filePathName;
        }
        return getAppBook() + "/" + filePathName;
    }

    public static void setBookNetHost(String bookUrl) {
        mBookNetHost = FileUtils.getInfoFromUrl(bookUrl, 0, -2);
    }

    /**
     * Names the cache entry by the String hashCode of fName. That value can be negative, giving a
     * leading minus sign, and two different names can map to the same entry.
     */
    public static String getBookCache(String fName) {
        return getAppCache() + "/" + fName.hashCode();
    }

    /**
     * The suffix is spliced into the format string, so it must not contain '%'. Page 7 with ".crp"
     * gives "/page0007.crp", and pages above 9999 simply get more digits.
     */
    public static String getPageFormat(int page, String suffix) {
        return String.format("/page%04d"+suffix, page);
    }

    /**
     * Three-digit variant: page 7 gives "/page007" followed by the suffix.
     */
    public static String getPicturePageFormat(int page, String suffix) {
        return String.format("/page%03d"+suffix, page);
    }

    /**
     * Returns true for an existing readable file. Otherwise, when create is set, it tries to
     * create an empty file and returns whether that worked; an IOException, for example from a
     * missing parent folder, gives false.
     */
    public static boolean fileIsExists(String strFile, boolean create) {
        boolean exists = false;
        File file = new File(strFile);
        if (file.exists() && file.canRead()) {
            exists = true;
        }
        if (!exists && create) {
            try {
                exists = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return exists;
    }

    /**
     * Returns false both when the file is missing and when the delete fails.
     */
    public  static boolean fileDelete(String file){
        File f = new File(file);
        if (f.exists()){
            return f.delete();
        }
        return false;
    }

    public static String getInfoFromUrl(String path, int left, int right) {
        byte[] bytes = path.getBytes();
        int pos = bytes.length - 1;
        int len = right;
        for (; len < 0 && pos > 0; --pos) {
            if (0x2f == bytes[pos])
                ++len;
        }
        if (len == 0) {
            // The loop exits one index before the slash, so pos + 1 is the slash itself.
            len = right == len ? bytes.length : pos + 1;
        }

        pos = bytes.length - 1;
        int start = left;
        for (; start < 0 && pos > 0; --pos) {
            if (0x2f == bytes[pos])
                ++start;
        }
        if (start == 0) {
            // pos + 2 is the index just after the slash.
            start = left == start ? 0 : pos + 2;
        }

        return new String(bytes, start, len - start);
    }

    /**
     * Returns null unless the raw url ends in .crp or .ldp and the last two segments of the
     * decoded url resolve inside the book folder. As a side effect it creates the parent folder of
     * the returned file.
     */
    private static File getCRPFile(String url) {
        File file = null;
        try{
            String decodedUrl = URLDecoder.decode(url, "UTF-8");

            if(TextUtils.isEmpty(decodedUrl)||(!url.endsWith(FileUtils.mSuffixCRP)&&!url.endsWith(FileUtils.mSuffixLDP)))
                return file;

            String relativeName = FileUtils.getInfoFromUrl(decodedUrl, -2, 0);
            if (TextUtils.isEmpty(relativeName))
                return file;

            String bookDir = FileUtils.getAppBook();
            File candidate = new File(bookDir + "/" + relativeName);
            // The canonical-path check keeps a decoded segment such as ".." from placing the file
            // outside the book folder.
            if (!isInsideFolder(new File(bookDir), candidate))
                return file;

            file = candidate;
            File parentFile = file.getParentFile();
            if(!parentFile.exists()){
                parentFile.mkdirs();
            }
        }catch(UnsupportedEncodingException e){
            e.printStackTrace();
        }catch(Throwable e){
            // the file, if already built, is still returned
        }
        return file;
    }

    /**
     * The separator is added before the prefix test so that a sibling such as "/x/book2" does not
     * pass for the base "/x/book". The base itself does not match either, and an IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isCRPFile(String url){
        return url.endsWith(FileUtils.mSuffixCRP)||url.endsWith(FileUtils.mSuffixLDP);
    }

    /**
     * Passes the mapped local file to the cache writer. false means the URL had no valid local
     * mapping and nothing was written.
     */
    public static boolean putCRPName(DiskCache.Writer w, String url) {
        File file = getCRPFile(url);
        if(file!=null) {
            w.write(file);
            return true;
        }
        return false;
    }

    /**
     * Returns the local file only when it exists and passes the header and trailer check. A file
     * that fails the check is deleted after data.destroy(), so the next call finds no file and
     * returns null.
     */
    public static File getCRPName(String url) {
        File file = getCRPFile(url);
        if(file!=null&&file.exists()) {
            int dwFlag, dwIden;
            short wSign;
            int lenData;
            boolean invalid = false;
            EngineData data = new EngineData(mContext,file.getPath(),"");

            lenData = data.lenData();
        	dwFlag = data.readInt(); 				//偏移0x000

        	data.readSeek(6);
        	dwIden = data.readInt(); 				//偏移0x006

        	data.readSeek(lenData-2);
        	wSign = data.readShort();				//偏移lenData-2

            // expects a JPEG start marker, a JFIF/Exif identifier and a JPEG end marker
            if (!((0xE0FFD8FF == dwFlag || 0xE1FFD8FF == dwFlag) && (0x4649464A == dwIden ||0x66697845 == dwIden) &&
                    (0xd9ff == (wSign & 0x0000FFFF)))) {
                invalid = true;
            }
            data.destroy();
            if(invalid){
                Logger.e(TAG, "getCRPName delete file : " + file.getName() + ", " + dwFlag + ", " + dwIden + ", " + wSign
                        + ", " + lenData);
                file.delete();
                return null;
            }else{
                Logger.e(TAG,"file : "+file.getName()+", "+file.exists());
                return file;
            }
        }
        return null;
    }

    /**
     * folder goes unchanged between getAppBook() and the last URL segment, so it needs both
     * slashes, as FOLDER_BISHUN and FOLDER_SPELL have. A local copy is reused when
     * CommUtils.fileNeedUpdata with 15 says it is still current. Otherwise a DownLoadAsynFile is
     * created with a .tmp path in the cache and the final path, and the listener is handed to it
     * instead of being called here.
     */
    public static void getXXXXData(Context context, String folder, String url, ResultListener listener) {
        String fileName = FileUtils.getInfoFromUrl(url, -1, 0);
        final String filePath = FileUtils.getAppBook() + folder + fileName;
        File localFile = new File(filePath);
        if (localFile.exists() && !CommUtils.fileNeedUpdata(localFile, 15)) {
            listener.onSuccess(filePath);
        } else {
            String tmpPath = FileUtils.getAppCache() + "/" + fileName.hashCode() + ".tmp";
            new DownLoadAsynFile(context, url, tmpPath, filePath, true, listener, null);
        }
    }

    /**
     * Reads the whole file in one read sized by available() and decodes it with the platform
     * default charset. Any exception, a missing file included, returns "", and so does an empty
     * file, so "" does not separate failure from empty content. With internalFile true, the name
     * is opened in the app's private files directory.
     */
    public static String getFileString(String path, boolean internalFile){
        int size = 0;
        byte[] buf = null;
        String ret = "";
        FileInputStream fin = null;
        try {
            if(internalFile){
                fin = mContext.openFileInput(path);
            }else{
                fin = new FileInputStream(path);
            }
            size = fin.available();

            if (size > 0) {
                buf = new byte[size];
                fin.read(buf);
            }
            fin.close();
            if(buf!=null){
                ret = new String(buf);
            }
        } catch (Exception e) {
            if(fin != null){
                try {
                    fin.close();
                } catch (IOException ignored) {
                }
            }
        }
        return ret;
    }

    /**
     * dirType 目录（应用外部文件目录下）中名为 name 的文件路径，目录不存在时创建。
     */
    public static String getLocalFileName(Context context, String dirType, String name) {
        // Creates only the folder; the file itself is not created.
        File dir = context.getExternalFilesDir(dirType);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name).getAbsolutePath();
    }

    /**
     * 把文本写入文件，覆盖原有内容。
     */
    public static boolean putFileString(String path, String text) {
        // Encodes with the platform default charset. The stream is closed in the finally block
        // even when the write fails, and only an IOException turns into false.
        try {
            File file = new File(path);
            file.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(text.getBytes());
            } finally {
                fos.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 日志写入到文件
     */
    public static void writeLogToFile(String logmsg){
        // Uses one file per value of CommUtils.getCurrDate() and adds CRLF after each message.
        // Does nothing when no Context is set, and any exception is printed instead of thrown.
        if(mContext!=null){
            String fileName = FileUtils.getLogPath()+"/"+CommUtils.getCurrDate()+".txt";
            File logFile =  new File(fileName);
            try {
                if(!logFile.exists()){
                    if(!logFile.getParentFile().canWrite()){
                        Logger.e("FileUtils", "");
                    }
                    logFile.getParentFile().mkdirs();
                    logFile.createNewFile();
                }
                // true opens the file in append mode, so earlier lines from the same day are kept.
                FileOutputStream fos = new FileOutputStream(logFile, true);
                try {
                    fos.write(logmsg.getBytes());
                    fos.write("\r\n".getBytes());
                    fos.flush();
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
