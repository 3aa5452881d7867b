/*
 * Exercises the login tab of the guest main screen: phone-code sign-in, SMS autofill of the code,
 * WeChat sign-in with phone binding, refusal of another app's login broadcast, and the user
 * agreement. open builds BottomMenuActivity on tab id 0 and stores it in menu, and the field and
 * button helpers look views up there, so open must come first and reopening retargets them. WeChat
 * is simulated by taking the intent the app started and building WXEntryActivity from it. Results
 * are read from the test server's state, the "test" shared preferences, toasts, and the push
 * agent's alias map.
 */
package com.sky.city.personal.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.example.kitchenexpress.wxapi.WXEntryActivity;
import com.sky.city.AppTestCase;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.custom.broadcast.LoginBroadcastReceiver;
import com.sky.city.until.SharedPreferencesInfo;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest extends AppTestCase {

	private static final String PHONE = "13812345678";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced by every call to open, so view lookups always hit the screen that was opened last.
	 */
	private BottomMenuActivity menu;

	/** The main screen of a guest, on the login tab. */
	private BottomMenuActivity open() {
		// Id "0" asks for the first tab. Idling the main looper runs the work that setup posted to
		// the main thread before the test touches any view.
		menu = Robolectric.buildActivity(BottomMenuActivity.class, new Intent(app, BottomMenuActivity.class).putExtra("id", "0"))
				.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	private EditText field(int id) {
		return (EditText) menu.findViewById(id);
	}

	private Button button(int id) {
		return (Button) menu.findViewById(id);
	}

	/** Types the phone, taps "获取" and waits for the code that the server sends to it. */
	private String askCode(String phone) throws Exception {
		field(R.id.n_p).setText(phone);
		button(R.id.login_yan_zheng_ma).performClick();
		// The code is read from the server's record for this phone rather than from a message, so
		// waitFor holds until the request has reached the server.
		waitFor(() -> server.state().codes.containsKey(phone));
		return server.state().codes.get(phone);
	}

	/** Taps the WeChat button and lets WeChat answer the app's entry activity, as it does on a phone. */
	private void weChat() {
		// The app starts an activity to reach WeChat. That started intent is handed to
		// WXEntryActivity as WeChat's reply, and idling delivers whatever the entry activity posts
		// back to the login tab.
		button(R.id.btn_wei_xin_login).performClick();
		Intent toWeChatEntry = shadowOf(app).getNextStartedActivity();
		Robolectric.buildActivity(WXEntryActivity.class, toWeChatEntry).setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The aliases that the app gave the push service, by type. */
	private static Map<?, ?> pushAliases() {
		// Reads the private aliases map of the PushAgent singleton by reflection. A missing field
		// surfaces as an AssertionError, so the test fails instead of ending with a checked
		// exception.
		try {
			Field aliases = PushAgent.class.getDeclaredField("aliases");
			aliases.setAccessible(true);
			return (Map<?, ?>) aliases.get(PushAgent.getInstance(null));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void aLoginCodeIsSentOnlyToAWellFormedPhoneAndStartsTheCountdown() throws Exception {
		open();
		field(R.id.n_p).setText("1381234");
		button(R.id.login_yan_zheng_ma).performClick();
		assertEquals("手机号不正确", toast());
		assertTrue(button(R.id.login_yan_zheng_ma).isClickable());

		askCode(PHONE);
		assertTrue(server.state().codes.get(PHONE).matches("\\d{4}"));
		// Seeing 59 on the button is taken as proof that the countdown started after the code was
		// sent.
		waitFor(() -> "59".equals(button(R.id.login_yan_zheng_ma).getText().toString()));
	}

	@Test
	public void theSmsWithTheCodeFillsTheCodeField() throws Exception {
		open();
		String code = askCode(PHONE);

		// Delivers a system SMS broadcast carrying one PDU in the pdus extra and format 3gpp. The
		// app's receiver has to pick the code out of the message text and write it into the code
		// field.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { smsPdu("【厨房快递】您的验证码是" + code + "，请勿告诉他人") })
				.putExtra("format", "3gpp"));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(code, field(R.id.edt_pass_words).getText().toString());
	}

	/** An SMS-DELIVER PDU from 1096 with the text in UCS-2. */
	private static byte[] smsPdu(String text) throws Exception {
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(new byte[] { 0x00, 0x04, 0x04, (byte) 0x81, 0x01, 0x69, 0x00, 0x08, 0x62, 0x21, 0x51, 0x12, 0x00, 0x00,
				0x00, (byte) ud.length });
		b.write(ud);
		return b.toByteArray();
	}

	@Test
	public void aWrongCodeIsRefusedAndTheRightOneSignsInAndReopensTheMainScreenSignedIn() throws Exception {
		// Cleared first so that the phoneNumber alias checked later can only come from this
		// sign-in.
		pushAliases().clear();
		open();
		String code = askCode(PHONE);
		// Chooses a code that is certainly wrong: 1111 when the real code happens to be 0000,
		// otherwise 0000.
		field(R.id.edt_pass_words).setText(code.equals("0000") ? "1111" : "0000");
		button(R.id.txt_login).performClick();
		waitFor(() -> "验证码不正确".equals(toast()));
		// A failed attempt must not create a user on the server.
		assertTrue(server.state().users.isEmpty());

		field(R.id.edt_pass_words).setText(code);
		button(R.id.txt_login).performClick();
		// A successful sign-in finishes this screen and starts a new BottomMenuActivity on tab
		// "0", which for a signed-in user holds PersonalCenterFragment.
		waitFor(() -> menu.isFinishing());

		assertEquals("登录成功", toast());
		waitFor(() -> PHONE.equals(pushAliases().get("phoneNumber")));
		User u = server.state().userByPhone(PHONE);
		assertEquals(u.id, SharedPreferencesInfo.getSharePreStr(app, "test", "id"));
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals("0", next.getStringExtra("id"));
		BottomMenuActivity signedIn = Robolectric.buildActivity(BottomMenuActivity.class, next).setup().get();
		ViewPager pager = (ViewPager) signedIn.findViewById(R.id.id_viewpager);
		assertEquals(0, pager.getCurrentItem());
		assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(0) instanceof PersonalCenterFragment);
	}

	@Test
	public void aNewWeChatAccountBindsAPhoneAndThenSignsInWithWeChatAlone() throws Exception {
		open();
		weChat();
		waitFor(() -> "绑定手机号".equals(button(R.id.txt_login).getText().toString()));
		assertEquals(View.GONE, button(R.id.btn_wei_xin_login).getVisibility());
		field(R.id.edt_pass_words).setText(askCode(PHONE));
		button(R.id.txt_login).performClick();
		waitFor(() -> menu.isFinishing());

		User u = server.state().userByPhone(PHONE);
		assertFalse(u.openid.isEmpty());
		assertEquals(u.id, SharedPreferencesInfo.getSharePreStr(app, "test", "id"));

		// Clearing the "test" preferences drops the local sign-in while the server keeps the user
		// and its openid.
		app.getSharedPreferences("test", 0).edit().clear().commit();
		open();
		weChat();
		waitFor(() -> menu.isFinishing());
		assertEquals(u.id, SharedPreferencesInfo.getSharePreStr(app, "test", "id"));
		assertEquals(1, server.state().users.size());
	}

	@Test
	public void aPhoneBoundToAnotherWeChatAccountGetsNoBindingCode() throws Exception {
		// The phone already belongs to a user bound to a different openid, so the binding code
		// request is refused and no code is stored for it.
		server.state().newUser(PHONE).openid = "oSomeoneElse";
		open();
		weChat();
		waitFor(() -> "绑定手机号".equals(button(R.id.txt_login).getText().toString()));

		field(R.id.n_p).setText(PHONE);
		button(R.id.login_yan_zheng_ma).performClick();
		waitFor(() -> "该手机号已绑定其他微信".equals(toast()));
		assertFalse(server.state().codes.containsKey(PHONE));
	}

	@Test
	public void aRepeatedWeChatTapListensOnceAndAFailedBindingCodeRequestLeavesTheCodeButtonUsable() throws Exception {
		open();
		button(R.id.btn_wei_xin_login).performClick();
		// Discards the first started intent so that weChat answers the second tap.
		shadowOf(app).getNextStartedActivity();
		weChat();
		waitFor(() -> "绑定手机号".equals(button(R.id.txt_login).getText().toString()));
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(LoginBroadcastReceiver.LOGIN_ACTION)).size());

		field(R.id.n_p).setText(PHONE);
		server.stop();
		try {
			button(R.id.login_yan_zheng_ma).performClick();
			waitFor(() -> button(R.id.login_yan_zheng_ma).isClickable());
		} finally {
			// The new proxy is stored back in server, so askCode and everything after this test
			// talk to a running server.
			server = ShopServer.startProxy(0);
		}
		askCode(PHONE);
	}

	@Test
	public void anotherAppsLoginBroadcastSignsNobodyIn() throws Exception {
		// An installed foreign package sends LOGIN_ACTION with the openid of an existing user. The
		// app must ignore it, stay on phone binding and keep the guest id "0" in its preferences.
		server.state().newUser(PHONE).openid = "oSomeoneElse";
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		other.applicationInfo = new ApplicationInfo();
		other.applicationInfo.packageName = other.packageName;
		shadowOf(app.getPackageManager()).installPackage(other);
		open();
		button(R.id.btn_wei_xin_login).performClick();

		app.createPackageContext(other.packageName, 0)
				.sendBroadcast(new Intent(LoginBroadcastReceiver.LOGIN_ACTION).putExtra("openid", "oSomeoneElse"));
		weChat();
		waitFor(() -> "绑定手机号".equals(button(R.id.txt_login).getText().toString()));
		assertFalse(menu.isFinishing());
		assertEquals("0", SharedPreferencesInfo.getSharePreStr(app, "test", "id"));
	}

	@Test
	public void theUserAgreementOpensFromTheLoginScreen() {
		open();
		menu.findViewById(R.id.txt_user_tcp).performClick();

		Intent agreement = shadowOf(menu).getNextStartedActivity();
		AccountProtocolActivity screen = Robolectric.buildActivity(AccountProtocolActivity.class, agreement).setup().get();
		TextView text = (TextView) ((ScrollView) screen.findViewById(R.id.scroll_account)).getChildAt(0);
		assertEquals(app.getString(R.string.account_protocol), text.getText().toString());
	}
}
