/*
 * Binds TodayMenuInfos items to rows with a name, a YuanLiao line and a check box. Each row view
 * is inflated once, given the width passed to the constructor, and later reused through the
 * ViewHolder kept in its tag. All row state is set again on every bind from the item, so the
 * item's fields, not the row, hold what is shown.
 */
package com.sky.city.today.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.kitchenexpress.R;

import java.util.List;

public class ListitemAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<TodayMenuInfos> mList;
	private int dispalyWidth;

	public ListitemAdapter(Context context, List<TodayMenuInfos> list,
			int displayWidth) {
		this.mContext = context;
		this.mList = list;
		this.mInflater = LayoutInflater.from(context);
		this.dispalyWidth = displayWidth;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);

	}

	public long getItemId(int position) {
		// The position serves as the id, so an item's id changes when the list order does.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			// With a null parent the inflated root gets no layout params, so they are set
			// explicitly below.
			convertView = mInflater.inflate(R.layout.item, null);
			holder.mName = (TextView) convertView
					.findViewById(R.id.txt_item_today_menu_name);
			holder.mNumber = (TextView) convertView
					.findViewById(R.id.txt_item_today_menu_num);
			holder.mBox = (CheckBox) convertView.findViewById(R.id.cb_ok);
			convertView.setTag(holder);
			AbsListView.LayoutParams param = new AbsListView.LayoutParams(dispalyWidth,
					AbsListView.LayoutParams.MATCH_PARENT);
			convertView.setLayoutParams(param);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Flag "0" clears the box's background and sets the text 无货; any other flag restores them.
		if ("0".equals(mList.get(position).getFlag())) {

			holder.mBox.setBackground(null);
			holder.mBox.setText("无货");

		} else {
			holder.mBox.setBackgroundResource(R.drawable.checkbox_selector);
			holder.mBox.setText("");
		}
		holder.mName.setText(mList.get(position).getMenuName());
		holder.mNumber.setText(mList.get(position).getYuanLiao());

		// Reads the field directly; because it is set on each bind, a reused row never keeps the
		// previous item's check.
		holder.mBox.setChecked(mList.get(position).isChecked);

		return convertView;
	}

	public class ViewHolder {
		public TextView mName;
		public TextView mNumber;
		public CheckBox mBox;
	}
}
