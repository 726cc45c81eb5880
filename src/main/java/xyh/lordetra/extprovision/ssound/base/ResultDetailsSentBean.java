/*
 * Per-item result holding text, a score, start, end and dur, four pairs of ref and score ints, two
 * more int flags and a float fluency. Every field is written and read through its own setter and
 * getter with no checks, so unset ints stay 0 and fluency stays 0.0. Unlike ResultDetailsBean it
 * holds no nested arrays.
 */
package xyh.lordetra.extprovision.ssound.base;

// 评测引擎通报数据 词结构
public class ResultDetailsSentBean {
    /**
     * 存放数据
     */
    private String chars;
    private int score;
    private int start;
    private int end;
    private int dur;
    /**
     * An int rather than a boolean, so whatever number is set is kept as it is.
     */
    private int is_pause;
    /**
     * Ref and score ints come in four pairs, tone, stress, sense and liaison, each set separately;
     * nothing here ties a score to its ref.
     */
    private int toneref;
    private int stressref;
    private int senseref;
    private int liaisonref;
    private int tonescore;
    private int stressscore;
    private int sensescore;
    private int liaisonscore;
    private int dp_type;
    private int fake_pron;
    /**
     * The only float field here, set and returned unchanged.
     */
    private float fluency;

    public void setDp_type(int dp_type) {
        this.dp_type = dp_type;
    }

    public void setFake_pron(int fake_pron) {
        this.fake_pron = fake_pron;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setChars(String chars) {
        this.chars = chars;
    }

    public void setDur(int dur) {
        this.dur = dur;
    }

    public void setEnd(int end) {this.end = end;}

    public void setStart(int start) {this.start = start;}

    public void setFluency(float fluency) {this.fluency = fluency;}

    public void setIs_pause(int is_pause) {this.is_pause = is_pause;}

    public void setLiaisonref(int liaisonref) {this.liaisonref = liaisonref;}

    public void setLiaisonscore(int liaisonscore) {this.liaisonscore = liaisonscore;}

    public void setSenseref(int senseref) {this.senseref = senseref;}

    public void setSensescore(int sensescore) {this.sensescore = sensescore;}

    public void setStressref(int stressref) {this.stressref = stressref;}

    public void setStressscore(int stressscore) {this.stressscore = stressscore;}

    public void setToneref(int toneref) {this.toneref = toneref;}

    public void setTonescore(int tonescore) {this.tonescore = tonescore;}

    public String getChars() {return chars;}
    public int getDp_type() {return dp_type;}
    public int getFake_pron() {return fake_pron;}
    public int getScore() {return score;}
    public int getDur() {return dur;}
    public int getEnd() {return end;}
    public int getStart() {return start;}
    public int getIs_pause() {return is_pause;}
    public int getLiaisonref() {return liaisonref;}
    public int getLiaisonscore() {return liaisonscore;}
    public int getSenseref() {return senseref;}
    public int getSensescore() {return sensescore;}
    public int getStressref() {return stressref;}
    public int getStressscore() {return stressscore;}
    public int getToneref() {return toneref;}
    public int getTonescore() {return tonescore;}
    public float getFluency() {return fluency;}
}
