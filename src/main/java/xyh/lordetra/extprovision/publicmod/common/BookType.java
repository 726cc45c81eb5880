/*
 * Keeps two static registries for textbook data shared by every caller: one maps a type string to
 * its BookXMLInfo, the other groups the grade, subject and edition values of visible BookClass
 * entries under a key. When the key is non-empty, each group list starts with a catch-all entry
 * carrying hash -1. Register BookXMLInfo first, then run one initBookXMLInfo overload to rebuild
 * the groups through addNormalToHashMap; only after that may getBookMap be called. The list-taking
 * overload also returns the filter tabs worth showing.
 */
package xyh.lordetra.extprovision.publicmod.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xyh.lordetra.extprovision.publicmod.data.BookClass;
import xyh.lordetra.extprovision.publicmod.data.BookMap;
import xyh.lordetra.extprovision.publicmod.data.BookXMLInfo;
import xyh.lordetra.extprovision.publicmod.data.TabValue;

//存放教材的类目信息
public class BookType {
	/**
	 * A later entry with the same type replaces the earlier one, so for a list with duplicate
	 * types the last item wins.
	 */
	private static HashMap<String,BookXMLInfo> mBookType = new HashMap<String, BookXMLInfo>();
	
	/**
	 * Null until an initBookXMLInfo overload runs; getBookMap calls get on it directly, so calling
	 * getBookMap earlier throws NullPointerException.
	 */
	private static HashMap<String,ArrayList<BookMap>> mBookMap = null;
	
	public static final int TYPE_ID_POINTREAD = 0;
	public static final int TYPE_ID_VIDEO = 1;
	public static final int TYPE_ID_TEACHING = 2;
	public static final int TYPE_ID_AUDIO = 3;
	public static final int TYPE_ID_CHARACTER = 4;
	public static final int TYPE_ID_WORD = 5;
	public static final int TYPE_ID_MULTISYN = 6;
	
	
	public static final String TYPE_BOOKXML = "Bookxml";
	public static final String TYPE_BOOKVIEW = "Bookview";
	public static final String TYPE_PICTURE = "Picture";
	public static final String TYPE_AUDIO = "Audio";
	public static final String TYPE_CHARACTER = "Character";
	public static final String TYPE_VIDEO = "Video";
	public static final String TYPE_WORD = "Word";
	public static final String TYPE_ENCRYPT = "Encrypt";
	public static final String TYPE_AUDIOXML = "Audioxml";
	public static final String TYPE_VIDEOXML = "Videoxml";
	public static final String TYPE_VIEWXML = "Viewxml";
	public static final String TYPE_BTNXML = "Btnxml";
	
	public static final String TYPE_TEACH = "Teach";
	public static final String TYPE_POINTREAD = "Pointread";
	public static final String TYPE_SSOUND = "SSound";
	public static final String TYPE_VARIOUS = "Various";
	public static final String TYPE_POINT = "Point";
	public static final String TYPE_TEACHING = "Teaching";
	
	//泛化接口
	public static final int TABS_TYPE_GRADE = 0;
	/**
	 * The list overload writes these codes into TabValue.setTabType, adding tabs in the order
	 * grade, subject, edition.
	 */
	public static final int TABS_TYPE_SUBJECT = 1;
	public static final int TABS_TYPE_EDITION = 2;
	
	/**
	 * Catch-all labels used both as group keys in mBookMap by the type-based overload and as the
	 * text of each group's leading hash -1 entry.
	 */
	public static final String NORMAL_GRADE = "全部年级";
	public static final String NORMAL_SUBJECT = "全部科目";
	public static final String NORMAL_EDITION = "全部出版社";
	
	
	//保存类别
	public static void setListBookXMLInfo(List<BookXMLInfo> listBook)
	{
		for (BookXMLInfo item : listBook)
		{
			if (mBookType.containsKey(item.getType()))
			{
				mBookType.remove(item.getType());
			}
			mBookType.put(item.getType(), item);
		}
	}
	
	public static void addListBookXMLInfo(BookXMLInfo item)
	{
		if (mBookType.containsKey(item.getType()))
		{
			mBookType.remove(item.getType());
		}
		mBookType.put(item.getType(), item);
	}
	
	public static BookXMLInfo getBookXMLInfo(String type)
	{
		return mBookType.get(type);
	}
	
	//初始化图书的年级科目信息
	public static void initBookXMLInfo(String type) {
		// If no info is registered for the type, this returns without resetting mBookMap, so any
		// earlier grouping stays.
		BookXMLInfo bookXml = BookType.getBookXMLInfo(type);
		if (bookXml != null) {
			ArrayList<BookClass> list = bookXml.getBookClass();
			// Rebuilt from empty on each call, dropping groups from previous runs.
			mBookMap = new HashMap<String,ArrayList<BookMap>>();
			if (list!=null && list.size()>0) {
				for (BookClass item : list) {
					if (item.getBookHide())continue;
					// The catch-all is offered on every pass, but its hash -1 matches the stored
					// copy after the first pass, so it appears once, first. Example: visible
					// grades A, A, B give [全部年级, A, B].
					BookType.addNormalToHashMap(NORMAL_GRADE,NORMAL_GRADE,-1);
					BookType.addNormalToHashMap(NORMAL_GRADE,item.getGrade(),item.getGradeHashCode());
					BookType.addNormalToHashMap(NORMAL_SUBJECT,NORMAL_SUBJECT,-1);
					BookType.addNormalToHashMap(NORMAL_SUBJECT,item.getSubject(),item.getSubjectHashCode());
					BookType.addNormalToHashMap(NORMAL_EDITION,NORMAL_EDITION,-1);
					BookType.addNormalToHashMap(NORMAL_EDITION,item.getEdition(),item.getEditionHashCode());
				}
			}
		}
	}
	
