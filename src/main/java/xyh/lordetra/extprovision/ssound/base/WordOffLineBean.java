/*
 * Target for fastjson when a word reply is offline: SSoundUtils reads params.request for the
 * reference text and token id and result for the per-phone details and overall score.
 */
package xyh.lordetra.extprovision.ssound.base;

/********************************************************************
 * @Description：评测词语离线类
 *********************************************************************/
public class WordOffLineBean extends BaseOffLineBean {
    private OffLineParams params;
    private WordResultBean result;

    public void setParams(OffLineParams params) {
        this.params = params;
    }

    public void setResult(WordResultBean result) {
        this.result = result;
    }

    public OffLineParams getParams() {
        return params;
    }

    public WordResultBean getResult() {
        return result;
    }

    /**
     * Relies on toString of the parent and of params and result for the text of those parts.
     */
    @Override
    public String toString() {
        return super.toString() + ", params : " + params + ", result : " + result;
    }
}
