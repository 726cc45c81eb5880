/*
 * Builds request payloads from device details (model, MAC address, build fields) and from the user
 * fields held by UserInfo, optionally encodes them with an EnginePublic, and sends them through
 * OkHttp to endpoints under the engine's base URL. getModuleFile and both getAuthorInfo methods
 * send GET requests through requestCall. Its callback decodes the reply, turns it into a string or
 * a DataInfo, and reports through a ResultListener. The model and MAC are cached in fields after
 * the first non-empty lookup. setEngine must run before getModuleFile, postAuthorInfo or the
 * one-argument getAuthorInfo, since they read mEngine.mBaseUrl directly; only the three-argument
 * getAuthorInfo creates an engine itself first.
 */
package xyh.lordetra.extprovision.publicmod.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import xyh.lordetra.extprovision.ExtProvisionCom;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovision.publicmod.user.UserInfo;
import xyh.lordetra.extprovisionlib.engine.EnginePublic;

public class NetUtils {
    /**
     * Cached on the first successful lookup; a null or empty value is looked up again on the next
     * call.
     */
    private String mModel;
    private String mMacAddr;
    private final String TAG = "NetUtils";
    /**
     * Enables every guarded Logger.e call below, which writes full request URLs, payloads and
     * server replies to the log.
     */
    private final boolean DEBUG = true;
    /**
     * JSON keys for the payload built in addPublicRequestInfo; KEY_DATAINFO and KEY_CONTENT are
     * instead read from replies in requestCall.
     */
    private final String KEY_CUSTOMER = "Customer";
    private final String KEY_EMPOWERTYPE = "EmpowerType";
    private final String KEY_DEVICEINFO = "DeviceInfo";
    private final String KEY_DEVICEMAC = "DeviceMac";
    private final String KEY_DEVICETYPE = "DeviceType";
    private final String KEY_USERINFO = "UserInfo";
    private final String KEY_USERID = "UserID";
    private final String KEY_USERTYPE = "UserType";
    private final String KEY_USERSCHOOL = "UserSchool";
    private final String KEY_PACKAGENAME = "PackageName";
    private final String KEY_STATUS = "Status";
    private final String KEY_VERSION = "Version";
    private final String KEY_USERUID = "UserUID";
    private final String KEY_CONTENT = "Content";
    private final String KEY_DATAINFO = "DataInfo";
    /**
     * Status value sent through getAuthorRequestString by both postAuthorInfo and the one-argument
     * getAuthorInfo.
     */
    private final String VALUE_CHECK = "Check";
    private Context mContext;
    private EnginePublic mEngine;
    /**
     * Shared instance handed out by getInstance; the public constructor still allows separate
     * instances.
     */
    private static NetUtils mNetUtils;
    public NetUtils(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on the first call using that call's context; later calls return the
     * same object and ignore their context argument.
     */
    public static NetUtils getInstance(Context context) {
        if (mNetUtils == null) {
            mNetUtils = new NetUtils(context);
        }
        return mNetUtils;
    }

    /**
     * Whole hours since the Unix epoch, truncated: for example 7,200,000 ms gives 2.
     */
    private int getHour() {
        long current = System.currentTimeMillis();
        return (int) (current / (60 * 60 * 1000));
    }

    /**
     * Asks MacAddress only while the cached value is null or empty, so a failed lookup is retried
     * next time.
     */
    private String getMacAddr() {
        if (TextUtils.isEmpty(mMacAddr)) {
            MacAddress mac = new MacAddress(mContext);
            mMacAddr = mac.getMac();
        }
        return mMacAddr;
    }

    private String getModel() {
        if (TextUtils.isEmpty(mModel)) {
            mModel = Build.MODEL;
        }
        return mModel;
    }

    public void setEngine(EnginePublic engine) {
        mEngine = engine;
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise reports
     * whether the active network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo(); //获取网络状态
            if (networkInfo != null) {
                return networkInfo.isAvailable(); //判断网络是否可用
            }
        }
        return false;
    }

    public void getRequestCallResult(String methodName, Object son, boolean isNormal, ResultListener listener) {
    }

