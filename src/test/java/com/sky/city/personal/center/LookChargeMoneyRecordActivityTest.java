/*
 * Checks that the money history names each entry by which amount field is filled: out_money is
 * spending, get_cash is withdrawal, and in_money with sign return is refund. Entries are added to
 * the signed-in user's moneyLog before the activity opens, and each row is rendered straight from
 * the list's adapter.
 */
package com.sky.city.personal.center;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class LookChargeMoneyRecordActivityTest extends AppTestCase {

	private static JSONObject entry(String time, String out, String in, String cash, String sign) throws Exception {
		return new JSONObject().put("id", "1").put("time", time).put("out_money", out).put("in_money", in).put("get_cash", cash)
				.put("sign", sign);
	}

	/**
	 * getView with a null convertView inflates a fresh row; its date and state labels are joined
	 * with " / " so one string can be asserted.
	 */
	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.txt_look_integral_date)).getText() + " / "
				+ ((TextView) row.findViewById(R.id.txt_look_integral_state)).getText();
	}

	@Test
	public void tellsSpendingWithdrawalAndRefundApart() throws Exception {
		User u = signIn("13800000007");
		u.moneyLog.add(entry("2026-12-01 09:30:00", "12.5", "", "", ""));
		u.moneyLog.add(entry("2026-12-02 10:00:00", "", "", "30", ""));
		u.moneyLog.add(entry("2026-12-03 11:00:00", "", "8", "", "return"));
		LookChargeMoneyRecordActivity history = Robolectric.buildActivity(LookChargeMoneyRecordActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.lst_look_charge_money);
		// The adapter is set only once the server's history has arrived.
		waitFor(() -> list.getAdapter() != null);

		// Spending and withdrawal show "-" before the amount, and refund shows "+".
		assertEquals("2026-12-01 09:30:00 消费 / - 12.5", row(list, 0));
		assertEquals("2026-12-02 10:00:00 提现 / - 30", row(list, 1));
		assertEquals("2026-12-03 11:00:00 退款 / + 8", row(list, 2));
	}
}
