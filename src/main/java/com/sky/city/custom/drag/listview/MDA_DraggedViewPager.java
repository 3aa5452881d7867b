package com.sky.city.custom.drag.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * Pages side by side, each a scrolling column of the controller's item views. A long
 * press on an item drags it: it moves among the items (and pages) under the finger,
 * inside the pages' own lists, reporting onItemMoved(old page, old position, new page,
 * new position) at each step, and onDragEnded when the finger is lifted.
 */
public class MDA_DraggedViewPager extends LinearLayout implements View.OnLongClickListener {
	private MDA_DraggedViewPagerController<?> controller;
	private MDA_DraggedViewPagerListener listener;
	private View dragView;
	private int dragPage, dragPos;

	public MDA_DraggedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setDraggedViewPagerListener(MDA_DraggedViewPagerListener listener) {
		this.listener = listener;
	}

	public void setController(MDA_DraggedViewPagerController<?> controller) {
		this.controller = controller;
		dragView = null;
		removeAllViews();
		for (int p = 0; p < controller.pages.size(); p++) {
			ScrollView page = new ScrollView(getContext());
			page.setContentDescription(controller.pages.get(p).title);
			LinearLayout column = new LinearLayout(getContext());
			column.setOrientation(VERTICAL);
			page.addView(column);
			for (int i = 0; i < controller.pages.get(p).items.size(); i++) {
				View itemView = controller.createItemView(column, p, i);
				itemView.setOnLongClickListener(this);
				column.addView(itemView);
			}
			addView(page, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// like a pager it takes all the room it is offered
		super.onMeasure(exactly(widthMeasureSpec), exactly(heightMeasureSpec));
	}

	private static int exactly(int measureSpec) {
		return MeasureSpec.getMode(measureSpec) == MeasureSpec.AT_MOST ? MeasureSpec
				.makeMeasureSpec(MeasureSpec.getSize(measureSpec), MeasureSpec.EXACTLY) : measureSpec;
	}

	@Override
	public boolean onLongClick(View itemView) {
		ViewGroup column = (ViewGroup) itemView.getParent();
		dragView = itemView;
		dragPage = indexOfChild((View) column.getParent());
		dragPos = column.indexOfChild(itemView);
		itemView.setAlpha(0.5f);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true); // the drag keeps the finger
		}
		if (listener != null) {
			listener.onDragStarted();
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (dragView == null) {
			return false;
		}
		// the first event after the long press: the item gets a cancel, the drag takes it
		onTouchEvent(ev);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragView == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			dragTo(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragView.setAlpha(1f);
			dragView = null;
			if (listener != null) {
				listener.onDragEnded();
			}
			break;
		}
		return true;
	}

	private void dragTo(float x, float y) {
		for (int p = 0; p < getChildCount(); p++) {
			View page = getChildAt(p);
			if (x < page.getLeft() || x >= page.getRight()) {
				continue;
			}
			ViewGroup column = (ViewGroup) ((ViewGroup) page).getChildAt(0);
			// slots are summed in the present order, so a move not yet laid out counts
			float at = y - page.getTop() + page.getScrollY() - column.getTop() - column.getPaddingTop();
			int pos = 0, count = column.getChildCount();
			for (int bottom = 0; pos < count; pos++) {
				View child = column.getChildAt(pos);
				MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				bottom += lp.topMargin + child.getHeight() + lp.bottomMargin;
				if (at < bottom) {
					break;
				}
			}
			if (p == dragPage) {
				pos = Math.min(pos, count - 1);
			}
			if (p != dragPage || pos != dragPos) {
				controller.moveItem(dragPage, dragPos, p, pos);
				((ViewGroup) dragView.getParent()).removeView(dragView);
				column.addView(dragView, pos);
				if (listener != null) {
					listener.onItemMoved(dragPage, dragPos, p, pos);
				}
				dragPage = p;
				dragPos = pos;
			}
			return;
		}
	}
}
