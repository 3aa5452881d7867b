/*
 * Exercises the vegetable market screen inside BottomMenuActivity against the server and signIn
 * helper inherited from AppTestCase. Each test opens the screen and waits for the grid's first
 * load, then drives it with clicks, direct calls to the refresh listener, the group popup and the
 * number keypad. The helpers read the grid's adapter item by item, so they work whether the grid
 * holds VegetableInfo or Goods. Server data is changed through server.state() and User objects
 * before the screen asks for it, and waits cover every answer that comes after a network reply.
 */
package com.sky.city.vegetable.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.example.kitchenexpress.R;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sky.city.AppTestCase;
import com.sky.city.KitchenApplication;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.shopping.cart.Goods;
import com.sky.city.shopping.cart.VegetableShouCangActivity;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class VegetableMarketFragmentTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityController<BottomMenuActivity> screen;
	private BottomMenuActivity menu;

	private void openMarket() throws Exception {
		screen = Robolectric.buildActivity(BottomMenuActivity.class, new Intent(app, BottomMenuActivity.class).putExtra("id", "2"))
				.setup();
		menu = screen.get();
		// openMarket returns only once the main grid has a named item, so every test starts after
		// the first load has answered.
		waitFor(() -> names(R.id.pull_refresh_grid).size() > 0);
	}

	private HeaderGridView grid(int id) {
		// getRefreshableView unwraps the pull-to-refresh container to the HeaderGridView whose
		// adapter the helpers read.
		return ((PullToRefreshGridView) menu.findViewById(id)).getRefreshableView();
	}

	/** The names in the grid's items, whatever the adapter. */
	private List<String> names(int id) {
		// Cells with a null item are skipped: HeaderGridView's combined adapter returns null for
		// header, filler and footer cells, so only real items are listed. A grid with no adapter
		// gives an empty list.
		List<String> l = new ArrayList<String>();
		ListAdapter a = grid(id).getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			Object o = a.getItem(i);
			if (o != null) {
				// Anything that is not Goods is cast to VegetableInfo, so any other item type
				// throws ClassCastException.
				l.add(o instanceof Goods ? ((Goods) o).getName() : ((VegetableInfo) o).getName());
			}
		}
		return l;
	}

	/** Taps the grid's item with the name; the next started activity. */
	private Intent tap(String name) {
		HeaderGridView grid = grid(R.id.pull_refresh_grid);
		// The loop runs over the combined adapter's positions, which include the header cells.
		// HeaderGridView's click wrapper subtracts those cells again, so the app's listener gets
		// its own index. Every item with the name is clicked, not only the first.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object o = grid.getAdapter().getItem(i);
			if (o != null && name.equals(o instanceof Goods ? ((Goods) o).getName() : ((VegetableInfo) o).getName())) {
				grid.performItemClick(null, i, i);
			}
		}
		// Null when the click started no activity; when several were started, only the latest is
		// returned and the rest stay queued.
		return shadowOf(menu).getNextStartedActivity();
	}

	/** The user's pull on the grid (the library's own gesture needs a drawn screen), where its mode lets a finger pull. */
	private void pull(boolean down) throws Exception {
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) menu.findViewById(R.id.pull_refresh_grid);
		// The listener comes from PullToRefreshBase's private mOnRefreshListener2. A screen that
		// sets only the one-way OnRefreshListener leaves this field null, and the call below then
		// throws NullPointerException.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<?> l = (PullToRefreshBase.OnRefreshListener2<?>) f.get(ptr);
		if (down) {
			assertTrue(ptr.getMode().showHeaderLoadingLayout());
			l.onPullDownToRefresh(null);
		} else {
			assertTrue("the grid can't be pulled up", ptr.getMode().showFooterLoadingLayout());
			l.onPullUpToRefresh(null);
		}
	}

	/** Opens the group menu and taps one of its entries. */
	private void groupMenu(int entry) {
		menu.findViewById(R.id.img_vegetable_group_purchase_switch).performClick();
		// The popup is not part of the activity's views, so the entry is looked up in
		// Robolectric's latest popup window.
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
	}

	/**
	 * Adds the group to the owner's list on the server and returns the same JSONObject, so a
	 * caller can still change a field (the nearby test moves one group's address). time is a
	 * deadline in milliseconds; a past value makes the group closed. The owner is the only one in
	 * people.
	 */
	private static JSONObject group(User owner, String number, String name, long time) throws Exception {
		JSONObject g = new JSONObject().put("group_number", number).put("name", name).put("group_price", "2.8元/斤")
				.put("pic", "images/market_xihongshi.png").put("address", "西安市曲江新区").put("time", time)
				.put("people", new JSONArray().put(owner.id));
		owner.groups.add(g);
		return g;
	}

	@Test
	public void theRecommendationComesInTriplesAndAPullDownAsksAgain() throws Exception {
		openMarket();
		// The first load shows six recommendations. The search hint is filled by a separate reply,
		// hence the wait.
		assertEquals(6, names(R.id.pull_refresh_grid).size());
		waitFor(() -> "搜索：西红柿、基围虾".equals(((EditText) menu.findViewById(R.id.edt_news_vegetables)).getHint().toString()));

		// The old adapter object is kept because a finished pull down is recognised by the grid
		// getting a new adapter, which again holds six items.
		ListAdapter first = grid(R.id.pull_refresh_grid).getAdapter();
		pull(true);
		waitFor(() -> grid(R.id.pull_refresh_grid).getAdapter() != first);
		assertEquals(6, names(R.id.pull_refresh_grid).size());
	}

	@Test
	public void aCategoryShowsTwelveAtATimeAndAPullUpTheRest() throws Exception {
		// Each copy is made through toString, so renaming it leaves the original product
		// unchanged. The assertions below then count fifteen items in the category: twelve on the
		// first page and three more after a pull up.
		JSONArray products = server.state().catalogue.getJSONObject("market").getJSONArray("products");
		for (int i = 1; i <= 12; i++) {
			products.put(new JSONObject(products.getJSONObject(1).toString()).put("NAME", "青菜" + i));
		}
		openMarket();
		RadioButton vegetables = (RadioButton) menu.findViewById(R.id.rbtn_shu_cai);
		vegetables.performClick();
		waitFor(() -> names(R.id.pull_refresh_grid).size() == 12);
		// The chosen category's button takes the highlight colour; choosing another category turns
		// it back to grey, as checked at the end.
		assertEquals(Color.parseColor("#fd8b2a"), vegetables.getCurrentTextColor());
		assertEquals("西红柿", names(R.id.pull_refresh_grid).get(0));

		pull(false);
		waitFor(() -> names(R.id.pull_refresh_grid).size() == 15);

		// A category with nothing in it shows the empty notice and leaves no named item in the
		// grid.
		menu.findViewById(R.id.rbtn_jiu).performClick();
		waitFor(() -> menu.findViewById(R.id.txt_not_greens).getVisibility() == View.VISIBLE);
		assertTrue(names(R.id.pull_refresh_grid).isEmpty());
		assertEquals(Color.parseColor("#666666"), vegetables.getCurrentTextColor());
	}

	@Test
	public void aSearchFindsByPartOfTheNameAndAnEmptyOneSendsNothing() throws Exception {
		openMarket();
		// Letting the main looper run once and still finding the search grid gone is how the test
		// sees that an empty query brings no results.
		menu.findViewById(R.id.btn_sou_suo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, menu.findViewById(R.id.lv_vegetable_market_search_grid).getVisibility());

		((EditText) menu.findViewById(R.id.edt_news_vegetables)).setText("虾");
		menu.findViewById(R.id.btn_sou_suo).performClick();
		waitFor(() -> menu.findViewById(R.id.lv_vegetable_market_search_grid).getVisibility() == View.VISIBLE);
		// One character of a name is enough to match; only the item whose name contains it is
		// listed.
		assertEquals("[基围虾]", names(R.id.lv_vegetable_market_search_grid).toString());
	}

	@Test
	public void aFailedPullDownStillEndsTheSpinner() throws Exception {
		openMarket();
		PullToRefreshBase<?> ptr = (PullToRefreshBase<?>) menu.findViewById(R.id.pull_refresh_grid);
		// The proxy port is moved to one that was just bound and then released, so the pull's
		// request finds nothing listening there. The old value is put back in finally.
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		}
		try {
			// setRefreshing puts the container into its refreshing state without scrolling. The
			// wait therefore passes only if the app ends that state after its failed request.
			ptr.setRefreshing(false);
			pull(true);
			waitFor(() -> !ptr.isRefreshing());
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void aSearchAnsweredAfterTheMarketIsLeftIsDropped() throws Exception {
		openMarket();
		AtomicBoolean answered = new AtomicBoolean();
		// The listener fires when the search request finishes, whatever the outcome. Because the
		// screen is destroyed right after the click, the reply is handled only after the market
		// has been left.
		KitchenApplication.getRequestQueue().addRequestFinishedListener(r -> {
			if (r.getUrl().endsWith("FindSouSuo")) {
				answered.set(true);
			}
		});
		((EditText) menu.findViewById(R.id.edt_news_vegetables)).setText("虾");
		menu.findViewById(R.id.btn_sou_suo).performClick();
		screen.pause().stop().destroy();
		waitFor(answered::get);
	}

	@Test
	public void aRecycledRowKeepsItsOwnImage() throws Exception {
		// Each adapter is given two items whose images differ. The helper gets the full URL that
		// each relative image path is expected to load from, and a function that reads a row's
		// shown image from the background of its image view.
		String a = "images/market_xia.png", b = "images/market_xihongshi.png";
		String url = "http://203.0.113.10:8080/images/";
		Function<View, Drawable> photo = row -> row.findViewById(R.id.img_huo_pin).getBackground();
		VegetableInfo va = new VegetableInfo(), vb = new VegetableInfo();
		va.setPic(a);
		vb.setPic(b);
		assertALateImageStaysOffAReusedRow(new VegetableAdapter(app, Arrays.asList(va, vb), 300), url + a, url + b, photo);
		Goods ga = new Goods(), gb = new Goods();
		ga.setImage(a);
		gb.setImage(b);
		assertALateImageStaysOffAReusedRow(new CollectVegetableAdapter(app, Arrays.asList(ga, gb), 300), url + a, url + b, photo);
	}

	@Test
	public void myFavouritesShowInTheGridAndOpenTheirProduct() throws Exception {
		User u = signIn("13800000001");
		openMarket();
		groupMenu(R.id.txt_vegetable_market_collect);
		// The user starts with no favourites, so the favourites entry first shows the empty
		// notice.
		waitFor(() -> menu.findViewById(R.id.txt_not_collect).getVisibility() == View.VISIBLE);

		// A favourite added on the server afterwards shows only after a reload. The pull down
		// brings back the six recommendations, and choosing the favourites entry again then lists
		// just the new one.
		u.favourites.add(new JSONObject().put("NAME", "基围虾").put("pic", "images/market_xia.png").put("group_price", "39元/斤"));
		pull(true);
		waitFor(() -> names(R.id.pull_refresh_grid).size() == 6);
		groupMenu(R.id.txt_vegetable_market_collect);
		waitFor(() -> names(R.id.pull_refresh_grid).toString().equals("[基围虾]"));
		// The tap opens the favourite's product page, and the favourite's picture path is passed
		// on unchanged.
		Intent product = tap("基围虾");
		assertEquals(VegetableShouCangActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("images/market_xia.png", product.getStringExtra("pic"));
	}

	@Test
	public void favouritesPastTheFirstTwelveComeWithAPullUp() throws Exception {
		User u = signIn("13800000005");
		// With fourteen favourites, the first page shows twelve and a pull up appends the last two
		// in server order, so the fourteenth ends up at index 13.
		for (int i = 1; i <= 14; i++) {
			u.favourites.add(new JSONObject().put("NAME", "青菜" + i).put("pic", "images/market_xia.png").put("group_price", "3元/斤"));
		}
		openMarket();
		groupMenu(R.id.txt_vegetable_market_collect);
		waitFor(() -> names(R.id.pull_refresh_grid).size() == 12);

		pull(false);
		waitFor(() -> names(R.id.pull_refresh_grid).size() == 14);
		assertEquals("青菜14", names(R.id.pull_refresh_grid).get(13));
	}

	@Test
	public void aGroupNumberOnTheKeypadOpensItsProductAndAnUnknownOrPastOneIsRefused() throws Exception {
		User owner = signIn("13800000002");
		// One group closes 600000 ms (ten minutes) from now, and the other closed a second ago. A
		// different user then signs in, so the keypad search is made by someone other than the
		// owner.
		group(owner, "123456", "西红柿", System.currentTimeMillis() + 600000);
		group(owner, "654321", "西红柿", System.currentTimeMillis() - 1000);
		signIn("13800000003");
		openMarket();

		// The unknown number and the closed group's number both get the same refusal toast, and
		// the keypad is cancelled by hand. Only the open group's number closes the keypad by
		// itself and starts the join screen. It is tried last, so the next started activity
		// belongs to it.
		for (String number : new String[] { "111111", "654321", "123456" }) {
			groupMenu(R.id.txt_vegetable_market_group_add);
			PopupWindow keypad = shadowOf(app).getLatestPopupWindow();
			for (char c : number.toCharArray()) {
				// Each key's id is read by reflection from the static int field named by the
				// prefix plus the digit, so a missing key makes getField throw.
				keypad.getContentView().findViewById(R.id.class.getField("txt_input_soft_key_" + c).getInt(null)).performClick();
			}
			if (!number.equals("123456")) {
				waitFor(() -> "该频道不存在".equals(ShadowToast.getTextOfLatestToast()));
				// Resetting the toast record makes the next number's wait need a new toast rather
				// than the one already shown.
				ShadowToast.reset();
				keypad.getContentView().findViewById(R.id.txt_input_soft_key_cancel).performClick();
			} else {
				waitFor(() -> !keypad.isShowing());
			}
		}
		Intent join = shadowOf(menu).getNextStartedActivity();
		assertEquals("西红柿", join.getStringExtra("vegetableName"));
		assertTrue(join.getBooleanExtra("isAddGroup", false));
		assertEquals("123456", join.getStringExtra("groupNumber"));
		assertEquals("1", join.getStringExtra("person"));
	}

	@Test
	public void nearbyGroupsListTheOpenOnesAroundAndMyGroupsMine() throws Exception {
		User owner = signIn("13800000004");
		// Of the owner's three groups, one is moved to another address through the returned
		// object, one has closed, and one is open at the default address. Nearby therefore lists
		// only the last, while my groups lists both open ones in creation order and leaves out the
		// closed one.
		group(owner, "222222", "基围虾", System.currentTimeMillis() + 600000).put("address", "咸阳市秦都区");
		group(owner, "333333", "红富士苹果", System.currentTimeMillis() - 1000);
		group(owner, "444444", "西红柿", System.currentTimeMillis() + 600000);
		openMarket();

		groupMenu(R.id.txt_vegetable_market_group_nearby);
		waitFor(() -> names(R.id.pull_refresh_grid).size() == 1);
		assertEquals("西红柿", names(R.id.pull_refresh_grid).get(0));
		Intent join = tap("西红柿");
		assertEquals("444444", join.getStringExtra("groupNumber"));
		// For a group that is still open, the deadline sent as outTime must come after sysTime.
		assertTrue(join.getLongExtra("outTime", 0) > join.getLongExtra("sysTime", 0));

		groupMenu(R.id.txt_vegetable_market_group_my);
		waitFor(() -> names(R.id.pull_refresh_grid).size() == 2);
		assertEquals("[基围虾, 西红柿]", names(R.id.pull_refresh_grid).toString());
	}

	@Test
	public void aGuestIsSentToSignIn() throws Exception {
		openMarket();
		// Each entry, used without signing in, starts BottomMenuActivity again with id 0 instead
		// of its own screen. Each started intent is taken off the queue in turn, so every entry is
		// checked on its own.
		for (int entry : new int[] { R.id.txt_vegetable_market_group_add, R.id.txt_vegetable_market_group_nearby,
				R.id.txt_vegetable_market_group_my, R.id.txt_vegetable_market_collect }) {
			groupMenu(entry);
			Intent login = shadowOf(menu).getNextStartedActivity();
			assertEquals(BottomMenuActivity.class.getName(), login.getComponent().getClassName());
			assertEquals("0", login.getStringExtra("id"));
		}
	}
}
