/*
 * Plain holder of two strings and one int, each stored unchecked by its setter. toString joins all
 * three into one labelled line, showing null for an unset string and 0 for an unset int.
 */
package xyh.lordetra.extprovision.ssound.base;

// 评测引擎通报数据 离线Bean
public class BaseOffLineBean {
    /**
     * 存放数据
     */
    private String version;
    private String tokenId;
    private int eof;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public void setEof(int eof) {
        this.eof = eof;
    }

    public String getVersion() {return version;}
    public String getTokenId() {return tokenId;}
    public int getEof() {return eof;}

    @Override
    public String toString() {
        return "version : " + version + ", tokenId : " + tokenId + ", eof : " + eof;
    }
}
