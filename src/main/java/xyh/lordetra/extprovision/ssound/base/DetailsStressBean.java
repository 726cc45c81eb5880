/*
 * Holds one string and two ints, stored unchecked. ResultDetailsBean keeps an array of these
 * beside its DetailsPhoneBean array.
 */
package xyh.lordetra.extprovision.ssound.base;

// 评测引擎通报数据 stress结构
public class DetailsStressBean {
    /**
     * 存放数据
     */
    private String chars;
    private int score;
    private int ref;

    public void setChars(String chars) {
        this.chars = chars;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRef(int ref) {this.ref = ref;}

    public String getChars() {return chars;}
    public int getScore() {return score;}
    public int getRef() {return ref;}
}
