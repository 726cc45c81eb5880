/*
 * Builds a one-line screen description from the default display and logs it at error level under
 * the ValueCommon tag. getRealMetrics covers the whole display, while getMetrics gives the app's
 * area, so each dimension is printed as real(app).
 */
package xyh.lordetra.xyhpubliclibs;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class ValueCommon {
    public static String getScreenInfomation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // A missing window service gives an empty string, and nothing is logged.
        if (windowManager != null) {
            DisplayMetrics appMetrics = new DisplayMetrics();
            DisplayMetrics realMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(appMetrics);
            windowManager.getDefaultDisplay().getRealMetrics(realMetrics);
            StringBuilder strBuilder = new StringBuilder();
            // For example, a 1080x2340 display with a 1080x2208 app area prints "width :
            // 1080(1080), height : 2340(2208)".
            strBuilder.append("width : ").append(realMetrics.widthPixels).append("(");
            strBuilder.append(appMetrics.widthPixels).append("), height : " + realMetrics.heightPixels).append("(");
            strBuilder.append(appMetrics.heightPixels).append("), dpi : ").append(realMetrics.densityDpi).append(", scaledDensity : " + appMetrics.scaledDensity);
            Log.e("ValueCommon", strBuilder.toString());

            return strBuilder.toString();
        }

        return "";
    }
}
