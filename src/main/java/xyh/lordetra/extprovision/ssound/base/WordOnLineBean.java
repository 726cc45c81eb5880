/*
 * Target for fastjson when a word reply is online; SSoundUtils reads the reference text and token
 * id from the inherited top-level fields and the scores from result.
 */
package xyh.lordetra.extprovision.ssound.base;

/********************************************************************
 * @Description：评测词语在线类
 *********************************************************************/
public class WordOnLineBean extends BaseOnLineBean {
    private OnLineParams params;
    private WordResultBean result;

    public void setParams(OnLineParams params) {
        this.params = params;
    }

    public void setResult(WordResultBean result) {
        this.result = result;
    }

    public OnLineParams getParams() {
        return params;
    }

    public WordResultBean getResult() {
        return result;
    }
}
