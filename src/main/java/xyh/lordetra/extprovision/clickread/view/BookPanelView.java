/*
 * Layout hosting a ViewPager of book pages. After inflation it finds the pager and forwards each
 * page selection to an optional listener. setBookPagesList copies the pages into a new list,
 * builds a BookPageAdapter with a zoom-click listener, and reports page 0 as selected.
 * setPageSelected and setBookPagesList both use the pager found in onFinishInflate, so the view
 * must be inflated from a layout containing view_page_id before either is called.
 */
package xyh.lordetra.extprovision.clickread.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import xyh.lordetra.extprovision.clickread.R;
import xyh.lordetra.extprovision.clickread.adapter.BookPageAdapter;
import xyh.lordetra.extprovision.clickread.data.BookPage;

public class BookPanelView extends RelativeLayout {
    private final String TAG = BookPanelView.class.getSimpleName();
    private Context mContext = null;
    private ViewPager mViewPager = null;
    private ArrayList<BookPage> mBookList = null;
    private BookPageAdapter mBookPageAdapter = null;
    /**
     * May be null; it is checked before each callback.
     */
    private OnBookPanelListener mOnBookPanelListener  = null;

    public BookPanelView(Context context) {
        super(context);
        mContext = context;
    }

    public BookPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public BookPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setPageSelected(int index) {
        // Scrolls smoothly. If the index differs from the current page, the pager's own
        // onPageSelected fires and reaches the listener.
        mViewPager.setCurrentItem(index, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mViewPager = findViewById(R.id.view_page_id);
        // Keeps up to three pages on each side of the current one built.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if ( mOnBookPanelListener != null ) {
                    mOnBookPanelListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public interface OnBookPanelListener {
        void onPageSelected(int index);
    }

    public void setOnBookPanelListener ( OnBookPanelListener listener ){
        mOnBookPanelListener = listener;
    }

    public void setBookPagesList(ArrayList<BookPage> listBook, ZoomImageView.OnZoomImageViewClickListener listener) {
        // Copies the caller's list shallowly: later adds or removals by the caller don't reach the
        // adapter, but the BookPage objects are shared.
        mBookList = new ArrayList<>();
        for (BookPage bookPage : listBook) {
            mBookList.add(bookPage);
        }
        mBookPageAdapter = new BookPageAdapter(mContext, mBookList, listener);
        mViewPager.setAdapter(mBookPageAdapter);
        // Setting an adapter does not fire onPageSelected for the first page, so the listener is
        // told about index 0 here.
        if ( mOnBookPanelListener != null ){
            mOnBookPanelListener.onPageSelected(0);
        }
    }
}
