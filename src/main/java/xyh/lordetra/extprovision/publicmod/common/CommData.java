/*
 * Holds a named entry with a URL path and a growing list of typed CommAttr values; the string
 * constants are tags for the attribute kinds an entry can carry.
 */
package xyh.lordetra.extprovision.publicmod.common;

import java.util.ArrayList;

public class CommData {
	public static final String TYPE_SHIYI = "shiyi";
	public static final String TYPE_DUYIN = "duyin";
	public static final String TYPE_TUPIAN = "tupian";
	public static final String TYPE_BIHUA = "bihua";
	public static final String TYPE_JIEGOU = "jiegou";
	public static final String TYPE_PINYIN = "pinyin";
	public static final String TYPE_PINDU = "pindu";

	public static final String TYPE_LIJU = "liju";
	public static final String TYPE_YINQU = "yinqu";
	public static final String TYPE_BUSHOU = "bushou";


	public static final String TYPE_CHENGYU = "chengyu";
	public static final String TYPE_ZUCI = "zuci";

	public static final String TYPE_YINBIAO = "yinbiao";
	public static final String TYPE_BISHUN = "bishun";
	public static final String TYPE_SHUXIE = "shuxie";
	

	private String mName;
	private String mUrlPath;

	/**
	 * Created in the constructor, so getAttrList never returns null; it returns this same list, so
	 * changes made through it show up here.
	 */
	private ArrayList<CommAttr> mAttrList;

	public CommData() {
		mAttrList = new ArrayList<CommAttr>();
	}

	public void setName(String name) {
		mName = name;
	}
	
	public void setUrlPath(String urlPath)
	{
		mUrlPath = urlPath;
	}
	/**
	 * Appends in call order, with no check for duplicate names or types.
	 */
	public void addCommAttr(CommAttr item) {
		mAttrList.add(item);
	}

	public String getName() {
		return mName;
	}
	
	public String getUrlPath()
	{
		return mUrlPath;
	}

	public ArrayList<CommAttr> getAttrList() {
		return mAttrList;
	}
}
