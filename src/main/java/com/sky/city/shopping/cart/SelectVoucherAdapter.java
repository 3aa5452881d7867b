package com.sky.city.shopping.cart;

import java.util.List;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.sky.city.personal.center.VourcherInfo;

/**
 * 选择代金券列表的适配器
 */
public class SelectVoucherAdapter extends ArrayAdapter<VourcherInfo> {

	public SelectVoucherAdapter(Context context, List<VourcherInfo> vouchers) {
		super(context, android.R.layout.simple_list_item_1, vouchers);
	}
}
