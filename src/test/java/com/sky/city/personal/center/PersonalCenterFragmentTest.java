/*
 * Drives the signed-in personal centre tab of BottomMenuActivity: the points and city labels, the
 * service phone call, and the account menu with logout, phone change and WeChat unbinding behind
 * the pay-password keypad. open waits for the points label to fill, which shows the page's data
 * has arrived. The popup helpers always read the latest popup window, so each step reads the menu
 * or keypad it has just raised. Keypad input is written as digits with '<' for delete, and results
 * are checked on the server's User, toasts, preferences and the push message database.
 */
package com.sky.city.personal.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.pay.password.PasswordInputPopupWindow;
import com.sky.city.pay.password.UpdatePayPwdActivity;
import com.sky.city.push.db.JPushDBUtil;
import com.sky.city.push.db.JPushInfo;
import com.sky.city.until.SharedPreferencesInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterFragmentTest extends AppTestCase {

	/**
	 * Soft key ids in digit order, so KEYS[7] is the key for 7.
	 */
	private static final int[] KEYS = { R.id.txt_input_soft_key_0, R.id.txt_input_soft_key_1, R.id.txt_input_soft_key_2,
			R.id.txt_input_soft_key_3, R.id.txt_input_soft_key_4, R.id.txt_input_soft_key_5, R.id.txt_input_soft_key_6,
			R.id.txt_input_soft_key_7, R.id.txt_input_soft_key_8, R.id.txt_input_soft_key_9 };

	private final Application app = RuntimeEnvironment.getApplication();
	private BottomMenuActivity menu;

	/** The signed-in main screen on the personal centre, once PersonAction has answered. */
	private BottomMenuActivity open() throws Exception {
		menu = Robolectric.buildActivity(BottomMenuActivity.class, new Intent(app, BottomMenuActivity.class).putExtra("id", "0"))
				.setup().get();
		// The points label stays empty until the page's data has arrived, so a non-empty label
		// marks the page as loaded.
		waitFor(() -> ((TextView) menu.findViewById(R.id.txt_ji_fen)).getText().length() > 0);
		return menu;
	}

	private PopupWindow popup() {
		return shadowOf(app).getLatestPopupWindow();
	}

	private View inPopup(int id) {
		return popup().getContentView().findViewById(id);
	}

	/** Opens the account menu and taps "解除微信绑定"; returns the keypad that comes up. */
	private PasswordInputPopupWindow unbindWeChat() throws Exception {
		menu.findViewById(R.id.ll_come_back).performClick();
		inPopup(R.id.btn_exit_remove_weixin).performClick();
		waitFor(() -> popup() instanceof PasswordInputPopupWindow);
		return (PasswordInputPopupWindow) popup();
	}

	/**
	 * Each '<' taps delete and each digit taps its key. Idling afterwards runs posted work, so
	 * toasts and prompt changes exist before any assertion.
	 */
	private static void type(PasswordInputPopupWindow keypad, String keys) {
		for (char c : keys.toCharArray()) {
			keypad.getContentView().findViewById(c == '<' ? R.id.txt_input_soft_key_delete : KEYS[c - '0']).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String prompt(PasswordInputPopupWindow keypad) {
		return ((TextView) keypad.getContentView().findViewById(R.id.txt_input_dialog)).getText().toString();
	}

	@Test
	public void thePersonalCentreShowsThePointsAndTheCityAndCallsTheServicePhone() throws Exception {
		// Points are set before open so the label shows 88; the city label comes from the city_go
		// preference.
		signIn("13812345678").integral = 88;
		SharedPreferencesInfo.putSharePre(app, "city_go", "address", "西安市");
		open();
		assertEquals("88", ((TextView) menu.findViewById(R.id.txt_ji_fen)).getText().toString());
		assertEquals("西安市", ((TextView) menu.findViewById(R.id.txt_address)).getText().toString());

		menu.findViewById(R.id.ll_service_tel).performClick();
		inPopup(R.id.tv_call_phone).performClick();
		Intent dial = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The call entry starts a dial intent for the service number rather than a direct call,
		// and the popup closes afterwards.
		assertEquals("tel:400-0000-123", dial.getDataString());
		assertFalse(popup().isShowing());
	}

	@Test
	public void theAccountMenuOffersUnbindingOnlyToABoundAccount() throws Exception {
		User u = signIn("13812345678");
		open().findViewById(R.id.ll_come_back).performClick();
		assertEquals("13812345678", ((TextView) inPopup(R.id.txt_exit_phone_number)).getText().toString());
		assertEquals(View.GONE, inPopup(R.id.btn_exit_remove_weixin).getVisibility());

		u.openid = "oWeChat";
		open().findViewById(R.id.ll_come_back).performClick();
		assertEquals(View.VISIBLE, inPopup(R.id.btn_exit_remove_weixin).getVisibility());
		inPopup(R.id.btn_exit_update_phone).performClick();
		assertEquals(UpdatePhoneNumActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loggingOutForgetsTheUserAndThePushMessagesAndReopensTheGuestScreen() throws Exception {
		signIn("13812345678");
		open();
		// A stored push message is added so that logout can be seen clearing the push database.
		JPushInfo message = new JPushInfo();
		message.setTitle("通知");
		JPushDBUtil.getInstance(app).insert(message);
		menu.findViewById(R.id.ll_come_back).performClick();
		inPopup(R.id.ok_exit).performClick();
		// Logout takes two taps: the exit entry, then the confirm button in the popup it raises.
		inPopup(R.id.btn_exit_user_ok).performClick();

		assertTrue(menu.isFinishing());
		// Logout writes the guest id "0" back into the test preferences.
		assertEquals("0", SharedPreferencesInfo.getSharePreStr(app, "test", "id"));
		assertTrue(JPushDBUtil.getInstance(app).queryAll().isEmpty());
		Intent next = shadowOf(menu).getNextStartedActivity();
		BottomMenuActivity guest = Robolectric.buildActivity(BottomMenuActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) guest.findViewById(R.id.id_viewpager);
		assertEquals(0, pager.getCurrentItem());
		// The reopened guest screen holds LoginFragment at item 0, where the signed-in screen held
		// PersonalCenterFragment.
		assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof LoginFragment);
	}

	@Test
	public void withoutAPayPasswordUnbindingSetsOneTwiceOnTheKeypadFirst() throws Exception {
		User u = signIn("13812345678");
		u.openid = "oWeChat";
		open();
		PasswordInputPopupWindow keypad = unbindWeChat();
		assertEquals(View.INVISIBLE, keypad.getForgetPwdButton().getVisibility());

		type(keypad, "111111");
		assertEquals("密码过于简单", ShadowToast.getTextOfLatestToast());
		for (String simple : new String[] { "123456", "654321" }) {
			// Resets the toast each round so the previous refusal cannot satisfy the next
			// assertion.
			ShadowToast.reset();
			// Six deletes first clear the six digits that the refused try left on the keypad.
			type(keypad, "<<<<<<" + simple);
			assertEquals("密码过于简单", ShadowToast.getTextOfLatestToast());
		}
		type(keypad, "<<<<<<135790");
		assertEquals("请再次输入密码", prompt(keypad));
		type(keypad, "135791");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		assertEquals("请设置您的账户密码", prompt(keypad));
		// Nothing is stored until both entries match, so the password is still empty.
		assertEquals("", u.payPassword);

		// Twelve digits are taken as two six-digit entries: a new password and its matching
		// confirmation, which then let the unbinding run.
		type(keypad, "135790135790");
		waitFor(() -> "解除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("135790", u.payPassword);
		assertEquals("", u.openid);
	}

	@Test
	public void withAPayPasswordUnbindingNeedsTheRightOneAndOffersTheForgottenPasswordScreen() throws Exception {
		User u = signIn("13812345678");
		u.openid = "oWeChat";
		u.payPassword = "135790";
		open();
		PasswordInputPopupWindow keypad = unbindWeChat();
		assertEquals("请输入您的账户密码", prompt(keypad));
		keypad.getForgetPwdButton().performClick();
		assertEquals(UpdatePayPwdActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		type(keypad, "246802");
		waitFor(() -> "支付密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("oWeChat", u.openid);
		type(keypad, "<<<<<<135790");
		waitFor(() -> "解除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", u.openid);
	}
}
