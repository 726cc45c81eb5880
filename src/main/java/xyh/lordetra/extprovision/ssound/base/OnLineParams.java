/*
 * Holds the request, audio and app beans with no defaults. Each getter returns null until its
 * setter runs, and no toString is defined.
 */
package xyh.lordetra.extprovision.ssound.base;

// 评测引擎通报数据 在线Params
public class OnLineParams {
    /**
     * 存放数据
     */
    private ParamsRequestBean request;
    private ParamsAudioBean audio;
    private ParamsAppBean app;

    public void setRequest(ParamsRequestBean request) {
        this.request = request;
    }

    public void setAudio(ParamsAudioBean audio) {
        this.audio = audio;
    }

    public void setApp(ParamsAppBean app) {
        this.app = app;
    }

    public ParamsRequestBean getRequest() {return request;}
    public ParamsAudioBean getAudio() {return audio;}
    public ParamsAppBean getApp() {return app;}
}
