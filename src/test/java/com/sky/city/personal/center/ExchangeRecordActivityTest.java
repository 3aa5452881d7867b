/*
 * Tests ExchangeRecordActivity, which lists the user's gift exchanges in a pull-to-refresh list
 * twelve at a time. Fourteen orders are seeded, so the first page shows twelve and a pull-up from
 * the end loads the last two and shows the footer. A row still in delivery shows its delivery
 * time; a delivered row shows when it was bought. A tap on a row opens
 * IntegralExchangeItemActivity for that gift, while the header and footer rows are disabled.
 */
package com.sky.city.personal.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sky.city.AppTestCase;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class ExchangeRecordActivityTest extends AppTestCase {

	@Test
	@SuppressWarnings("unchecked")
	public void showsPendingAndDeliveredExchangesTwelveAtATimeAndOpensTheGift() throws Exception {
		User u = signIn("13800000003");
		long now = System.currentTimeMillis();
		// Only i == 13 has until a day ahead, so it is the one pending order; the other thirteen
		// ended an hour ago.
		for (int i = 0; i < 14; i++) {
			// the first one is delivered, the newest (shown first) is still in delivery
			u.orders.add(new JSONObject().put("NAME", i == 13 ? "五常大米" : "有机鸡蛋").put("NUMBER", "2").put("PIC", "images/gift_egg.png")
					.put("classify", "").put("standard", "盒").put("TIME", now - 86400000L).put("bespoketime", "06:30-08:00(12月31日)")
					.put("until", i == 13 ? now + 86400000L : now - 3600000L));
		}
		ExchangeRecordActivity records = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) records.findViewById(R.id.lv_item_exchange);
		ListView list = pull.getRefreshableView();
		// PTR's header, the list header, the rows, the "no more" footer, PTR's footer
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4 + 12);

		// Position 2 is the first row after the two headers: the newest, pending exchange.
		View pending = list.getAdapter().getView(2, null, list);
		assertEquals("五常大米", ((TextView) pending.findViewById(R.id.name_pys)).getText().toString());
		assertEquals("2 * 盒", ((TextView) pending.findViewById(R.id.tv_count)).getText().toString());
		// A pending row shows its bespoketime followed by "送达".
		assertEquals("06:30-08:00(12月31日)送达", ((TextView) pending.findViewById(R.id.tv_num_pay)).getText().toString());
		// A delivered row shows its TIME as HH:mm(MM月dd日) followed by "购买".
		assertEquals(new SimpleDateFormat("HH:mm(MM月dd日)").format(now - 86400000L) + "购买",
				((TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.tv_num_pay)).getText().toString());

		// the user's pull up from the end, as the list hands it to the screen's listener
		Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		// The listener field is private, so reflection is used to call the same listener the list
		// would call.
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(pull)).onPullUpToRefresh(pull);
		// Two more rows: 4 + 14.
		waitFor(() -> list.getAdapter().getCount() == 4 + 14);
		assertEquals(View.VISIBLE, records.footer.getVisibility());

		// a tap on the list's header or footer opens nothing
		assertFalse(list.getAdapter().isEnabled(1) || list.getAdapter().isEnabled(4 + 14 - 2));
		// Position 2 and id 2 point at the pending row, so the detail opens for 五常大米.
		list.performItemClick(pending, 2, 2);
		Intent detail = shadowOf(records).getNextStartedActivity();
		assertEquals(IntegralExchangeItemActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("五常大米", detail.getStringExtra("gift_name"));
		// The no-data view stays hidden because rows exist.
		assertTrue(records.findViewById(R.id.txt_no_date).getVisibility() != View.VISIBLE);
	}
}
