/*
 * Fetches the book-class XML for one book type and delivers the parsed list, or the local file
 * path, to a ResultListener. startDownload parses the network stream directly. startDownloadFile
 * keeps a local copy under the app data folder and downloads it again only when the file is
 * missing or the stored version differs from the server's XML version. Each parse also fills
 * mBookName, mUrlPath, mSearchModule and mTabsBookList, so their getters return null until a parse
 * has run on this instance. Listener calls from network paths arrive on OkHttp worker threads.
 */
package xyh.lordetra.extprovision.publicmod.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import xyh.lordetra.extprovision.publicmod.common.BookType;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.FileUtils;
import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.data.BookClass;
import xyh.lordetra.extprovision.publicmod.data.BookMap;
import xyh.lordetra.extprovision.publicmod.data.BookXMLInfo;
import xyh.lordetra.extprovision.publicmod.data.SearchModule;
import xyh.lordetra.extprovision.publicmod.data.XmlParserBookClass;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovisionlib.engine.EngineInputStream;

public class DownLoadTypeBook {
    private final String TAG = DownLoadTypeBook.class.getSimpleName();
    private String mType, mBookName, mUrlPath;
    private Context mContext;
    private ResultListener mListener;
    private ArrayList<BookMap> mTabsBookList;
    private SearchModule mSearchModule;
    /**
     * Set by the public startDownloadFile overloads and kept for later calls; when true,
     * getTypeBookData hands the listener the file path and skips parsing.
     */
    private boolean mOutputFilePath;  //是否只需将文件路径输出，默认不需要

    public DownLoadTypeBook(Context context, String type, ResultListener listener) {
        this.mType = type;
        this.mContext = context;
        this.mListener = listener;
    }

    private ArrayList<BookClass> parserBookClass(InputStream is, String type) {
        XmlParserBookClass parser = new XmlParserBookClass(mContext, is);
        mBookName = parser.getBookName();
        mUrlPath = parser.getUrlPath();
        mSearchModule = parser.getSearchModule();
        mTabsBookList = parser.getFilterList();
        return parser.getArrayList();
    }

    public String getBookName() {
        return mBookName;
    }

    public String getUrlPath() {
        return mUrlPath;
    }

    public void startDownload() {
        // The URL comes from BookType for mType, and this path keeps no local copy.
        BookXMLInfo bookXMLInfo = BookType.getBookXMLInfo(mType);

        new DownLoadInputStream(mContext,
                true, bookXMLInfo.getBookxml(), new ResultListener() {
            @Override
            public void onSuccess(Object param) {
                InputStream inputStream = (InputStream) param;
                ArrayList<BookClass> bookClassArray = parserBookClass(inputStream, mType);

                // Only a null list counts as failure here; an empty list is still passed to
                // onSuccess, unlike in getTypeBookData.
                if (bookClassArray != null) {
                    if (mListener != null) {
                        mListener.onSuccess(bookClassArray);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onFailure("DownLoadTypeBook", "Zero bookClass");
                    }
                }
            }

            @Override
            public void onFailure(Object param, String result) {
                // The dialog shown by DownLoadInputStream is hidden on this failure path.
                CommUtils.hideLoadingDialog();
                if (mListener != null) {
                    mListener.onFailure("DownLoadTypeBook", result);
                }
            }
        });
    }

