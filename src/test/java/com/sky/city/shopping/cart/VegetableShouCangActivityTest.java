/*
 * Tests the product page: details and stock, cart adds, favourites, group buys and sharing, all
 * against the test server. open builds the page from intent extras and waits for the price, so
 * every check runs on a loaded page. Tests sign in first when the page needs a user, and they seed
 * groups through group, which stores each group under its owner. Sharing goes through a
 * Robolectric shadow of WXAPIFactory, active only in the test whose @Config names it; the shadow
 * records each request in SHARED instead of sending it.
 */
package com.sky.city.shopping.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class VegetableShouCangActivityTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	private VegetableShouCangActivity page;

	/** WeChat as the test sees it: keeps what the app shares. */
	@Implements(WXAPIFactory.class)
	public static class ShadowWXAPIFactory {
		/**
		 * Static, so it outlives the page that sent the request; the sharing test clears it before
		 * use.
		 */
		static final List<SendMessageToWX.Req> SHARED = new ArrayList<SendMessageToWX.Req>();

		@Implementation
		protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
			return new IWXAPI() {
				public boolean registerApp(String id) {
					return true;
				}

				public boolean isWXAppInstalled() {
					return true;
				}

				public boolean sendReq(BaseReq req) {
					// Records the request; the cast relies on the page sending only message
					// requests.
					return SHARED.add((SendMessageToWX.Req) req);
				}

				public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
					return false;
				}
			};
		}
	}

	private void open(Intent extras) throws Exception {
		Intent intent = new Intent(app, VegetableShouCangActivity.class).putExtras(extras);
		page = Robolectric.buildActivity(VegetableShouCangActivity.class, intent).setup().get();
		// The price field stays empty until the product has loaded.
		waitFor(() -> text(R.id.txt_xiao_fen).length() > 0);
	}

	private void open(String name, String pic) throws Exception {
		open(new Intent().putExtra("vegetableName", name).putExtra("pic", pic));
	}

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The favourite icon's picture. */
	private int star() {
		// The resource the icon's background was made from: shou_cang_a for a favourite, shou_cang
		// otherwise.
		return shadowOf(((ImageView) page.findViewById(R.id.img_shou_cang)).getBackground()).getCreatedFromResId();
	}

	/** Picks the quantity in the cart popup and submits it. */
	private void addToCart(int quantity) {
		page.findViewById(R.id.btn_save_cart).performClick();
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		ListView counts = (ListView) popup.findViewById(R.id.horsv_setting_vegetable_count);
		// The row index is quantity − 1, so addToCart(3) clicks index 2.
		counts.performItemClick(counts.getAdapter().getView(quantity - 1, null, counts), quantity - 1, quantity - 1);
		popup.findViewById(R.id.btn_classify_save_cart).performClick();
	}

	private static JSONObject group(User owner, String number, long time) throws Exception {
		// The group starts with its owner as its only member.
		JSONObject g = new JSONObject().put("group_number", number).put("name", "西红柿").put("group_price", "2.8元/斤")
				.put("pic", "images/market_xihongshi.png").put("address", "西安市曲江新区").put("time", time)
				.put("people", new JSONArray().put(owner.id));
		// Kept in the owner's groups and returned, so tests can change the same object later.
		owner.groups.add(g);
		return g;
	}

	@Test
	public void thePageShowsTheProductItsGroupPriceAndItsStockAndSendsAGuestToSignIn() throws Exception {
		open("西红柿", "images/market_xihongshi.png");
		assertEquals("西红柿", text(R.id.txt_vegtable_name));
		assertEquals("3.5元/斤", text(R.id.txt_xiao_fen));
		assertEquals("沙瓤西红柿，酸甜多汁，当天采摘。", text(R.id.txt_jian_jie));
		assertEquals("2.8元/斤", text(R.id.txt_vegetable_matket_group_price));
		assertEquals("满3人成团，即享拼购价", text(R.id.txt_top_news));
		assertEquals(View.GONE, page.findViewById(R.id.txt_not_have).getVisibility());

		// The second product is out of stock: the stock notice shows and the group button is
		// hidden.
		open("菠菜", "images/market_bocai.png");
		assertEquals(View.VISIBLE, page.findViewById(R.id.txt_not_have).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.btn_vegetable_market_item_add_group).getVisibility());
		// No one is signed in, so the favourite tap opens the main screen with id "0" and closes
		// this page.
		page.findViewById(R.id.lay_shou_cang).performClick();
		Intent login = shadowOf(page).getNextStartedActivity();
		assertEquals(BottomMenuActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("0", login.getStringExtra("id"));
		assertTrue(page.isFinishing());
	}

	@Test
	public void aQuantityGoesIntoTheCartBlocksAGroupATapTakesItOutAndNothingOutOfStock() throws Exception {
		User u = signIn("13900000001");
		open("西红柿", "images/market_xihongshi.png");
		addToCart(3);
		waitFor(() -> text(R.id.btn_save_cart).equals("已加入购物车"));
		JSONObject line = u.cart.get(0);
		// The line stores the normal price, group 0 and an empty group price, hence the two spaces
		// in the expected string.
		assertEquals("西红柿 images/market_xihongshi.png 3 3.5元/斤 0  蔬菜", line.getString("NAME") + " " + line.getString("PIC2") + " "
				+ line.getString("NUMBER1") + " " + line.getString("price") + " " + line.getString("group_number") + " "
				+ line.getString("group_price") + " " + line.getString("classify"));

		page.findViewById(R.id.btn_vegetable_market_item_add_group).performClick();
		// A group cannot be started while the product is in the cart; a second tap on the cart
		// button takes the line out.
		assertEquals("该商品在购物车有未完成的操作", ShadowToast.getTextOfLatestToast());
		page.findViewById(R.id.btn_save_cart).performClick();
		waitFor(() -> text(R.id.btn_save_cart).equals("加入购物车"));
		assertTrue(u.cart.isEmpty());

		open("菠菜", "images/market_bocai.png");
		page.findViewById(R.id.btn_save_cart).performClick();
		// Refused on the tap itself, before any quantity popup.
		assertEquals("该商品暂时无货", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFavouriteIsAddedAndRemovedAndKnownOnTheNextVisit() throws Exception {
		User u = signIn("13900000002");
		open("基围虾", "images/market_xia.png");
		page.findViewById(R.id.lay_shou_cang).performClick();
		waitFor(() -> u.favourites.size() == 1);
		assertEquals("images/market_xia.png", u.favourites.get(0).getString("pic"));

		open("基围虾", "images/market_xia.png");
		// On reopening, the page shows the stored favourite, and a second tap removes it.
		waitFor(() -> star() == R.drawable.shou_cang_a);
		page.findViewById(R.id.lay_shou_cang).performClick();
		waitFor(() -> u.favourites.isEmpty() && star() == R.drawable.shou_cang);
	}

	@Test
	public void theCartButtonJumpsToTheCartAndBackOrARightSwipeCloses() throws Exception {
		open("黄瓜", "images/market_huanggua.png");
		page.findViewById(R.id.lay_shopping_cart).performClick();
		// The cart button sends the jump-to-cart broadcast and closes the page.
		assertEquals("android.com.example.broadcastreceiver.action.JUMP_SHOPPING_CAR",
				shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(page.isFinishing());

		open("黄瓜", "images/market_huanggua.png");
		page.onBackPressed();
		assertTrue(page.isFinishing());

		open("黄瓜", "images/market_huanggua.png");
		View layout = page.findViewById(R.id.sildingFinishLayout_vegetable);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 },
				{ MotionEvent.ACTION_MOVE, layout.getWidth() * 3 / 4 }, { MotionEvent.ACTION_UP, layout.getWidth() * 3 / 4 } }) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 200, 0));
		}
		waitFor(() -> page.isFinishing());
	}

	@Test
	public void aGroupIsMadeWithASixDigitNumberCountsDownAndGoesIntoTheCartAtTheGroupPrice() throws Exception {
		User u = signIn("13900000003");
		open("西红柿", "images/market_xihongshi.png");
		page.findViewById(R.id.btn_vegetable_market_item_add_group).performClick();
		// The new group gets a six-digit number, the owner as its one member and a countdown that
		// starts under 30 minutes.
		waitFor(() -> "建团成功".equals(ShadowToast.getTextOfLatestToast()));
		String number = text(R.id.txt_group_number);
		assertTrue(number, number.matches("\\d{6}"));
		assertEquals(number, u.groups.get(0).getString("group_number"));
		assertEquals("一键分享微信", text(R.id.btn_vegetable_market_item_add_group));
		assertEquals("当前人数： 1人", text(R.id.txt_group_now_person_number));
		waitFor(() -> text(R.id.txt_group_count_down).startsWith("剩余时间： 29:"));

		// Lines added while the group is open carry its number and its group price.
		addToCart(2);
		waitFor(() -> text(R.id.btn_save_cart).equals("已加入购物车"));
		JSONObject line = u.cart.get(0);
		assertEquals(number + " 2.8元/斤 2", line.getString("group_number") + " " + line.getString("group_price") + " "
				+ line.getString("NUMBER1"));
	}

	@Test
	public void anotherUserJoinsAnOpenGroupAndOnePastItsTimeIsRefused() throws Exception {
		User owner = signIn("13900000004");
		// One group is open for ten more minutes; the other closed a second ago.
		JSONObject open = group(owner, "234567", System.currentTimeMillis() + 600000);
		group(owner, "345678", System.currentTimeMillis() - 1000);
		User joiner = signIn("13900000005");
		for (String number : new String[] { "345678", "234567" }) {
			open(new Intent().putExtra("vegetableName", "西红柿").putExtra("pic", "images/market_xihongshi.png")
					.putExtra("isAddGroup", true).putExtra("groupNumber", number).putExtra("person", "1")
					.putExtra("outTime", number.equals("234567") ? open.getLong("time") : 1000L).putExtra("sysTime", 2000L));
			assertEquals("加入频道", text(R.id.btn_vegetable_market_item_add_group));
			// Counted before the tap, so the wait ends on the toast that this tap shows.
			int shown = ShadowToast.shownToastCount();
			page.findViewById(R.id.btn_vegetable_market_item_add_group).performClick();
			waitFor(() -> ShadowToast.shownToastCount() > shown);
		}
		assertTrue(ShadowToast.showedToast("该频道不存在"));
		assertEquals("成功加入", ShadowToast.getTextOfLatestToast());
		assertEquals("当前人数： 2人", text(R.id.txt_group_now_person_number));
		// Joining the open group raises its members to two and lists it in the joiner's groups.
		assertEquals(joiner.groups.get(0), open);
		assertEquals(2, open.getJSONArray("people").length());
	}

	@Test
	public void aGroupOrderWaitsForPeopleThenSucceeds() throws Exception {
		User u = signIn("13900000006");
		JSONObject g = group(u, "456789", System.currentTimeMillis() + 600000);
		// An order under the group's number, with only one member so far, disables the cart button
		// and shows the waiting state.
		u.orders.add(new JSONObject().put("NAME", "西红柿").put("group_number", "456789"));
		open("西红柿", "images/market_xihongshi.png");
		waitFor(() -> text(R.id.btn_save_cart).equals("等待加入"));
		assertFalse(page.findViewById(R.id.btn_save_cart).isEnabled());

		// Two more members make three, and the page on reopening shows the group order as a
		// success.
		g.getJSONArray("people").put("8").put("9");
		open("西红柿", "images/market_xihongshi.png");
		waitFor(() -> text(R.id.btn_save_cart).equals("团单成功"));
	}

	@Test
	@Config(shadows = ShadowWXAPIFactory.class)
	public void aGroupIsSharedToAChatOrToMomentsWithASmallThumbnail() throws Exception {
		User u = signIn("13900000007");
		group(u, "567890", System.currentTimeMillis() + 600000);
		open("西红柿", "images/market_xihongshi.png");
		waitFor(() -> text(R.id.btn_vegetable_market_item_add_group).equals("一键分享微信"));
		ShadowWXAPIFactory.SHARED.clear();
		// Moments first, then a chat, so SHARED holds the requests in that order.
		for (int button : new int[] { R.id.btn_vegetable_market_group_share_moments, R.id.btn_vegetable_market_group_share_friend }) {
			page.findViewById(R.id.btn_vegetable_market_item_add_group).performClick();
			shadowOf(app).getLatestPopupWindow().getContentView().findViewById(button).performClick();
			int n = ShadowWXAPIFactory.SHARED.size();
			waitFor(() -> ShadowWXAPIFactory.SHARED.size() == n + 1);
		}
		SendMessageToWX.Req moments = ShadowWXAPIFactory.SHARED.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertEquals(SendMessageToWX.Req.WXSceneSession, ShadowWXAPIFactory.SHARED.get(1).scene);
		assertEquals("拼购频道号：567890", moments.message.title);
		assertEquals("我在厨房快递开了拼购，频道号567890：西红柿2.8元/斤，快来一起拼吧！", moments.message.description);
		// The thumbnail holds at most 32 × 1024 bytes.
		assertTrue(moments.message.thumbData.length > 0 && moments.message.thumbData.length <= 32 * 1024);
	}
}
