/*
 * Sends tagged messages to logcat and copies each one into the daily log file kept by
 * FileUtils.writeLogToFile. One static flag switches the logcat output on or off for every caller
 * at once.
 */
package xyh.lordetra.extprovision.publicmod.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "EXTSDK_" ;
    private static boolean outPutLog = true;

    public static void setOutPutLog(boolean value){
        outPutLog = value;
    }

    private static String getTag(String tag){
        return TAG+tag;
    }
    
    /**
     * Joins params with ", ": a String goes in as it is, and anything else as its class name, " :
     * " and toString(). So e("X", "load", 5) logs "load, java.lang.Integer : 5". Each non-String
     * param must be non-null.
     */
    private static String getParamsStr(Object... params){
        StringBuilder builder = new StringBuilder();
        for (int i = 0, size = params.length; i < size; i++) {
            Object object = params[i] ;
            if(object instanceof String){
                builder.append(object);
            }else{
                builder.append(object.getClass().getName());
                builder.append(" : ");
                builder.append(object.toString());
            }
            if (i < size-1) {
                builder.append(", ");
            }
        }
        return builder.toString();
    }

    /**
     * tag is only the tag suffix; the text comes from params. outPutLog gates logcat only, and the
     * line still goes to the log file.
     */
    public static void e(String tag, Object... params) {
        String tagInfo = Logger.getTag(tag);
        String msg = Logger.getParamsStr(params);
        if(outPutLog){
            Log.e(tagInfo, msg);
        }
        FileUtils.writeLogToFile("E:"+tagInfo+":"+msg);
    }

    /**
     * Info-level twin of e: the same gating applies, and its file line starts with "I:".
     */
    public static void i(String tag, Object... params) {
        String tagInfo = Logger.getTag(tag);
        String msg = Logger.getParamsStr(params);
        if(outPutLog) {
            Log.i(tagInfo, msg);
        }
        FileUtils.writeLogToFile("I:"+tagInfo+":"+msg);
    }
}