    /**
     * Adds the shared customer, version, empower type, device and user fields to the given object,
     * changing it in place, then serialises it to JSON. The result is encoded only when an engine
     * is set; without one the plain JSON string is returned.
     */
    private String addPublicRequestInfo(JSONObject object) {
        object.put(KEY_CUSTOMER, "SampleCustomer");
        object.put(KEY_VERSION, ExtProvisionCom.getInstance(mContext).getExtProvisionVersion());
        object.put(KEY_EMPOWERTYPE, UserInfo.getEmpowerType());
        JSONObject device = new JSONObject();
        device.put(KEY_DEVICETYPE, getModel());
        device.put(KEY_DEVICEMAC, getMacAddr());
        object.put(KEY_DEVICEINFO, device);
        JSONObject user = new JSONObject();
        user.put(KEY_USERID, UserInfo.getUserID());
        user.put(KEY_USERTYPE, UserInfo.getUserType());
        user.put(KEY_USERSCHOOL, UserInfo.getUserSchool());
        user.put(KEY_PACKAGENAME, mContext.getPackageName());
        // UserUID is included only once a non-empty one has been stored, as requestCall does after
        // a successful user check.
        if(!TextUtils.isEmpty(UserInfo.getUserUID())) {
            user.put(KEY_USERUID, UserInfo.getUserUID());
        }
        object.put(KEY_USERINFO, user);
        // Serialised before encoding so the debug log shows the readable payload.
        String result = object.toJSONString();
        if(DEBUG) {
            Logger.e(TAG, "getAuthor : " + result);
        }
        if (mEngine != null) {
            result = mEngine.engineEncode(result);
            if(DEBUG) {
                Logger.e(TAG, "getAuthor encode : " + result);
            }
        }
        return result;
    }

    /**
     * Payload for getModuleFile: the data name plus a Period field that is always sent empty,
     * wrapped with the shared fields.
     */
    private String getModuleFileRequestString(String name) {
        JSONObject object = new JSONObject();
        object.put("DataName", name);
        String period = "";
        object.put("Period", period);
        String result = addPublicRequestInfo(object);
        return result;
    }

    private String getAuthorRequestString(String status) {
        JSONObject object = new JSONObject();
        object.put(KEY_STATUS, status);
        String result = addPublicRequestInfo(object);
        return result;
    }

    /**
     * Sends the payload as the RequestInfo query parameter of a GET to base URL + ModuleFile.
     * isNormal false makes requestCall decode the reply with the engine, and strResult false makes
     * it parse DataInfo and pass the object to onSuccess.
     */
    public void getModuleFile(String name, ResultListener listener) {
        String module = getModuleFileRequestString(name);
        StringBuilder builder = new StringBuilder();

        // mEngine must already be set here; this method does not create one.
        builder.append(mEngine.mBaseUrl);
        builder.append("ModuleFile");
        builder.append("?");
        builder.append("RequestInfo");
        builder.append("=");

        builder.append(module);

        if(DEBUG) {
            Logger.e(TAG, "getModuleFile : " + builder.toString());
        }
        requestCall(builder.toString(), "getModuleFile", false, false, listener);
    }

