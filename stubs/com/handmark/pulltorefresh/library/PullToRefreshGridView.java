// Stand-in for PullToRefresh 2.1.1's PullToRefreshGridView (the build drops the library's own copy):
// the same pull-to-refresh container, whose refreshable view is a HeaderGridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<HeaderGridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected HeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
		HeaderGridView gv = new HeaderGridView(context, attrs);
		gv.setId(R.id.gridview);
		return gv;
	}
}
