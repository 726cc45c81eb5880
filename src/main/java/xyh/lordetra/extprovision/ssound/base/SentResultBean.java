/*
 * Scores for one sentence, filled by fastjson from the result object of a sentence reply.
 * SSoundUtils copies overall into SSoundResult and serializes the whole bean back to JSON as
 * resultInfo, so each getter here decides what appears in that string.
 */
package xyh.lordetra.extprovision.ssound.base;

/********************************************************************
 * @Description：离线句子评分返回结果的结果类
 *********************************************************************/
public class SentResultBean {
    /**
     * A float, so a missing key parses as 0 rather than null; callers cannot tell an absent score
     * from a zero score.
     */
    private float overall;//评分
    private float accuracy;//准确度
    private float integrity;//完整度
    /**
     * Null when the reply lists no words.
     */
    private ResultDetailsSentBean[] details;//各个词的信息
    private ResultFluencyBean fluency;//表示音频流利度相关信息
    private ResultRhythmBean rhythm;//表示音频节奏相关信息

    public void setFluency(ResultFluencyBean fluency) {
        this.fluency = fluency;
    }

    public void setOverall(float overall) {
        this.overall = overall;
    }

    public void setDetails(ResultDetailsSentBean[] details) {
        this.details = details;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setIntegrity(float integrity) {
        this.integrity = integrity;
    }

    public void setRhythm(ResultRhythmBean rhythm) {
        this.rhythm = rhythm;
    }

    public float getOverall() {
        return overall;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public float getIntegrity() {
        return integrity;
    }

    public ResultDetailsSentBean[] getDetails() {
        return details;
    }

    public ResultFluencyBean getFluency() {
        return fluency;
    }

    public ResultRhythmBean getRhythm() {
        return rhythm;
    }
}
