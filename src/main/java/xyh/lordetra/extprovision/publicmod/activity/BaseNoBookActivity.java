/*
 * Abstract activity base that shows the textbook stored for a subclass's book type, with its name
 * and cover, or a "no book" image when none is stored. Subclasses supply the layout's images and
 * the screens to open. onCreate inflates the layout and wires the three views once. Each onResume
 * rereads the stored book and redraws, so a choice made on another screen shows on return. The
 * click listener routes taps using the book read at the last resume.
 */
package xyh.lordetra.extprovision.publicmod.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import xyh.lordetra.extprovision.publicmod.R;
import xyh.lordetra.extprovision.publicmod.common.CommUtils;
import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.data.BookClass;

/**
 * 列表没教材	 pmactivity_comnobook.xml
 */

public abstract class BaseNoBookActivity extends BaseActivity {
	private static final String TAG = "BaseNoBookActivity" ;

	private TextView textViewName;//书本名称
	private ImageView imageViewBook;//书本封面图片
	private Button buttonChangeBook;//换书本按钮

	/**
	 * Book read for getBookType() on each resume; null means none is stored, and it drives both
	 * what is drawn and where taps lead.
	 */
	private BookClass bookClass;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initData must run before checkBookClass because the redraw reads the field it fills.
		initData();
		checkBookClass();
	}

	/**
	 * Subclasses may return another layout, but it must contain the three ids used in initView, or
	 * findViewById returns null and wiring the listeners fails.
	 */
	public int getLayoutId(){
		return R.layout.pmactivity_comnobook;
	}

	private void initData(){
		bookClass = CommUtils.readBookClass(this, getBookType());
	}

	private void initView(){
		imageViewBook = findViewById(R.id.image_view_book_id);
		textViewName = findViewById(R.id.text_view_name_id);
		buttonChangeBook = findViewById(R.id.button_book_change_id);

		textViewName.setOnClickListener(onClickListener);
		imageViewBook.setOnClickListener(onClickListener);
		buttonChangeBook.setOnClickListener(onClickListener);
	}

	private void checkBookClass(){
		imageViewBook.setVisibility(View.VISIBLE);

		if(bookClass == null){
			textViewName.setVisibility(View.VISIBLE);
			buttonChangeBook.setVisibility(View.VISIBLE);
			textViewName.setText("");
			imageViewBook.setBackgroundResource(getNoBookImageId());
			// Cancels any pending cover load, so a late result cannot overwrite the "no book"
			// background shown through the cleared drawable.
			Glide.with(getApplicationContext()).clear(imageViewBook);
			imageViewBook.setImageDrawable(null);
		}else{
			textViewName.setVisibility(View.VISIBLE);
			textViewName.setText(bookClass.getBookName());
			buttonChangeBook.setVisibility(View.VISIBLE);
			// Removes the "no book" background so it does not show behind the loaded cover.
			imageViewBook.setBackgroundResource(0);

			// The default cover shows while loading; the memory cache is skipped, so each resume
			// decodes again from the disk cache, which stores the final resource.
			RequestOptions options = new RequestOptions()
					.placeholder(getDefaultBookId())
					.skipMemoryCache(true)
					.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
			// The address is base path plus picture path with no separator added, e.g. "base/" and
			// "cover.png" give "base/cover.png".
			Glide.with(getApplicationContext()).load(bookClass.getUrlPath()+bookClass.getPicUrl()).apply(options).into(imageViewBook);
		}
	}

	private void enterStudyBook(){
		Logger.e(TAG, "enterStudyBook");
		// A null intent from the subclass means the tap does nothing.
		Intent intent = getStudyBookIntent();
		if(intent != null){
			startActivity(intent);
		}
	}

	private void enterChoiceBook(){
		Logger.e(TAG, "enterChoiceBook");
		Intent intent = getChoiceBookIntent();
		if(intent != null){
			// With no book, an empty BOOK_INDEX is sent so the choice screen gets no current
			// index.
			intent.putExtra("BOOK_INDEX",bookClass==null?"":bookClass.getIndexNum());
			startActivity(intent);
		}
	}

	/**
	 * The name opens the study screen and the button opens the choice screen; the cover opens
	 * choice when no book is stored, otherwise study.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(textViewName == v){
				enterStudyBook();
			}else if(imageViewBook == v){
				if(bookClass == null){
					enterChoiceBook();
				}else{
					enterStudyBook();
				}
			}else if(buttonChangeBook == v){
				enterChoiceBook();
			}
		}
	};

	@Override
	public boolean handleActivityMessage(Message msg) {
		return false;
	}



	//获取教材类型
	public abstract String getBookType();
	//无教材时使用
	public abstract int getNoBookImageId();
	//点击图片或者名称后使用
	public abstract Intent getStudyBookIntent();
	//点击换教材按钮
	public abstract Intent getChoiceBookIntent();
	//默认封面图片
	public abstract int getDefaultBookId();
}
