/*
 * Describes audio through one type string and three int settings, each 0 until set. Its toString
 * supplies the audio part of the OffLineParams log line.
 */
package xyh.lordetra.extprovision.ssound.base;

// 评测引擎通报数据 音频结构
public class ParamsAudioBean {
    /**
     * 存放数据
     */
    private String audioType;
    private int sampleRate;
    private int sampleBytes;
    private int channel;

    public void setAudioType(String audioType) {
        this.audioType = audioType;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setSampleBytes(int sampleBytes) {this.sampleBytes = sampleBytes;}

    public void setChannel(int channel) {this.channel = channel;}

    public String getAudioType() {return audioType;}
    public int getSampleRate() {return sampleRate;}
    public int getSampleBytes() {return sampleBytes;}
    public int getChannel() {return channel;}

    @Override
    public String toString() {
        // Prints all four fields, so an unset instance reads as null followed by three zeros.
        return "audioType : " + audioType + ", sampleRate : " + sampleRate + ", sampleBytes : " + sampleBytes + ", channel : " + channel;
    }
}