	public static ArrayList<TabValue> initBookXMLInfo(ArrayList<BookClass> listClass,ArrayList<BookMap> listUserMap) {
		ArrayList<TabValue> list = new ArrayList<TabValue>();
		String gradeValue = "",subjectValue = "",editionValue = "";
		boolean bGrade = false;
		boolean bSubject = false;
		boolean bEdition = false;
		mBookMap = new HashMap<String,ArrayList<BookMap>>();
		// A Grade, Subject or Edition key (case-insensitive) turns that dimension on, and its
		// value becomes both the group key and the catch-all label; with no user map, all three
		// use the default labels.
		if(listUserMap!=null && listUserMap.size()>0) {
			//默认值
			for (BookMap val : listUserMap) {
				if ("Grade".equalsIgnoreCase(val.getKey())) {
					gradeValue = val.getValue();
					bGrade = true;
				} else if ("Subject".equalsIgnoreCase(val.getKey())) {
					subjectValue = val.getValue();
					bSubject = true;
				} else if ("Edition".equalsIgnoreCase(val.getKey())) {
					editionValue = val.getValue();
					bEdition = true;
				}
			}
		} else {
			bGrade = true;bSubject = true;bEdition = true;
			gradeValue = NORMAL_GRADE;
			subjectValue = NORMAL_SUBJECT;
			editionValue = NORMAL_EDITION;
		}
		if (listClass!=null && listClass.size()>0) {
			for (BookClass item : listClass) {
				if (item.getBookHide())continue;
				if (bGrade) {
					// An empty user value makes addNormalToHashMap skip the catch-all, leaving
					// only real values under the empty key.
					BookType.addNormalToHashMap(gradeValue,gradeValue,-1);
					BookType.addNormalToHashMap(gradeValue,item.getGrade(),item.getGradeHashCode());
				}
				if (bSubject) {
					BookType.addNormalToHashMap(subjectValue,subjectValue,-1);
					BookType.addNormalToHashMap(subjectValue,item.getSubject(),item.getSubjectHashCode());
				}
				if (bEdition) {
					BookType.addNormalToHashMap(editionValue,editionValue,-1);
					BookType.addNormalToHashMap(editionValue,item.getEdition(),item.getEditionHashCode());
				}
			}
		}
		// A tab is returned only when its group has more than one entry. Example: a single visible
		// grade gives [catch-all, grade], two entries, so the tab is kept; no visible books leave
		// the group null and the tab is dropped.
		if (bGrade) {
			ArrayList<BookMap> tempList = getBookMap(gradeValue);
        	if (tempList!=null && 1 < tempList.size()) {
        		TabValue val = new TabValue();
        		val.setTabType(TABS_TYPE_GRADE);
        		val.setTabNormal(gradeValue);
                list.add(val);
        	}
		}
		if (bSubject) {
			ArrayList<BookMap> tempList = getBookMap(subjectValue);
        	if (tempList!=null && 1 < tempList.size()) {
        		TabValue val = new TabValue();
        		val.setTabType(TABS_TYPE_SUBJECT);
        		val.setTabNormal(subjectValue);
                list.add(val);
        	}
		}
		if (bEdition) {
			ArrayList<BookMap> tempList = getBookMap(editionValue);
        	if (tempList!=null && 1 < tempList.size()) {
        		TabValue val = new TabValue();
        		val.setTabType(TABS_TYPE_EDITION);
        		val.setTabNormal(editionValue);
                list.add(val);
        	}
		}
		return list;
	}
	
	public static ArrayList<BookMap> getBookMap(String key) {
		return mBookMap.get(key);
	}
	
	/**
	 * Appends val under key unless an entry with the same hash is already there, keeping insertion
	 * order; null or empty values are ignored. Duplicates are judged by hash alone, so distinct
	 * names with equal hashes keep only the first.
	 */
	private static void addNormalToHashMap(String key,String val,int hash) {
		if (TextUtils.isEmpty(val)) return;
		if (mBookMap.containsKey(key)) {
			boolean bIsExist = false;
			ArrayList<BookMap> list = mBookMap.get(key);
			for (BookMap item : list) {
				if (hash==item.getKeyHashCode()) {
					bIsExist = true;
					break;
				}
			}
			if (!bIsExist) {
				BookMap map = new BookMap(val,hash);
				list.add(map);
			}
		} else {
			ArrayList<BookMap> list = new ArrayList<BookMap>();
			BookMap map = new BookMap(val,hash);
			list.add(map);
			mBookMap.put(key, list);
		}
	}
	
}
