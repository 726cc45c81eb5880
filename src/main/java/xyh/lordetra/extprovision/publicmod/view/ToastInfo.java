/*
 * Posts every toast through a Handler on the main looper, so callers on any thread go the same
 * way.
 */
package xyh.lordetra.extprovision.publicmod.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 提示信息：可在任何线程调用，提示总在主线程显示。
 */
public class ToastInfo {

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void show(Context context, String info) {
        showToastInfo(context, info, Toast.LENGTH_SHORT);
    }

    public static void showToastInfo(Context context, int resId, int duration) {
        showToastInfo(context, context.getString(resId), duration);
    }

    public static void showToastInfo(Context context, final String info, final int duration) {
        // A null context or an empty message shows nothing.
        if (null == context || TextUtils.isEmpty(info)) {
            return;
        }
        // The application context keeps no Activity alive while the post waits.
        final Context appContext = context.getApplicationContext();
        // Even on the main thread the toast is posted, so it appears after the current message
        // finishes.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(appContext, info, duration).show();
            }
        });
    }
}
