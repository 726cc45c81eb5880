/*
 * Shows a grid of book classes for one book type, filtered by up to three drop-down tabs: grade,
 * subject and edition. The choices for each tab are saved in preferences under the book type.
 * getIntentInfo reads the type and flags from an intent, loads the saved choices and posts
 * MSG_RESULT. That message gets the class list, from memory or by download, and then MSG_INIT_MENU
 * builds the tabs and the grid. Tab clicks and the right title button post MSG_SELECTED, which
 * filters the list again and saves the choices; when selection is on, the selected flags are
 * restored at menu build and the flagged classes are written back in onPause.
 */
package xyh.lordetra.extprovision.sievebook.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import xyh.lordetra.extprovision.ExtProvisionCom;
import xyh.lordetra.extprovision.publicmod.activity.BaseActivity;
import xyh.lordetra.extprovision.publicmod.adapter.BookClassAdapter;
import xyh.lordetra.extprovision.publicmod.adapter.BookDropDownListAdapter;
import xyh.lordetra.extprovision.publicmod.common.BookType;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.FileUtils;
import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.data.BookClass;
import xyh.lordetra.extprovision.publicmod.data.BookMap;
import xyh.lordetra.extprovision.publicmod.data.BookXMLInfo;
import xyh.lordetra.extprovision.publicmod.download.DownLoadTypeBook;
import xyh.lordetra.extprovision.publicmod.interfaceapi.IDropDownMenuTab;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovision.publicmod.view.BookGridLayoutManager;
import xyh.lordetra.extprovision.publicmod.view.DropDownMenu;
import xyh.lordetra.extprovision.sievebook.R;

public abstract class ExtBaseSieveActivity extends BaseActivity {
    private final String TAG = ExtBaseSieveActivity.class.getSimpleName();

    /**
     * Keys of the saved JSON object; each one maps to the key of the BookMap last picked in that
     * tab.
     */
    private final String KEY_GRADE = "grade";
    private final String KEY_SUBJECT = "subject";
    private final String KEY_EDITION = "edition";

    private boolean mCanSelected = false;// 是否可以选择书籍
    private boolean mIsSelected = false;// 是否进入浏览书籍
    /**
     * setupUI sets this, so getIntentInfo falls back to the GRID_COLNUM extra (default 2) only
     * while it is still zero or less.
     */
    private int mGridColNum = 0;// 阅读页显示的列数
    /**
     * Not null after getTabSaveJson, which matters because dealWithDropDownMenu serialises it
     * without a check.
     */
    private JSONObject mHashJson;// 下拉菜单记录的key
    /**
     * Holds the result of the subclass getBookClassList hook; the checkSelectedBookClass,
     * getSelectBookClassList and onPause loops all walk it.
     */
    private ArrayList<BookClass> mBookClassList = null;// 目录的列表
    private DownLoadTypeBook mDownLoadTypeBook;// 下载目录的接口
    private BookXMLInfo mBookXMLInfo;// 该书籍的本地配置文件类
    private BookClassAdapter mBookClassAdapter;// 书籍列表的Adapter

    private DropDownMenu mDropDownMenu; // 下拉筛选组件
    private BookDropDownListAdapter mGradeAdapter;// 下拉菜单 年级adapter
    private BookDropDownListAdapter mEditionAdapter;// 下拉菜单 出版社adapter
    private BookDropDownListAdapter mSubjectAdapter;// 下拉菜单 科目adapter
    private ListView mGradeListView;// 下拉菜单 年级
    private ListView mEditionListView;// 下拉菜单 出版社
    private ListView mSubjectListView;// 下拉菜单 科目
    private RecyclerView mRecyclerView;// RecyclerView

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Call after super.onCreate. mDropDownMenu must be set before the message handlers build and
     * filter the menu; mHashJson is read in getIntentInfo, once mBookType is known.
     */
    public void setupUI(int layoutId, int gridColNum, boolean canSelected) {
        setContentView(layoutId, canSelected);

        // 设置Title以及Title的左右按钮以及点击事件
        initActionBar(-1, "", R.drawable.pmbtn_back_selector, -1);
        mGridColNum = gridColNum;
        mDropDownMenu = findViewById(R.id.dropdown_menu_id);
    }

