/*
 * Holds one float, overall, and two ints, speed and pause, each stored unchecked by its setter;
 * there is no toString.
 */
package xyh.lordetra.extprovision.ssound.base;

// 评测引擎通报数据 Fluency结构
public class ResultFluencyBean {
    /**
     * 存放数据
     */
    private float overall;
    private int speed;
    private int pause;
    public void setOverall(float overall) {
        this.overall = overall;
    }

    public void setPause(int pause) {
        this.pause = pause;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public float getOverall() {return overall;}
    public int getSpeed() {return speed;}
    public int getPause() {return pause;}
}
