/*
 * Builds each voucher row for the ListView from the VourcherInfo list given by VoucherActivity.
 * getView inflates a new row, fixes its height to the value passed at construction, and then picks
 * a rendering from the voucher's time. A null time means the voucher was used, and setOutVoucher
 * draws the use date. Otherwise the face value, the qiXian flag and the source choose the label,
 * the spending threshold and the valid or expired styling. The adapter keeps the caller's list
 * object itself, not a copy.
 */
package com.sky.city.personal.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kitchenexpress.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 代金券
 * 
 */
@SuppressLint("SimpleDateFormat")
public class VoucherAdapter extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	List<VourcherInfo> list;
	/**
	 * Fixed pixel height for every row, computed by the activity from the screen width.
	 */
	private int convertViewHeight;

	public VoucherAdapter(Context context, List<VourcherInfo> list,
			int convertViewHeight) {
		this.context = context;
		this.list = list;
		this.convertViewHeight = convertViewHeight;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Reads the list passed in, so that list must not be null; the activity only builds this
		// adapter with a non-null list.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since the items carry no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored. Every row therefore
		// starts from the layout's default texts, colors and visibility, and styling set for one
		// voucher never carries over to another.
		ViewHolder viewHolder = new ViewHolder();
		// Inflating with a null parent drops the root's layout parameters, which is why explicit
		// AbsListView.LayoutParams are set just below.
		convertView = inflater.inflate(R.layout.item_voucher,
				null);
		viewHolder.btn_vourcher = (Button) convertView
				.findViewById(R.id.img_voucher);
		viewHolder.txt_time = (TextView) convertView
				.findViewById(R.id.txt_voucher_time);
		viewHolder.txt_consume = (TextView) convertView
				.findViewById(R.id.txt_voucher_yong);
		viewHolder.txt_voucher=(TextView) convertView.findViewById(R.id.txt_voucher);
		viewHolder.txt_voucher_come_from=(TextView) convertView.findViewById(R.id.txt_voucher_come_from);
		viewHolder.lay_view=(LinearLayout) convertView.findViewById(R.id.lay_view);
		Log.e("convertViewW =  ", convertViewHeight + "");
		// Width follows the list, and height is convertViewHeight, for example 360 px.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, convertViewHeight);
		convertView.setLayoutParams(param);
		VourcherInfo info = list.get(position);
		//代金券使用后
		if(info.getTime()==null){
			// A null time marks a used voucher, so its row shows the use date instead of an expiry
			// date.
			setOutVoucher(viewHolder, info);
		}
		//代金券没有使用
		else{
		String time = info.getTime();
		try {
			// Keeps the text before the first space, so "A B" gives "A"; a time with no space is
			// kept whole.
			time = time.split(" ")[0];
		} catch (Exception e) {
			 e.printStackTrace();
		}
		// These three values are compared with equals below, so each must be non-null here.
		String vourcher = info.getVoucher();
		String guoQi=info.getQiXian();
		String fromss=info.getFrom();

		// The face value selects the label and the threshold: 2 needs 5, 5 needs 10, 10 needs 20,
		// 30 needs 40, 50 needs 100, and 100 needs 200. Any other value leaves the row at its
		// layout defaults.
		if (vourcher.equals("2")) {
			// For 2, 5, 10 and 50, a valid voucher is drawn only when from is "partner" or "", and
			// "partner" also reveals txt_voucher_come_from. Expired styling is applied only when
			// qiXian is exactly "yes", and any other combination keeps the defaults.
			if(guoQi.equals("no")  && fromss.equals("partner")){
				viewHolder.btn_vourcher.setText("2" + "元");
				viewHolder.txt_voucher_come_from.setVisibility(View.VISIBLE);
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_consume.setText("    满5元可用");
			}else if(guoQi.equals("no")  && fromss.equals("")){
				viewHolder.btn_vourcher.setText("2" + "元");
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_consume.setText("    满5元可用");
			}
			else if(guoQi.equals("yes")){
				// Expired styling puts #aaaaaa on every text view and the
				// voucher_item_gray_selector background on the row, and "已过期" replaces the
				// threshold text.
				viewHolder.btn_vourcher.setText("2" + "元");
				viewHolder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.txt_consume.setText("    已过期");
				viewHolder.txt_consume.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.lay_view.setBackgroundResource(R.drawable.voucher_item_gray_selector);
			}
		}
		// This starts a new if rather than an else-if, but the face values are distinct, so at
		// most one face-value block runs.
		if (vourcher.equals("5")) {
			if(guoQi.equals("no")  && fromss.equals("")){
				viewHolder.btn_vourcher.setText("5" + "元");
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_consume.setText("    满10元可用");
			}
			else if(guoQi.equals("no")  && fromss.equals("partner")){
				viewHolder.btn_vourcher.setText("5" + "元");
				viewHolder.txt_voucher_come_from.setVisibility(View.VISIBLE);
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_consume.setText("    满10元可用");
			}
			else if(guoQi.equals("yes")){
				viewHolder.btn_vourcher.setText("5" + "元");
				viewHolder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.txt_consume.setText("    已过期");
				viewHolder.txt_consume.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.lay_view.setBackgroundResource(R.drawable.voucher_item_gray_selector);
			}
		} else if (vourcher.equals("10")) {
			if(guoQi.equals("no")  && fromss.equals("partner")){
				viewHolder.btn_vourcher.setText("10" + "元");
				viewHolder.txt_voucher_come_from.setVisibility(View.VISIBLE);
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_consume.setText("    满20元可用");
			}
			else if(guoQi.equals("no")  && fromss.equals("")){
				viewHolder.btn_vourcher.setText("10" + "元");
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_consume.setText("    满20元可用");
			}
			else if(guoQi.equals("yes")){
				viewHolder.btn_vourcher.setText("10" + "元");
				viewHolder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.txt_consume.setText("    已过期");
				viewHolder.txt_consume.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.lay_view.setBackgroundResource(R.drawable.voucher_item_gray_selector);
			}
		} else if (vourcher.equals("30")) {
			// For 30 and 100 the source is ignored, and any qiXian other than "no" gets the
			// expired styling.
			if(guoQi.equals("no")){
				viewHolder.btn_vourcher.setText("30" + "元");
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_consume.setText("    满40元可用");
			}
			else{
				viewHolder.btn_vourcher.setText("30" + "元");
				viewHolder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.txt_consume.setText("    已过期");
				viewHolder.txt_consume.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.lay_view.setBackgroundResource(R.drawable.voucher_item_gray_selector);
			}
		} else if (vourcher.equals("50")) {
			if(guoQi.equals("no")  && fromss.equals("")){
				viewHolder.btn_vourcher.setText("50" + "元");
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_consume.setText("    满100元可用");
			}
			else if(guoQi.equals("no")  && fromss.equals("partner")){
				viewHolder.btn_vourcher.setText("50" + "元");
				viewHolder.txt_voucher_come_from.setVisibility(View.VISIBLE);
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_consume.setText("    满100元可用");
			}
			else if(guoQi.equals("yes")){
				viewHolder.btn_vourcher.setText("50" + "元");
				viewHolder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.txt_consume.setText("    已过期");
				viewHolder.txt_consume.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.lay_view.setBackgroundResource(R.drawable.voucher_item_gray_selector);
			}
		} else if (vourcher.equals("100")) {
			if(guoQi.equals("no")){
				viewHolder.btn_vourcher.setText("100" + "元");
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_consume.setText("    满200元可用");
			} 
			else{
				viewHolder.btn_vourcher.setText("100" + "元");
				viewHolder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.txt_time.setText(context.getString(R.string.voucher_dao_qi, time));
				viewHolder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.txt_consume.setText("    已过期");
				viewHolder.txt_consume.setTextColor(Color.parseColor("#aaaaaa"));
				viewHolder.lay_view.setBackgroundResource(R.drawable.voucher_item_gray_selector);
			}
		}
		}

		return convertView;
	}

	/*
	 * 代金券已使用
	 */
	private void setOutVoucher(ViewHolder viewHolder,VourcherInfo info) {
		// outTime is epoch milliseconds; the long is boxed, and DateFormat accepts a Number as
		// milliseconds. An unset outTime of 0 prints the epoch day.
		long time=info.getOutTime();
		// The pattern keeps only the date, formatted in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String out_time_str = sdf.format(time);
		String vourcher = info.getVoucher();
		// Used rows get the same muted colors and background as expired ones, and txt_time shows
		// the date followed by "已使用". Face values outside the six known ones keep the default
		// texts.
		if (vourcher.equals("2")) {
			viewHolder.btn_vourcher.setText("2" + "元");
			viewHolder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.lay_view.setBackgroundResource(R.drawable.voucher_item_gray_selector);
			viewHolder.txt_time.setText(out_time_str+"已使用");
		}
		if (vourcher.equals("5")) {
			viewHolder.btn_vourcher.setText("5" + "元");
			viewHolder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.lay_view.setBackgroundResource(R.drawable.voucher_item_gray_selector);
			viewHolder.txt_time.setText(out_time_str+"已使用");
		} else if (vourcher.equals("10")) {
			viewHolder.btn_vourcher.setText("10" + "元");
			viewHolder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.lay_view.setBackgroundResource(R.drawable.voucher_item_gray_selector);
			viewHolder.txt_time.setText(out_time_str+"已使用");
		} else if (vourcher.equals("30")) {
			viewHolder.btn_vourcher.setText("30" + "元");
			viewHolder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.lay_view.setBackgroundResource(R.drawable.voucher_item_gray_selector);
			viewHolder.txt_time.setText(out_time_str+"已使用");
		} else if (vourcher.equals("50")) {
			viewHolder.btn_vourcher.setText("50" + "元");
			viewHolder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.lay_view.setBackgroundResource(R.drawable.voucher_item_gray_selector);
			viewHolder.txt_time.setText(out_time_str+"已使用");
		} else if (vourcher.equals("100")) {
			viewHolder.btn_vourcher.setText("100" + "元");
			viewHolder.txt_voucher.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.btn_vourcher.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.txt_time.setTextColor(Color.parseColor("#aaaaaa"));
			viewHolder.txt_time.setText(out_time_str+"已使用");
			
			viewHolder.lay_view.setBackgroundResource(R.drawable.voucher_item_gray_selector);
		}
		// Runs for every used voucher whatever its face value, hiding the spending-threshold line.
		viewHolder.txt_consume.setVisibility(View.GONE);
	}
	/**
	 * Groups the views found in one row for a single getView call; it is not stored on the row, so
	 * every call looks the views up again.
	 */
	class ViewHolder {
		Button btn_vourcher;
		TextView txt_time;
		TextView txt_consume;
		TextView txt_voucher;
		TextView txt_voucher_come_from;
		LinearLayout lay_view;
	}
}