    /**
     * 读取保存下拉筛选结果的Json
     */
    private void getTabSaveJson() {
        // The book type itself is the preference key, so each type keeps its own saved tab
        // choices.
        String tabsString = CommUtils.getValueFromPreferences(this, mBookType, "");
        mHashJson = JSON.parseObject(tabsString);
        if (mHashJson == null) {
            mHashJson = new JSONObject();
        }
    }

    /**
     * Turns a saved tab choice into the filter value that is matched against BookClass hash codes.
     * It returns -1 (no filter) when nothing is saved or the label is one of the three default tab
     * labels; otherwise it returns the label's String.hashCode. For example, a saved grade "G"
     * gives "G".hashCode(), and only classes whose getGradeHashCode equals that number stay in the
     * list.
     */
    private int getTabHashValue(String tabKey) {
        int sValue = -1;

        if (null == mHashJson || mHashJson.isEmpty())
            return sValue;

        if (!mHashJson.containsKey(tabKey))
            return sValue;

        String value = mHashJson.getString(tabKey);
        if (TextUtils.isEmpty(value))
            return sValue;

        if (TextUtils.equals("全部年级", value)
                || TextUtils.equals("全部科目", value)
                || TextUtils.equals("全部出版社", value)) {
            sValue = -1;
        } else {
            sValue = mHashJson.getString(tabKey).hashCode();
        }

        return sValue;
    }

    /**
     * Gives the saved label for a tab, or sValue when none is saved. initDropDownMenu uses it both
     * as the tab title and to preselect the adapter item, so a first build shows and filters by
     * the same choice.
     */
    private String getTabValue(String tabKey, String sValue) {
        if (null == mHashJson || mHashJson.isEmpty())
            return sValue;

        if (!mHashJson.containsKey(tabKey))
            return sValue;

        if (TextUtils.isEmpty(mHashJson.getString(tabKey)))
            return sValue;

        return mHashJson.getString(tabKey);
    }

    /**
     * Messages run a fixed chain: getIntentInfo posts MSG_RESULT, whose load posts MSG_INIT_MENU,
     * and tab clicks or the right title post MSG_SELECTED. It returns false for every message.
     */
    @Override
    public boolean handleActivityMessage(Message msg) {
        int id = msg.what;
        Logger.e(TAG, "handleActivityMessage what : " + id);
        if (MSG_INIT_MENU == id) {
            setTitleInfo(mBookXMLInfo.getBookName());

            BookType.initBookXMLInfo(mBookType);
            // This order matters: the first two steps need mBookClassList, which is loaded before
            // MSG_INIT_MENU is posted, and dealWithDropDownMenu needs the RecyclerView that
            // initDropDownMenu creates.
            checkSelectedBookClass();
            initDropDownMenu();
            initCanSelected();
            dealWithDropDownMenu(true);
        } else if (MSG_RESULT == id) {
            FileUtils.init(this);
            getBookClassList();
        } else if (MSG_RELOAD == id) {
            // A reload may carry its own intent in msg.obj; otherwise the activity's current
            // intent is read again.
            Intent intent = null != msg.obj ? (Intent) msg.obj : getIntent();
            getIntentInfo(intent, mBookUrl);
        } else if (MSG_SELECTED == id) {
            dealWithDropDownMenu(false);
        } else if (MSG_RIGHTTITLECLICK == id) {
            // Toggles the right title button, and its new state becomes the selected-only mode
            // that getSelectBookClassList applies.
            setRightSelected(!getRightSelected());
            mIsSelected = getRightSelected();
            sendEmptyMessage(MSG_SELECTED);
        }
        return false;
    }

    /**
     * This applies only to selectable lists. In selected-only mode the tabs are hidden, because
     * getSelectBookClassList ignores the filters there; otherwise the right button gets its text.
     */
    private void initCanSelected() {
        if (!mCanSelected)
            return;

        if (mIsSelected) {
            mDropDownMenu.hideTabMenuView();
        } else {
            setRightInfo(R.string.pmselected_text, "");
        }
    }