    /**
     * Posts the check payload as a form field to base URL + CustomerEmpower. The reply body is
     * only written to the debug log, and failures are not reported.
     */
    public void postAuthorInfo(ResultListener listener) {
        String url = mEngine.mBaseUrl;
        String requestStr = getAuthorRequestString(VALUE_CHECK);

        RequestBody requestBody = new FormBody.Builder()
                .add("RequestInfo", requestStr)
                .build();
        Request request = new Request.Builder()
                .post(requestBody)
                .url(url + "CustomerEmpower")
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() consumes the body, so it can be read only once.
                if((response != null) && (response.body() != null)) {
                    if(DEBUG) {
                        Logger.e(TAG, "onResponse : " + response.body().string());
                    }
                }
            }
        });
    }

    /**
     * Reduces a string to the last decimal digit of its length: "qcom" (4 chars) gives "4", and a
     * 13-char value gives "3"; null or empty gives "9".
     */
    private String getYuValue(String str) {
        if(TextUtils.isEmpty(str)) {
            return "9";
        }
        int len = str.length();
        return (len % 10) + "";
    }

    /**
     * Builds a device code from the fixed prefix "36" followed by one digit per Build field, so
     * the result is always 15 characters. It depends only on field lengths, so devices whose
     * fields have matching length digits get the same code.
     */
    public String getUUID() {
        String uuid = "36";
        String[] infos = new String[13];
        infos[0] = Build.BOARD;
        infos[1] = Build.BRAND;
        infos[2] = Build.CPU_ABI;
        infos[3] = Build.DEVICE;
        infos[4] = Build.DISPLAY;
        infos[5] = Build.HOST;
        infos[6] = Build.ID;
        infos[7] = Build.MANUFACTURER;
        infos[8] = Build.MODEL;
        infos[9] = Build.PRODUCT;
        infos[10] = Build.TAGS;
        infos[11] = Build.TYPE;
        infos[12] = Build.USER;
        StringBuilder builder = new StringBuilder(uuid);
        // The order of infos fixes which digit position each field fills.
        for(int index = 0; index < infos.length; index++) {
            String value = getYuValue(infos[index]);
            builder.append(value);
        }
        if(DEBUG) {
            Logger.e(TAG, "uuid : " + builder.toString());
        }
        return builder.toString();
    }

    /**
     * Sends a device-description payload, encoded by getEngineInfo, as a GET to base URL +
     * authorUrl. strResult true hands the reply to the listener as a string, decoded unless
     * isNormal is true, instead of as a parsed DataInfo.
     */
    public void getAuthorInfo(String authorUrl, boolean isNormal, ResultListener listener) {
        String mac = getMacAddr();
        String sn = Build.SERIAL;
        // Falls back to the MAC with its colons removed when Build.SERIAL is empty, e.g.
        // aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
        if(TextUtils.isEmpty(sn)) {
            sn = mac.replace(":", "");
        }

        JSONObject obj = new JSONObject();
        obj.put("APPPackName", mContext.getPackageName());
        obj.put("DeviceName", getModel());
        obj.put("BrandName", Build.BRAND);
        obj.put("DeviceSN", sn);
        obj.put("DeviceMac", mac);
        obj.put("DeviceCode", getUUID());
        String xml = CommUtils.getValueFromPreferences(mContext, "XML_VERSION", "");
        obj.put("XMLVersion", xml);
        String appID = CommUtils.getValueFromPreferences(mContext, "APP_ID", "20221214");
        obj.put("APPID", appID);
        String version = CommUtils.getVersionName(mContext);
        obj.put("APPVersion", version);
        String requestString = obj.toJSONString();
        // Encoding here also creates mEngine if needed, which is why it must come before
        // mEngine.mBaseUrl is read below.
        requestString = getEngineInfo(requestString, true);

        StringBuilder builder = new StringBuilder(mEngine.mBaseUrl);
        // With an empty authorUrl the request goes to the bare base URL.
        if(!TextUtils.isEmpty(authorUrl)) {
            builder.append(authorUrl);
        }
        builder.append("?");
        builder.append("RequestInfo");
        builder.append("=");
        builder.append(requestString);

        if(DEBUG) {
            Logger.e(TAG, "getAuthorInfo : " + builder.toString());
        }
        requestCall(builder.toString(), "getAuthorInfo", isNormal, true, listener);
    }

    /**
     * Creates an EnginePublic with a null second argument when none is set, then encodes or
     * decodes data. An engine created here stays in mEngine and is reused by later calls.
     */
    private String getEngineInfo(String data, boolean isEncode) {
        if(mEngine == null) {
            mEngine = new EnginePublic(mContext, null);
        }

        if(DEBUG) {
            Logger.e(TAG, "getEngineInfo : " + data);
        }
        if(isEncode) {
            return mEngine.engineEncode(data);
        } else {
            return mEngine.engineDecode(data);
        }
    }

    /**
     * GET variant of postAuthorInfo. Its type "getAuthorInfo" combined with strResult false routes
     * the reply through the user check in requestCall, and on success the listener receives the
     * user UID.
     */
    public void getAuthorInfo(ResultListener listener) {
        String requestStr = getAuthorRequestString(VALUE_CHECK);

        StringBuilder builder = new StringBuilder();
        builder.append(mEngine.mBaseUrl);
        builder.append("CustomerEmpower");
        builder.append("?");
        builder.append("RequestInfo");
        builder.append("=");

        builder.append(requestStr);

        if(DEBUG) {
            Logger.e(TAG, "getAuthorInfo : " + builder.toString());
        }
        requestCall(builder.toString(), "getAuthorInfo", false, false, listener);
    }

    /**
     * Compares school ID, user ID, user type and MAC from the reply with the local values, in that
     * order, logging and returning false at the first mismatch or when EmpowerInfo is missing. The
     * local UserInfo values and the MAC must be non-null, since equals is called on them.
     */
    private boolean checkUserData(DataInfo info) {
        EmpowerInfo authorInfo = info.getEmpowerInfo();

        if(authorInfo == null) {
            Logger.e(TAG, "EmpowerInfo is empty");
            return false;
        }

        String schoolID = UserInfo.getUserSchool();
        if(!schoolID.equals(authorInfo.getSchoolID())) {
            Logger.e(TAG, "school id is error!");
            return false;
        }

        String userID = UserInfo.getUserID();
        if(!userID.equals(authorInfo.getUserID())) {
            Logger.e(TAG, "user id is error !");
            return false;
        }

        String userType = UserInfo.getUserType();
        if(!userType.equals(authorInfo.getUserType())) {
            Logger.e(TAG, "user type is error !");
            return false;
        }


        String mac = getMacAddr();
        if(!mac.equals(authorInfo.getMac())) {
            Logger.e(TAG, "device is error !");
            return false;
        }
        return true;
    }

    /**
     * Runs an asynchronous GET, and OkHttp delivers the callbacks on a background thread. type
     * names the request for onFailure and selects the parsing branch; isNormal true skips engine
     * decoding; strResult true passes the decoded string straight to onSuccess.
     */
    private void requestCall(String url, final String type, final boolean isNormal, final boolean strResult, final ResultListener listener) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if(listener != null) {
                    listener.onFailure(call, type);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if((response != null) && (response.body() != null)) {
                    // Nothing is read or reported when listener is null.
                    if(listener != null) {
                        String result = response.body().string();
                        if(DEBUG) {
                            Logger.e(TAG, "result : " + result);
                        }
                        // An empty body or an HTML error page counts as a failure before any
                        // decoding is tried.
                        if(TextUtils.isEmpty(result) || (result.contains("<!DOCTYPE html>")) || (result.contains("<h1>Server Error"))) {
                            listener.onFailure(call, type);
                            return;
                        }
                        if(!isNormal) {
                            result = getEngineInfo(result, false);
                        }
                        // An empty decode result ends the call without notifying the listener.
                        if (TextUtils.isEmpty(result)) {
                            Logger.e(TAG, "result is empty!");
                            return;
                        } else {
                            if(DEBUG) {
                                Logger.e(TAG, "result : " + result);
                            }
                        }
                        if(strResult) {
                            listener.onSuccess(result);
                        } else {
                            // Any exception from parsing or from the listener calls inside is
                            // printed and swallowed, so the listener gets no further callback in
                            // that case.
                            try {
                                JSONObject obj = JSON.parseObject(result);
                                JSONObject data = obj.getJSONObject(KEY_DATAINFO);
                                if(data != null) {
                                    if("getAuthorInfo".equals(type)) {
                                        DataInfo info = JSON.parseObject(data.toJSONString(), DataInfo.class);
                                        if(checkUserData(info)) {
                                            // Stored so later requests include the UID through
                                            // addPublicRequestInfo.
                                            UserInfo.setUserUID(info.getUserUID());
                                            listener.onSuccess(info.getUserUID());
                                        } else {
                                            listener.onFailure(null, "user error!!!!");
                                        }
                                    } else {
                                        String info = data.toJSONString();
                                        // Renames every EmpowerInfo occurrence, in keys and values
                                        // alike, to EmpowerInfoStr before parsing into DataInfo; a
                                        // key already named EmpowerInfoStr would become
                                        // EmpowerInfoStrStr.
                                        info = info.replaceAll("EmpowerInfo", "EmpowerInfoStr");
                                        if(DEBUG) {
                                            Logger.e(TAG, "info : " + info);
                                        }
                                        DataInfo infoStr = JSON.parseObject(info, DataInfo.class);
                                        listener.onSuccess(infoStr);
                                    }
                                } else {
                                    // Without DataInfo, the Content string is taken as the error
                                    // message; when Content is also missing, the listener is not
                                    // called.
                                    String error = obj.getString(KEY_CONTENT);
                                    if(error != null) {
                                        if(DEBUG) {
                                            Logger.e(TAG, "content : " + error);
                                        }
                                        listener.onFailure(obj, error);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }
}
