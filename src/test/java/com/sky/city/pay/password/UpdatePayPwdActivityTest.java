/*
 * Tests resetting the pay password in UpdatePayPwdActivity. One button first sends a code to the
 * typed phone and relabels itself to verify; a second tap checks the typed code. A correct code
 * opens PasswordInputPopupWindow, whose digit keys are tapped one at a time. The fake server keeps
 * the codes it sent by phone and the user's pay password, so the tests read the code and the new
 * password from it. A phone that is not the account's gets no code, and a wrong code opens no
 * keypad.
 */
package com.sky.city.pay.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class UpdatePayPwdActivityTest extends AppTestCase {

	private static final String PHONE = "13812345678";

	/**
	 * The application's shadow gives the latest popup window, which is how the keypad is found.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Each test builds the screen before the helpers type into it.
	 */
	private UpdatePayPwdActivity screen;

	private void type(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Types the phone and taps the button; waits until it offers to check a code. */
	private String askCode(String phone) throws Exception {
		type(R.id.edt_phone_number, phone);
		screen.findViewById(R.id.btn_update_pay_pwd_yanzhen).performClick();
		Button button = (Button) screen.findViewById(R.id.btn_update_pay_pwd_yanzhen);
		// The "验证" label shows that the code was sent; only then is it in the server's map.
		waitFor(() -> "验证".equals(button.getText().toString()));
		// Returns null when no code was sent to this phone.
		return server.state().codes.get(phone);
	}

	private static void keys(PasswordInputPopupWindow keypad, String digits) {
		for (char c : digits.toCharArray()) {
			// Keys are found in the popup's content view, not in the activity.
			keypad.getContentView().findViewById(key(c)).performClick();
		}
		// Idling runs work posted by the last key, such as saving and closing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int key(char c) {
		// Index c - '0' maps '0' to '9' onto the ten key ids in order; any other char falls
		// outside the array.
		return new int[] { R.id.txt_input_soft_key_0, R.id.txt_input_soft_key_1, R.id.txt_input_soft_key_2,
				R.id.txt_input_soft_key_3, R.id.txt_input_soft_key_4, R.id.txt_input_soft_key_5, R.id.txt_input_soft_key_6,
				R.id.txt_input_soft_key_7, R.id.txt_input_soft_key_8, R.id.txt_input_soft_key_9 }[c - '0'];
	}

	@Test
	public void aCodeToTheAccountsPhoneLetsTheUserSetANewPayPassword() throws Exception {
		User u = signIn(PHONE);
		u.payPassword = "135790";
		screen = Robolectric.buildActivity(UpdatePayPwdActivity.class).setup().get();
		type(R.id.edt_code, askCode(PHONE));
		screen.findViewById(R.id.btn_update_pay_pwd_yanzhen).performClick();
		waitFor(() -> shadowOf(app).getLatestPopupWindow() instanceof PasswordInputPopupWindow);

		// The twelve digits are 246802 typed twice, the second time to confirm.
		keys((PasswordInputPopupWindow) shadowOf(app).getLatestPopupWindow(), "246802246802");
		waitFor(() -> screen.isFinishing());
		assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
		// The server keeps only the six-digit password.
		assertEquals("246802", u.payPassword);
	}

	@Test
	public void noCodeGoesToAnotherPhoneAndAWrongCodeOpensNoKeypad() throws Exception {
		signIn(PHONE);
		screen = Robolectric.buildActivity(UpdatePayPwdActivity.class).setup().get();
		type(R.id.edt_phone_number, "13900000000");
		screen.findViewById(R.id.btn_update_pay_pwd_yanzhen).performClick();
		waitFor(() -> "手机号与账户不符".equals(ShadowToast.getTextOfLatestToast()));
		// A mismatched phone leaves the server's code map empty.
		assertTrue(server.state().codes.isEmpty());

		String code = askCode(PHONE);
		// Picks a four-digit code that cannot equal the one sent.
		type(R.id.edt_code, code.equals("0000") ? "1111" : "0000");
		screen.findViewById(R.id.btn_update_pay_pwd_yanzhen).performClick();
		waitFor(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shadowOf(app).getLatestPopupWindow() instanceof PasswordInputPopupWindow);
	}
}
