package com.sky.city.custom.drag.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Gives the dragged view pager its pages and makes their item views: each item view
 * is inflated from the item layout and bound with bindItemData.
 */
public abstract class MDA_DraggedViewPagerController<T> {
	final ArrayList<Page<T>> pages;
	final int itemLayoutRes;

	public MDA_DraggedViewPagerController(ArrayList<Page<T>> pages, int itemLayoutRes) {
		this.pages = pages;
		this.itemLayoutRes = itemLayoutRes;
	}

	public abstract void bindItemData(View itemView, T item);

	View createItemView(ViewGroup parent, int page, int position) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
		bindItemData(itemView, pages.get(page).items.get(position));
		return itemView;
	}

	/** moves an item inside the pages' own lists; toPos is its index afterwards */
	void moveItem(int fromPage, int fromPos, int toPage, int toPos) {
		pages.get(toPage).items.add(toPos, pages.get(fromPage).items.remove(fromPos));
	}
}
