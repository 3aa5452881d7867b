/*
 * Drives the points-exchange page for one gift against the test server's user data. A helper seeds
 * the signed-in user's points and default address, and the page is opened by gift name only. The
 * exchange button raises an order popup, its start button raises the pay-password keypad, and
 * digits are tapped onto that keypad. Each test then checks the page's labels, the toasts, and the
 * points, orders, points log and pay password written back on the same User object. The evening
 * test swaps the default time zone and puts the returned zone back in finally, so later tests keep
 * their own clock.
 */
package com.sky.city.personal.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;
import com.sky.city.pay.password.PasswordInputPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class IntegralExchangeItemActivityTest extends AppTestCase {

	/**
	 * Signs in the fixed test phone and overwrites its points. A non-null address fills the "my"
	 * slot with flag ok and default1 yes, making it the default address; null leaves the user with
	 * no default address at all. Tests keep the returned User and read the exchange's effects back
	 * through it.
	 */
	private static User user(int points, String defaultAddress) throws Exception {
		User u = signIn("13800000002");
		u.integral = points;
		if (defaultAddress != null) {
			u.addresses.get("my").put("flag", "ok").put("default1", "yes").put("REALNAME", "张三")
					.put("RECEIVERNUMBER", "13800000002").put("ADDRESS", defaultAddress);
		}
		return u;
	}

	/** The gift's page opened as the exchange records and the cart open it: with the gift's name only. */
	private static IntegralExchangeItemActivity open(String gift) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntegralExchangeItemActivity.class)
				.putExtra("gift_name", gift);
		// setup() only starts the page; its loading finishes later. waitFor holds until the page
		// has put an integral extra into its own intent and set both delivery_address and
		// personVipCartInfo, so the name, introduction and price labels are filled before anything
		// is asserted.
		IntegralExchangeItemActivity page = Robolectric.buildActivity(IntegralExchangeItemActivity.class, intent).setup().get();
		waitFor(() -> page.getIntent().getStringExtra("integral") != null && page.delivery_address != null
				&& page.personVipCartInfo != null);
		return page;
	}

	/**
	 * The content of whichever popup window was shown last, so callers must read it right after
	 * the action that raised the popup they want.
	 */
	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Performs both taps of an exchange and returns the order popup rather than the keypad, so its
	 * price, address and time labels can still be read once the keypad has appeared.
	 */
	private static View exchange(IntegralExchangeItemActivity page) {
		page.findViewById(R.id.btn_exchange_ok).performClick();
		View order = popup();
		order.findViewById(R.id.txt_kai_shi_dui_huan).performClick();
		return order;
	}

	/** Asserts that the label's text is not drawn in the colour of its own ground. */
	private static void readable(View label) {
		// The cast assumes the label's background is a plain ColorDrawable; any other drawable
		// fails the test with a ClassCastException.
		assertNotEquals(((ColorDrawable) label.getBackground()).getColor(), ((TextView) label).getCurrentTextColor());
	}

	/**
	 * Waits until the latest popup is the password keypad, then taps one soft key per character. c
	 * - '0' indexes the key table, so '5' taps txt_input_soft_key_5, and a character outside
	 * '0'..'9' throws ArrayIndexOutOfBoundsException.
	 */
	private static void type(String digits) throws Exception {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof PasswordInputPopupWindow);
		PopupWindow keypad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		for (char c : digits.toCharArray()) {
			int key = new int[] { R.id.txt_input_soft_key_0, R.id.txt_input_soft_key_1, R.id.txt_input_soft_key_2,
					R.id.txt_input_soft_key_3, R.id.txt_input_soft_key_4, R.id.txt_input_soft_key_5,
					R.id.txt_input_soft_key_6, R.id.txt_input_soft_key_7, R.id.txt_input_soft_key_8,
					R.id.txt_input_soft_key_9 }[c - '0'];
			keypad.getContentView().findViewById(key).performClick();
		}
	}

	@Test
	public void exchangesForPointsToTheShownDefaultAddressAfterSettingThePayPassword() throws Exception {
		// The user starts with 250 points and has no pay password, so the keypad first asks for a
		// new password and then for the same six digits again before the exchange goes through.
		User u = user(250, "西安市雁塔区科技路1号");
		IntegralExchangeItemActivity page = open("有机鸡蛋");
		assertEquals("有机鸡蛋", ((TextView) page.findViewById(R.id.txt_exchange_name)).getText().toString());
		assertEquals("农家散养有机鸡蛋，每盒十枚。", ((TextView) page.findViewById(R.id.txt_exchange_introduce)).getText().toString());

		View order = exchange(page);
		assertEquals("100积分", ((TextView) order.findViewById(R.id.txt_qu_xiao)).getText().toString());
		assertEquals("西安市雁塔区科技路1号", ((TextView) order.findViewById(R.id.tv_select_address)).getText().toString());
		// Kept so the order's bespoketime can later be compared with the time the popup offered by
		// default.
		String time = ((TextView) order.findViewById(R.id.tv_select_time)).getText().toString();
		// First entry sets the password and the second confirms it; a different second entry would
		// not store it.
		type("258147");
		type("258147");
		waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("正在派送", ((TextView) page.findViewById(R.id.btn_exchange_ok)).getText().toString());
		readable(page.findViewById(R.id.btn_exchange_ok));
		assertEquals("258147", u.payPassword);
		// 250 starting points minus the gift's 100-point price shown in the popup leaves 150.
		assertEquals(150, u.integral);
		assertEquals("有机鸡蛋", u.orders.get(0).getString("NAME"));
		assertEquals(time, u.orders.get(0).getString("bespoketime"));
		assertEquals("西安市雁塔区科技路1号", u.orders.get(0).getString("address"));
		assertEquals("100", u.integralLog.get(0).getString("OUT_NUM"));
		// while it is in delivery, the gift's page does not offer it again
		assertEquals("正在派送", ((TextView) open("有机鸡蛋").findViewById(R.id.btn_exchange_ok)).getText().toString());
	}

	/**
	 * The password is already set, so one correct entry goes straight to the points check. The
	 * apron costs more than the user's 250 points, so the refusal must leave both the points and
	 * the order list unchanged.
	 */
	@Test
	public void tooFewPointsAreRefusedAndNothingIsTaken() throws Exception {
		User u = user(250, "西安市雁塔区科技路1号");
		u.payPassword = "258147";
		exchange(open("厨房围裙"));
		type("258147");
		waitFor(() -> "您的积分不够无法兑换".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(250, u.integral);
		assertEquals(0, u.orders.size());
	}

	@Test
	public void withoutAnAddressTheExchangeOpensTheAddressPicker() throws Exception {
		// With no default address, tapping start shows a toast and launches the address book for a
		// result in shop mode instead of raising the keypad.
		user(250, null);
		IntegralExchangeItemActivity page = open("有机鸡蛋");
		exchange(page);

		assertEquals("地址为空,请添加地址", ShadowToast.getTextOfLatestToast());
		Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(SelectAddressActivity.class.getName(), picker.getComponent().getClassName());
		assertEquals("shop_address", picker.getStringExtra("shop"));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof PasswordInputPopupWindow);

		// The extras address_shop, phone_shop and name_shop are the keys SelectAddressActivity
		// returns when a slot is picked in shop mode. Receiving them must fill the order popup's
		// address and make its start button readable.
		shadowOf(page).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("address_shop", "西安市雁塔区科技路1号")
				.putExtra("phone_shop", "13800000002").putExtra("name_shop", "张三"));
		assertEquals("西安市雁塔区科技路1号", ((TextView) popup().findViewById(R.id.tv_select_address)).getText().toString());
		readable(popup().findViewById(R.id.txt_kai_shi_dui_huan));
	}

	/** At 21:00 a member's same-day slots are over: tomorrow's first slot is the default, the picker offers no today. */
	@Test
	public void afterEightPmAMemberGetsTomorrowsFirstSlot() throws Exception {
		TimeZone zone = nineInTheEvening();
		try {
			// Marks the card atonce, which this test treats as the member case for the delivery
			// slot rules.
			user(250, "西安市雁塔区科技路1号").card.put("atonce", "yes");
			IntegralExchangeItemActivity page = open("有机鸡蛋");
			page.findViewById(R.id.btn_exchange_ok).performClick();
			TextView time = (TextView) popup().findViewById(R.id.tv_select_time);
			// Tomorrow's date is now plus 86400000 ms, which is one day, formatted in the swapped
			// default zone, so the first slot carries tomorrow's month and day.
			assertEquals("06:30-08:00" + new SimpleDateFormat("(MM月dd日)").format(new Date(System.currentTimeMillis() + 86400000L)),
					time.getText().toString());

			time.performClick();
			// The same-day entry and the later reservation buttons five through eight must all be
			// hidden in the time picker.
			for (int id : new int[] { R.id.txt_ji_dao_send_time_item, R.id.btn_reserver_time_five,
					R.id.btn_reserver_time_six, R.id.btn_reserver_time_seven, R.id.btn_reserver_time_eight }) {
				assertEquals(View.GONE, popup().findViewById(id).getVisibility());
			}
		} finally {
			// Runs even when an assertion fails, so the swapped zone never leaks into other tests.
			TimeZone.setDefault(zone);
		}
	}
}
