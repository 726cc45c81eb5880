/*
 * Scores for one word, filled by fastjson from the result of a word reply and copied into
 * SSoundResult by SSoundUtils.
 */
package xyh.lordetra.extprovision.ssound.base;

/********************************************************************
 * @Description：离线单词评分返回结果的结果类
 *********************************************************************/
public class WordResultBean {
    private float overall;//评分
    /**
     * SSoundUtils skips a null or empty array, and also skips entries whose phone array is null or
     * empty.
     */
    private ResultDetailsBean[] details;//各个词的信息

    public void setDetails(ResultDetailsBean[] details) {
        this.details = details;
    }

    public void setOverall(float overall) {
        this.overall = overall;
    }

    public float getOverall() {
        return overall;
    }

    public ResultDetailsBean[] getDetails() {
        return details;
    }
}
