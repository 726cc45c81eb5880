/*
 * Resolves a versioned data file at a URL to a local path, reported through the listener. The
 * constructor fetches the URL plus ".ver", and checkVerFile compares that text with the version
 * saved beside the local copy. It then either reports the local path or calls getUrlFile to
 * download. If the version fetch fails, getUrlFile(true) reuses any readable local copy. The new
 * version is saved only after a successful download, so a failed one is retried at the next check.
 */
package xyh.creativityidea.extprovisioncommon.download;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

import xyh.lordetra.extprovision.publicmod.common.FileUtils;
import xyh.lordetra.extprovision.publicmod.download.DownLoadAsynFile;
import xyh.lordetra.extprovision.publicmod.download.DownLoadInputStream;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;

//从URL下载数据到文件，依赖版本号,通常用于下载zip之类的数据文件，获取时判断版本号，看本地文件是否有效，无效就重新下载并返回新的文件地址
public class DownLoadVerManager {
    /**
     * Directory type passed to FileUtils for both the data file and its version file, so the two
     * sit side by side.
     */
    private final String TYPE_VERSION = "version";

    private Context mContext;
    private String mUrl;

    private String mName;
    private String mLocalPath;
    private String mVerLocalPath;
    private String mNewVer;// the server's version, stored once its file is downloaded
    private ResultListener mListener;

    public DownLoadVerManager(Context context, String url, final ResultListener listener){
        mContext = context;
        mUrl = url;
        mListener = listener;

        mName = FileUtils.getInfoFromUrl(mUrl, -1, 0);
        mLocalPath = FileUtils.getLocalFileName(mContext, TYPE_VERSION, mName);//放到version目录表示是要检查是否需要更新的
        mVerLocalPath = FileUtils.getLocalFileName(mContext, TYPE_VERSION, mName + ".ver");
        // The version file lives at the same URL with a ".ver" suffix; its fetch starts at once,
        // so results reach the listener asynchronously after construction.
        final String verUrl = mUrl + ".ver";
        new DownLoadInputStream(mContext, false, verUrl, new ResultListener() {
            @Override
            public void onSuccess(Object successParams) {
                if(successParams instanceof InputStream){
                    checkVerFile((InputStream)successParams);
                }
            }

            @Override
            public void onFailure(Object errParams, String errInfo) {
              // Without a server version, any readable local copy is served as it is; the file is
              // downloaded only when no such copy exists.
              getUrlFile(true);
            }
        });
    }

    private void getUrlFile(boolean useLocal)
    {
        if(useLocal) {
            File file = new File(mLocalPath);
            if (file.exists() && file.canRead()) {
                mListener.onSuccess(mLocalPath);
                return;
            }
        }

        // The download goes to a temp file named from the name's hash code, with mLocalPath given
        // as the final path.
        String localFile = FileUtils.getLocalFileName(mContext, "temp", mName.hashCode() + ".tmp");
        new DownLoadAsynFile(mContext, mUrl, localFile, mLocalPath, true, new ResultListener() {
            @Override
            public void onSuccess(Object successParams) {
                // mNewVer stays null when the server version was empty, which leaves the stored
                // version file untouched.
                if(null != mNewVer) FileUtils.putFileString(mVerLocalPath, mNewVer);
                mListener.onSuccess(successParams);
            }

            @Override
            public void onFailure(Object errParams, String errInfo) {
                mListener.onFailure(errParams, errInfo);
            }
        }, null);
    }

    private void checkVerFile(InputStream inputStream)
    {
        try {
            // Only one read of up to 64 bytes is made, so the version text is whatever that single
            // read returns.
            byte[] buffer = new byte[64];

            int len = inputStream.read(buffer);
            inputStream.close();
            String ver = "";
            if(len > 0) {
                ver = new String(buffer, 0, len);
            }

            boolean needDownload = true;
            if(!TextUtils.isEmpty(ver)){
                String oldver = FileUtils.getFileString(mVerLocalPath, false);
                // Matching ignores case. For example, stored "1.2" and server "1.2" skip the
                // download if the data file exists, while server "1.3" records mNewVer "1.3" and
                // downloads.
                if(ver.equalsIgnoreCase(oldver)) {
                    if(FileUtils.fileIsExists(mLocalPath, false)) {
                        needDownload = false;
                    }
                }else {
                    mNewVer = ver;
                }
            }

            if(needDownload){
                getUrlFile(false);
            }else {
                mListener.onSuccess(mLocalPath);
            }

        }catch (Exception e){
            e.printStackTrace();
            mListener.onFailure(mUrl, e.toString());
        }
    }


}