    /**
     * Sets each class's selected flag from the list stored for mBookType: a class is flagged if
     * its indexNum appears there and cleared if not. When selection is off or nothing is stored,
     * every flag is cleared. The cost is the number of classes times the number of stored entries.
     */
    private void checkSelectedBookClass() {
        List<BookClass> bookClasses = null;
        if (mCanSelected) {
            bookClasses = CommUtils.getBookClassList(mContext, mBookType);
        }
        if (bookClasses == null) {
            bookClasses = new ArrayList<BookClass>();
        }
        if (bookClasses != null && bookClasses.size() > 0) {
            for (BookClass bookClass : mBookClassList) {
                String indexNum = bookClass.getIndexNum();
                boolean isSelected = false;
                for (BookClass storageBookClass : bookClasses) {
                    if (TextUtils.equals(indexNum, storageBookClass.getIndexNum())) {
                        isSelected = true;
                        break;
                    }
                }
                bookClass.setBookSelected(isSelected);
            }
        } else {
            for (BookClass bookClass : mBookClassList) {
                bookClass.setBookSelected(false);
            }
        }
    }

    /**
     * Gets the filter value from a tab's current adapter pick, using BookMap.getKeyHashCode, and
     * also writes the pick's key into mHashJson so dealWithDropDownMenu can save it. It returns -1
     * when the tab is hidden (null adapter) or nothing is checked.
     */
    private int getSelectBookMapHashCode(BookDropDownListAdapter adapter, String key) {
        int retValue = -1;

        if (null == adapter) {
            return retValue;
        }

        BookMap bookMap = adapter.getCheckItem();
        if (bookMap != null) {
            if (null == mHashJson
                    || mHashJson.isEmpty()) {
                mHashJson = new JSONObject();
            }
            mHashJson.put(key, bookMap.getKey());
            retValue = bookMap.getKeyHashCode();
        }

        return retValue;
    }

    /**
     * The first build takes filters from the saved JSON, for shown tabs only; later calls read the
     * adapters, which also update mHashJson. A hidden tab (null adapter) never filters. Choices
     * are saved under mBookType each time, and a new list adapter is made on every call.
     */
    private void dealWithDropDownMenu(boolean isFirst) {
        int gradeHash = (isFirst && null != mGradeAdapter) ? getTabHashValue(KEY_GRADE) : getSelectBookMapHashCode(mGradeAdapter, KEY_GRADE);
        int subjectHash = (isFirst && null != mSubjectAdapter) ? getTabHashValue(KEY_SUBJECT) : getSelectBookMapHashCode(mSubjectAdapter, KEY_SUBJECT);
        int editionHash = (isFirst && null != mEditionAdapter) ? getTabHashValue(KEY_EDITION) : getSelectBookMapHashCode(mEditionAdapter, KEY_EDITION);
        ArrayList<BookClass> bookClassList = getSelectBookClassList(gradeHash,
                subjectHash, editionHash, mIsSelected);
        mBookClassAdapter = new BookClassAdapter(this, bookClassList, mOnBookClassListener, mCanSelected);
        mRecyclerView.setAdapter(mBookClassAdapter);
        // mHashJson is already non-null here, because getIntentInfo calls getTabSaveJson before
        // any build.
        CommUtils.setValueToPreferences(this, mBookType, mHashJson.toJSONString());
    }

