/*
 * Holds static state shared across screens, together with helpers that read it. The authorisation
 * reply in mEmpowerResult drives the function list, the file control and the trial limit in
 * isCanStudy and getCannotStudy; the sound keys, the current activity and the last click time also
 * live in static fields. Book lists and the agreement flag are stored as strings in one private
 * SharedPreferences file, with book lists as fastjson arrays under a key per book type. The rest
 * wraps XXPermissions requests, the loading dialog of the current BaseActivity, audio focus and
 * small date, text and byte conversions.
 */
package xyh.lordetra.extprovision.publicmod.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import xyh.lordetra.extprovision.publicmod.activity.BaseActivity;
import xyh.lordetra.extprovision.publicmod.data.BookClass;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovision.publicmod.user.UserInfo;

/**
 * 公共方法：授权结果、试用限制、本地存储、权限和界面的小工具。
 */
public class CommUtils {
    private static final String TAG = "CommUtils";

    private static final String PREFERENCES_NAME  = "ExtProvision";
    private static final String KEY_USER_AGREE    = "USER_AGREE";
    private static final String KEY_BOOK_LIST     = "_BOOK_LIST";
    private static final String CANNOT_STUDY_FINISH = "FINISH";

    /**
     * Items that may be studied while no authorisation reply has come: the first one only.
     */
    private static final int DEFAULT_FREE_NUM     = 1;
    private static final long FAST_CLICK_TIME     = 500;

    /**
     * The authorisation reply; ExtProvisionCom writes it.
     */
    public static EmpowerResult mEmpowerResult;

    private static String mSingSoundAppKey;
    private static String mSingSoundSecKey;
    private static boolean mIsPermissionsFailure;
    private static long mLastClickTime;
    private static WeakReference<Activity> mActivity;

    private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

    public static void setSingSound(SingSound singSound) {
        mSingSoundAppKey = (null == singSound) ? null : singSound.getSSAK();
        mSingSoundSecKey = (null == singSound) ? null : singSound.getSSSK();
    }

    public static String getSingSoundAppKey(Context context) {
        // An unset key reads as an empty string, never null.
        return (null == mSingSoundAppKey) ? "" : mSingSoundAppKey;
    }

    public static String getSingSoundSecKey(Context context) {
        return (null == mSingSoundSecKey) ? "" : mSingSoundSecKey;
    }

    public static String[] getFileControl() {
        // Null while no authorisation reply is present.
        return (null == mEmpowerResult) ? null : mEmpowerResult.getControlFile();
    }

    public static boolean isFunctionContains(String function) {
        if (null == mEmpowerResult || null == mEmpowerResult.getFunctionList()) {
            return false;
        }
        // Exact, case-sensitive match against the function list; gives false when there is no
        // reply or no list.
        return Arrays.asList(mEmpowerResult.getFunctionList()).contains(function);
    }

    /**
     * 试用限制：index 从 0 开始（页、面板页或单元）。没有授权结果时只能学习前 DEFAULT_FREE_NUM 项；
     * 有授权结果而没有 VIP 信息时不限制。VIP 信息中：免费类型不限制；过期类型在到期前不限制；
     * 其余类型在认证后不限制。否则只能学习 FreeNum 项（单元为 UnitNum 项）。
     */
    public static boolean isCanStudy(int index, boolean isUnit) {
        if (null == mEmpowerResult) {
            // With DEFAULT_FREE_NUM at 1, only index 0 passes, for example the first page.
            return index < DEFAULT_FREE_NUM;
        }
        VIPInfo vipInfo = mEmpowerResult.getVIPInfo();
        if (null == vipInfo || VIPInfo.TYPE_FREE == vipInfo.getVipType()) {
            return true;
        }
        if (VIPInfo.TYPE_EXPIRE == vipInfo.getVipType()) {
            // A type-expire VIP that has already expired falls through to the free count below
            // instead of being refused outright.
            if (!isExpired(vipInfo.getExpire())) {
                return true;
            }
        } else if (!TextUtils.isEmpty(vipInfo.getAuthor())) {
            return true;
        }
        // Example: a FreeNum of 3 allows page indexes 0 to 2, while units are counted against
        // UnitNum instead.
        return index < (isUnit ? vipInfo.getUnitNum() : vipInfo.getFreeNum());
    }

