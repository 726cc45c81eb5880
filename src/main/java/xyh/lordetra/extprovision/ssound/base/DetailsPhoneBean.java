/*
 * Holds two strings and two ints, each stored unchecked by its setter. ResultDetailsBean keeps an
 * array of these, so each entry sits under one details item.
 */
package xyh.lordetra.extprovision.ssound.base;

// 评测引擎通报数据 phone结构
public class DetailsPhoneBean{

    /**
     * 存放数据
     */
    private String chars;
    private int score;
    private String phid;
    private int pher;

    public void setChars(String chars) {
        this.chars = chars;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setPhid(String phid) {this.phid = phid;}

    public void setPher(int pher) {this.pher = pher;}

    public String getChars() {return chars;}
    public int getScore() {return score;}
    public String getPhid() {return phid;}
    public int getPher() {return pher;}
}
