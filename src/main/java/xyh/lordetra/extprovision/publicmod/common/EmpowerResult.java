/*
 * Holds one result as independent fields that are set and read through plain accessors, with no
 * checks or derived values. The arrays and the nested VIPInfo and SingSound objects are stored and
 * returned by reference, never copied here.
 */
package xyh.lordetra.extprovision.publicmod.common;

public class EmpowerResult {
    /**
     * Message is an int and reads 0 until setMessage runs, so 0 cannot be told apart from an unset
     * message.
     */
    private int Message;
    private String Content;
    private String XMLVersion;
    /**
     * FunctionList and ControlFile keep the caller's arrays. Edits made to those arrays after they
     * are set show through the getters.
     */
    private String[] FunctionList;
    private String DataUrl;
    private String[] ControlFile;
    private String EmpowerUUID;
    private String EmpowerMode;
    private String KeFuInfo;
    /**
     * VIPInfo and SingSound share their type names. Inside this class a bare name in an expression
     * means the field.
     */
    private VIPInfo VIPInfo;
    private SingSound SingSound;
    private String BtnShow;
    private String Orientation;

    public SingSound getSingSound(){
        return this.SingSound;
    }

    public int getMessage(){ return Message; }
    public String getContent(){ return Content; }
    public String[] getFunctionList(){ return FunctionList;  }
    public String getDataUrl(){ return DataUrl; }
    public String getXMLVersion(){ return XMLVersion; }
    public String getEmpowerMode(){ return EmpowerMode; }
    public String getEmpowerUUID(){ return EmpowerUUID; }
    public String[] getControlFile(){ return ControlFile; }
    public VIPInfo getVIPInfo(){ return VIPInfo; }
    public String getKeFuInfo(){return KeFuInfo; }
    public String getBtnShow(){return BtnShow; }
    public String getOrientation(){return Orientation; }

    public void setMessage(int message){ this.Message = message; }
    public void setContent(String content){ this.Content = content; }
    public void setControlFile(String[] controlFile){ this.ControlFile = controlFile ; }
    public void setDataUrl(String dataUrl){ this.DataUrl = dataUrl ; }
    public void setEmpowerMode(String empowerMode){ this.EmpowerMode = empowerMode ; }
    public void setEmpowerUUID(String empowerUUID){ this.EmpowerUUID = empowerUUID ; }
    public void setFunctionList(String[] functionList){ this.FunctionList = functionList ; }
    public void setXMLVersion(String xmlVersion){ this.XMLVersion = xmlVersion ; }
    public void setKeFuInfo(String keFuInfo){ this.KeFuInfo = keFuInfo ; }
    public void setVIPInfo(VIPInfo vipInfo){ this.VIPInfo = vipInfo ; }
    public void setSingSound(SingSound singSound){ this.SingSound = singSound ; }
    public void setBtnShow(String btnShow){ this.BtnShow = btnShow ; }
    public void setOrientation(String orientation){ this.Orientation = orientation ; }
}
