/*
 * Adds a type string to the inherited name and value pair.
 */
package xyh.lordetra.extprovision.publicmod.common;

public class CommAttr extends NameAndValue{
	private String mType ;
	public void setType(String type)
	{
		mType = type;
	}
	public String getType()
	{
		return mType;
	}
}
