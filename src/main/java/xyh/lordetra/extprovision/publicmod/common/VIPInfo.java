/*
 * Holds VIP-related settings: an authorisation type from the TYPE_* constants, the matching
 * authorisation data, an expiry string, MD5 check entries and limits on free browsing. Every field
 * has a plain setter and getter with no validation. An unset int reads 0, so an unset VipType
 * equals TYPE_VIP, and an unset reference reads null. The MD5 array is stored as passed, not
 * copied.
 */
package xyh.lordetra.extprovision.publicmod.common;

/**
*******************************************************************************
* VIP信息，读取校验vip的信息。
*******************************************************************************
*/

public class VIPInfo {
	public static final int TYPE_VIP = 0;
	public static final int TYPE_MD5 = 1;
	public static final int TYPE_EXPIRE = 2;
	public static final int TYPE_UIP = 3;
	/**
	 * TYPE_FREE is -1, so it never equals the default 0 that VipType holds before setVipType is
	 * called.
	 */
	public static final int TYPE_FREE = -1;
	private int VipType;			// 认证方式, 取值见 TYPE_* 常量.
	private String Author;			// 认证信息
	private String PayURL;			// 为VIP的时候，用于提示用户，在那买。
	private String Expire;			// 过期时间
	private CheckMd5[] MD5Info;		// md5信息
	private int FreeNum;			// 未认证前,浏览资料数量控制.
	private int UnitNum;			// 未认证前,浏览资料单位.
	
	public VIPInfo(){
		super();
	}
	
	public void setFreeNum(int freeNum){
		FreeNum = freeNum;
	}
	
	public int getFreeNum(){
		return FreeNum;
	}
	
	public void setUnitNum(int unitNum){
		UnitNum = unitNum;
	}
	
	public int getUnitNum(){
		return UnitNum;
	}
	
	public void setPayURL(String url){
		PayURL = url;
	}
	
	public String getPayURL(){
		return PayURL;
	}
	
	public void setVipType(int type){
		VipType = type;
	}
	
	public int getVipType(){
		return VipType;
	}
	
	public void setAuthor(String author){
		Author = author;
	}
	
	public String getAuthor(){
		return Author;
	}
	
	public void setExpire(String expire){
		Expire = expire;
	}
	
	public String getExpire(){
		return Expire;
	}
	
	
	public void setMD5Info(CheckMd5[] md5Info){
		MD5Info = md5Info;
	}
	
	public CheckMd5[] getMD5Info() {
		return MD5Info;
	}
	
}
