/*
 * Checks the points history. One income entry and one spending entry are added to integralLog
 * before LookIntegralActivity opens. Each row must show the date part of TIME, the word for income
 * or spending, and a signed amount, while the empty-list message stays hidden.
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
public class LookIntegralActivityTest extends AppTestCase {

	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.txt_look_integral_date)).getText() + " / "
				+ ((TextView) row.findViewById(R.id.txt_look_integral_state)).getText();
	}

	@Test
	public void showsPointsIncomeAndSpendingByDate() throws Exception {
		User u = signIn("13800000006");
		u.integralLog.add(new JSONObject().put("ID", "1").put("TIME", "2026-12-01 09:30:00").put("OUT_NUM", "").put("IN_NUM", "20"));
		u.integralLog.add(new JSONObject().put("ID", "2").put("TIME", "2026-12-02 10:00:00").put("OUT_NUM", "100").put("IN_NUM", ""));
		LookIntegralActivity history = Robolectric.buildActivity(LookIntegralActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.lst_look_integral);
		waitFor(() -> list.getAdapter() != null);

		assertEquals(2, list.getAdapter().getCount());
		// Only the date part of TIME is shown. IN_NUM 20 becomes "+ 20" under income, and OUT_NUM
		// 100 becomes "- 100" under spending.
		assertEquals("2026-12-01 获得 / + 20", row(list, 0));
		assertEquals("2026-12-02 消费 / - 100", row(list, 1));
		assertEquals(View.GONE, history.findViewById(R.id.txt_integeral_no_message).getVisibility());
	}
}
