/*
 * Drives an XmlPullParser over an XML document and hands each start-document, start-tag and
 * end-tag event to three abstract callbacks that a subclass implements. Input comes from a stream
 * given to parserXXXX, or from a ready parser through parserXmlPullWithParser; getFileInputStream
 * opens the file at filePath either plainly or through EngineInputStream. The loop stops at the
 * end of the document or once isError is set. The parser* helpers copy the current tag's
 * attributes into RecordItem, CommClass, CommData, CommAttr or NameAndValue objects for use inside
 * the callbacks.
 */
package xyh.lordetra.extprovision.publicmod.common;

import android.content.Context;
import android.util.Xml;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xyh.lordetra.extprovisionlib.engine.EngineInputStream;

public abstract class XmlParserXXXX {
	/**
	 * The parser* helpers compare attribute names against these with equalsIgnoreCase, so "name"
	 * and "NAME" both reach setName; TAG_ERROR is instead compared with element names in the parse
	 * loop.
	 */
	public static final String TAG_TAG = "Tag";
	public static final String TAG_VERSION = "Version";
	public static final String TAG_MD5 = "MD5";
	public static final String TAG_PICURL = "Picurl";
	public static final String TAG_ZIPDOWN = "ZipDown";
	public static final String TAG_TOTAL = "Total";
	public static final String TAG_SYNOPSIS = "Synopsis";

	public static final String TAG_RECORD = "Record";
	public static final String TAG_PATH = "Path";
	public static final String TAG_SIZE = "Size";
	public static final String TAG_TIME = "Time";
	public static final String TAG_INDEXNUM = "IndexNum";

	public static final String TAG_TYPE = "Type";
	public static final String TAG_ZIPSIZE = "ZipSize";
	public static final String TAG_EDITION = "Edition";
	public static final String TAG_IMG = "Img";
	public static final String TAG_URLPATH = "Urlpath";
	public static final String TAG_SEARCHPATH = "SearchPath";

	public static final String TAG_DIR = "Dir";
	public static final String TAG_NAME = "Name";

	public static final String TAG_DATAURL = "Dataurl";
	public static final String TAG_ICONURL = "IconUrl";
	public static final String TAG_XMLTYPE = "XmlType";
	public static final String TAG_ERROR = "Error";

	// IconInfo
	public static final String TAG_ICONINFO = "IconInfo";
	public static final String TAG_VIEWTYPE = "Viewtype";
	public static final String TAG_VIEWINFO = "Viewinfo";

	public static final String TAG_TEXTICON = "TextIcon";
	public static final String TAG_TEXT = "Text";
	public static final String TAG_ICON = "Icon";

	public static final String TAG_TAGINFO = "Taginfo";

	public static final String TAG_DATA = "Data";
	public static final String TAG_VALUE = "Value";

	public static final String NAME_FIRST_PAGE = "FirstPage";
	public static final String NAME_TOTAL_PAGE = "TotalPage";
	public static final String NAME_FIRST_PARITY = "FirstParity";

	public static final String TAG_SHOW = "Show";
	public static final String TAG_MOREINFO = "MoreInfo";

	public static final String TAG_SEARCHMODULE = "SearchModeule";
	public static final String TAG_SEARCHEXT = "SearchExt";

	public static final String TAG_CATALOG = "Catalog";
	public static final String TAG_BOOK = "Book";
	public static final String TAG_WORD = "Word";

	public static final String TAG_LAYOUT = "Layout";
	public static final String TAG_CONTENT = "Content";
	public static final String TAG_RELATION = "Relation";
	public static final String TAG_TABLES = "Tables";

	public static final String TAG_CHANNEL = "Channel";
	public static final String TAG_SUBJECT = "Subject";
	public static final String TAG_GRADE = "Grade";
	public static final String TAG_UNIT = "Unit";
	public static final String TAG_SEMESTER = "Semester";
	public static final String TAG_PERIOD = "Period";
	public static final String TAG_BOOKNAME = "BookName";
	public static final String TAG_COURSE = "Course";

	public static final String TAG_TOTALNUM = "TotalNum";
	public static final String TAG_TEXTSHOW = "TextShow";
	public static final String NAME_SUBJECT = "Subject";
	public static final String NAME_UPDATA = "UpData";

	private Context context;
	private InputStream inputStream;
	private String filePath;
	/**
	 * Set by an Error element, by a callback exception, or (in parserXXXX only) by a parse
	 * failure; once true, the parse loop exits at its next check.
	 */
	private boolean isError;
	/**
	 * True only when built with the XmlPullParser constructor; the other two constructors leave it
	 * false.
	 */
	private boolean isExtParser;
	/**
	 * Stays null unless an Error element is met; then it is filePath followed directly by
	 * "isError!", e.g. "/data/a.xml" gives "/data/a.xmlisError!".
	 */
	private String errorInfo;

	public XmlParserXXXX(Context c, String filePath) {
		this.filePath = filePath;
		this.isError = false;
		this.isExtParser = false;
		this.context = c;
	}
	
