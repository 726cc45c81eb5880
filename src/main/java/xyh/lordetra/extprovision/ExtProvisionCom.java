/*
 * Entry point for an external provisioning component. It keeps one shared instance, authorizes the
 * app against a server through EnginePublic and NetUtils, and launches book reader activities with
 * engine-encoded data. mPublic is created by an init overload or, lazily, by getEncryptInfo, and
 * getBookData uses it without a null check, so one of these must run first. Authorization results
 * come back later through an OnAuthorListener, and tracking events go to an optional
 * OnExtTrackingListener. Results are also written into shared static state in CommUtils and
 * UserInfo.
 */
package xyh.lordetra.extprovision;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.DataInfo;
import xyh.lordetra.extprovision.publicmod.common.EmpowerResult;
import xyh.lordetra.extprovision.publicmod.common.FileUtils;
import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.common.NetUtils;
import xyh.lordetra.extprovision.publicmod.common.SingSound;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovision.publicmod.user.UserInfo;
import xyh.lordetra.extprovision.publicmod.view.ToastInfo;
import xyh.lordetra.extprovisionlib.engine.EnginePublic;

public class ExtProvisionCom {

    private static final String TAG = "ExtProvisionCom";

    public static final String MODULE_POINTREAD = "PointRead";
    public static final String MODULE_BOOKAUDIO = "Audio";
    public static final String MODULE_TEACHING = "Teaching";

    private Context mContext;
    public EnginePublic mPublic;

    private OnExtTrackingListener mListener;

    private static ExtProvisionCom mProvisionCom;

    /**
     * Lazy singleton: only the first call's context is kept, and later calls return the same
     * instance and ignore their argument.
     */
    public static ExtProvisionCom getInstance(Context context){
        if(null == mProvisionCom) mProvisionCom = new ExtProvisionCom(context);
        return mProvisionCom;
    }

    /**
     * The constructor is public, so callers can also build instances that getInstance does not
     * share.
     */
    public ExtProvisionCom(Context context){
        mContext = context;
        Logger.e(TAG, "ExtProvisionCom : " + getExtProvisionVersion());
    }

    /**
     * Authorization without user details. A null listener makes it return false with no callback.
     * A lost network or an engine without a base URL makes it report authorFailed and return
     * false. Otherwise it returns true at once, and the listener is called later only when the
     * engine handle is non-zero.
     */
    public boolean initExtProvisionCom(final OnAuthorListener authorListener){
        if(null == authorListener){
            Logger.e(TAG, "null == authorListener");
            return false;
        }

        if(!NetUtils.getInstance(mContext).isNetworkConnected(mContext)){
            String resultMsg = "Network is not Connected!";
            Logger.e(TAG, resultMsg);
            authorListener.authorFailed(resultMsg);
            return false;
        }

        // A new engine is built on every call and replaces any earlier one.
        mPublic = new EnginePublic(mContext, null);

        if(TextUtils.isEmpty(mPublic.mBaseUrl)){
            authorListener.authorFailed("init Error!");
            mPublic.DestroyEnginePublic();
            return false;
        }

        if(0 != mPublic.mEngHandle){
            NetUtils.getInstance(mContext).setEngine(mPublic);
            NetUtils.getInstance(mContext).getAuthorInfo("EncryptUrlInfo", false, new ResultListener() {

                @Override
                public void onSuccess(Object object) {
                    Logger.e(TAG, "author success!" + object.toString().length());
                    // The response text is parsed as JSON into EmpowerResult, and the result, even
                    // when null, is published to CommUtils before the null check.
                    EmpowerResult empowerResult = JSON.parseObject(object.toString(), EmpowerResult.class);
                    CommUtils.mEmpowerResult = empowerResult;
                    if(null != empowerResult){
                        UserInfo.setUserUID(empowerResult.getEmpowerUUID());
                        // When the server gives no UID, the UUID from NetUtils is used instead.
                        if(TextUtils.isEmpty(UserInfo.getUserUID()))
                            UserInfo.setUserUID(NetUtils.getInstance(mContext).getUUID());
                        SingSound singSound = empowerResult.getSingSound();
                        if(null != singSound){
                            // Both keys go through getEncryptInfo with encryptFlag false, which
                            // means engine decoding. SSAK is decoded twice in sequence and SSSK
                            // once, and the decoded values replace the originals before the
                            // SingSound is stored.
                            String encryptInfo = getEncryptInfo(singSound.getSSAK(), false);
                            singSound.setSSAK(getEncryptInfo(encryptInfo, false));
                            singSound.setSSSK(getEncryptInfo(singSound.getSSSK(), false));

                            CommUtils.setSingSound(singSound);
                        }
                        // On success this overload passes on the data URL, not the raw response.
                        authorListener.authorSuccess(empowerResult.getDataUrl());
                    }else{
                        authorListener.authorFailed("parse object error!");
                    }

                }

                @Override
                public void onFailure(Object errorObject, String msg) {
                    Logger.e(TAG, "author failure " + msg + "!");
                    authorListener.authorFailed(msg);
                }
            });
        }

        return true;
    }

