/*
 * Holds one bag of values for the module: goto-type tags and ok/no flags as constants, plus many
 * independent string and int fields that callers fill through setters and read back through
 * getters. No method validates, converts or links one field to another. A field keeps exactly what
 * its setter last received, null included. An unset String reads as null and an unset int reads as
 * 0. The only derived value is isUserReg, which tests UserReg against VALUE_OK, and an EmpowerInfo
 * object can be attached by reference.
 */
package xyh.lordetra.extprovision.publicmod.common;

/**
 * Instances are plain mutable objects with no synchronization, so an instance filled on one thread
 * and read on another needs ordering supplied by the callers.
 */
public class DataInfo {

    /**
     * Goto-type tags are case-sensitive String constants and some differ only by a suffix, for
     * example "CloseModule" against "Close" on the next line. Match incoming values with equals
     * against these constants rather than retyped literals.
     */
    public final static String GOTO_TYPE_CLOSE  = "CloseModule";
    public final static String GOTO_TYPE_CLOSE1 = "Close";
    public final static String GOTO_TYPE_RECHARGE = "RechargeModule";
    public final static String GOTO_TYPE_PAYMENT = "PaymentModule";
    /**
     * The literal is "BooKModule" with an upper-case second K. Because equals is case-sensitive,
     * anything that produces or compares this tag must use this exact spelling or the constant
     * itself.
     */
    public final static String GOTO_TYPE_BOOK = "BooKModule";
    public final static String GOTO_TYPE_APPSTORE = "AppStore";
    public final static String GOTO_TYPE_ADDDELBOOK = "AddDelBookApi";
    public final static String GOTO_TYPE_COURSE = "CourseModule";
    public final static String GOTO_TYPE_MYBOOK = "MyBookModule";
    public final static String GOTO_TYPE_USERINFO = "UserInfoModule";
    public final static String GOTO_TYPE_SHARE = "ShareModule";
    public final static String GOTO_TYPE_USERLOGIN = "UserLogModule";
    public final static String GOTO_TYPE_MINIPROGRAM = "MiniProgram";

    /**
     * isUserReg reads only VALUE_OK. Any other UserReg value, "no" included, counts as not
     * registered.
     */
    public final static String VALUE_OK        = "ok";
    public final static String VALUE_NO        = "no";

    public final static String DISPLAY_TEXT = "Displaytext";

    /**
     * The two int fields stay at 0 until their setters run, so a stored 0 cannot be told apart
     * from a value that was never set.
     */
    private int FreeNum;
    private int BookInfo;
    private String FirstPage;
    private String Content;
    /**
     * setCourseList stores the caller's array itself and getCourseList returns that same array. A
     * change to an element through either side is seen by every holder of the reference.
     */
    private String[] CourseList;
    private String XmlPath;
    private String Bookzip;
    private String Gotourl;

    /**
     * The fields from appid to zfburl are stored one by one. Nothing here builds, signs or checks
     * them as a group, so a caller must set each one it later reads.
     */
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String packagean;
    private String sign;
    private String zfburl;
    private String FilePath;
    private String UserUID;

    /**
     * These strings are kept exactly as received, and no method in this class parses or checks
     * them.
     */
    private String DiscoverXml, ConfigInfo, TempXml, BookXml, CourseXml, ZipData;

    /**
     * Type, UserReg and Userinfo are independent of each other. Only UserReg feeds a derived
     * value, through isUserReg.
     */
    private String Type, UserReg, Userinfo;

    private String Grade, Headimg, Expire, Region, School, Userid, NickName;

    private String bookxmlinfo;

    private String UrlPath, Author, VIPImage, Imgurl;

    private String Gototype;

    //Invite
    private String Invitecode, ShareNum, YMoney, ZMoney, RewardUrl, CurrPage, NextPage;

    //cash out
    private String Cashout, CashoutUrl, Headimgurl, Seller, Money, ShareTelephone;

    /**
     * onoff is a free string. Unlike UserReg, no method here maps it to a boolean.
     */
    private String onoff;

    /**
     * The field shares its name with its type. Inside this class a bare EmpowerInfo in an
     * expression refers to the field, while in a declaration it still names the class.
     */
    private EmpowerInfo EmpowerInfo;

    /**
     * Accepts any string and does not check it against the GOTO_TYPE_ constants. A mismatched
     * value only shows up where it is later compared.
     */
    public void setGototype(String type){
        this.Gototype = type ;
    }

