/*
 * Drives the cart tab of the main screen against the test server: listing lines and orders,
 * editing lines, opening products, paying with vouchers and the pay password, and reporting
 * damaged deliveries. openCart must follow signIn and the seeding of the user's cart, orders,
 * vouchers and addresses, because the fragment loads them from the server; every later helper
 * reads the fragment it stores. The list sits behind a pull-to-refresh header, so adapter unwraps
 * the HeaderViewListAdapter and list positions run one past the row index. Popups are found as the
 * application's latest PopupWindow, so each step acts on the one its last click opened.
 */
package com.sky.city.shopping.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.example.kitchenexpress.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sky.city.AppTestCase;
import com.sky.city.KitchenApplication;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.pay.password.PasswordInputPopupWindow;
import com.sky.city.pay.password.UpdatePayPwdActivity;
import com.sky.city.personal.center.IntegralExchangeItemActivity;
import com.sky.city.personal.center.SelectAddressActivity;
import com.sky.city.personal.center.VoucherActivity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;
import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartFragmentTest extends AppTestCase {

	private static final long HOUR = 3600 * 1000L;
	private static final int[] KEYS = { R.id.txt_input_soft_key_0, R.id.txt_input_soft_key_1, R.id.txt_input_soft_key_2,
			R.id.txt_input_soft_key_3, R.id.txt_input_soft_key_4, R.id.txt_input_soft_key_5, R.id.txt_input_soft_key_6,
			R.id.txt_input_soft_key_7, R.id.txt_input_soft_key_8, R.id.txt_input_soft_key_9 };

	private BottomMenuActivity menu;
	private ShoppingCartFragment cart;

	/**
	 * A cart line as the server stores it. Group "0" with an empty group price is a normal line;
	 * any other group number makes a group line priced by groupPrice.
	 */
	private static JSONObject line(String name, int number, String price, String group, String groupPrice)
			throws JSONException {
		return new JSONObject().put("NAME", name).put("PIC2", "images/" + name + ".png").put("NUMBER1", "" + number)
				.put("price", price).put("group_number", group).put("group_price", groupPrice).put("classify", "蔬菜")
				.put("not_have", "");
	}

	/**
	 * A placed order: TIME is when it was ordered and until is when its delivery ends. sign and
	 * checktime hold the review state that the damage-report tests vary.
	 */
	private static JSONObject ordered(String name, String group, long time, long until, String sign, String checktime)
			throws JSONException {
		return new JSONObject().put("NAME", name).put("NUMBER", "2").put("PIC", "images/" + name + ".png")
				.put("COST", "25.00").put("group_number", group).put("classify", "蔬菜").put("standard", "12.5元/斤")
				.put("TIME", time).put("NO", "1" + time).put("sign", sign).put("checktime", checktime).put("getdown", "")
				.put("bespoketime", "06:30-08:00(12月16日)").put("until", until);
	}

	private static JSONObject voucher(String face, int days) throws JSONException {
		// Nanoseconds are dropped before the expiry is formatted with the server's TIME pattern.
		return new JSONObject().put("VOUCHER", face).put("DATE1", "2026-01-01 00:00:00")
				.put("DATE2", LocalDateTime.now().plusDays(days).withNano(0).format(ShopServer.TIME)).put("FROM1", "");
	}

	/** The signed-in user's main screen, on the cart tab, once the cart shows the rows. */
	private void openCart(int rows) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BottomMenuActivity.class).putExtra("id", "1");
		menu = Robolectric.buildActivity(BottomMenuActivity.class, intent).setup().get();
		// Item 4 of the pager's adapter is the cart fragment that the tab shows.
		menu.findViewById(R.id.lay_shopping_cart).performClick();
		ViewPager pager = (ViewPager) menu.findViewById(R.id.id_viewpager);
		cart = (ShoppingCartFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(4);
		View empty = cart.getView().findViewById(R.id.txt_shopping_car_not_info);
		// An empty cart has no rows to count, so zero rows is accepted only once the empty-cart
		// notice is visible, not merely before the first load.
		waitFor(() -> rows() == rows && (rows > 0 || empty.getVisibility() == View.VISIBLE));
		for (int i = 0; i < 10; i++) { // the tab's second load (onResume) lands too
			// Idles the main looper and sleeps in turn, so replies from other threads can arrive
			// and their callbacks then run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
	}

	private ListView list() {
		return ((PullToRefreshListView) cart.getView().findViewById(R.id.lv_item_shopping)).getRefreshableView();
	}

	private BaseAdapter adapter() {
		// Null until the first load sets an adapter, in which case rows() reports zero.
		return list().getAdapter() == null ? null
				: (BaseAdapter) ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
	}

	private int rows() {
		return adapter() == null ? 0 : adapter().getCount();
	}

	private View row(int i) {
		// A fresh view for data index i, which is not offset by the header.
		return adapter().getView(i, null, list());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void click(View v, int id) {
		v.findViewById(id).performClick();
		// Idles the main looper so work posted by the click has run before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps 结算 and waits for the order popup. */
	private View orderPopup() throws Exception {
		click(cart.getView(), R.id.jie_suans);
		// Other popups may show first; the total-price view marks the latest one as the order
		// popup.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& popup().findViewById(R.id.txt_pop_zong_jia) != null);
		return popup();
	}

	/** Picks a tab in the cart's classify popup and waits for its list. */
	private void tab(int id, int rows) throws Exception {
		click(cart.getView(), R.id.img_shopping_car_classify);
		click(popup(), id);
		// Picking a tab reloads the list, so the wait is on the expected count.
		waitFor(() -> rows() == rows);
	}

	private void longClick(int i) throws Exception {
		// Calls the listener directly with list position i + 1, one past the header, and id i.
		list().getOnItemLongClickListener().onItemLongClick(list(), row(i), i + 1, i);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses a history row: whether it opens the damage report. */
	private static boolean opensReport(View row) {
		new FrameLayout(row.getContext()).addView(row);
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		row.performLongClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Compared by identity: a long-press that opens nothing leaves the same latest popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before;
	}

	private static void type(String digits) throws Exception {
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof PasswordInputPopupWindow);
		for (char c : digits.toCharArray()) {
			// Each digit presses its soft key and x presses delete, so "xxxxxx258369" clears six
			// entered digits and then types a new password.
			popup().findViewById(c == 'x' ? R.id.txt_input_soft_key_delete : KEYS[c - '0']).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitForToast(String text) throws Exception {
		// Toasts that follow a server reply arrive later, so this waits instead of reading once.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theCartShowsGroupAndNormalLinesWithTheInStockOnesChecked() throws Exception {
		User u = signIn("13800000001");
		u.cart.add(line("土豆", 2, "12.5元/斤", "0", ""));
		u.cart.add(line("牛肉", 1, "40元/斤", "3", "30元/斤"));
		// not_have "no" marks the line as out of stock.
		u.cart.add(line("白菜", 1, "3元/斤", "0", "").put("not_have", "no"));
		openCart(3);

		// The group line is first although it was added second. It is priced at the group price, 1
		// × 30 = 30.0, not at 40元/斤.
		View group = row(0);
		assertEquals("(团)牛肉", text(group, R.id.name_pys).trim());
		assertEquals("1 * 30元/斤", text(group, R.id.tv_count));
		assertEquals("30.0元", text(group, R.id.tv_num_pay));
		assertTrue(((CheckBox) group.findViewById(R.id.cb_is_check)).isChecked());
		assertEquals("土豆", text(row(1), R.id.name_pys));
		// The normal line: 2 × 12.5 = 25.0.
		assertEquals("25.0元", text(row(1), R.id.tv_num_pay));
		// The out-of-stock line comes last, shows the no-goods mark and offers no checkbox.
		View none = row(2);
		assertEquals(View.VISIBLE, none.findViewById(R.id.txt_no_goods).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.cb_is_check).getVisibility());

		// Its delivery ends an hour from now, so it is listed under the send tab.
		u.orders.add(ordered("茄子", "0", System.currentTimeMillis(), System.currentTimeMillis() + HOUR, "0", ""));
		tab(R.id.send, 1);
		// In that tab the price column shows the delivery slot and the settle button is hidden.
		assertEquals("06:30-08:00(12月16日)送达", text(row(0), R.id.tv_num_pay));
		assertEquals(Color.parseColor("#333333"), ((TextView) popup().findViewById(R.id.pay)).getCurrentTextColor());
		assertEquals(View.GONE, cart.getView().findViewById(R.id.jie_suans).getVisibility());
		// Back on the pay tab the three cart lines return.
		tab(R.id.pay, 3);
	}

	@Test
	public void aLineCanBeUncheckedRecountedAndDeleted() throws Exception {
		User u = signIn("13800000002");
		u.cart.add(line("土豆", 2, "12.5元/斤", "0", ""));
		u.cart.add(line("番茄", 1, "6元/斤", "0", ""));
		openCart(2);
		List<Request<?>> sent = new ArrayList<Request<?>>();
		// Records every finished Volley request, so the update request can be inspected later.
		KitchenApplication.getRequestQueue().addRequestFinishedListener(sent::add);

		longClick(0);
		click(popup(), R.id.txt_shopping_car_pop_update_number);
		ListView counts = (ListView) popup().findViewById(R.id.horsv_setting_vegetable_count);
		// Index 5 of the count list gives a count of 5. The button that opened the list becomes a
		// confirm button, and its second click sends the count.
		counts.performItemClick(counts.getAdapter().getView(5, null, counts), 5, 5);
		assertEquals("确  定", text(popup(), R.id.txt_shopping_car_pop_update_number));
		click(popup(), R.id.txt_shopping_car_pop_update_number);
		// The row shows the new count only after the server has answered.
		waitFor(() -> "5 * 12.5元/斤".equals(text(row(0), R.id.tv_count)));
		assertEquals("5", u.cart.get(0).getString("NUMBER1"));
		Request<?> update = null;
		for (Request<?> r : sent) {
			// Keeps the last request sent to UpdateShoppingAction.
			update = r.getUrl().endsWith("UpdateShoppingAction") ? r : update;
		}
		// a retry after a timeout sends the body again, built anew from getParams
		assertTrue(new String(update.getBody(), "UTF-8").contains("num=5"));

		longClick(1);
		// Delete reuses the same popup button as a confirm step; only its second click removes the
		// line.
		click(popup(), R.id.txt_shopping_car_pop_delete);
		assertEquals("确认删除", text(popup(), R.id.txt_shopping_car_pop_update_number));
		click(popup(), R.id.txt_shopping_car_pop_update_number);
		waitFor(() -> rows() == 1);
		assertEquals(1, u.cart.size());

		((CheckBox) row(0).findViewById(R.id.cb_is_check)).setChecked(false);
		// With the only line unchecked, settling is refused by a toast.
		click(cart.getView(), R.id.jie_suans);
		assertEquals("请选择购买的菜品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLineOpensItsProductOrGiftAndAHistoryLineItsProduct() throws Exception {
		User u = signIn("13800000003");
		u.cart.add(line("土豆", 2, "12.5元/斤", "0", ""));
		// An empty classify makes this a gift line.
		u.cart.add(line("围裙", 1, "0元/件", "0", "").put("classify", ""));
		// Delivered an hour ago, so it is listed only under history.
		u.orders.add(ordered("茄子", "0", System.currentTimeMillis() - 3 * HOUR, System.currentTimeMillis() - HOUR, "0", ""));
		openCart(2);

		// List positions 1 and 2 are rows 0 and 1 shifted past the header.
		list().performItemClick(row(0), 1, 0);
		Intent product = shadowOf(menu).getNextStartedActivity();
		assertEquals(VegetableShouCangActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("土豆", product.getStringExtra("vegetableName"));
		assertEquals("images/土豆.png", product.getStringExtra("pic"));
		// The gift line opens the gift exchange screen instead of the product page.
		list().performItemClick(row(1), 2, 1);
		Intent gift = shadowOf(menu).getNextStartedActivity();
		assertEquals(IntegralExchangeItemActivity.class.getName(), gift.getComponent().getClassName());
		assertEquals("围裙", gift.getStringExtra("gift_name"));

		tab(R.id.history, 1);
		// History rows are clicked on the row view itself, not through the list's item click.
		row(0).performClick();
		product = shadowOf(menu).getNextStartedActivity();
		assertEquals("茄子", product.getStringExtra("vegetableName"));
		assertEquals("images/茄子.png", product.getStringExtra("pic"));
	}

	/** 2 x 12.5 + 8 = 33, less the card's 10% is 29.70, with the delivery fee 34.70, less the voucher 24.70. */
	@Test
	public void aFirstOrderSetsThePayPasswordAndPaysWithTheDefaultVoucher() throws Exception {
		User u = signIn("13800000004");
		// Only the 10 voucher, valid for three days, is left, so it is the one the order popup
		// picks.
		u.vouchers.clear();
		u.money = 100;
		u.card.put("discount", "yes");
		u.vouchers.add(voucher("10", 3));
		// A default address marked ok is filled into the order popup.
		u.addresses.get("my").put("flag", "ok").put("default1", "yes").put("REALNAME", "张三")
				.put("RECEIVERNUMBER", "13800000004").put("ADDRESS", "西安市雁塔区科技路1号");
		u.cart.add(line("土豆", 2, "12.5元/斤", "0", ""));
		u.cart.add(line("番茄", 1, "8元/斤", "0", ""));
		openCart(2);

		View order = orderPopup();
		assertEquals("普通", text(order, R.id.tv_scope_of_order));
		assertEquals("10元", text(order, R.id.tv_select_voucher));
		assertEquals("￥24.7元", text(order, R.id.txt_pop_zong_jia));
		assertTrue(text(order, R.id.tv_select_time).startsWith("06:30-08:00("));
		assertEquals("西安市雁塔区科技路1号", text(order, R.id.tv_select_address));

		click(order, R.id.txt_pop_jie_suans);
		// The user has no pay password yet, so the popup first sets one; six equal digits are
		// refused.
		type("111111");
		assertEquals("密码过于简单", ShadowToast.getTextOfLatestToast());
		// Clears the six digits and enters the new password, after which the popup asks for it
		// again.
		type("xxxxxx258369");
		assertEquals("请再次输入密码", text(popup(), R.id.txt_input_dialog));
		// A repeat that differs by one digit is refused, and setting starts over with both
		// entries.
		type("258360");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type("258369258369");
		waitForToast("下单成功");
		waitFor(() -> rows() == 0);

		assertEquals("258369", u.payPassword);
		// 100 − 24.70 = 75.30.
		assertEquals(75.30, u.money, 0.001);
		assertEquals("24.70", u.moneyLog.get(0).getString("out_money")); // in the balance history too
		assertTrue(u.vouchers.get(0).has("used"));
		// Both lines become orders still in delivery.
		assertEquals(2, u.inDelivery(System.currentTimeMillis()).size());
	}

	/** At 21:00 a member's same-day slots are over: the order defaults to tomorrow's first slot, the picker offers no today. */
	@Test
	public void afterEightPmAMemberGetsTomorrowsFirstSlot() throws Exception {
		// Returns the previous default zone, which finally restores so later tests keep it.
		TimeZone zone = nineInTheEvening();
		try {
			User u = signIn("13800000008");
			u.card.put("atonce", "yes");
			u.cart.add(line("土豆", 2, "12.5元/斤", "0", ""));
			openCart(1);

			View order = orderPopup();
			// The expected default is the first slot on the date 24 hours from now.
			assertEquals("06:30-08:00" + new SimpleDateFormat("(MM月dd日)").format(new Date(System.currentTimeMillis() + 24 * HOUR)),
					text(order, R.id.tv_select_time));
			click(order, R.id.tv_select_time);
			// The same-day item and the reserve-time buttons are all hidden.
			for (int id : new int[] { R.id.txt_ji_dao_send_time_item, R.id.btn_reserver_time_five,
					R.id.btn_reserver_time_six, R.id.btn_reserver_time_seven, R.id.btn_reserver_time_eight }) {
				assertEquals(View.GONE, popup().findViewById(id).getVisibility());
			}
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** 2 x 12.5 + 3 x 10 = 55, less 10% is 49.50, with the fee 54.50: only the picked voucher (20) brings it to 34.50. */
	@Test
	public void aPickedAddressAndVoucherMakeTheOrder() throws Exception {
		User u = signIn("13800000005");
		u.vouchers.clear();
		u.money = 35;
		u.payPassword = "258369";
		u.card.put("discount", "yes");
		u.vouchers.add(voucher("10", 3));
		u.vouchers.add(voucher("20", 30));
		u.cart.add(line("土豆", 2, "12.5元/斤", "0", ""));
		u.cart.add(line("鸡蛋", 3, "10元/斤", "0", ""));
		openCart(2);
		View order = orderPopup();
		// The 10 is picked first; without a default address the address field shows its prompt.
		assertEquals("10元", text(order, R.id.tv_select_voucher));
		assertEquals("点击编辑地址", text(order, R.id.tv_select_address));

		click(order, R.id.tv_select_voucher);
		Intent pick = shadowOf(menu).getNextStartedActivity();
		assertEquals(VoucherActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("shop_voucher", pick.getStringExtra("voucher"));
		// The voucher screen gets the total before any voucher, 54.5, as the order price.
		assertEquals(54.5f, pick.getFloatExtra("price", 0f), 0.001f);
		// Simulates the voucher screen returning the 20 and its expiry, which brings 54.50 down to
		// 34.50.
		shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("voucher_shop", 20)
				.putExtra("out_time", u.vouchers.get(1).getString("DATE2")));
		assertEquals("￥34.50元", text(order, R.id.txt_pop_zong_jia));

		click(order, R.id.tv_select_address);
		pick = shadowOf(menu).getNextStartedActivity();
		assertEquals(SelectAddressActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("shop_address", pick.getStringExtra("shop"));
		// Simulates an address pick returning the address, phone and name.
		shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address_shop", "西安市碑林区南大街2号")
				.putExtra("phone_shop", "13800000005").putExtra("name_shop", "李四"));
		assertEquals("西安市碑林区南大街2号", text(order, R.id.tv_select_address));

		click(order, R.id.txt_pop_jie_suans);
		// Types nothing and only waits for the popup; this user has a password, so it asks for it
		// once.
		type("");
		assertEquals("请输入您的账户密码", text(popup(), R.id.txt_input_dialog));
		click(popup(), R.id.btn_forget_pay_pwd);
		assertEquals(UpdatePayPwdActivity.class.getName(),
				shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		type("123450");
		// The wrong password is rejected by the server; the test then clears it and types the
		// right one.
		waitForToast("密码错误");
		type("xxxxxx258369");
		waitForToast("下单成功");

		// 35 − 34.50 = 0.50, and only the picked 20 is marked used.
		assertEquals(0.50, u.money, 0.001);
		assertTrue(u.vouchers.get(1).has("used"));
		assertFalse(u.vouchers.get(0).has("used"));
		assertTrue(u.cart.isEmpty());
	}

	@Test
	public void aGroupOrderIsPricedByTheGroupAndRefusedWhenTheBalanceIsShort() throws Exception {
		User u = signIn("13800000006");
		u.money = 30;
		u.payPassword = "258369";
		u.card.put("send", "yes");
		u.addresses.get("company").put("flag", "ok").put("default1", "yes").put("REALNAME", "王五")
				.put("RECEIVERNUMBER", "13800000006").put("ADDRESS", "西安市高新区锦业路3号");
		u.cart.add(line("牛肉", 1, "40元/斤", "3", "30元/斤"));
		u.cart.add(line("羊肉", 1, "50元/斤", "4", "45元/斤"));
		openCart(2);

		((CheckBox) row(1).findViewById(R.id.cb_is_check)).setChecked(false);
		// Only the checked group line is ordered: a group order, with no voucher, at 1 × 30 =
		// 30.0.
		View order = orderPopup();
		assertEquals("团单", text(order, R.id.tv_scope_of_order));
		assertEquals("团单不支持代金券", text(order, R.id.tv_select_voucher));
		assertEquals("￥30.0元", text(order, R.id.txt_pop_zong_jia));
		click(order, R.id.txt_pop_jie_suans);
		type("258369");
		waitForToast("下单成功");
		// The balance of 30 falls to 0; the unchecked line stays in the cart and the order keeps
		// group number 3.
		assertEquals(0, u.money, 0.001);
		assertEquals("羊肉", u.cart.get(0).getString("NAME"));
		assertEquals("3", u.orders.get(0).getString("group_number"));

		waitFor(() -> rows() == 1);
		// The remaining group line cannot be paid from a balance of 0, so it stays in the cart.
		click(orderPopup(), R.id.txt_pop_jie_suans);
		type("258369");
		waitForToast("余额不足，请移至厨房钱包充值后购买");
		assertEquals(1, u.cart.size());
	}

	@Test
	public void aDeliveredLineTakesADamageReportOnce() throws Exception {
		User u = signIn("13800000007");
		long now = System.currentTimeMillis();
		// Ordered three hours ago and delivered an hour ago, so a report is still allowed.
		u.orders.add(ordered("茄子", "0", now - 3 * HOUR, now - HOUR, "0", ""));
		openCart(0);
		tab(R.id.history, 1);

		assertTrue(opensReport(row(0)));
		EditText cause = (EditText) popup().findViewById(R.id.edt_exit_goods_cause);
		cause.setText("坏");
		click(popup(), R.id.btn_submit_exit_goods);
		// A one-character cause is refused by a toast.
		assertEquals("请输入破损原因", ShadowToast.getTextOfLatestToast());
		cause.setText("菜叶坏了");
		click(popup(), R.id.btn_submit_exit_goods);
		waitForToast("提交成功");
		// After the report the order's sign is "3" and the row is renamed; a second long-press
		// opens nothing.
		assertEquals("3", u.orders.get(0).getString("sign"));
		assertEquals("菜叶坏了", u.orders.get(0).getString("cause"));
		assertEquals("茄子(正在更换)", text(row(0), R.id.name_pys));
		assertFalse(opensReport(row(0)));
	}

	/** Within 24 hours of the order, not closed ("1"), and a checked line ("2") only 12 hours after the check. */
	@Test
	public void theDamageReportWindowFollowsTheOrderTimeAndTheCheck() throws Exception {
		User u = signIn("13800000008");
		long now = System.currentTimeMillis();
		// Ordered 25 hours ago, past the 24-hour window.
		u.orders.add(ordered("旧菜", "0", now - 25 * HOUR, now - 20 * HOUR, "0", ""));
		// Closed, sign "1".
		u.orders.add(ordered("关单", "0", now - 3 * HOUR, now - HOUR, "1", ""));
		// Checked an hour ago, so still within the 12 hours after the check.
		u.orders.add(ordered("刚查", "0", now - 3 * HOUR, now - HOUR, "2", "" + (now - HOUR)));
		// Ordered 20 hours ago and checked 13 hours ago, so it is both within 24 hours of the
		// order and past 12 hours from the check: the only line that can be reported.
		u.orders.add(ordered("团查", "5", now - 20 * HOUR, now - 19 * HOUR, "2", "" + (now - 13 * HOUR)));
		openCart(0);
		tab(R.id.history, 4);

		View checked = row(0);
		// The reportable group line is listed first, with the failed-review suffix and in red.
		assertEquals("(团)团查(未通过审核)", text(checked, R.id.name_pys).trim());
		assertEquals(Color.parseColor("#df3d3e"), ((TextView) checked.findViewById(R.id.name_pys)).getCurrentTextColor());
		assertTrue(opensReport(checked));
		for (int i = 1; i < 4; i++) {
			// The other three stay grey and open nothing; the row's name is the failure message.
			assertFalse(text(row(i), R.id.name_pys), opensReport(row(i)));
			assertEquals(Color.parseColor("#999999"), ((TextView) row(i).findViewById(R.id.name_pys)).getCurrentTextColor());
		}
	}
}
