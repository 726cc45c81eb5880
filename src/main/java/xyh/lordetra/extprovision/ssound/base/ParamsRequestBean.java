package xyh.lordetra.extprovision.ssound.base;

// 评测引擎通报数据 请求结构
public class ParamsRequestBean {
    /**
     * 存放数据: the request SSound sends (coreType, refText, rank, phdet, rateScale), as the
     * engine echoes it under params.request with the tokenId it gave the take.
     */
    private String coreType;
    private String refText;
    private String tokenId;
    private int rank;
    private int phdet;
    private float rateScale;

    public void setCoreType(String coreType) {this.coreType = coreType;}

    public void setRefText(String refText) {this.refText = refText;}

    public void setTokenId(String tokenId) {this.tokenId = tokenId;}

    public void setRank(int rank) {this.rank = rank;}

    public void setPhdet(int phdet) {this.phdet = phdet;}

    public void setRateScale(float rateScale) {this.rateScale = rateScale;}

    public String getCoreType() {return coreType;}
    public String getRefText() {return refText;}
    public String getTokenId() {return tokenId;}
    public int getRank() {return rank;}
    public int getPhdet() {return phdet;}
    public float getRateScale() {return rateScale;}
}
