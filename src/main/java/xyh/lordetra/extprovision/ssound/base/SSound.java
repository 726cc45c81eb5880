/*
 * Wraps one SingEngine for a single user. initSSound builds and configures the engine once;
 * startSSound runs an optional permission callback, builds a request from the text and starts
 * recording; stopSSound and cancelSSound end the session and destroySSound drops the engine. Every
 * engine call goes through mSingEngine, so initSSound must succeed first. mIsStart is set only by
 * a successful start, cleared by stop, cancel and destroy, and can be forced with setIsStart.
 */
package xyh.lordetra.extprovision.ssound.base;

import android.content.Context;

import com.constraint.CoreProvideTypeEnum;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;

import org.json.JSONObject;

import xyh.lordetra.extprovision.publicmod.common.CommUtils;

/**
 * 评测引擎封装类
 */
public class SSound {
    private Context mContext;
    private String mUserId;
    private SingEngine mSingEngine = null;
    private boolean mIsStart = false;
    private OnSSoundPermissionsCheck mOnPermissionsCheck;

    /**
     * 构造函数
     * @param context   上下文
     * @param userId    评测用户ID
     */
    public SSound(Context context, String userId) {
        mContext = context;
        mUserId = userId;
    }

    /**
     * 初始化
     * @param remoteVAD     是否开启VAD断句
     * @param resultListener    SingEngine结果接口
     * @param audioErrorCallback    SingEngine报错接口
     */
    public void initSSound(boolean remoteVAD, BaseSingEngine.ResultListener resultListener, BaseSingEngine.AudioErrorCallback audioErrorCallback) {
        // 防止重复初始化
        if(mSingEngine != null) {
            // Returns without touching the listener or callback, so passing new ones has no effect
            // until destroySSound sets the engine back to null.
            return;
        }
        try {
            // 创建SingEngine对象
            mSingEngine = SingEngine.newInstance(mContext);
            mSingEngine.setListener(resultListener);
            mSingEngine.setAudioErrorCallback(audioErrorCallback);
            // 关闭Log
            mSingEngine.setLogEnable(0);
            // 设置结果返回(服务器)超时时间
            mSingEngine.setServerTimeout(20);
            // 断句时间
            mSingEngine.setFrontVadTime(remoteVAD ? 5000 : 2000);
            // Both VAD times follow the same flag: 5000 when remoteVAD is true, 2000 when false.
            mSingEngine.setBackVadTime(remoteVAD ? 5000 : 2000);
            mSingEngine.setServerType(CoreProvideTypeEnum.AUTO);
            // A resource name is passed only when remoteVAD is true.
            mSingEngine.setOpenVad(remoteVAD, remoteVAD ? "vad.0.1.bin" : "");
            // 设置引擎初始化json，需要填入AppKey和SecretKey的值
            String strAppKey = CommUtils.getSingSoundAppKey(mContext);
            String strSecretKey = CommUtils.getSingSoundSecKey(mContext);
            // The keys are read from CommUtils with the stored context and go into buildInitJson;
            // its JSON is given to setNewCfg ahead of createEngine.
            JSONObject initJson = mSingEngine.buildInitJson(strAppKey, strSecretKey);
            mSingEngine.setNewCfg(initJson);
            // 创建评测引擎
            mSingEngine.createEngine();
        } catch (Exception e) {
            e.printStackTrace();
            // A half-set-up engine is dropped, so a later initSSound creates it again.
            mSingEngine = null;
        }
    }

    /**
     * 开始评测
     * @param text 评测内容
     * @return boolean true=正常开启录音 false=等待录音运行时权限申请或出错
     */
    public boolean startSSound(String text) {
        try {
            boolean isNormal = true;
            // 检查权限
            if(mOnPermissionsCheck != null) {
                // With no callback set, recording goes ahead. A false result returns false here
                // without touching the engine.
                isNormal = mOnPermissionsCheck.onPermissionsCheck();
            }
            if(!isNormal) {
                return false;
            }
            // 开始录音
            // 拼接评测json
            JSONObject reqJson = new JSONObject();
            // Any space makes it a sentence: "good morning" gets en.sent.score, while "apple" gets
            // en.word.score plus phdet. A null text throws at contains, and the catch returns
            // false.
            if(text.contains(" ")) {
                reqJson.put("coreType", "en.sent.score");
            } else {
                reqJson.put("coreType", "en.word.score");
                reqJson.put("phdet", 1);
            }
            reqJson.put("refText", text);
            reqJson.put("rank", 100);                 // 分制
            reqJson.put("rateScale", 1.1);            // 分数系数
            // 设置评测json
            JSONObject startJson = mSingEngine.buildStartJson(mUserId, reqJson);
            mSingEngine.setStartCfg(startJson);
            mSingEngine.start();
            // Set only once start returns without throwing, so a failed start leaves mIsStart
            // unchanged.
            mIsStart = true;
            return true;
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 停止录音(回调onResult事件结果)
     */
    public void stopSSound() {
        try {
            mSingEngine.stop();
            mIsStart = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消录音(不会回调onResult事件结果)
     */
    public void cancelSSound() {
        try {
            mSingEngine.cancel();
            mIsStart = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 销毁对象
     */
    public void destroySSound() {
        try {
            if(mSingEngine != null) {
                // If cancel or delete throws, mSingEngine keeps its old reference, and a later
                // initSSound returns early.
                mSingEngine.cancel();
                mSingEngine.delete();
            }
            mIsStart = false;
            mSingEngine = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setOnSSoundPermissionsCheck(OnSSoundPermissionsCheck onPermissionsCheck) {
        mOnPermissionsCheck = onPermissionsCheck;
    }

    public void cleanWav() {
        // Uses only the stored context, not mSingEngine.
        SSoundUtils.cleanWaveFiles(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Changes only the flag, not the engine.
     */
    public void setIsStart(boolean isStart) {
        mIsStart = isStart;
    }

    public boolean getIsStart() {
        return mIsStart;
    }

    /**
     * 开始播放录音
     * @param filePath 录音文件路径
     */
    public void playBackVoice(String filePath) {mSingEngine.playback(filePath);}

    /**
     * 停止播放录音
     */
    public void stopBackVoice() {
        // Unlike stop and cancel, neither playback method catches exceptions, so both need an
        // initialized engine.
        mSingEngine.stopPlayBack();
    }


    /**
     * 运行时权限申请回调接口
     */
    public interface OnSSoundPermissionsCheck {
        /**
         * Returning false makes startSSound return false without starting.
         */
        boolean onPermissionsCheck();
    }
}
