/*
 * Bundles one scoring outcome: reference text, recording path, overall score, a word flag, a
 * version, result text and a result bean. Each field is set separately with no checks.
 * getResultBean returns Object, so callers must cast it to the bean type they expect.
 */
package xyh.lordetra.extprovision.ssound.base;

public class SSoundResult {

    /**
     * 存放数据
     */
    private String version;
    private String resultInfo;
    private Object resultBean;
    private String refText;
    private String recordPath;    // 录音地址
    private float overall;
    private boolean isword;

    public void setIsword(boolean isword) {
        this.isword = isword;
    }

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public void setOverall(float overall) {
        this.overall = overall;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setResultBean(Object resultBean) {this.resultBean = resultBean;}

    public String getRefText() {return refText;}
    public String getRecordPath() {return recordPath;}
    public String getResultInfo() {return resultInfo;}
    public float getOverall() {return overall;}
    /**
     * The boolean getter is named isIsword: the is prefix followed by the field name.
     */
    public boolean isIsword() {return isword;}
    public String getVersion() {return version;}
    public Object getResultBean() {return resultBean;}
}
