/*
 * Binds a list of IntegralInfo records to rows that show a signed amount and a dated label. A
 * record is income when IntNum is non-empty, shown as "+ " plus IntNum with the income string.
 * Otherwise it is spending, shown as "- " plus OutNum with the consume string. Rows are recycled
 * through a ViewHolder kept in the row's tag.
 */
package com.sky.city.personal.center;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.kitchenexpress.R;

import java.util.ArrayList;

/**
 * 积分的适配器
 */
public class LookIntegralAdapter extends BaseAdapter {

	private final Context context;

	private final ArrayList<IntegralInfo> datas;

	/**
	 * 用来展开layout的，初始化view
	 */
	private final LayoutInflater inflater;

	/**
	 * The list is kept as given and must not be null, because getCount calls size on it.
	 */
	public LookIntegralAdapter(Context context, ArrayList<IntegralInfo> datas) {
		this.context = context;
		this.datas = datas;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == converView) {
			holder = new ViewHolder();

			converView = inflater.inflate(R.layout.item_look_integral, null);

			holder.txtIntegralState = (TextView) converView
					.findViewById(R.id.txt_look_integral_state);
			holder.txtDate = (TextView) converView
					.findViewById(R.id.txt_look_integral_date);

			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}

		setView(holder, position);

		return converView;
	}

	/**
	 * 设置view
	 */
	private void setView(ViewHolder holder, int position) {
		IntegralInfo integralInfo = datas.get(position);
		String formatDate = null;
		// TextUtils.isEmpty counts both null and "" as empty. A record with no IntNum is therefore
		// treated as spending even when OutNum is also missing.
		if (TextUtils.isEmpty(integralInfo.getIntNum())) {
			String consume_integral = context
					.getString(R.string.look_integral_consume);
			// Only the text before the first space is kept: a value "d t" shows "d", and a value
			// without spaces is kept whole. getTime must not return null here.
			formatDate = integralInfo.getTime().split(" ")[0];
			// The string resource is a format pattern with a placeholder for the shortened time.
			holder.txtDate.setText(String.format(consume_integral, formatDate));
			holder.txtIntegralState.setText("- " + integralInfo.getOutNum());
		} else {
			String income_integral = context
					.getString(R.string.look_integral_income);
			formatDate = integralInfo.getTime().split(" ")[0];
			holder.txtDate.setText(String.format(income_integral, formatDate));
			holder.txtIntegralState.setText("+ " + integralInfo.getIntNum());
		}
	}

	class ViewHolder {
		/**
		 * 积分消费的状态
		 */
		TextView txtIntegralState;

		/**
		 * 积分消费的时间
		 */
		TextView txtDate;
	}

}
