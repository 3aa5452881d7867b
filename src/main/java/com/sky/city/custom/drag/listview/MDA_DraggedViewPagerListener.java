/*
 * Declares four callbacks with page and position numbers for swaps, moves, and drag start and end.
 */
package com.sky.city.custom.drag.listview;

public interface MDA_DraggedViewPagerListener {
	public void onPageSwapped(int oldPage, int newPage);
	public void onItemMoved(int fromPage, int fromPos, int toPage, int toPos);
	public void onDragStarted();
	public void onDragEnded();

}
