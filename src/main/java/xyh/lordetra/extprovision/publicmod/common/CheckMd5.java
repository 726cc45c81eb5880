/*
 * Holds a package name paired with an MD5 string, each set and read through its own accessor.
 */
package xyh.lordetra.extprovision.publicmod.common;

public class CheckMd5 {
	private String PackName;
	private String MD5;
	public void setPackName(String packName)
	{
		PackName = packName;
	}
	
	public String getPackName()
	{
		return PackName;
	}
	
	public void setMD5(String mD5)
	{
		MD5 = mD5;
	}
	
	public String getMD5()
	{
		return MD5;
	}
}