    /**
     * An expire date that cannot be read counts as expired.
     */
    private static boolean isExpired(String expire) {
        if (TextUtils.isEmpty(expire)) {
            return true;
        }
        // More than 10 characters means the string carries a time after the date, so the longer
        // pattern is used; a date-only string is read as the start of that day.
        String pattern = (expire.length() > 10) ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
        try {
            Date date = new SimpleDateFormat(pattern, Locale.CHINA).parse(expire);
            // The date is parsed in the device's default time zone and compared with the current
            // time, so a moment already passed counts as expired.
            return date.getTime() < System.currentTimeMillis();
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * 不能学习时的处理：有购买地址返回地址，否则返回 "FINISH"。
     */
    public static String getCannotStudy() {
        if (null != mEmpowerResult && null != mEmpowerResult.getVIPInfo()
                && !TextUtils.isEmpty(mEmpowerResult.getVIPInfo().getPayURL())) {
            return mEmpowerResult.getVIPInfo().getPayURL();
        }
        return CANNOT_STUDY_FINISH;
    }

    private static SharedPreferences getPreferences(Context context) {
        // The application context keeps no Activity reachable; all values live in the one private
        // ExtProvision file.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static String getValueFromPreferences(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void setValueToPreferences(Context context, String key, String value) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value from memory.
        getPreferences(context).edit().putString(key, value).apply();
    }

    /**
     * 收藏的书本列表，按书本类型保存。
     */
    public static List<BookClass> getBookClassList(Context context, String type) {
        // The key is the type followed by _BOOK_LIST, so each book type keeps its own list.
        String json = getValueFromPreferences(context, type + KEY_BOOK_LIST, "");
        if (TextUtils.isEmpty(json)) {
            // Nothing stored gives null rather than an empty list, so callers must handle both.
            return null;
        }
        try {
            return JSON.parseArray(json, BookClass.class);
        } catch (Exception e) {
            // Unreadable JSON is logged and treated the same as no list.
            Logger.e(TAG, "getBookClassList parse error : " + e.getMessage());
            return null;
        }
    }

    public static void saveBookClassList(Context context, String type, List<BookClass> bookClasses) {
        setValueToPreferences(context, type + KEY_BOOK_LIST, JSON.toJSONString(bookClasses));
    }

    /**
     * 当前书本：收藏列表中的第一本。
     */
    public static BookClass readBookClass(Context context, String type) {
        List<BookClass> bookClasses = getBookClassList(context, type);
        return (null == bookClasses || bookClasses.isEmpty()) ? null : bookClasses.get(0);
    }

    public static boolean isUserAgree(Context context) {
        // Only the exact stored string TRUE counts; a missing key defaults to FALSE.
        return "TRUE".equals(getValueFromPreferences(context, KEY_USER_AGREE, "FALSE"));
    }

    public static void setUserAgree(Context context) {
        setValueToPreferences(context, KEY_USER_AGREE, "TRUE");
    }

    public static String getUserName(Context context) {
        return UserInfo.getUserName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty string stands for an unknown version.
            return "";
        }
    }

    public static boolean isNetworkConnected(Context context) {
        return NetUtils.getInstance(context).isNetworkConnected(context);
    }

    /**
     * @param isStorage 存储权限
     * @param isRecord  录音权限
     */
    public static boolean isPermissions(Context context, boolean isStorage, boolean isRecord) {
        return XXPermissions.isGranted(context, getPermissions(isStorage, isRecord));
    }

    private static String[] getPermissions(boolean isStorage, boolean isRecord) {
        // Storage adds the whole storage group and recording adds RECORD_AUDIO; with both false
        // the array is empty.
        List<String> permissions = new ArrayList<>();
        if (isStorage) {
            permissions.addAll(Arrays.asList(Permission.Group.STORAGE));
        }
        if (isRecord) {
            permissions.add(Permission.RECORD_AUDIO);
        }
        return permissions.toArray(new String[0]);
    }

    public static void PermissionsRequest(Activity activity, boolean isRequest, ResultListener listener, boolean isStorage, boolean isRecord) {
        PermissionsRequest(activity, isRequest, listener, getPermissions(isStorage, isRecord));
    }

    /**
     * 申请权限，全部允许时 onSuccess，否则 onFailure。isRequest 为 false 时只检查，不弹出申请。
     */
    public static void PermissionsRequest(Activity activity, boolean isRequest, final ResultListener listener, String[]... groups) {
        // All groups are joined into one list, so a single check and a single dialog cover them.
        List<String> permissions = new ArrayList<>();
        for (String[] group : groups) {
            permissions.addAll(Arrays.asList(group));
        }
        String[] all = permissions.toArray(new String[0]);
        boolean granted = XXPermissions.isGranted(activity, all);
        // Without a request, a missing permission reports onFailure at once with the full list and
        // shows no dialog.
        if (granted || !isRequest) {
            if (granted) {
                listener.onSuccess(permissions);
            } else {
                listener.onFailure(permissions, "permission denied");
            }
            return;
        }
        // The granted or denied lists from XXPermissions are passed to the listener unchanged.
        XXPermissions.with(activity).permission(all).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> granted) {
                listener.onSuccess(granted);
            }

            @Override
            public void onDenied(List<String> denied) {
                listener.onFailure(denied, "permission denied");
            }
        });
    }

    public static void setIsPermissionsFailure(boolean isFailure) {
        mIsPermissionsFailure = isFailure;
    }

    public static void setActivity(Activity activity) {
        // A weak reference, so a finished activity can still be collected; getActivity then
        // returns null.
        mActivity = new WeakReference<>(activity);
    }

    public static Activity getActivity() {
        return (null == mActivity) ? null : mActivity.get();
    }

    public static void showLoadingDialog(Context context) {
        Activity activity = getActivity();
        // Nothing is shown unless the current activity is a BaseActivity.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingDialog();
        }
    }

    public static void hideLoadingDialog() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoadingDialog();
        }
    }

    /**
     * 防止连续点击：与上次点击相隔不到半秒时返回 true。
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // A rejected click does not move mLastClickTime, so clicks at 300 ms and then 600 ms after
        // an accepted one give true and then false. Math.abs also treats a clock set back by less
        // than half a second as a fast click.
        if (Math.abs(time - mLastClickTime) < FAST_CLICK_TIME) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

    public static void setViewEnabled(boolean enabled, View view) {
        if (null != view) {
            view.setEnabled(enabled);
        }
    }

    public static boolean isIncludeChinese(String str) {
        // Matches any character in the range U+4E00 to U+9FA5 anywhere in the string; null gives
        // false.
        return null != str && CHINESE.matcher(str).find();
    }

    /**
     * 结束时放弃音频焦点，让其他应用的音乐继续播放。
     */
    public static void resumeOtherMusic(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (null != audioManager) {
            audioManager.abandonAudioFocus(null);
        }
    }

    /**
     * 文件不存在或超过 days 天没有更新时需要更新。
     */
    public static boolean fileNeedUpdata(File file, int days) {
        if (null == file || !file.exists()) {
            return true;
        }
        // The 24L makes the product long, so large day counts cannot overflow int: 7 days is
        // 604,800,000 ms. Math.abs measures a modification time in the future by its distance too.
        return Math.abs(System.currentTimeMillis() - file.lastModified()) > days * 24L * 60 * 60 * 1000;
    }

    public static String getCurrDate() {
        // Formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 小端序读取 4 字节整数。
     */
    public static int byteToInt(byte[] data, int offset) {
        // Each byte is masked with 0xff so a negative byte adds no sign bits; bytes 0x01 0x02 0x00
        // 0x00 give 513. Four bytes must exist from offset onward.
        return (data[offset] & 0xff) | ((data[offset + 1] & 0xff) << 8)
                | ((data[offset + 2] & 0xff) << 16) | ((data[offset + 3] & 0xff) << 24);
    }
}