    /**
     * Authorization with user details. All four strings must be non-empty, and they are stored in
     * UserInfo before the engine is built. It returns true only when the request was sent, which
     * requires a non-zero engine handle, and false otherwise.
     */
    public boolean initExtProvisionCom(final String userID, String userType, String userSchool, String empowerType, final OnAuthorListener authorListener){
        if(null == authorListener){
            Logger.e(TAG, "null == authorListener");
            return false;
        }

        if(TextUtils.isEmpty(userID) || TextUtils.isEmpty(userType) || TextUtils.isEmpty(userSchool) || TextUtils.isEmpty(empowerType)){
            Logger.e(TAG, "user content is empty!");
            authorListener.authorFailed("user content is empty!");
            return false;
        }

        if(!NetUtils.getInstance(mContext).isNetworkConnected(mContext)){
            String resultMsg = "Network is not Connected!";
            Logger.e(TAG, resultMsg);
            authorListener.authorFailed(resultMsg);
            return false;
        }

        UserInfo.setUserID(userID);
        UserInfo.setUserType(userType);
        UserInfo.setUserSchool(userSchool);
        UserInfo.setEmpowerType(empowerType);

        mPublic = new EnginePublic(mContext, null);

        if(TextUtils.isEmpty(mPublic.mBaseUrl)){
            authorListener.authorFailed("init Error!");
            mPublic.DestroyEnginePublic();
        }

        FileUtils.init(mContext);

        CommUtils.getUserName(mContext);

        if(0 != mPublic.mEngHandle){
            NetUtils.getInstance(mContext).setEngine(mPublic);
            NetUtils.getInstance(mContext).getAuthorInfo(new ResultListener() {

                @Override
                public void onSuccess(Object object) {
                    Logger.e(TAG, "author success!" + object);
                    // Here the raw response text itself is the success message.
                    authorListener.authorSuccess(object.toString());
                }

                @Override
                public void onFailure(Object errorObject, String msg) {
                    Logger.e(TAG, "author failure " + msg + "!");
                    authorListener.authorFailed(msg);
                }
            });
            return true;
        }

        return false;
    }

    public void setOnExtTrackingListener(OnExtTrackingListener listener){
        mListener = listener;
    }

    /**
     * Events are forwarded to the tracking listener if one is set; otherwise they are dropped.
     */
    public void setStudyTypeStart(String studyType, String exhibitonName){
        if(null != mListener) mListener.onStudyTypeStart(studyType, exhibitonName);
    }

    public void setStudyTypeEnd(String studyType, String exhibitonName){
        if(null != mListener) mListener.onStudyTypeEnd(studyType, exhibitonName);
    }