    /**
     * A null or empty parse result deletes the local file, so the next startDownloadFile finds no
     * file and downloads it again.
     */
    private void getTypeBookData(String filePath) {
        if (mOutputFilePath) {
            if (mListener != null) {
                mListener.onSuccess(filePath);
            }
        } else {
            try {
                EngineInputStream eis = new EngineInputStream(mContext, filePath, null);
                ArrayList<BookClass> bookClassArray = parserBookClass(eis, mType);
                eis.close();

                if (bookClassArray != null && bookClassArray.size() > 0) {
                    if (mListener != null) {
                        mListener.onSuccess(bookClassArray);
                    }
                } else {
                    FileUtils.fileDelete(filePath);
                    if (mListener != null) {
                        mListener.onFailure("DownLoadTypeBook", "Zero bookClass");
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onFailure("DownLoadTypeBook", e.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (mListener != null) {
                    mListener.onFailure("DownLoadTypeBook", e.toString());
                }
            }
        }
    }

    private void startDownloadFile(String typeBookUrl) {
        // A null or empty URL falls back to the type's own XML address.
        if (TextUtils.isEmpty(typeBookUrl)) {
            BookXMLInfo bookXMLInfo = BookType.getBookXMLInfo(mType);  //获取xml文件地址
            typeBookUrl = bookXMLInfo.getBookxml();
        }

        // With no mEmpowerResult the server version is empty, so an existing file is reused only
        // if the stored version is empty too.
        String netVersion = "";
        if (CommUtils.mEmpowerResult != null) {
            netVersion = CommUtils.mEmpowerResult.getXMLVersion();
        }

        // The preference key joins the type and the URL hash; for example, type T with hash 123
        // gives "T123", and a negative hash keeps its minus sign.
        String locVersion = CommUtils.getValueFromPreferences(mContext, mType + typeBookUrl.hashCode(), "");

        // 本地文件名由url转化获得
        String urlFile = FileUtils.getInfoFromUrl(typeBookUrl, -1, 0);
        String localPath = FileUtils.getAppDataBook() + "/" + urlFile;
        File file = new File(localPath);
        Logger.e(TAG, "startDownloadFile locVer : " + locVersion + ", netVer : " + netVersion + ", " + localPath + ", " + file.exists());

        // 本地已存储且版本一致，就不再从网络下载了
        if (file.exists() && TextUtils.equals(netVersion, locVersion)) {
            getTypeBookData(localPath);
        } else {
            // The temporary file sits in the cache folder and is named from the hash of the local
            // file name.
            String tmpPath = FileUtils.getAppDataCache() + "/" + urlFile.hashCode() + ".tmp";

            CommUtils.showLoadingDialog(mContext);

            // These final copies let the anonymous listener capture the values, because
            // typeBookUrl is reassigned above.
            final String downloadUrl = typeBookUrl;
            final String downloadVersion = netVersion;
            // 文件不存在或版本不一致则下载
            new DownLoadAsynFile(mContext, typeBookUrl, tmpPath, localPath, true, new ResultListener() {
                @Override
                public void onSuccess(Object param) {
                    Logger.e(TAG, "onSuccess param : " + param);
                    // The version is stored only after a successful download, so a failed download
                    // leaves the old value and the next call tries again.
                    CommUtils.setValueToPreferences(mContext, mType + downloadUrl.hashCode(), downloadVersion);

                    CommUtils.hideLoadingDialog();
                    // param is the destination path reported by DownLoadAsynFile, which is
                    // localPath.
                    getTypeBookData(param.toString());
                }

                @Override
                public void onFailure(Object param, String result) {
                    CommUtils.hideLoadingDialog();
                    if (mListener != null) {
                        // The param forwarded here is the destination path, not the
                        // "DownLoadTypeBook" tag used on the other failure paths.
                        mListener.onFailure(param, result);
                    }
                }
            }, null);
        }
    }

    /**
     * 下载图书文件
     */
    public void startDownloadFile(String typeBookUrl, boolean isOutputFilePath) {
        this.mOutputFilePath = isOutputFilePath;
        startDownloadFile(typeBookUrl);
    }

    /**
     * Uses the type's default XML URL through the null fallback.
     */
    public void startDownloadFile(boolean isOutputFilePath) {
        startDownloadFile(null, isOutputFilePath);
    }

    public ArrayList<BookMap> getTabsBookList() {
        return mTabsBookList;
    }

    public SearchModule getSearchModule() {
        return mSearchModule;
    }
}
