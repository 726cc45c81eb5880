/*
 * Target for fastjson when a sentence reply is online; SSoundUtils reads the reference text and
 * token id from the inherited top-level fields and the scores from result.
 */
package xyh.lordetra.extprovision.ssound.base;

/********************************************************************
 * @Description：评测语句在线类
 *********************************************************************/
public class SentOnLineBean extends BaseOnLineBean {
    private OnLineParams params;
    private SentResultBean result;

    public void setParams(OnLineParams params) {
        this.params = params;
    }

    public void setResult(SentResultBean result) {
        this.result = result;
    }

    public OnLineParams getParams() {
        return params;
    }

    public SentResultBean getResult() {
        return result;
    }
}
