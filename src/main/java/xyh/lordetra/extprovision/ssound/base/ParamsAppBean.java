/*
 * Mutable holder for six string values, the timestamp among them, which is kept as text rather
 * than a number. Setters store what they are given without checks, and with no toString none of
 * these values is printed.
 */
package xyh.lordetra.extprovision.ssound.base;

// 评测引擎通报数据 来源结构
public class ParamsAppBean {
    /**
     * 存放数据
     */
    private String userId;
    private String clientId;
    private String applicationId;
    private String timestamp;
    /**
     * Its accessors keep the underscore as well, as setConnect_id and getConnect_id.
     */
    private String connect_id;
    private String sig;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setSig(String sig) {
        this.sig = sig;
    }

    public void setApplicationId(String applicationId) {this.applicationId = applicationId;}

    public void setConnect_id(String connect_id) {this.connect_id = connect_id;}

    public void setClientId(String clientId) {this.clientId = clientId;}

    public String getUserId() {return userId;}
    public String getClientId() {return clientId;}
    public String getTimestamp() {return timestamp;}
    public String getApplicationId() {return applicationId;}
    public String getConnect_id() {return connect_id;}
    public String getSig() {return sig;}
}