    /**
     * Packs the book parameters into a JSON object and returns it encoded by the engine. For
     * example, moduleType PointRead gives BOOK_TYPE PointRead.
     */
    public String getBookData(String moduleType, String bookUrl, String bookIndex, boolean encrypt){
        JSONObject bookObject = new JSONObject();
        bookObject.put("BOOK_TYPE", moduleType);
        bookObject.put("BOOK_ENCRYPT", encrypt);
        bookObject.put("BOOK_URL", bookUrl);
        bookObject.put("BOOK_INDEXNUM", bookIndex);

        return mPublic.engineEncode(bookObject.toJSONString());
    }

    public void gotoBookActivity(String moduleType, String bookUrl, String bookIndex, boolean encrypt, ComponentName componentName){
        try{
            Intent intent = new Intent();
            // NEW_TASK is needed because mContext need not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            intent.putExtra("BOOK_DATA", getBookData(moduleType, bookUrl, bookIndex, encrypt));
            mContext.startActivity(intent);
        }catch (Exception e){
            Logger.e(TAG, "gotoBookActivity exception");
        }
    }

    private void gotoModuleActivity(final String moduleType, DataInfo dataInfo){
        // A DataInfo supplies the file path; without one, getBookUrl's value is used. The index is
        // empty, encryption is on, and the target is always ExtSieveBookActivity.
        String bookUrl = (null != dataInfo) ? dataInfo.getFilePath() : getBookUrl(moduleType);
        gotoBookActivity(moduleType, bookUrl, "", true, new ComponentName(mContext, "xyh.lordetra.extprovision.sievebook.activity.ExtSieveBookActivity"));
    }

    public void gotoModuleXXXX(final String moduleType){
        // On success, the module opens with the result when it is a DataInfo and with no data
        // otherwise. On failure, only the message is shown as a toast.
        NetUtils.getInstance(mContext).getModuleFile(moduleType,new ResultListener(){

            @Override
            public void onSuccess(Object object) {
                if(null == object || !(object instanceof DataInfo)){
                    gotoModuleActivity(moduleType, null);
                }else{
                    gotoModuleActivity(moduleType, (DataInfo)object);
                }
            }

            @Override
            public void onFailure(Object errorObject, String msg) {
                // The callback may run on a worker thread. A thread without a Looper gets one for
                // the toast; the loop is told to quit once its queued messages are handled, so the
                // thread returns. A thread that already has a Looper keeps it.
                boolean ownLooper = null == Looper.myLooper();
                if(ownLooper){
                    Looper.prepare();
                }
                ToastInfo.show(mContext, msg);
                if(ownLooper){
                    Looper.myLooper().quitSafely();
                    Looper.loop();
                }
            }

        });
    }

    /**
     * Prefixes the parameter with NORMAL: and encodes it, or decodes it when encryptFlag is false,
     * creating the engine first if none exists. A null param becomes the text NORMAL:null.
     */
    public String getEncryptInfo(String param, boolean encryptFlag){
        if(null == mPublic)
            mPublic = new EnginePublic(mContext, null);

        String key = "NORMAL";
        key += ":";
        key += param;

        return encryptFlag ? mPublic.engineEncode(key) : mPublic.engineDecode(key);
    }

    private String getBookUrl(String moduleType){
        return "";
    }

    public String getExtProvisionVersion(){
        return "V4.0.1 20221218";
    }

    /**
     * Receives the study start and end events passed through setStudyTypeStart and
     * setStudyTypeEnd.
     */
    public interface OnExtTrackingListener{
        void onStudyTypeStart(String studyType, String exhibitonName);
        void onStudyTypeEnd(String studyType, String exhibitonName);
    }

    /**
     * The authorSuccess message depends on the overload: the data URL from the first, the raw
     * response from the second.
     */
    public interface OnAuthorListener{
        void authorSuccess(String msg);
        void authorFailed(String msg);
    }

}
