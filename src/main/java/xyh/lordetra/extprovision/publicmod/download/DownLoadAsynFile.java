/*
 * Downloads one URL asynchronously with OkHttp into a temporary file, then produces the
 * destination file from it and reports the outcome through two listeners. The constructor stores
 * its arguments in fields that the enqueued callback reads later, so no other call is needed to
 * start the work. On a 200 response with a positive content length, WriteDataToFile streams the
 * body to mTmpPath while the optional OnDownLoadListener receives percentages. A second step then
 * either runs another WriteDataToFile from mTmpPath to mDstPath or passes the data to addUserName
 * with the current user name. The temporary file is deleted, and the ResultListener receives
 * mDstPath on success, or mDstPath plus a reason on failure.
 */
package xyh.lordetra.extprovision.publicmod.download;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import xyh.lordetra.extprovision.publicmod.common.FileUtils;
import xyh.lordetra.extprovision.publicmod.common.WriteDataToFile;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovision.publicmod.user.UserInfo;

public class DownLoadAsynFile {
    private OkHttpClient mOkHttpClient;

    private Context mContext;
    private ResultListener mListener;
    private OnDownLoadListener mOnDownLoadListener;

    private String mUrl, mDstPath, mTmpPath;
    private int mDataLen;
    /**
     * Chooses the second step: true writes the temporary file to the destination with a new
     * WriteDataToFile, and false goes through addUserName instead.
     */
    private boolean mIsNormal;

    /**
     * The request starts as soon as the object is built. Every listener call arrives on an OkHttp
     * worker thread, not the main thread, except a failure to build the request.
     */
    public DownLoadAsynFile(Context context, String url, String tmpPath, String dstPath, boolean isNormal, ResultListener listener, OnDownLoadListener onDownLoadListener) {
        try {
            this.mContext = context;
            this.mUrl = url;
            this.mTmpPath = tmpPath;
            this.mDstPath = dstPath;
            this.mListener = listener;
            this.mIsNormal = isNormal;
            this.mOnDownLoadListener = onDownLoadListener;

            // A new client is built for every download, and the call is enqueued, so the
            // constructor returns before any data arrives.
            mOkHttpClient = new OkHttpClient();
            Request request = new Request.Builder().url(mUrl).build();
            Call call = mOkHttpClient.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp reports connection-level problems such as timeouts here, before
                    // onResponse runs, so no temporary file is deleted on this path.
                    if (mListener != null) {
                        mListener.onFailure(mDstPath, e.toString());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        boolean isSuccess = false;
                        String result = "";

                        if (200 == response.code()) {
                            InputStream is = response.body().byteStream();
                            mDataLen = (int) response.body().contentLength();  //get total data length

                            // contentLength() is -1 when the server sends no length, so bodies of
                            // unknown length are rejected along with empty ones; the finally block
                            // still closes the response.
                            if (mDataLen <= 0) {
                                if (mListener != null) {
                                    mListener.onFailure(mDstPath, "data is empty");
                                }
                                return;
                            }

                            //将下载的数据写到临时文件中（处理字节流）
                            WriteDataToFile writeDataToFile = new WriteDataToFile(mContext, is, mTmpPath);
                            if (mOnDownLoadListener != null) {
                                //设置当前下载进度监听器
                                writeDataToFile.setOnDownLoadListener(new OnDownLoadListener() {
                                    @Override
                                    public void onDownLoadProgress(Object param, int curData) {
                                        if (0 != mDataLen) {
                                            // Widening to long before multiplying keeps curData *
                                            // 100 from overflowing int on bodies larger than about
                                            // 21 MB; for example, 512 of 2048 bytes gives 51200 /
                                            // 2048 = 25.
                                            int value = (int) (((long) curData * 100) / mDataLen);
                                            mOnDownLoadListener.onDownLoadProgress(mDstPath, value);
                                        }
                                    }

                                    @Override
                                    public void onDownLoadCompletion(Object param) {
                                        //下载完成，不做处理
                                    }
                                });
                            }

                            // If this first write fails, isSuccess stays false and result stays
                            // empty, so the listener gets a failure with an empty reason.
                            if (writeDataToFile.startWrite()) {
                                writeDataToFile.setOnDownLoadListener(null);

                                if (mIsNormal) {
                                    writeDataToFile = new WriteDataToFile(mContext, mTmpPath, mDstPath);
                                    isSuccess = writeDataToFile.startWrite();
                                } else {
                                    isSuccess = writeDataToFile.addUserName(UserInfo.getUserName(), mDstPath);
                                }
                                if (!isSuccess) {
                                    result = "write failed!";
                                }
                            }
                            // The temporary file is removed whether or not either write succeeded.
                            FileUtils.fileDelete(mTmpPath);
                        } else {
                            // Any status other than 200 is reported as "not found!", including
                            // other 2xx codes.
                            result = "not found!";
                        }

                        // Completion goes to the progress listener before onSuccess, and failures
                        // never reach the progress listener.
                        if (isSuccess) {
                            if (mOnDownLoadListener != null) {
                                mOnDownLoadListener.onDownLoadCompletion(mDstPath);
                            }
                            if (mListener != null) {
                                mListener.onSuccess(mDstPath);
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onFailure(mDstPath, result);
                            }
                        }
                    } catch (Exception e) {
                        // The temp file is removed and the result listener hears of the failure.
                        e.printStackTrace();
                        FileUtils.fileDelete(mTmpPath);
                        if (mListener != null) {
                            mListener.onFailure(mDstPath, e.toString());
                        }
                    } finally {
                        // Closing here also covers the early "data is empty" return and any
                        // exception, so the response is released on every onResponse path.
                        response.close();
                    }
                }
            });
        } catch(IllegalArgumentException e) {
            // A malformed URL makes the request builder throw before anything is enqueued. The
            // failure then reaches the listener on the calling thread.
            e.printStackTrace();
            if (mListener != null) {
                mListener.onFailure(mDstPath, e.toString());
            }
        } catch(Exception e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onFailure(mDstPath, e.toString());
            }
        }
    }

    /**
     * 下载进度监听接口
     */
    public interface OnDownLoadListener {
        /**
         * Inside this class, curData from the writer is a running amount that is converted to a
         * percentage of the content length before it reaches the caller's listener, with the
         * destination path as param.
         */
        void onDownLoadProgress(Object param, int curData);

        void onDownLoadCompletion(Object param);
    }
}
