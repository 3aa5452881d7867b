/*
 * Supplies a list widget with one row per CityInfo, showing that entry's city text in a row
 * inflated from list_city_item. Each row's tag holds a ViewHolder, so a recycled convertView
 * reuses its TextView instead of searching for it again. The list is kept by reference, so changes
 * to it show once the widget asks for rows again.
 */
package com.sky.city.bottom.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kitchenexpress.R;

import java.util.List;

public class CityAdapter extends BaseAdapter{

	List<CityInfo> cityInfos;
	Context context ;
	LayoutInflater  inflater;
	
	public CityAdapter(List<CityInfo> cityinfo, Context mContext) {
		cityInfos  = cityinfo;
		context = mContext;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return  cityInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return cityInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, whatever its position.
		return 0;
	}

	class ViewHolder{
		TextView tv_city;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_city_item, null);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			// The holder tag set here is what the else branch reads back when this view is
			// recycled.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_city.setText(cityInfos.get(position).getCity());
		return convertView;
	}

}
