// Stand-in for the speech-scoring cloud SDK (not served by any registry here); see the class comment below.
package com.xs;

import org.json.JSONObject;

/**
 * Stand-in for the speech-scoring SDK's engine base class: the two callback interfaces the app
 * implements (SSoundCommon). The engine itself is SingEngine.
 */
public abstract class BaseSingEngine {

    public interface ResultListener {
        void onBegin();

        void onResult(JSONObject result);

        void onEnd(int errCode, String errInfo);

        void onUpdateVolume(int volume);

        void onFrontVadTimeOut();

        void onBackVadTimeOut();

        void onRecordingBuffer(byte[] buffer, int length);

        void onRecordLengthOut();

        void onReady();

        void onPlayCompeleted();

        void onRecordStop();
    }

    public interface AudioErrorCallback {
        void onAudioError(int errCode);
    }
}
