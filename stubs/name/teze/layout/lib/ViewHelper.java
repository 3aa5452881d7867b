/*
 * Stand-in for the small swipe-back library name.teze.layout.lib, which can't be had:
 * written from its callers with only the members they use.
 */
package name.teze.layout.lib;

import android.view.View;

public final class ViewHelper {

	private ViewHelper() {
	}

	public static void setAlpha(View view, float alpha) {
		view.setAlpha(alpha);
	}
}
