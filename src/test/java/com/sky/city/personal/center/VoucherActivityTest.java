/*
 * Tests the voucher list that the cart opens. The @Before setup puts a used voucher and an expired
 * one ahead of the account's own, so the screen has to reorder them. open passes the extras the
 * cart sends, the shop_voucher mode and an order price, and waits until the list has an adapter.
 * Tests then read rows straight from that adapter and tap positions, checking the result handed
 * back or the refusal toast.
 */
package com.sky.city.personal.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class VoucherActivityTest extends AppTestCase {

	private User user;

	/** A new user (the new account's vouchers: 5, 5, 10, partner's 2), who has used a 30 and let a 50 expire. */
	@Before
	public void signInWithUsedAndExpiredVouchers() throws Exception {
		user = signIn("13800000003");
		LocalDateTime past = LocalDateTime.now().minusDays(10);
		// Its dates run from ten days ago for thirty days, so it is still in date; only its used
		// timestamp makes it unusable.
		user.vouchers.add(0, new JSONObject().put("VOUCHER", "30").put("DATE1", past.format(ShopServer.TIME))
				.put("DATE2", past.plusDays(30).format(ShopServer.TIME)).put("used", System.currentTimeMillis()));
		// Its dates end one day after a start ten days back, so it expired nine days ago. Added at
		// index 0 after the 30, it leaves the server list as 50, 30, 5, 5, 10, 2.
		user.vouchers.add(0, new JSONObject().put("VOUCHER", "50").put("DATE1", past.format(ShopServer.TIME))
				.put("DATE2", past.plusDays(1).format(ShopServer.TIME)).put("FROM1", ""));
	}

	/** Opens the vouchers as the cart does for an order of the price, and waits for the list. */
	private VoucherActivity open(float price) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoucherActivity.class).putExtra("voucher", "shop_voucher")
				.putExtra("price", price);
		VoucherActivity screen = Robolectric.buildActivity(VoucherActivity.class, intent).setup().get();
		waitFor(() -> list(screen).getAdapter() != null);
		return screen;
	}

	private static ListView list(VoucherActivity screen) {
		return (ListView) screen.findViewById(R.id.lv_voucher);
	}

	private static String face(VoucherActivity screen, int position) {
		// Builds a fresh row from the adapter rather than reading on-screen children, so any
		// position can be read.
		View row = list(screen).getAdapter().getView(position, null, list(screen));
		return ((Button) row.findViewById(R.id.img_voucher)).getText().toString();
	}

	private static void tap(VoucherActivity screen, int position) {
		// Cleared first, so each refusal assertion sees only the toast from this tap.
		ShadowToast.reset();
		list(screen).performItemClick(null, position, position);
	}

	@Test
	public void validVouchersComeFirstAndAValidOneIsReturnedForTheOrder() throws Exception {
		VoucherActivity screen = open(30f);
		String[] faces = new String[6];
		for (int i = 0; i < faces.length; i++) {
			faces[i] = face(screen, i);
		}
		// The four valid vouchers keep their order and move ahead of the expired 50 and the used
		// 30.
		assertEquals("[5元, 5元, 10元, 2元, 50元, 30元]", Arrays.toString(faces));

		tap(screen, 2);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(10, shadowOf(screen).getResultIntent().getIntExtra("voucher_shop", 0));
		// Position 2 is the 10, which sits at index 4 in the server list, so its DATE2 must come
		// back as out_time.
		assertEquals(user.vouchers.get(4).getString("DATE2"), shadowOf(screen).getResultIntent().getStringExtra("out_time"));
	}

	@Test
	public void usedExpiredAndTooLargeForTheOrderAreRefused() throws Exception {
		VoucherActivity screen = open(15f);

		// At a price of 15, position 5 is the used 30 and position 4 is the expired 50. Position 2
		// is the 10, which the first test accepted at a price of 30.
		tap(screen, 5);
		assertEquals("该代金券已使用", ShadowToast.getTextOfLatestToast());
		tap(screen, 4);
		assertEquals("该代金券已过期", ShadowToast.getTextOfLatestToast());
		tap(screen, 2);
		assertEquals("消费不足,无法使用该代金券", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aRightSwipeCloses() throws Exception {
		VoucherActivity screen = open(30f);
		View decor = screen.getWindow().getDecorView();
		long t = SystemClock.uptimeMillis();
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 120 },
				{ MotionEvent.ACTION_MOVE, 260 }, { MotionEvent.ACTION_UP, 260 } }) {
			// A horizontal drag from x=20 to x=260 at a fixed y of 300, all stamped with the same
			// time.
			MotionEvent e = MotionEvent.obtain(t, t, step[0], step[1], 300, 0);
			decor.dispatchTouchEvent(e);
			e.recycle();
		}
		// Advances the main looper by a second, so the close that follows the swipe can run before
		// the check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(screen.isFinishing());
	}
}
