/*
 * ListView adapter for BookMap entries. Each row shows the entry's key, coloured as selected for
 * one checked position and unselected for the rest. The selection can be set by position or by
 * key, and getCheckItem returns the entry at the current position.
 */
package xyh.lordetra.extprovision.publicmod.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xyh.lordetra.extprovision.publicmod.R;
import xyh.lordetra.extprovision.publicmod.data.BookMap;

/**
 * 教材对应信息
 */

public class BookDropDownListAdapter extends BaseAdapter {

	/**
	 * Starts at 0, so the first entry counts as checked; -1 turns off colouring, and any negative
	 * makes getCheckItem return null.
	 */
	private int checkItemPosition = 0;
	private Context context;
	private List<BookMap> list;

	public BookDropDownListAdapter(Context context, ArrayList<BookMap> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 设置状态
	 */
	public void setCheckItem(int position) {
		checkItemPosition = position;
		notifyDataSetChanged();
	}

	/**
	 * 设置状态
	 */
	public String setCheckItem(String key) {
		// Compares the key's String hash with each entry's stored key hash; the first match is
		// selected and the key returned. With no match the selection stays and "" is returned.
		int checkKeyHashCode = key.hashCode();
		int itemCount = getCount();
		for (int i = 0; i < itemCount; i++) {
			if (checkKeyHashCode == list.get(i).getKeyHashCode()) {
				checkItemPosition = i;
				notifyDataSetChanged();
				return key;
			}
		}
		return "";
	}

	/**
	 * 获取选择项
	 * */
	public BookMap getCheckItem(){
		return checkItemPosition < 0 ? null : list.get(checkItemPosition);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			// A reused row keeps its holder in its tag, so findViewById runs only once per
			// inflated row.
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.pmitem_default_drop_down, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}

		fillValue(position, holder);
		return convertView;
	}

	private void fillValue(int position, ViewHolder holder) {
		BookMap bookMap = list.get(position);

		holder.mText.setText(bookMap.getKey());
		// With no selection the text colour is left as it was, so a recycled row keeps its earlier
		// colour.
		if (checkItemPosition != -1) {
			if (checkItemPosition == position) {
				holder.mText.setTextColor(context.getResources().getColor(R.color.pmdrop_down_selected));
			} else {
				holder.mText.setTextColor(context.getResources().getColor(R.color.pmdrop_down_unselected));
			}
		}
	}

	static class ViewHolder {
		TextView mText;

		ViewHolder(View v) {
			mText = v.findViewById(R.id.text);
		}
	}
}
