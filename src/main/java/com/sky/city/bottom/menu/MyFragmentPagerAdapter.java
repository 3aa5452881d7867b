package com.sky.city.bottom.menu;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 底部菜单各页的适配器，页面为传入的Fragment数组
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
	private Fragment[] fragments;

	/**
	 * @param fragmentsUpdateFlag 每页是否需要更新；调用方从不设置，未使用
	 */
	public MyFragmentPagerAdapter(FragmentManager fm, Fragment[] fragments,
			boolean[] fragmentsUpdateFlag) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}
}
