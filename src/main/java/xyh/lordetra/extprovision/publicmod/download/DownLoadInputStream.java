/*
 * Starts an asynchronous GET as soon as it is constructed, optionally showing the loading dialog
 * first, and passes the still-open response body stream to the listener on success, or the URL and
 * a reason on failure.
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

import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;

public class DownLoadInputStream {
    private OkHttpClient mOkHttpClient;
    private Context mContext;
    private String mUrl;
    private ResultListener mListener;

    public DownLoadInputStream(Context context, boolean isShow, String url, ResultListener listener) {
        this.mContext = context;
        this.mUrl = url;
        this.mListener = listener;

        mOkHttpClient = new OkHttpClient();

        if (isShow) {
            CommUtils.showLoadingDialog(mContext);
        }
        Request request = new Request.Builder().url(mUrl).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (mListener != null) {
                    mListener.onFailure(mUrl, e.toString());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // On 200 the response is left open, because the stream handed to onSuccess reads
                // from it; the listener receives an InputStream, not a path.
                if (200 == response.code()) {
                    final InputStream is = response.body().byteStream();
                    try {
                        // available() only estimates the bytes readable without blocking, so this
                        // log shows what is ready now rather than the body size; its IOException
                        // is logged and ignored.
                        Logger.e("DownLoadInputStream", "contentLength : " + response.body().contentLength() + ", " + is.available());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (mListener != null) {
                        mListener.onSuccess(is);
                    }
                } else {
                    if (mListener != null) {
                        // Every non-200 status is reported with the text "404", whatever the
                        // actual code is.
                        mListener.onFailure(mUrl, "404");
                    }
                    response.close();
                }
            }
        });
    }
}