	public XmlParserXXXX(Context c, InputStream fis) {
		this.isError = false;
		this.isExtParser = false;
		this.context = c;
	}
	
	public XmlParserXXXX(Context c, XmlPullParser parser) {
		this.isError = false;
		this.isExtParser = true;
		this.context = c;
	}

	public boolean isError() {
		return isError;
	}

	public boolean isExtParser(){
		return isExtParser;
	}
	
	public String getErrorInfo() {
		return errorInfo;
	}

	/**
	 * 说明: 获取xml文件数据流.
	 *
	 * 
	 * @return
	 */
	public InputStream getFileInputStream() {
		// Opens a new stream on each call without storing it, so the caller must close it, and
		// closeFileInputStream does not reach it; a missing file yields null.
		try {
			return new FileInputStream(filePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public InputStream getFileInputStream(boolean isExt){
		try {
			// Any stream from an earlier call is closed first, so this method holds only one open
			// stream at a time.
			if (null != inputStream){
				inputStream.close();
			}
			
			// With isExt the file is read through EngineInputStream; otherwise it is read as plain
			// bytes.
			if (isExt){
				inputStream = new EngineInputStream(context, filePath, "");
			}else{
				inputStream = new FileInputStream(filePath);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return inputStream;
		
	}
	
	public void closeFileInputStream(){
		try {
			if (null != inputStream){
				inputStream.close();
			}
			// Clearing the field keeps a later getFileInputStream(boolean) from closing this
			// stream a second time.
			inputStream = null;
		} catch (IOException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * 说明: xml属性填充.
	 *
	 * @param cc 待填充的对象.
	 * @param parser
	 */
	public void parserXXXXClass(CommClass cc, XmlPullParser parser) {
		String name = null;
		String value = null;
		// Attributes of the current start tag are checked in order; names not listed here are
		// ignored, and fields of cc with no matching attribute keep their previous values.
		int attrLen = parser.getAttributeCount();
		for (int i = 0; i < attrLen; i++) {
			name = parser.getAttributeName(i);
			value = parser.getAttributeValue(i);

			if (TAG_NAME.equalsIgnoreCase(name)) {
				cc.setName(value);
			} else if (TAG_TYPE.equalsIgnoreCase(name)) {
				cc.setType(value);
			} else if (TAG_TOTAL.equalsIgnoreCase(name)) {
				cc.setTotal(value);
			} else if (TAG_SYNOPSIS.equalsIgnoreCase(name)) {
				// The pattern matches a backslash followed by the letter n, so an attribute
				// written as a\nb (four characters) is stored as a, a line break, then b.
				value = value.replaceAll("\\\\n", "\n");
				cc.setSynopsis(value);
			} else if (TAG_EDITION.equalsIgnoreCase(name)) {
				cc.setEdition(value);
			} else if (TAG_IMG.equalsIgnoreCase(name)) {
				cc.setImg(value);
			} else if (TAG_URLPATH.equalsIgnoreCase(name)) {
				cc.setUrlPath(value);
			} else if (TAG_INDEXNUM.equalsIgnoreCase(name)) {
				cc.setIndexNum(value);
			} else if (TAG_VERSION.equalsIgnoreCase(name)) {
				cc.setVersion(value);
			} else if (TAG_TEXTSHOW.equalsIgnoreCase(name)){
				cc.setTextShow(value);
			}
		}
	}

	/**
	 * 说明: xml属性填充.
	 *
	 * 
	 * @param parser
	 * @return
	 */
	public RecordItem parserRecordItem(XmlPullParser parser) {
		// A new item is built on each call; attributes that are absent leave their fields null,
		// and item type and item state are never set here, so they stay 0.
		RecordItem recordItem = new RecordItem();
		String name = null;
		String value = null;

		int attrLen = parser.getAttributeCount();
		for (int i = 0; i < attrLen; i++) {
			name = parser.getAttributeName(i);
			value = parser.getAttributeValue(i);
			if (TAG_NAME.equalsIgnoreCase(name)) {
				recordItem.setName(value);
			} else if (TAG_PATH.equalsIgnoreCase(name)) {
				recordItem.setPath(value);
			} else if (TAG_SIZE.equalsIgnoreCase(name)) {
				recordItem.setSize(value);
			} else if (TAG_TIME.equalsIgnoreCase(name)) {
				recordItem.setTime(value);
			} else if (TAG_INDEXNUM.equalsIgnoreCase(name)) {
				recordItem.setIndexNum(value);
			} else if (TAG_TYPE.equalsIgnoreCase(name)) {
				recordItem.setType(value);
			} else if (TAG_VALUE.equalsIgnoreCase(name)) {
				// Same unescaping as for Synopsis: each backslash-n pair becomes a newline.
				value = value.replaceAll("\\\\n", "\n");
				recordItem.setValue(value);
			}
		}
		return recordItem;
	}

	public void parserXXXXData(CommData cd, XmlPullParser parser) {
		String name = null;
		String value = null;
		int attrLen = parser.getAttributeCount();
		for (int i = 0; i < attrLen; i++) {
			name = parser.getAttributeName(i);
			value = parser.getAttributeValue(i);

			if (TAG_NAME.equalsIgnoreCase(name)) {
				cd.setName(value);
			} else if (TAG_URLPATH.equalsIgnoreCase(name)) {
				cd.setUrlPath(value);
			}
		}
	}

	public CommAttr parserXXXXAttr(XmlPullParser parser) {
		CommAttr attr = new CommAttr();
		String name = null;
		String value = null;

		int attrLen = parser.getAttributeCount();
		for (int i = 0; i < attrLen; i++) {
			name = parser.getAttributeName(i);
			value = parser.getAttributeValue(i);

			if (TAG_NAME.equalsIgnoreCase(name)) {
				attr.setName(value);
			} else if (TAG_TYPE.equalsIgnoreCase(name)) {
				attr.setType(value);
			} else if (TAG_VALUE.equalsIgnoreCase(name)) {
				// Both Value (after unescaping) and Path go to setStrValue, so if a tag carries
				// both, the one later in attribute order wins.
				value = value.replaceAll("\\\\n", "\n");
				attr.setStrValue(value);
			} else if (TAG_PATH.equalsIgnoreCase(name)) {
				attr.setStrValue(value);
			}
		}
		return attr;
	}

	public NameAndValue parserNameAndValue(XmlPullParser parser) {
		NameAndValue obj = new NameAndValue();
		String name = null;
		String value = null;

		int attrLen = parser.getAttributeCount();
		for (int i = 0; i < attrLen; i++) {
			name = parser.getAttributeName(i);
			value = parser.getAttributeValue(i);

			if (TAG_NAME.equalsIgnoreCase(name)) {
				obj.setName(value);
			} else if (TAG_VALUE.equalsIgnoreCase(name)) {
				// Unlike the other Value handlers, the text is stored without turning backslash-n
				// pairs into newlines.
				obj.setStrValue(value);
			}
		}
		return obj;
	}

	private void parserXmlPull(XmlPullParser parser) throws XmlPullParserException, IOException {
		// 逐行读取数据流的标签,直到结束和发现错误标签为止.
		int eventType = parser.getEventType();
		while (XmlPullParser.END_DOCUMENT != eventType && (!isError)) {
			switch (eventType) {
			// 文档刚开始.
			case XmlPullParser.START_DOCUMENT:
				// START_DOCUMENT is only the parser's initial event, so this runs at most once,
				// and only if the parser had not been advanced before the loop.
				eventTypeStartDocument(parser);
				break;
			// 标签开始.
			case XmlPullParser.START_TAG:
				// An Error element ends parsing without reaching eventTypeStartTag.
				if (parser.getName().equalsIgnoreCase(TAG_ERROR)) {
					isError = true;
					errorInfo = filePath + "isError!";
				} else {
					try {
						eventTypeStartTag(parser);
					} catch (Exception e) {
						Logger.e("X.Y.Zhang", "eventTypeStartTag Exception ");
						isError = true;
						e.printStackTrace();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				eventTypeEndTag(parser);
				break;
			default:
				break;
			}
			// next() still runs once after isError is set, before the loop condition stops it;
			// events other than the three handled ones, such as text, are skipped.
			eventType = parser.next();
		}
	}
	
	public void parserXmlPullWithParser(XmlPullParser parser){
		try {
			// A parse or read failure here is printed but leaves isError unchanged, unlike
			// parserXXXX, so callers see only what the callbacks or an Error element reported.
			parserXmlPull(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The dialog is hidden whether parsing finished, stopped on an error, or threw.
		CommUtils.hideLoadingDialog();
	}

	/**
	 * 说明: 开始解析xml文件.定义回调接口, 提供三个抽象函数给开发者进行逻辑实现, 注意在调用parserXXXX之前这三个函数需要先处理.
	 *
	 *
	 * @param is
	 * @param encoding
	 */
	public void parserXXXX(InputStream is, String encoding) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// encoding is the name given to XmlPullParser.setInput. With null, the parser
			// detects the encoding itself.
			parser.setInput(is, encoding);
			// The stream is closed after the loop returns normally, which includes stopping early
			// on an Error element.
			parserXmlPull(parser);
			// 数据流已经读取完毕.
			is.close();
		} catch (XmlPullParserException e) {
			// Parser exceptions, such as malformed XML, are reported through isError().
			isError = true;
			e.printStackTrace();
		} catch (IOException e) {
			isError = true;
			e.printStackTrace();
		}
		CommUtils.hideLoadingDialog();
	}

	/**
	 * 说明: 文档刚开始.
	 *
	 *
	 * @param parser
	 */
	public abstract void eventTypeStartDocument(XmlPullParser parser);

	/**
	 * 说明: 开始标签.
	 *
	 *
	 * @param parser
	 */
	public abstract void eventTypeStartTag(XmlPullParser parser) throws IOException, XmlPullParserException;

	/**
	 * 说明: 标签结束.
	 *
	 *
	 * @param parser
	 */
	public abstract void eventTypeEndTag(XmlPullParser parser);
}
