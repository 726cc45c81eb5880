/*
 * One scored item holding text, a score, three timing ints, two int flags and two nested arrays:
 * one DetailsPhoneBean array and one DetailsStressBean array. All values are stored without
 * checks.
 */
package xyh.lordetra.extprovision.ssound.base;

// 评测引擎通报数据 Details结构
public class ResultDetailsBean {
    /**
     * 存放数据
     */
    private String chars;
    private int score;
    private int start;
    private int end;
    private int dur;
    /**
     * Stored and returned as the same reference that setPhone received, so changing an element
     * through the caller's array changes it here too; the stress array works the same way.
     */
    private DetailsPhoneBean[] phone;
    /**
     * Null until setStress runs, so code walking the array must check for null first.
     */
    private DetailsStressBean[] stress;
    private int fake_pron;
    private int dp_type;

    public void setChars(String chars) {
        this.chars = chars;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setStart(int start) {this.start = start;}

    public void setEnd(int end) {this.end = end;}

    public void setDur(int dur) {this.dur = dur;}

    public void setPhone(DetailsPhoneBean[] phone) {this.phone = phone;}

    public void setStress(DetailsStressBean[] stress) {this.stress = stress;}

    public void setFake_pron(int fake_pron) {this.fake_pron = fake_pron;}

    public void setDp_type(int dp_type) {this.dp_type = dp_type;}

    public String getChars() {return chars;}
    public int getScore() {return score;}
    public int getStart() {return start;}
    public int getEnd() {return end;}
    public int getDur() {return dur;}
    public DetailsStressBean[] getStress() {return stress;}
    public DetailsPhoneBean[] getPhone() {return phone;}
    public int getFake_pron() {return fake_pron;}
    public int getDp_type() {return dp_type;}
}
