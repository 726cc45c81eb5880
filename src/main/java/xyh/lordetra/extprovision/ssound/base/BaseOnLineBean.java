/*
 * Mutable holder for six strings and one int, set and read through plain setters and getters with
 * no checks. Each field stays null, or 0 for the int, until its setter runs.
 */
package xyh.lordetra.extprovision.ssound.base;

// 评测引擎通报数据 在线Bean
public class BaseOnLineBean {

    /**
     * 存放数据
     */
    private String recordId;
    private String tokenId;
    private String applicationId;
    private String audioUrl;
    private String dtLastResponse;
    private String refText;
    private int eof;

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setTokenId(String tokenId) {this.tokenId = tokenId;}

    public void setApplicationId(String applicationId) {this.applicationId = applicationId;}

    public void setAudioUrl(String audioUrl) {this.audioUrl = audioUrl;}

    public void setDtLastResponse(String dtLastResponse) {this.dtLastResponse = dtLastResponse;}

    public void setRefText(String refText) {
        this.refText = refText;
    }

    public void setEof(int eof) {
        this.eof = eof;
    }

    public String getRecordId() {return recordId;}
    public String getTokenId() {return tokenId;}
    public String getApplicationId() {return applicationId;}
    public String getAudioUrl() {return audioUrl;}
    public String getDtLastResponse() {return dtLastResponse;}
    public String getRefText() {return refText;}
    public int getEof() {return eof;}

    @Override
    public String toString() {
        // Prints only recordId and refText. The other five fields, tokenId and eof among them,
        // never show up in this log text.
        return "recordId : " + recordId + ", refText : " + refText;
    }
}