    private void initDropDownMenu() {
        List<View> popupViews = new ArrayList<>();
        List<String> popupTitles = new ArrayList<>();

        // A tab is shown only when its map has more than one entry and the subclass does not hide
        // it. A skipped tab leaves its adapter null, so its filter stays -1; a build for a new
        // intent first drops the adapters of the earlier type.
        mGradeAdapter = null;
        mSubjectAdapter = null;
        mEditionAdapter = null;
        // The map name passed to getBookMap is the same label that serves as the tab's default
        // title and the no-filter value.
        ArrayList<BookMap> bookMaps = BookType.getBookMap("全部年级");
        if (bookMaps != null && bookMaps.size() > 1 && !isBookMapFilter("全部年级")) {
            // init year grade
            String gradeText = getTabValue(KEY_GRADE, "全部年级");
            popupTitles.add(gradeText);
            mGradeListView = new ListView(mContext);
            mGradeAdapter = new BookDropDownListAdapter(mContext, bookMaps);
            mGradeListView.setDividerHeight(0);
            mGradeListView.setAdapter(mGradeAdapter);
            // Preselects the item by its label text, so the saved choice shows as checked.
            mGradeAdapter.setCheckItem(gradeText);
            // add item click event
            mGradeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // A click changes only this tab's check item, title and JSON entry; the other
                    // tabs keep their state.
                    BookMap bookMap = (BookMap) mGradeAdapter.getItem(position);
                    mGradeAdapter.setCheckItem(position);
                    mDropDownMenu.setTabText(bookMap.getKey());
                    // Records the choice now. The MSG_SELECTED message re-filters and saves it.
                    mHashJson.put(KEY_GRADE, bookMap.getKey());
                    mDropDownMenu.closeMenu();
                    sendEmptyMessage(MSG_SELECTED);
                }
            });
            popupViews.add(mGradeListView);
        }

        // The subject and edition tabs follow the grade pattern, each with its own key, map and
        // adapter.
        bookMaps = BookType.getBookMap("全部科目");
        if (bookMaps != null && bookMaps.size() > 1 && !isBookMapFilter("全部科目")) {
            // init subject
            String subjectText = getTabValue(KEY_SUBJECT, "全部科目");
            popupTitles.add(subjectText);
            mSubjectListView = new ListView(mContext);
            mSubjectAdapter = new BookDropDownListAdapter(mContext, bookMaps);
            mSubjectListView.setDividerHeight(0);
            mSubjectListView.setAdapter(mSubjectAdapter);
            mSubjectAdapter.setCheckItem(subjectText);
            // add item click event
            mSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    BookMap bookMap = (BookMap) mSubjectAdapter.getItem(position);
                    mSubjectAdapter.setCheckItem(position);
                    mDropDownMenu.setTabText(bookMap.getKey());
                    mHashJson.put(KEY_SUBJECT, bookMap.getKey());
                    mDropDownMenu.closeMenu();
                    sendEmptyMessage(MSG_SELECTED);
                }
            });
            popupViews.add(mSubjectListView);
        }

        bookMaps = BookType.getBookMap("全部出版社");
        if (bookMaps != null && bookMaps.size() > 1 && !isBookMapFilter("全部出版社")) {
            // init edition
            String editionText = getTabValue(KEY_EDITION, "全部出版社");
            popupTitles.add(editionText);
            mEditionListView = new ListView(mContext);
            mEditionAdapter = new BookDropDownListAdapter(mContext, bookMaps);
            mEditionListView.setDividerHeight(0);
            mEditionListView.setAdapter(mEditionAdapter);
            mEditionAdapter.setCheckItem(editionText);
            // add item click event
            mEditionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    BookMap bookMap = (BookMap) mEditionAdapter.getItem(position);
                    mEditionAdapter.setCheckItem(position);
                    mDropDownMenu.setTabText(bookMap.getKey());
                    mHashJson.put(KEY_EDITION, bookMap.getKey());
                    mDropDownMenu.closeMenu();
                    sendEmptyMessage(MSG_SELECTED);
                }
            });
            popupViews.add(mEditionListView);
        }

        // A new grid is made on each menu build and passed to the menu as its content view; its
        // column count comes from mGridColNum, which must already be set.
        mRecyclerView = new RecyclerView(mContext);
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mRecyclerView.setLayoutManager(new BookGridLayoutManager(mContext, mGridColNum));
        mRecyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mDropDownMenu.setExtMaskView(findViewById(R.id.view_mask_id));
        mDropDownMenu.setIDropDownMenuTab(getDropDownMenuTabInterface());
        // Titles and popup views are added in the same order, so index i in each list refers to
        // the same tab.
        mDropDownMenu.setDropDownMenu(popupTitles, popupViews, mRecyclerView);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads extras for the new intent and reloads via message MSG_RESULT.
        getIntentInfo(intent, mBookUrl);
    }

    /**
     * Selecting a class does nothing here. Reviewing one opens it through startBookActivity with
     * the book's url path.
     */
    private BookClassAdapter.OnBookClassListener mOnBookClassListener = new BookClassAdapter.OnBookClassListener() {
        @Override
        public void onBookClassSelect(BookClass bookClass) {

        }

        @Override
        public void onBookClassReview(BookClass bookClass) {
            String urlPath = mBookXMLInfo.getUrlPath();

            startBookActivity(ExtBaseSieveActivity.this, mBookType, urlPath,
                    bookClass.getDataUrl(), bookClass.getIndexNum());
        }

        @Override
        public String getBookClassUrlPath() {
            return mBookXMLInfo.getUrlPath();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Writes back only the flagged classes, stamping each with the book's url path first. When
        // none are flagged, an empty list is passed.
        if (mCanSelected && mBookClassList != null) {
            List<BookClass> bookClasses = new ArrayList<BookClass>();
            for (BookClass bookClass : mBookClassList) {
                if (!bookClass.getBookSelected())
                    continue;
                bookClass.setUrlPath(mBookXMLInfo.getUrlPath());
                bookClasses.add(bookClass);
            }
            CommUtils.saveBookClassList(mContext, mBookType, bookClasses);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // The open menu is closed, and pending MSG_INIT_MENU and MSG_SELECTED messages are
        // dropped, so no menu build or filtering runs after finish.
        super.finish();
        if (mDropDownMenu.isShowing()) {
            mDropDownMenu.closeMenu();
        }
        removeMessages(MSG_INIT_MENU);
        removeMessages(MSG_SELECTED);
    }

    /**
     * Uses the class list already held by the book info when present. Otherwise it downloads the
     * list and sends MSG_INIT_MENU on success. With no info registered for mBookType the activity reports
     * an error.
     */
    private void getBookClassList() {
        mBookXMLInfo = BookType.getBookXMLInfo(mBookType);
        if (mBookXMLInfo == null) {
            activityError(ERROR_TYPE_GETDATA, "mBookXMLInfo is Empty!");
            return;
        }

        // The subclass hook may reshape the stored list; a null result counts as not loaded and
        // starts the download.
        mBookClassList = getBookClassList(mBookXMLInfo.getBookClass());
        if (mBookClassList == null) {
            mBookXMLInfo.getBookxml();
            // The download result is stored in the shared info, so later lookups of this book type
            // find the class list in memory.
            mDownLoadTypeBook = new DownLoadTypeBook(this, mBookType, new ResultListener() {
                @Override
                public void onSuccess(Object obj) {
                    // The null check stops a second success from replacing a list that is already
                    // in use.
                    if (obj instanceof ArrayList && mBookClassList == null) {
                        @SuppressWarnings("unchecked")
                        ArrayList<BookClass> bookList = (ArrayList<BookClass>) obj;
                        mBookXMLInfo.setBookClass(bookList);
                        mBookXMLInfo.setBookName(mDownLoadTypeBook.getBookName());
                        mBookXMLInfo.setUrlPath(mDownLoadTypeBook.getUrlPath());

                        mBookClassList = getBookClassList(mBookXMLInfo.getBookClass());
                        sendEmptyMessage(MSG_INIT_MENU);
                    }
                }

                @Override
                public void onFailure(Object obj, String info) {
                    activityError(ERROR_TYPE_GETDATA, info);
                }
            });
            // mIsNetWorkError is inherited state that is passed to the download.
            mDownLoadTypeBook.startDownloadFile(mIsNetWorkError);
            return;
        } else {
            // The list is already in memory, so the menu is built straight away.
            sendEmptyMessage(MSG_INIT_MENU);
        }
    }

    @Override
    public void getIntentInfo(Intent intent, String bookUrl) {
        // getIntentData may set mBookType already. Only when it returns false is the BOOK_TYPE
        // extra read, and an empty type ends the activity.
        if (!getIntentData(intent)) {
            mBookType = intent.getStringExtra("BOOK_TYPE");
            if (TextUtils.isEmpty(mBookType)) {
                Logger.e(TAG, "getIntentInfo error");
                finish();
                return;
            }
        }
        if (mGridColNum <= 0)
            mGridColNum = intent.getIntExtra("GRID_COLNUM", 2);
        // These extras are read again on every call, so a new intent can change the selection
        // mode.
        mCanSelected = intent.getBooleanExtra("BOOK_CANSELECTED", false);
        mIsSelected = intent.getBooleanExtra("BOOK_SELECTED", false);
        mBookXMLInfo = BookType.getBookXMLInfo(mBookType);
        Logger.e(TAG, "getIntentInfo bookType : " + mBookType + ", can : " + mCanSelected + ", is : " + mIsSelected + ", " + mBookXMLInfo);
        // An unknown type is registered with a new info holding mBookUrl, so getBookClassList
        // finds it and downloads its list.
        if (mBookXMLInfo == null) {
            mBookXMLInfo = new BookXMLInfo();
            mBookXMLInfo.setBookxml(mBookUrl);
            mBookXMLInfo.setType(mBookType);
            BookType.addListBookXMLInfo(mBookXMLInfo);
        }
        // The saved choices must load before MSG_RESULT, because the menu build and the filtering
        // read mHashJson.
        getTabSaveJson();
        sendEmptyMessage(MSG_RESULT);
    }

    /**
     * Builds the list shown in the grid. In selected-only mode it keeps just the flagged classes
     * and ignores every filter. Otherwise a class must match each filter that is not -1. For
     * example, grade -1, subject h and edition -1 keep the classes whose getSubjectHashCode is h,
     * whatever their grade or edition.
     */
    ArrayList<BookClass> getSelectBookClassList(int grade, int subject, int edition, boolean isSelected) {
        ArrayList<BookClass> selectBookClasses = new ArrayList<BookClass>();
        for (BookClass bookClass : mBookClassList) {
            boolean isSelect = true;
            if (isSelected) {
                if (!bookClass.getBookSelected())
                    continue;
            } else {
                isSelect = true;
                if (-1 != grade && grade != bookClass.getGradeHashCode())
                    isSelect = false;

                if (-1 != subject && subject != bookClass.getSubjectHashCode())
                    isSelect = false;

                if (-1 != edition && edition != bookClass.getEditionHashCode())
                    isSelect = false;
            }
            if (isSelect)
                selectBookClasses.add(bookClass);
        }
        return selectBookClasses;
    }

    /**
     * Returns false without launching when the subclass gives no component. Otherwise the target
     * gets urlPath and dataUrl joined directly, so "a/" + "b.xml" becomes "a/b.xml".
     */
    public boolean startBookActivity(Context context, String bookType, String urlPath, String dataUrl, String indexNum) {
        Logger.e(TAG, "startActivity bookType : " + bookType + ", urlPath : " + urlPath
                + ", dataUrl : " + dataUrl + ", indexNum : " + indexNum);
        ComponentName componentName = getStartActivityComponent(bookType);
        if (componentName == null) {
            Logger.e(TAG, "startBookActivity componentName is null");
            return false;
        }

        Logger.e(TAG, "startBookActivity : " + componentName.getClassName());
        ExtProvisionCom.getInstance(context).gotoBookActivity(bookType, urlPath + dataUrl, indexNum, true, componentName);
        return true;
    }

    /**
     * Gives the activity that opens a book class; null makes startBookActivity stop and return
     * false.
     */
    abstract public ComponentName getStartActivityComponent(String bookType);

    /**
     * Returning true hides the tab for that map name, even when its map has several entries.
     */
    abstract public boolean isBookMapFilter(String paramName);

    /**
     * Supplies the tab behaviour that is handed to the DropDownMenu.
     */
    abstract public IDropDownMenuTab getDropDownMenuTabInterface();

    /**
     * Pre-processes the class list from the book info before it is filtered; returning null makes
     * getBookClassList download the list.
     */
    abstract public ArrayList<BookClass> getBookClassList(ArrayList<BookClass> bookClassList);
}
