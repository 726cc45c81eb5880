/*
 * Holds one catalog node: name, index, path, type, synopsis, image, edition, version, display text
 * and total, all plain strings, plus a list of RecordItem records that grows as items are added.
 * The int constants are kind codes for catalog, unit, new character and new word.
 */
package xyh.lordetra.extprovision.publicmod.common;

import java.util.ArrayList;

public class CommClass {
	public static final int TYPE_CATALOG = 1;  //目录
	public static final int TYPE_ITEM = 2;  //单元
	public static final int TYPE_CHARACTER = 3; //生字
	public static final int TYPE_WORD = 4;  //生词
	
	private String mName;  //名字
	private String mIndexNum; //索引
	private String mUrlPath;  //地址
	private String mType;  //　类型，目录
	private String mSynopsis;
	private String mImg;
	private String mEdition;
	private String mVersion;
	private String mTextShow;
	//　总数量
	private String mTotal;
	/**
	 * Created in the constructor, so it is never null; getRecordItems returns this same list, so a
	 * caller's edits change this object.
	 */
	private ArrayList<RecordItem> mRecordItems;
	public CommClass()
	{
		mRecordItems = new ArrayList<RecordItem>();
	}
	
	public void setName(String name)
	{
		mName = name;
	}

	public void setIndexNum(String indexNum)
	{
		mIndexNum = indexNum;
	}
	
	public void setUrlPath(String urlPath)
	{
		mUrlPath = urlPath;
	}
	
	/**
	 * Appends in call order without checking for duplicates.
	 */
	public void addRecordItems(RecordItem item)
	{
		mRecordItems.add(item);
	}
	
	public void setEdition(String edition)
	{
		mEdition = edition;
	}
	
	public void setImg(String img)
	{
		mImg = img;
	}
	
	public void setType(String type)
	{
		mType = type;
	}
	
	public void setSynopsis(String s)
	{
		mSynopsis = s;
	}

	public void setTotal(String total)
	{
		mTotal = total;
	}
	
	public void setVersion(String version)
	{
		mVersion = version;
	}
	
	public void setTextShow(String textShow)
	{
		mTextShow = textShow;
	}
	public String getEdition()
	{
		return mEdition;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public String getType()
	{
		return mType;
	}
	
	public String getSynopsis()
	{
		return mSynopsis;
	}
	
	public String getImg()
	{
		return mImg;
	}
	
	public String getIndexNum()
	{
		return mIndexNum;
	}
	
	public String getUrlPath() 
	{
		return mUrlPath;
	}
	
	public String getTotal()
	{
		return mTotal;
	}
	
	public ArrayList<RecordItem> getRecordItems()
	{
		return mRecordItems;
	}
	
	public String getVersion()
	{
		return mVersion;
	}
	
	public String getTextShow()
	{
		return mTextShow;
	}
}
