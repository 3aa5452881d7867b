/*
 * Tests the phone-number change screen against the test server. A signed-in user opens the screen,
 * which fills in the old number, then asks for codes for the old and new numbers and submits. open
 * must run after signIn, because it waits for the old field to show the signed-in number. askCode
 * reads each issued code back from the server's codes map, which is keyed by phone.
 */
package com.sky.city.personal.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class UpdatePhoneNumActivityTest extends AppTestCase {

	/**
	 * OLD is the number the user signs in with and the one the screen must prefill; NEW belongs to
	 * no account, so the move to it can succeed.
	 */
	private static final String OLD = "13812345678";
	private static final String NEW = "15987654321";

	private UpdatePhoneNumActivity screen;

	/** The screen of the signed-in user, its old phone filled in from PersonAction. */
	private UpdatePhoneNumActivity open() throws Exception {
		screen = Robolectric.buildActivity(UpdatePhoneNumActivity.class).setup().get();
		// Returns only once the old-number field shows OLD, so callers act on a loaded screen.
		waitFor(() -> OLD.equals(text(R.id.edt_phone_number_old)));
		return screen;
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private String askCode(int button, String phone) throws Exception {
		screen.findViewById(button).performClick();
		// The code is taken from the server, as a user would read it from a message, once one
		// exists for that phone.
		waitFor(() -> server.state().codes.containsKey(phone));
		return server.state().codes.get(phone);
	}

	@Test
	public void withCodesToTheOldAndTheNewPhoneTheAccountMovesToTheNewPhone() throws Exception {
		User u = signIn(OLD);
		open();
		type(R.id.edt_code_old, askCode(R.id.login_yan_zheng_ma_old, OLD));
		type(R.id.edt_phone_number_new, NEW);
		// NEW must be typed before its button is clicked, since askCode waits for a code keyed by
		// NEW.
		type(R.id.edt_code_new, askCode(R.id.login_yan_zheng_ma_new, NEW));
		screen.findViewById(R.id.btn_update_phone_submit).performClick();

		waitFor(() -> screen.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals(NEW, u.phone);
		assertEquals(u, server.state().userByPhone(NEW));
	}

	@Test
	public void noCodeGoesToAnotherOldPhoneOrToABadOrTakenNewPhoneAndWrongCodesChangeNothing() throws Exception {
		User u = signIn(OLD);
		// Registers another account under this number, so it counts as taken for the third check.
		server.state().newUser("13700000000");
		open();
		type(R.id.edt_phone_number_old, "13811111111");
		screen.findViewById(R.id.login_yan_zheng_ma_old).performClick();
		// Asserted straight after the click, without waiting, so the mismatch is found without a
		// server reply; the seven-digit number below is refused the same way.
		assertEquals("您输入的手机号码不匹配", ShadowToast.getTextOfLatestToast());
		type(R.id.edt_phone_number_new, "1598765");
		screen.findViewById(R.id.login_yan_zheng_ma_new).performClick();
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		type(R.id.edt_phone_number_new, "13700000000");
		screen.findViewById(R.id.login_yan_zheng_ma_new).performClick();
		// A taken number is known only after the server answers, hence the wait.
		waitFor(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// None of the three refusals led to a code being issued.
		assertTrue(server.state().codes.isEmpty());

		type(R.id.edt_phone_number_old, OLD);
		// A made-up old code with a real code for NEW: submit is refused and nothing changes.
		type(R.id.edt_code_old, "0000");
		type(R.id.edt_phone_number_new, NEW);
		type(R.id.edt_code_new, askCode(R.id.login_yan_zheng_ma_new, NEW));
		screen.findViewById(R.id.btn_update_phone_submit).performClick();
		waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertEquals(OLD, u.phone);
	}
}
