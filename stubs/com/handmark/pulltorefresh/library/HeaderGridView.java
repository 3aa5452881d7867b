// Stand-in for a grid with header and footer rows, which PullToRefresh 2.1.1 does not have:
// a GridView whose header and footer views each fill a whole row above and below the items.
// The app's adapter keeps its own positions: item clicks report them, clicks on the header
// and footer rows are not reported, and setAdapter(null) leaves the header and footer rows shown.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class HeaderGridView extends GridView {
	private final List<View> headers = new ArrayList<View>();
	private final List<View> footers = new ArrayList<View>();
	private Rows rows;
	private int requestedColumns;
	private int rowWidth;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		headers.add(new FullRow(v));
		rowsChanged();
	}

	public void addFooterView(View v) {
		footers.add(new FullRow(v));
		rowsChanged();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (rows != null) {
			rows.release();
		}
		rows = new Rows(adapter);
		super.setAdapter(rows);
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int item = position - headers.size() * columns();
				if (rows != null && item >= 0 && item < rows.items()) {
					listener.onItemClick(parent, view, item, id);
				}
			}
		});
	}

	@Override
	public void setNumColumns(int numColumns) {
		requestedColumns = numColumns;
		super.setNumColumns(numColumns);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		rowWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int before = columns();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (rows != null && columns() != before) {
			rows.notifyDataSetChanged();
		}
	}

	@Override
	protected void layoutChildren() {
		// a reused filler cell is measured again, after the cell it copies the height of
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Filler) {
				getChildAt(i).forceLayout();
			}
		}
		super.layoutChildren();
	}

	private int columns() {
		int n = getNumColumns();
		return n > 0 ? n : Math.max(1, requestedColumns);
	}

	private void rowsChanged() {
		if (rows == null) {
			setAdapter(null);
		} else {
			rows.notifyDataSetChanged();
		}
	}

	/** First cell of a header or footer row: measured at the full width of the grid. */
	private class FullRow extends FrameLayout {
		FullRow(View v) {
			super(v.getContext());
			if (v.getLayoutParams() == null) {
				addView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			} else {
				addView(v);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = rowWidth > 0 ? rowWidth : MeasureSpec.getSize(widthMeasureSpec) * columns();
			super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** An empty cell that fills a row out, as high as the cell made before it in that row. */
	private static class Filler extends View {
		private final View before;

		Filler(Context context, View before) {
			super(context);
			this.before = before;
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
					before == null ? 0 : before.getMeasuredHeight());
		}
	}

	/** The header rows, the app's items (the last row filled out) and the footer rows, as one adapter. */
	private class Rows extends BaseAdapter {
		private final ListAdapter items;
		private final DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		};
		private View lastCell;

		Rows(ListAdapter items) {
			this.items = items;
			if (items != null) {
				items.registerDataSetObserver(observer);
			}
		}

		void release() {
			if (items != null) {
				items.unregisterDataSetObserver(observer);
			}
		}

		int items() {
			return items == null ? 0 : items.getCount();
		}

		private int headerCells() {
			return headers.size() * columns();
		}

		private int itemCells() {
			int n = items();
			if (footers.isEmpty() || n % columns() == 0) {
				return n;
			}
			return n + columns() - n % columns();
		}

		/** Index in the app's adapter, or -1 for a header, filler or footer cell. */
		private int item(int position) {
			int i = position - headerCells();
			return i >= 0 && i < items() ? i : -1;
		}

		@Override
		public int getCount() {
			return headerCells() + itemCells() + footers.size() * columns();
		}

		@Override
		public Object getItem(int position) {
			int i = item(position);
			return i < 0 ? null : items.getItem(i);
		}

		@Override
		public long getItemId(int position) {
			int i = item(position);
			return i < 0 ? -1 : items.getItemId(i);
		}

		@Override
		public boolean hasStableIds() {
			return items != null && items.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int i = item(position);
			return i >= 0 && items.isEnabled(i);
		}

		@Override
		public int getViewTypeCount() {
			return items == null ? 1 : items.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int i = item(position);
			return i < 0 ? IGNORE_ITEM_VIEW_TYPE : items.getItemViewType(i);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int i = item(position);
			if (i >= 0) {
				lastCell = items.getView(i, convertView, parent);
				return lastCell;
			}
			int cols = columns();
			int footerCell = position - headerCells() - itemCells();
			View row = null;
			if (position < headerCells() && position % cols == 0) {
				row = headers.get(position / cols);
			} else if (footerCell >= 0 && footerCell % cols == 0) {
				row = footers.get(footerCell / cols);
			}
			if (row != null) {
				row.forceLayout();
				lastCell = row;
				return row;
			}
			return new Filler(parent.getContext(), lastCell);
		}
	}
}
