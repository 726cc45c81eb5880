/*
 * Shows a four-column grid of PointRead books from CommUtils.getBookClassList, preceded by two
 * extra tiles whose index numbers ADD and DEL act as commands. The grid is rebuilt in onResume, so
 * the list is read again each time the screen comes to the front. Taps go through
 * onBookClassReview: ADD and DEL open LandSieveSelectedActivity in opposite modes, and any other
 * book opens in LandClickReadMainActivity via ExtProvisionCom, using the URL prefix held in
 * mBookXMLInfo.
 */
package com.lordetra.extprovisionmuster;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import xyh.lordetra.extprovision.ExtProvisionCom;
import xyh.lordetra.extprovision.publicmod.activity.BaseActivity;
import xyh.lordetra.extprovision.publicmod.adapter.BookClassAdapter;
import xyh.lordetra.extprovision.publicmod.common.BookType;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.data.BookClass;
import xyh.lordetra.extprovision.publicmod.data.BookXMLInfo;
import xyh.lordetra.extprovision.publicmod.view.BookGridLayoutManager;

/**
 * 收藏书本显示界面
 * 类的作用：显示收藏书本的界面
 */
public class LandSieveShouCangActivity extends BaseActivity {

    private static final String TAG = "LandSieveShouCangActivity";

    /**
     * Index numbers that mark the two command tiles; a stored book with one of these index numbers
     * would also be treated as a command.
     */
    private static final String INDEX_NUM_ADD = "ADD";
    private static final String INDEX_NUM_DEL = "DEL";

    private RecyclerView mRecyclerView;
    /**
     * Set once in onCreate; both getBookClassUrlPath and gotoStudyBook read its URL path and rely
     * on it being non-null.
     */
    private BookXMLInfo mBookXMLInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Window features must be requested before setContentView, which is why this call comes
        // ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shoucangbook);

        initActionBar(R.string.title_shoucang, "", R.drawable.pmbtn_back_selector, -1);

        mRecyclerView = findViewById(R.id.layout_recycler_view);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);//去掉滑动波纹
        // Four books per row.
        mRecyclerView.setLayoutManager(new BookGridLayoutManager(mContext, 4));
        mBookXMLInfo = BookType.getBookXMLInfo("PointRead");
        Logger.e(TAG,"mBookXMLInfo : "+mBookXMLInfo);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Building the list here rather than in onCreate refreshes it on every resume, including
        // the first.
        getBookClassData();
    }

    /**
     * 初始化相关数据
     */
    private void getBookClassData() {
        //book class data
        List<BookClass> allBookList = CommUtils.getBookClassList(this,"PointRead");
        // A null list is treated as empty, so the two command tiles still appear.
        if (allBookList == null) {
            allBookList = new ArrayList<>();
        }
        Logger.e(TAG,"getBookClassData : "+allBookList.size());
        ArrayList<BookClass> bookClassList = new ArrayList<>();
        // The command tiles always take positions 0 and 1, and stored books start at position 2;
        // e.g. 5 stored books give 7 tiles.
        BookClass addBook = new BookClass();
        addBook.setBookName(getString(R.string.item_add_book));
        addBook.setImgId(R.mipmap.pmic_add_book);
        addBook.setIndexNum(INDEX_NUM_ADD);
        bookClassList.add(addBook);
        BookClass deleteBook = new BookClass();
        deleteBook.setBookName(getString(R.string.item_del_book));
        deleteBook.setImgId(R.mipmap.pmic_delete_book);
        deleteBook.setIndexNum(INDEX_NUM_DEL);
        bookClassList.add(deleteBook);
        bookClassList.addAll(allBookList);
        Logger.e(TAG,"getBookClassData : "+bookClassList.size());
        // A new adapter replaces the old one on each resume, and tile taps come back through
        // onBookClassListener.
        BookClassAdapter adapter = new BookClassAdapter(this, bookClassList, onBookClassListener, false);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * 跳转到筛选界面
     * @param isSelect
     */
    private void gotoSelectBook(boolean isSelect) {
        // BOOK_SELECTED is the inverse of isSelect: the ADD tile sends false, the DEL tile sends
        // true.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mContext,LandSieveSelectedActivity.class));
        intent.putExtra("BOOK_TYPE", "PointRead");
        intent.putExtra("BOOK_CANSELECTED", true);
        //isSelect:true 代表选择 false表示已选中的。需要去掉来选择
        intent.putExtra("BOOK_SELECTED", !isSelect);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * Built as a field initializer before onCreate runs, but it reads mBookXMLInfo only when
     * called, after onCreate has set it.
     */
    private BookClassAdapter.OnBookClassListener onBookClassListener = new BookClassAdapter.OnBookClassListener() {
        /**
         * 书籍点击回调
         * @param bookClass
         */
        @Override
        public void onBookClassSelect(BookClass bookClass) {
        }

        /**
         * 进入到单本学习界面
         * @param bookClass 书籍信息
         */
        @Override
        public void onBookClassReview(BookClass bookClass) {
            Logger.e(TAG,"onBookClassReview : "+bookClass.getBookName()+", "+bookClass.getIndexNum());
            // Index numbers are checked against the two command values first, so command tiles
            // never reach gotoStudyBook.
            if (INDEX_NUM_ADD.equals(bookClass.getIndexNum())) {
                gotoSelectBook(true);
            } else if (INDEX_NUM_DEL.equals(bookClass.getIndexNum())) {
                gotoSelectBook(false);
            } else {
                gotoStudyBook(bookClass);
            }
        }

        @Override
        public String getBookClassUrlPath() {
            // Supplies the adapter with the same URL prefix that gotoStudyBook uses.
            return mBookXMLInfo.getUrlPath();
        }
    };


    @Override
    public void getIntentInfo(Intent intent, String key) {

    }

    @Override
    public boolean handleActivityMessage(Message msg) {
        // Every message is reported as unhandled.
        return false;
    }

    @Override
    public boolean isCanStudy(Object data) {
        // isCanStudy answers false for any data, and books are opened through gotoStudyBook
        // instead.
        return false;
    }

    /**
     * 此方法用来跳转到学习界面
     *
     * @param bookClass 书籍信息
     */
    private void gotoStudyBook(BookClass bookClass) {
        // The book URL is mBookXMLInfo's path followed by the book's data URL; e.g. "base/" plus
        // "b1.xml" gives "base/b1.xml". The index number and the LandClickReadMainActivity target
        // are sent along with it.
        ExtProvisionCom.getInstance(mContext).gotoBookActivity("PointRead",mBookXMLInfo.getUrlPath() + bookClass.getDataUrl(), bookClass.getIndexNum(), true, new ComponentName(mContext,"com.lordetra.extclickreadland.LandClickReadMainActivity"));

    }

    /**
     * 无法学习时的处理
     */
    @Override
    public void dealWithCannotStudy() {
    }
}
