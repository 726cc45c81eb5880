/*
 * Holds two ints, volume and tipId, and two floats, clip and snr, all stored unchecked.
 */
package xyh.lordetra.extprovision.ssound.base;

// 评测引擎通报数据 Info结构
public class ResultInfoBean {
    /**
     * 存放数据
     */
    private int volume;
    private float clip;
    private float snr;
    private int tipId;

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setTipId(int tipId) {
        this.tipId = tipId;
    }

    public void setSnr(float snr) {this.snr = snr;}

    public void setClip(float clip) {this.clip = clip;}

    public int getVolume() {return volume;}
    public int getTipId() {return tipId;}
    public float getSnr() {return snr;}
    public float getClip() {return clip;}

    @Override
    public String toString() {
        // snr is left out, so it never appears in this log line.
        return "volume : " + volume + ", clip : " + clip + ", tipId : " + tipId;
    }
}
