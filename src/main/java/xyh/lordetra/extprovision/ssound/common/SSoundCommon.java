/*
 * Holds one shared scoring engine for the process and turns its callbacks into SSoundResult
 * objects for a single registered listener. getSSound builds and starts the engine on its first
 * call. Its result callback parses the JSON with SSoundUtils, clears the started flag and hands
 * the result to whatever listener is set at that moment. isTrue and setTrue store on/off switches
 * as the strings TRUE and FALSE in preferences.
 */
package xyh.lordetra.extprovision.ssound.common;

import android.content.Context;

import com.xs.BaseSingEngine;

import org.json.JSONObject;

import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovision.publicmod.user.UserInfo;
import xyh.lordetra.extprovision.publicmod.view.ToastInfo;
import xyh.lordetra.extprovision.ssound.base.SSound;
import xyh.lordetra.extprovision.ssound.base.SSoundResult;
import xyh.lordetra.extprovision.ssound.base.SSoundUtils;

/********************************************************************
 * @Description：智能语音评分公共工程
 *********************************************************************/
public class SSoundCommon {
    public static final String KEY_FANYI_SWITCH = "fanyi_switch";
    public static final String KEY_AUTO_SWITCH = "auto_switch";
    /**
     * Created lazily by getSSound and never reset here, so every caller shares one engine.
     */
    private static SSound mSSound;
    /**
     * Read when each result arrives, not when the engine is built, so setResultListener can swap
     * the receiver between recordings; only one listener is held at a time.
     */
    private static ResultListener mResultListener;
    public static void setResultListener(ResultListener resultListener){
        mResultListener = resultListener;
    }
    /**
     * The context and user id are used only on the first call; later calls return the existing
     * engine and ignore the context passed in.
     */
    public static SSound getSSound(Context context){
        if (mSSound == null) {
            mSSound = new SSound(context, UserInfo.getUserUID());
            mSSound.initSSound(true, new BaseSingEngine.ResultListener() {
                @Override
                public void onRecordStop() {}

                @Override
                public void onEnd(int errCode, String errInfo) {}

                @Override
                public void onResult(final JSONObject jObj) {
                    // Uses the engine's own context rather than the one given to getSSound, so the
                    // record path is built the same way for every caller.
                    SSoundResult sSoundResult = SSoundUtils.getSSoundResult(mSSound.getContext(), jObj.toString());
                    // Cleared before the listener runs, so the listener already sees the engine as
                    // not started.
                    mSSound.setIsStart(false);
                    // With no listener set, the parsed result is dropped.
                    if (mResultListener != null) mResultListener.onSuccess(sSoundResult);
                }

                @Override
                public void onBegin() {}

                @Override
                public void onPlayCompeleted() {}

                @Override
                public void onReady() {}

                @Override
                public void onUpdateVolume(int volume) {}

                @Override
                public void onRecordingBuffer(byte[] buffer, int length) {}

                @Override
                public void onBackVadTimeOut() {}

                @Override
                public void onFrontVadTimeOut() {}

                @Override
                public void onRecordLengthOut() {}
            }, new BaseSingEngine.AudioErrorCallback() {
                @Override
                public void onAudioError(int errCode) {
                    // Audio errors only clear the started flag and show a toast; the result
                    // listener is not called.
                    mSSound.setIsStart(false);
                    ToastInfo.showToastInfo(mSSound.getContext(), "录音失败", 0);
                }
            });
        }
        return mSSound;
    }
    /**
     * Case-sensitive: only the exact stored string TRUE counts, and defValue is a string, so
     * callers pass "TRUE" to default a switch on.
     */
    public static boolean isTrue(Context context, String key, String defValue){
        return "TRUE".equals(CommUtils.getValueFromPreferences(context, key, defValue));
    }
    /**
     * Writes the same TRUE/FALSE strings that isTrue compares against.
     */
    public static void setTrue(Context context, String key, boolean on){
        CommUtils.setValueToPreferences(context, key, on ? "TRUE" : "FALSE");
    }
}
