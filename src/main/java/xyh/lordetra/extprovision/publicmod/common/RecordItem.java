/*
 * Holds one record's attributes, such as those XmlParserXXXX.parserRecordItem fills in: name,
 * path, size, time, index number, type and value as strings, plus int item type and item state.
 * Each field has a plain setter and getter with no checks, so a field never set reads null or 0.
 */
package xyh.lordetra.extprovision.publicmod.common;

/**
 *
 * 封装记录属性
 *
 * 
 */


public class RecordItem {

	private String mName;
	private String mPath;
	private String mSize;
	private String mTime;
	private String mIndexNum;
	private String mType;
	private int mItemType;
	private String mValue;
	private int mItemState;
	
	
	public RecordItem(){
		super();
	}
	
	public void setName(String name){
		mName = name;
	}
	
	public void setPath(String path){
		mPath = path;
	}
	
	public void setSize(String size){
		mSize = size;
	}

	public void setTime(String time){
		mTime = time;
	}
	
	public void setIndexNum(String indexNum){
		mIndexNum = indexNum;
	}
	
	public void setType(String type){
		mType = type;
	}
	
	public void setItemType(int itemType){
		mItemType = itemType;
	}
	
	public void setValue(String value){
		mValue = value;
	}
	
	public void setItemState(int state){
		mItemState = state;
	}
	
	public String getName(){
		return mName;
	}
	
	public String getPath(){
		return mPath;
	}
	
	public String getSize(){
		return mSize;
	}
	
	public String getTime(){
		return mTime;
	}
	
	public String getIndexNum(){
		return mIndexNum;
	}
	
	public String getType(){
		return mType;
	}
	
	public int getItemType(){
		return mItemType;
	}
	
	public String getValue(){
		return mValue;
	}
	
	public int getItemState(){
		return mItemState;
	}
	
	@Override
	public String toString() {
		// Only name and path are reported, e.g. "name : a, path : b"; the other fields never
		// appear here.
		return "name : " + mName + ", path : " + mPath;
	}
	
}
