/*
 * RecyclerView adapter listing BookClass items, each shown as a cover, a name and an optional
 * select checkbox. A cover comes from the book's picture URL through Glide, prefixed with the
 * listener's base path, or from a local image resource. Tapping the cover reports the book for
 * review. Toggling the checkbox writes the selection into the book and reports it. Click handlers
 * are made once per holder and read the bound book from view tags, so they always act on the item
 * currently shown.
 */
package xyh.lordetra.extprovision.publicmod.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import xyh.lordetra.extprovision.publicmod.R;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.data.BookClass;
import xyh.lordetra.extprovision.publicmod.view.SBCTextView;

/**
 * 教材分类列表适配器
 */

public class BookClassAdapter extends RecyclerView.Adapter {
	/**
	 * The caller's list is stored as given, so changes to it appear after a notify call.
	 */
	private List<BookClass> mBookList;
	private Context mContext;
	/**
	 * Decides whether the select checkbox is shown and bound.
	 */
	private boolean mCanSelected;
	private OnBookClassListener mOnBookClassListener;

	public BookClassAdapter(Context context, ArrayList<BookClass> bookList, OnBookClassListener listener, boolean canSelected) {
		mContext = context;
		mBookList = bookList;
		mCanSelected = canSelected;
		mOnBookClassListener = listener;

		// Ids come from getItemId and equal positions, so an item's id changes when items before
		// it are added or removed.
		setHasStableIds(true);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BookClassViewHolder(LayoutInflater.from(mContext).inflate(R.layout.pmlayout_bookclass, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(holder instanceof BookClassViewHolder){
			BookClassViewHolder bookHolder = (BookClassViewHolder) holder;
			BookClass bc = mBookList.get(position);
			bookHolder.mTextViewBookName.setSBCText(bc.getBookName());
			ImageView coverView = bookHolder.mImageViewBookCover;
			String url = bc.getPicUrl();
			// A picture URL takes priority and gets the listener's base path prefixed when that
			// path is non-empty. Otherwise any earlier or pending load is cleared and the image
			// resource is used, none when it is 0. The listener must be non-null whenever a book
			// has a picture URL.
			if(!TextUtils.isEmpty(url)){
				String urlPath = mOnBookClassListener.getBookClassUrlPath();
				if(!TextUtils.isEmpty(urlPath)){
					url = urlPath + url;
				}
				RequestOptions options = new RequestOptions()
						.placeholder(R.mipmap.pmicon_book_class_default)
						.skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
				Glide.with(mContext.getApplicationContext()).load(url).apply(options).into(coverView);
			}else{
				Glide.with(mContext.getApplicationContext()).clear(coverView);
				coverView.setImageResource(bc.getImgId());
			}

			if(mCanSelected){
				// The tag is set before setChecked because setChecked fires the change listener
				// when the state differs, and that listener reads the tag. Rebinding a recycled
				// row from a checked book to an unchecked one therefore calls onBookClassSelect
				// for the new book with its existing value.
				bookHolder.mCheckBoxSelect.setTag(bc);
				bookHolder.mCheckBoxSelect.setChecked(bc.getBookSelected());
				bookHolder.mCheckBoxSelect.setVisibility(View.VISIBLE);
			}else{
				bookHolder.mCheckBoxSelect.setVisibility(View.GONE);
			}

			// The cover click handler reads the book from this tag.
			bookHolder.mLayoutBookCover.setTag(bc);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Only the default view type is used, so every row uses one holder class.
		return super.getItemViewType(position);
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows.
		return mBookList != null ? mBookList.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class BookClassViewHolder extends RecyclerView.ViewHolder {
		ImageView mImageViewBookCover;
		CheckBox mCheckBoxSelect;
		SBCTextView mTextViewBookName;
		RelativeLayout mLayoutBookCover;

		public BookClassViewHolder(View itemView) {
			super(itemView);
			mImageViewBookCover = itemView.findViewById(R.id.image_view_cover_id);
			mCheckBoxSelect = itemView.findViewById(R.id.check_box_select_id);
			mTextViewBookName = itemView.findViewById(R.id.text_view_name_id);
			mLayoutBookCover = itemView.findViewById(R.id.layout_view_cover_id);

			mLayoutBookCover.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps are dropped when CommUtils.isFastClick() reports true.
					if(CommUtils.isFastClick()){
						return;
					}

					Object obj = v.getTag();
					if(obj instanceof BookClass){
						BookClass bc = (BookClass) obj;
						if(mOnBookClassListener != null){
							mOnBookClassListener.onBookClassReview(bc);
						}
					}
				}
			});

			mCheckBoxSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The tag is null until a bind with selection enabled sets it, and a null tag
					// skips the update.
					Object obj = buttonView.getTag();
					if(obj instanceof BookClass){
						BookClass bc = (BookClass) obj;
						bc.setBookSelected(isChecked);
						if(mOnBookClassListener != null){
							mOnBookClassListener.onBookClassSelect(bc);
						}
					}
				}
			});
		}
	}

	/**
	 * Callbacks for selection and review, plus the base path read on every bind of a book that has
	 * a picture URL.
	 */
	public interface OnBookClassListener {
		void onBookClassSelect(BookClass bookClass);
		void onBookClassReview(BookClass bookClass);
		String getBookClassUrlPath();
	}
}
