/*
 * Name, total count and URL path shared by the word and sentence unit classes, all kept as raw
 * strings.
 */
package xyh.lordetra.extprovision.ssound.data;

public class SSoundContentData {
    private String Name;//Name
    /**
     * Stored as text exactly as read; it is not parsed or checked against the number of items.
     */
    private String TotalNum;//TotalNum
    private String UrlPath;//Urlpath

    public void setName(String name) {
        Name = name;
    }

    public void setTotalNum(String totalNum) {
        TotalNum = totalNum;
    }

    public void setUrlPath(String urlPath) {
        UrlPath = urlPath;
    }

    public String getName() {
        return Name;
    }

    public String getTotalNum() {
        return TotalNum;
    }

    public String getUrlPath() {
        return UrlPath;
    }
}
