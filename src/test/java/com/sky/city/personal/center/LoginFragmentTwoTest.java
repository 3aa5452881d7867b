/*
 * Checks the order-menu toggle on the guest cart tab. BottomMenuActivity opened with id "4" shows
 * the cart, where tapping the classify image shows a popup and gives the image its active
 * background; tapping the popup's send entry dismisses it and restores the plain background.
 */
package com.sky.city.personal.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;
import com.sky.city.bottom.menu.BottomMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTwoTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Compares the toggle state by the resource id the image's current background was created
	 * from, rather than by the drawable object.
	 */
	private static int background(BottomMenuActivity menu) {
		return shadowOf(menu.findViewById(R.id.img_no_shopping_car_classify).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theGuestCartTabOpensItsOrderMenuAndAnEntryClosesIt() {
		BottomMenuActivity menu = Robolectric.buildActivity(BottomMenuActivity.class,
				new Intent(app, BottomMenuActivity.class).putExtra("id", "4")).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		menu.findViewById(R.id.img_no_shopping_car_classify).performClick();
		PopupWindow pop = shadowOf(app).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals(R.drawable.group_purchase_switch_a, background(menu));

		pop.getContentView().findViewById(R.id.send).performClick();
		assertFalse(pop.isShowing());
		assertEquals(R.drawable.group_purchase_switch, background(menu));
	}
}