    public void setGotourl(String gotourl){
        this.Gotourl = gotourl ;
    }

    public void setShareTelephone(String shareTelephone){
        this.ShareTelephone = shareTelephone;
    }

    public void setHeadimgurl(String headimgurl){
        this.Headimgurl = headimgurl ;
    }

    public void setSeller(String seller){
        this.Seller = seller;
    }

    public void setMoney(String money){
        this.Money = money ;
    }

    public void setCashoutUrl(String cashOutUrl){
        this.CashoutUrl = cashOutUrl ;
    }

    public void setCashout(String cashOut){
        this.Cashout = cashOut ;
    }

    public void setCurrPage(String currPage){
        this.CurrPage = currPage ;
    }

    public void setNextPage(String nextPage){
        this.NextPage = nextPage ;
    }

    public void setInvitecode(String invitecode){
        this.Invitecode = invitecode ;
    }

    public void setShareNum(String shareNum){
        this.ShareNum = shareNum ;
    }

    public void setYMoney(String yMoney){
        this.YMoney = yMoney ;
    }

    public void setZMoney(String zMoney){
        this.ZMoney = zMoney ;
    }

    public void setRewardUrl(String rewardUrl){
        this.RewardUrl = rewardUrl ;
    }

    public void setPackagean(String packagean){
        this.packagean = packagean ;
    }

    public void setTimestamp(String timestamp){
        this.timestamp = timestamp ;
    }

    public void setPartnerid(String partnerid){
        this.partnerid = partnerid ;
    }

    public void setAppid(String appid){
        this.appid = appid ;
    }

    public void setPrepayid(String prepayid){
        this.prepayid = prepayid ;
    }

    public void setNoncestr(String noncestr){
        this.noncestr = noncestr ;
    }

    public void setSign(String sign){
        this.sign = sign ;
    }

    public void setZfburl(String zfburl){
        this.zfburl = zfburl ;
    }

    public void setUserReg(String userReg){
        this.UserReg = userReg ;
    }

    public void setType(String type){
        this.Type = type ;
    }

    public void setContent(String content){
        this.Content = content ;
    }

    public void setUrlPath(String urlPath){
        this.UrlPath = urlPath ;
    }

    public void setAuthor(String author){
        this.Author = author ;
    }

    public void setExpire(String expire){
        this.Expire = expire ;
    }

    public void setGrade(String grade){
        this.Grade = grade ;
    }

    public void setHeadimg(String headimg){
        this.Headimg = headimg ;
    }

    public void setNickName(String nickName){
        this.NickName = nickName ;
    }

    public void setRegion(String region){
        this.Region = region ;
    }

    public void setSchool(String school){
        this.School = school ;
    }

    public void setUserid(String userid){
        this.Userid = userid ;
    }

    public void setVIPImage(String vipImage){
        this.VIPImage = vipImage ;
    }

    /**
     * BookInfo is an int, unlike most fields around it, so a caller holding text must convert it
     * before calling this.
     */
    public void setBookInfo(int bookInfo){
        this.BookInfo = bookInfo ;
    }

    public void setFreeNum(int freeNum){
        this.FreeNum = freeNum ;
    }

    public void setBookUrl(String bookUrl){
        this.BookUrl = bookUrl ;
    }

    public void setCourseList(String[] courselist){
        this.CourseList = courselist ;
    }

    public void setUserinfo(String userinfo){
        this.Userinfo = userinfo ;
    }

    public void setImgurl(String imgurl){
        this.Imgurl = imgurl ;
    }

    public void setBookxmlinfo(String bookxmlinfo){
        this.bookxmlinfo = bookxmlinfo ;
    }

    public void setBookzip(String bookzip){
        this.Bookzip = bookzip ;
    }

    public void setXmlPath(String xmlPath){
        this.XmlPath = xmlPath ;
    }

    public void setFirstPage(String firstPage){
        this.FirstPage = firstPage ;
    }

    public void setConfigInfo(String configInfo){
        this.ConfigInfo =configInfo ;
    }

    public void setCourseXml(String courseXml){
        this.CourseXml =courseXml ;
    }

    public void setDiscoverXml(String discoverXml){
        this.DiscoverXml =discoverXml ;
    }

    public void setBookXml(String bookXml){
        this.BookXml =bookXml ;
    }

    public void setTempXml(String tempXml){
        this.TempXml =tempXml ;
    }

