/*
 * A list adapter that renders HealthInfo rows with the same item layout and constitution colour
 * coding as the drag pager cards. getView inflates a row only when no recycled view is given and
 * caches its two text views in a ViewHolder on the view's tag. setList swaps in a new list and
 * tells the attached list to redraw.
 */
package com.sky.city.health.life;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.parser.ParserDatas;
import com.sky.city.until.HealthInfo;
import com.sky.city.until.SharedPreferencesInfo;

import java.util.List;

public class HealthLifeFragmentAdapter extends BaseAdapter {
	static final String TAG = "HealthLifeFragmentAdapter";
	LayoutInflater inflater;
	Context context;
	List<HealthInfo> lists;
	HealthInfo info;
	Handler myHandler;
	String menuData, name, id;
	ParserDatas parserDatas;

	SharedPreferencesInfo preferencesInfo = new SharedPreferencesInfo();

	public HealthLifeFragmentAdapter(List<HealthInfo> lists,
			Context context) {
		this.context = context;
		this.lists = lists;
		inflater = LayoutInflater.from(context);

		id = SharedPreferencesInfo.getSharePreStr(context, "test",
				"id");
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return lists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A recycled row already carries its ViewHolder in the tag, so the lookups are skipped.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = (RelativeLayout) inflater.inflate(
					R.layout.item_health_life_fragment, null);
			mHolder.txt_named = (TextView) convertView
					.findViewById(R.id.txt_life_fragment_named);
			mHolder.txt_test = (TextView) convertView
					.findViewById(R.id.txt_life_fragment_tests);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// `info` is overwritten on every call and holds only the row bound last.
		info = lists.get(position);
		mHolder.txt_named.setText(info.getNamed());
		mHolder.txt_test.setText(info.getHabitus());
		if (TextUtils.equals(info.getHabitus(), "平和质")) {
			convertView
					.setBackgroundResource(R.drawable.health_life_item_view_style_ping_he);
		} else if (TextUtils.equals(info.getHabitus(), "血瘀质")) {
			convertView
					.setBackgroundResource(R.drawable.health_life_item_view_style_xue_yu);
		} else if (TextUtils.equals(info.getHabitus(), "痰湿质")) {
			convertView
					.setBackgroundResource(R.drawable.health_life_item_view_style_tan_shi);
		} else if (TextUtils.equals(info.getHabitus(), "特禀质")) {
			convertView
					.setBackgroundResource(R.drawable.health_life_item_view_style_te_bin);
		} else if (TextUtils.equals(info.getHabitus(), "气郁质")) {
			convertView
					.setBackgroundResource(R.drawable.health_life_item_view_style_qi_yu);
		} else if (TextUtils.equals(info.getHabitus(), "湿热质")) {
			convertView
					.setBackgroundResource(R.drawable.health_life_item_view_style_shi_re);
		} else if (TextUtils.equals(info.getHabitus(), "阴虚质")) {
			convertView
					.setBackgroundResource(R.drawable.health_life_item_view_style_yin_xu);
		} else if (TextUtils.equals(info.getHabitus(), "阳虚质")) {
			convertView
					.setBackgroundResource(R.drawable.health_life_item_view_style_yang_xu);
		} else if (TextUtils.equals(info.getHabitus(), "气虚质")) {
			convertView
					.setBackgroundResource(R.drawable.health_life_item_view_style_qi_xu);
		} else {
			// Clearing the background stops a recycled row from keeping the previous row's colour.
			// The background is then null, so setAlpha below throws and is caught.
			convertView.setBackgroundResource(0);
		}
		try {
			convertView.getBackground().setAlpha(150);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Width fills the list, and height is a fixed 120 pixels whatever the screen density.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT, 120);
		convertView.setLayoutParams(params);
		return convertView;
	}

	/**
	 * Replaces the list reference itself rather than copying it, then triggers a redraw.
	 */
	public void setList(List<HealthInfo> list) {
		this.lists = list;
		notifyDataSetChanged();
	}

	public class ViewHolder {
		TextView txt_named;
		TextView txt_test;
	}
}
