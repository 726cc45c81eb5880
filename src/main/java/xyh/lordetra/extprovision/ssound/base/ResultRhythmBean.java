/*
 * Holds four floats, overall, stress, sense and tone. Each is 0.0 until its setter runs and is
 * read back unchanged, with no range check.
 */
package xyh.lordetra.extprovision.ssound.base;

// 评测引擎通报数据 rhythm句子结构层
public class ResultRhythmBean {
    /**
     * 存放数据
     */
    private float overall;
    private float stress;
    private float sense;
    private float tone;

    public void setOverall(float overall) {
        this.overall = overall;
    }
    public void setSense(float sense) {
        this.sense = sense;
    }
    public void setStress(float stress) {
        this.stress = stress;
    }
    public void setTone(float tone) {
        this.tone = tone;
    }

    public float getOverall() {return overall;}
    public float getStress() {return stress;}
    public float getSense() {return sense;}
    public float getTone() {return tone;}

}