    public String getBookzip(){
        return this.Bookzip ;
    }

    public String getXmlPath(){
        return this.XmlPath ;
    }

    public void setOnoff(String onoff){
        this.onoff = onoff;
    }

    public void setZipData(String zipData){
        this.ZipData = zipData;
    }

    public void setFilePath(String path){
        this.FilePath = path;
    }

    public void setUserUID(String uuid){
        this.UserUID = uuid;
    }

    /**
     * Stores the reference it is given. Later changes made through that EmpowerInfo object are
     * visible through getEmpowerInfo.
     */
    public void setEmpowerInfo(EmpowerInfo empowerInfo){
        this.EmpowerInfo = empowerInfo;
    }

    /**
     * Declared below the methods that use it; in Java a field is in scope across the whole class,
     * so its position changes nothing.
     */
    private String BookUrl;

    public String getUserReg(){
        return UserReg ;
    }

    public String getType(){
        return Type ;
    }

    public String getContent(){
        return Content ;
    }

    public String getUrlPath(){
        return UrlPath ;
    }

    public String getAuthor(){
        return Author ;
    }

    public String getExpire(){
        return Expire ;
    }

    public String getGrade(){
        return Grade ;
    }

    public String getHeadimg(){
        return Headimg ;
    }

    public String getNickName(){
        return NickName ;
    }

    public String getRegion(){
        return Region ;
    }

    public String getSchool(){
        return School ;
    }

    public String getUserid(){
        return Userid ;
    }

    /**
     * equals is called on the constant, so a null UserReg yields false instead of throwing. The
     * test is exact: "ok" gives true, while "OK", "no" and null give false. Use getUserReg for the
     * raw string.
     */
    public boolean isUserReg(){
        return VALUE_OK.equals(UserReg);
    }

    public String getPackagean(){
        return packagean ;
    }

    public String getTimestamp(){
        return timestamp ;
    }

    public String getPartnerid(){
        return partnerid ;
    }

    public String getAppid(){
        return appid ;
    }

    public String getPrepayid(){
        return prepayid ;
    }

    public String getNoncestr(){
        return noncestr ;
    }

    public String getSign(){
        return sign ;
    }

    public String getZfburl(){
        return zfburl ;
    }

    public String getVIPImage(){
        return VIPImage ;
    }

    public String getUserinfo(){
        return Userinfo ;
    }

    public String getImgurl(){
        return Imgurl ;
    }

    public String getBookxmlinfo(){
        return bookxmlinfo ;
    }

    public String getFirstPage(){
        return FirstPage ;
    }

    public String getConfigInfo(){
        return ConfigInfo ;
    }

    public String getCourseXml(){
        return CourseXml ;
    }

    public String getDiscoverXml(){
        return DiscoverXml ;
    }

    public String getBookXml(){
        return BookXml ;
    }

    public String getOnoff(){
        return onoff ;
    }

    public String getInvitecode(){
        return Invitecode ;
    }

    public String getShareNum(){
        return ShareNum ;
    }

    public String getYMoney(){
        return YMoney ;
    }

    public String getZMoney(){
        return ZMoney ;
    }

    public String getRewardUrl(){
        return RewardUrl ;
    }

    public String getCurrPage(){
        return CurrPage ;
    }

    public String getNextPage(){
        return NextPage ;
    }

    public String getCashout(){
        return Cashout ;
    }

    public String getCashoutUrl(){
        return CashoutUrl ;
    }

    public String getHeadimgurl(){
        return Headimgurl ;
    }

    public String getSeller(){
        return Seller ;
    }

    public String getMoney(){
        return Money ;
    }

    public String getShareTelephone(){
        return ShareTelephone ;
    }

    public String getGototype(){
        return Gototype ;
    }

    public String getGotourl(){
        return Gotourl ;
    }

    public int getBookInfo(){
        return BookInfo ;
    }

    public int getFreeNum(){
        return FreeNum ;
    }

    public String getBookUrl(){
        return BookUrl ;
    }

    public String[] getCourseList(){
        return CourseList ;
    }

    public String getZipData(){
        return ZipData ;
    }

    public String getTempXml(){
        return TempXml ;
    }

    public String getFilePath(){
        return FilePath;
    }

    public String getUserUID(){
        return UserUID;
    }

    public EmpowerInfo getEmpowerInfo(){
        return EmpowerInfo;
    }
}
