/*
 * Stand-in for the small swipe-back library name.teze.layout.lib, which can't be had:
 * written from its callers with only the members they use.
 */
package name.teze.layout.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * An Activity that a swipe to the right closes: once created, its screen is put in a
 * SlidingPaneLayout, and when a swipe has slid it out a Back press is sent, so the
 * screen's own Back handling (its result, its exit animation) runs and closes it.
 */
public class SwipeBackActivity extends Activity {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		ViewGroup decor = (ViewGroup) getWindow().getDecorView();
		View screen = decor.getChildAt(0);
		decor.removeView(screen);
		SlidingPaneLayout pane = new SlidingPaneLayout(this);
		pane.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
			}

			@Override
			public void onPanelOpened(View panel) {
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}

			@Override
			public void onPanelClosed(View panel) {
			}
		});
		pane.addView(screen);
		decor.addView(pane, 0);
	}
}
