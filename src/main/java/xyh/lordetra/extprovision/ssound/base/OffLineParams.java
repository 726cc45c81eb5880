/*
 * Groups one request, one audio and one app bean with a type string and two int flags, all mutable
 * through setters with no checks. OnLineParams carries the same three nested bean types, and only
 * those.
 */
package xyh.lordetra.extprovision.ssound.base;

// 评测引擎通报数据 离线Params
public class OffLineParams {
    /**
     * 存放数据
     */
    private String coreProvideType;
    private ParamsRequestBean request;
    private ParamsAudioBean audio;
    private ParamsAppBean app;
    private int soundIntensityEnable;
    private int enableRetry;

    public void setCoreProvideType(String coreProvideType) {
        this.coreProvideType = coreProvideType;
    }

    public void setSoundIntensityEnable(int soundIntensityEnable) {
        this.soundIntensityEnable = soundIntensityEnable;
    }

    public void setEnableRetry(int enableRetry) {
        this.enableRetry = enableRetry;
    }

    public void setApp(ParamsAppBean app) {
        this.app = app;
    }

    public void setAudio(ParamsAudioBean audio) {
        this.audio = audio;
    }

    public void setRequest(ParamsRequestBean request) {
        this.request = request;
    }

    public String getCoreProvideType() {return coreProvideType;}
    public int getSoundIntensityEnable() {return soundIntensityEnable;}
    public int getEnableRetry() {return enableRetry;}
    public ParamsAppBean getApp() {return app;}
    public ParamsAudioBean getAudio() {return audio;}
    public ParamsRequestBean getRequest() {return request;}

    @Override
    public String toString() {
        // Calls audio.toString() directly, so setAudio must have run before this object is logged.
        // The request and app beans are left out of the text.
        return "coreProvideType : " + coreProvideType + ", soundIntensityEnable : " + soundIntensityEnable + ", " + audio.toString();
    }
}
