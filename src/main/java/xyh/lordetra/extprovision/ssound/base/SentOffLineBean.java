/*
 * Target for fastjson when a sentence reply is offline: SSoundUtils takes the reference text and
 * token id from params.request and the scores from result.
 */
package xyh.lordetra.extprovision.ssound.base;

/********************************************************************
 * @Description：评测语句离线类
 *********************************************************************/
public class SentOffLineBean extends BaseOffLineBean {
    private OffLineParams params;
    /**
     * Null when the reply has no result key; SSoundUtils then leaves the scores unset.
     */
    private SentResultBean result;

    public void setParams(OffLineParams params) {
        this.params = params;
    }

    public void setResult(SentResultBean result) {
        this.result = result;
    }

    public OffLineParams getParams() {
        return params;
    }

    public SentResultBean getResult() {
        return result;
    }
}
