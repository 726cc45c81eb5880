/*
 * Pages a list of vocabulary words in a ViewPager, one page per word, with its spelling, phonetic
 * line, explanation, play button and recording area. Each page's ViewHolder is saved on its
 * WordItem, so onAutoRecord and onRecordCancel can drive that page's views by position. The
 * recording and result views signal the holder's Handler. A finished evaluation hides the record
 * area, shows the result and score, stores the result on the item and passes it to the
 * ResultListener. A retry reverses this and clears the stored result; because state sits on the
 * item, recreated pages come back showing their earlier score.
 */
package xyh.lordetra.extprovision.ssound.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import xyh.lordetra.extprovision.publicmod.common.Logger;
import xyh.lordetra.extprovision.publicmod.interfaceapi.ResultListener;
import xyh.lordetra.extprovision.ssound.R;
import xyh.lordetra.extprovision.ssound.base.SSoundResult;
import xyh.lordetra.extprovision.ssound.common.SSoundCommon;
import xyh.lordetra.extprovision.ssound.data.SSoundWordData;
import xyh.lordetra.extprovision.ssound.interfaceapi.ISSoundAuto;
import xyh.lordetra.extprovision.ssound.view.SSoundBaseView;
import xyh.lordetra.extprovision.ssound.view.SSoundRecordView;
import xyh.lordetra.extprovision.ssound.view.SSoundResultView;
import xyh.lordetra.extprovision.ssound.view.SSourceScoreView;

public class SSoundWordAdapter extends PagerAdapter implements ISSoundAuto {

	private static final String TAG = "SSoundWordAdapter";

	private Context mContext;
	private SSoundWordData mWordData;
	private View.OnClickListener mOnClickListener;
	/**
	 * May be null; results are forwarded only when it is set.
	 */
	private ResultListener mResultListener;

	public SSoundWordAdapter(final Context context, final SSoundWordData wordData,
			final View.OnClickListener onClickListener, final ResultListener listener) {
		mContext = context;
		mWordData = wordData;
		mOnClickListener = onClickListener;
		mResultListener = listener;
	}

	@Override
	public int getCount() {
		return mWordData.getWordItemList().size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with no parent, then attached to the pager here; the same view is returned and
		// later matched by identity in isViewFromObject.
		View view = LayoutInflater.from(mContext).inflate(R.layout.ssitem_word_content, null);
		SSoundWordData.WordItem wordItem = mWordData.getWordItemList().get(position);
		ViewHolder viewHolder = new ViewHolder(view, wordItem);
		view.setTag(viewHolder);
		container.addView(view);
		// Stores the holder on the item; this is the only link from a position back to a page's
		// views.
		wordItem.setObject(viewHolder);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	private class ViewHolder {
		TextView txtVWord;
		TextView txtVPhonetic;
		TextView txtVExplain;
		ImageButton imgBtnSound;
		SSoundRecordView recordView;
		SSoundResultView resultView;
		SSourceScoreView scoreView;
		SSoundWordData.WordItem wordItem;

		/**
		 * Built on the constructing thread's Looper; handleMessage reads fields the constructor
		 * fills in after this Handler exists, so it depends on messages arriving once construction
		 * is done.
		 */
		private Handler mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				// MSG_RECORD_RESULT: evaluation result ready, MSG_RESULT_RETRY: retry requested
				if (SSoundBaseView.MSG_RECORD_RESULT == msg.what) {
					SSoundResult result = (SSoundResult) msg.obj;
					resultView.setSoundResult(result);
					resultView.setVisibility(View.VISIBLE);
					scoreView.setSoundResult(result);
					scoreView.setVisibility(View.VISIBLE);
					recordView.setVisibility(View.GONE);
					wordItem.setResult(result);
					if (null != mResultListener) {
						mResultListener.onSuccess(result);
					}
				} else if (SSoundBaseView.MSG_RESULT_RETRY == msg.what) {
					// A retry resets the record view and hides the score; clearing the item's
					// result keeps a rebuilt page on its record view as well.
					recordView.retryStart();
					recordView.setVisibility(View.VISIBLE);
					scoreView.setVisibility(View.GONE);
					resultView.setVisibility(View.GONE);
					wordItem.setResult(null);
				}
				return false;
			}
		});

		public ViewHolder(View view, SSoundWordData.WordItem item) {
			txtVWord = view.findViewById(R.id.text_view_word_id);
			txtVPhonetic = view.findViewById(R.id.text_view_phonetic_id);
			txtVExplain = view.findViewById(R.id.text_view_explain_id);
			imgBtnSound = view.findViewById(R.id.image_button_original_sound_id);
			txtVWord.setText(item.getWord());
			txtVPhonetic.setText(item.getPhonetic());
			// An empty or null phonetic hides its line; e.g. a word with no phonetic shows only
			// the spelling and explanation.
			txtVPhonetic.setVisibility(TextUtils.isEmpty(item.getPhonetic()) ? View.GONE : View.VISIBLE);
			txtVExplain.setText(item.getExplain());
			txtVExplain.setVisibility(SSoundCommon.isTrue(mContext, SSoundCommon.KEY_FANYI_SWITCH, "TRUE") ? View.VISIBLE : View.GONE);
			imgBtnSound.setTag(item);
			imgBtnSound.setOnClickListener(mOnClickListener);

			resultView = view.findViewById(R.id.layout_result_id);
			// All three areas follow item.getResult(): with a result, the result and score views
			// show and the record view is gone; with null, only the record view shows.
			resultView.setVisibility(null != item.getResult() ? View.VISIBLE : View.GONE);
			resultView.setSoundResult(item.getResult());
			resultView.setHandler(mHandler);

			recordView = view.findViewById(R.id.layout_record_id);
			recordView.setVisibility(null != item.getResult() ? View.GONE : View.VISIBLE);
			// The recorder is handed the word itself as its text, where the sentence pages pass
			// the English sentence.
			recordView.setTextInfo(item.getWord());
			recordView.setHandler(mHandler);

			wordItem = item;

			scoreView = view.findViewById(R.id.layout_ssound_score);
			scoreView.setVisibility(null != item.getResult() ? View.VISIBLE : View.GONE);
			scoreView.setSoundResult(item.getResult());
		}
	}

	@Override
	public void onAutoRecord(int position) {
		SSoundWordData.WordItem wordItem = mWordData.getWordItemList().get(position);
		Object object = wordItem.getObject();
		if (object instanceof ViewHolder) {
			ViewHolder viewHolder = (ViewHolder) object;
			// Starts recording on a page still waiting for input, or triggers a retry on a scored
			// page; a position whose item holds no ViewHolder is ignored.
			if (viewHolder.recordView.getVisibility() == View.VISIBLE) {
				viewHolder.recordView.recordBtnClick();
			} else if (viewHolder.resultView.getVisibility() == View.VISIBLE) {
				viewHolder.resultView.retryBtnClick();
			}
		}
	}

	@Override
	public void onRecordCancel(int position) {
		SSoundWordData.WordItem wordItem = mWordData.getWordItemList().get(position);
		Object object = wordItem.getObject();
		Logger.e(TAG, "onRecordCancel : " + object);
		if (object instanceof ViewHolder) {
			ViewHolder viewHolder = (ViewHolder) object;
			// Only a page that is showing its record view is told to cancel.
			if (viewHolder.recordView.getVisibility() == View.VISIBLE) {
				viewHolder.recordView.cancelRecord();
			}
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// Every page is reported as gone, so notifyDataSetChanged rebuilds all live pages from
		// their items.
		return POSITION_NONE;
	}
}
