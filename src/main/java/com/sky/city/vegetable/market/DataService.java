/*
 * Cuts one page out of a list for three item types: each method copies the elements from index
 * start up to but not including stop into a new list, logging every index it visits and skipping
 * indices past the end of the source.
 */
package com.sky.city.vegetable.market;

import com.sky.city.shopping.cart.Goods;
import com.sky.city.today.menu.TodayMenuInfos;
import com.sky.city.until.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DataService {

	public List<VegetableInfo> getData(int start,int stop,List<VegetableInfo> data){
		List<VegetableInfo> list = new ArrayList<VegetableInfo>();

		// For start 10, stop 20 and a source of 15 items, only items 10 to 14 are returned. A
		// negative start passes the size check and makes data.get throw.
		for (int i = start; i < stop; i++) {
			LogUtils.e("getData+i", i+"");
				if (i<data.size()) {
					list.add(data.get(i));
				}


		}

		return list;
	}


	public List<Goods> getGoodsData(int start,int stop,List<Goods> data){
		List<Goods> list = new ArrayList<Goods>();

		for (int i = start; i < stop; i++) {
			LogUtils.e("getData+i", i+"");
			if (i<data.size()) {
				list.add(data.get(i));
			}


		}

		return list;
	}
	public List<TodayMenuInfos> getTodayMenuData(int start, int stop, List<TodayMenuInfos> data) {
		List<TodayMenuInfos> list = new ArrayList<TodayMenuInfos>();

		for (int i = start; i < stop; i++) {
			LogUtils.e("getData+i", i+"");
			if (i<data.size()) {
				list.add(data.get(i));
			}


		}

		return list;
	}
}
