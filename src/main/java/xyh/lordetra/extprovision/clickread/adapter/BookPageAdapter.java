/*
 * Feeds a ViewPager with one inflated page view per BookPage in the list, loading each page image
 * into a ZoomImageView through Glide and passing taps to the shared listener. The page view is
 * itself the object the pager tracks: instantiateItem tags it with its BookPage, isViewFromObject
 * compares identity, and getItemPosition maps the tag back to the list so pages gone from the list
 * are rebuilt.
 */
package xyh.lordetra.extprovision.clickread.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import xyh.lordetra.extprovision.clickread.R;
import xyh.lordetra.extprovision.clickread.data.BookPage;
import xyh.lordetra.extprovision.clickread.view.ZoomImageView;

public class BookPageAdapter extends PagerAdapter {

    private final String TAG = BookPageAdapter.class.getSimpleName();

    private Context mContext;
    private ZoomImageView.OnZoomImageViewClickListener mClickListener;
    private List<BookPage> mPagesList;

    public BookPageAdapter(Context context, List<BookPage> pageList, ZoomImageView.OnZoomImageViewClickListener listener) {
        mPagesList = pageList;
        mContext = context;
        mClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of failing.
        return (mPagesList != null ? mPagesList.size() : 0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BookPage bookPage = mPagesList.get(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.crlayout_bookpage, null);
        ZoomImageView zoomImageView = view.findViewById(R.id.zoom_image_view_id);
        zoomImageView.setOnZoomImageViewClickListener(mClickListener);
        container.addView(view);
        // Page images skip Glide's memory cache and keep only the source data in the disk cache,
        // so a page is decoded again each time it is re-created.
        RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA);
        // Loading through the application context ties the request to the app's lifetime rather
        // than to an activity's.
        Glide.with(mContext.getApplicationContext()).load(bookPage.getImagePath()).apply(options).into(zoomImageView);
        view.setTag(bookPage);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getItemPosition(Object object) {
        if(mPagesList != null) {
            View view = (View)object;
            BookPage bookPage = (BookPage)view.getTag();
            // BookPage does not override equals, so indexOf finds only this very object; a page
            // replaced or removed from the list yields POSITION_NONE and the pager destroys and
            // re-creates that view.
            int position = mPagesList.indexOf(bookPage);
            if(position >= 0) {
                return position;
            }
        }
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(mPagesList != null) {
            BookPage bookPage = mPagesList.get(position);
            // E.g. page number 12 gives the title "12".
            return "" + bookPage.getPageNum();
        } else {
            return super.getPageTitle(position);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
