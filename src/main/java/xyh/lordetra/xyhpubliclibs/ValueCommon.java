package xyh.lordetra.xyhpubliclibs;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class ValueCommon {
    /**
     * Each size is the full display, including system bars, followed by the app area in
     * parentheses. Returns an empty string when no WindowManager is available.
     */
    public static String getScreenInfomation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            DisplayMetrics metrics2 = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            windowManager.getDefaultDisplay().getRealMetrics(metrics2);
            StringBuilder strBuilder = new StringBuilder();
            strBuilder.append("width : ").append(metrics2.widthPixels).append("(");
            strBuilder.append(metrics.widthPixels).append("), height : " + metrics2.heightPixels).append("(");
            strBuilder.append(metrics.heightPixels).append("), dpi : ").append(metrics2.densityDpi).append(", scaledDensity : " + metrics.scaledDensity);
            // Logged at error level on every call, even though nothing failed.
            Log.e("ValueCommon", strBuilder.toString());

            return strBuilder.toString();
        }

        return "";
    }
}
