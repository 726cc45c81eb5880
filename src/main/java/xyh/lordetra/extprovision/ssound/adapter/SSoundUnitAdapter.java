/*
 * Lists unit names, reusing row views through a tagged ViewHolder and drawing the row at
 * selectIndex in black62 while every other row is white.
 */
package xyh.lordetra.extprovision.ssound.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import xyh.lordetra.extprovision.ssound.R;
import xyh.lordetra.extprovision.ssound.data.SSoundUnitData;

public class SSoundUnitAdapter extends BaseAdapter {

	private Context context;
	private List<SSoundUnitData> list;
	/**
	 * Index of the highlighted row, the first row by default; setSelectIndex does not redraw on
	 * its own, so the change shows only after notifyDataSetChanged.
	 */
	private int selectIndex = 0;

	public void setSelectIndex(int index) {
		selectIndex = index;
	}

	public SSoundUnitAdapter(Context context, List<SSoundUnitData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView and getItem are not asked for any row.
		return null != list ? list.size() : 0;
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
		ViewHolder viewHolder;
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(R.layout.ssitem_listname, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		SSoundUnitData recordInfo = (SSoundUnitData) getItem(position);
		// The color is set on every bind because a reused row may still carry the highlight from
		// the position it showed before.
		viewHolder.setTextColor(position == selectIndex ? R.color.black62 : R.color.white);
		viewHolder.setTextView(recordInfo.getName());
		return convertView;
	}

	private class ViewHolder {

		TextView textView;

		public ViewHolder(View view) {
			textView = view.findViewById(R.id.text_view_name_id);
		}

		public void setTextView(String text) {
			textView.setText(text);
		}

		public void setTextColor(int color) {
			textView.setTextColor(context.getResources().getColor(color));
		}
	}

}
