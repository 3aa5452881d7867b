/*
 * Tests topping up the balance in ChargeMoneyActivity. PayService's paid flag decides whether a
 * payment succeeds. After a paid top-up the screen shows the new balance, the server user's money
 * and rechargeSum grow, and the history screen lists the entry. An unpaid top-up changes nothing.
 * The @After clears the flag so a paid state cannot carry into the next test.
 */
package com.sky.city.personal.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import billing.PayService;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class ChargeMoneyActivityTest extends AppTestCase {

	@After
	public void unpaidAgain() {
		PayService.setPaid(false);
	}

	/** The balance screen as the personal centre opens it. */
	private static ChargeMoneyActivity open(User u) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChargeMoneyActivity.class).putExtra("id", u.id)
				.putExtra("isVoucher", (int) u.rechargeSum);
		ChargeMoneyActivity screen = Robolectric.buildActivity(ChargeMoneyActivity.class, intent).setup().get();
		// The balance text is empty until the server answers.
		waitFor(() -> ((TextView) screen.findViewById(R.id.txt_yuan)).length() > 0);
		return screen;
	}

	@Test
	public void aPaidRechargeGoesToTheBalanceAndItsHistory() throws Exception {
		User u = signIn("13800000004");
		u.money = 10;
		ChargeMoneyActivity screen = open(u);
		TextView balance = (TextView) screen.findViewById(R.id.txt_yuan);
		// The balance has two decimals: 10 shows as "10.00".
		assertEquals("账户余额：10.00元", balance.getText().toString());

		PayService.setPaid(true);
		screen.findViewById(R.id.btn_charge_money_100).performClick();
		// The amount is chosen first; the pay-method tap then starts the payment.
		screen.findViewById(R.id.btn_charge_money_alipay).performClick();
		waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
		// 10 + 100 = 110.
		assertEquals("账户余额：110.00元", balance.getText().toString());
		assertEquals(110, u.money, 0);
		// rechargeSum counts only top-ups: 0 + 100.
		assertEquals(100, u.rechargeSum, 0);

		balance.performClick();
		// A tap on the balance opens the history screen.
		Intent history = shadowOf(screen).getNextStartedActivity();
		LookChargeMoneyRecordActivity records = Robolectric.buildActivity(LookChargeMoneyRecordActivity.class, history).setup().get();
		ListView list = (ListView) records.findViewById(R.id.lst_look_charge_money);
		waitFor(() -> list.getAdapter() != null);
		// getView builds row 0 directly, so no layout pass is needed.
		View row = list.getAdapter().getView(0, null, list);
		// The row's date is the server log's time followed by " 充值".
		assertEquals(u.moneyLog.get(0).getString("time") + " 充值", ((TextView) row.findViewById(R.id.txt_look_integral_date)).getText().toString());
		// The amount shows a sign, a space and no decimals.
		assertEquals("+ 100", ((TextView) row.findViewById(R.id.txt_look_integral_state)).getText().toString());
	}

	@Test
	public void anUnpaidRechargeChangesNothing() throws Exception {
		User u = signIn("13800000005");
		ChargeMoneyActivity screen = open(u);
		screen.findViewById(R.id.btn_charge_money_50).performClick();
		screen.findViewById(R.id.btn_charge_money_wx_pay).performClick();

		// The unpaid result is reported at once, so the toast is read without waiting.
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals("账户余额：0.00元", ((TextView) screen.findViewById(R.id.txt_yuan)).getText().toString());
		assertEquals(0, u.money, 0);
		// No history entry is written.
		assertTrue(u.moneyLog.isEmpty());
	}
}
