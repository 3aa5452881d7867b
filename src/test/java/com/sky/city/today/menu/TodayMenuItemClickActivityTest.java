/*
 * Opens the recipe detail screen from an intent whose "dates" extra holds a recipe name, as the
 * list does, and checks its fields, ingredient list, favourite toggle, cart button, sign-in
 * redirect, cart-tab broadcast and swipe-to-close result. open() builds the activity and returns
 * once the ingredient list has an adapter. ingredient() and tapIngredient() go through that
 * adapter, and favouriteIcon() reads which drawable resource the favourite icon was made from.
 * Server-side effects are checked on the User objects from AppTestCase's server state, and what
 * the screen returns is checked on the activity shadow.
 */
package com.sky.city.today.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.until.SharedPreferencesInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class TodayMenuItemClickActivityTest extends AppTestCase {

	private final Context app = RuntimeEnvironment.getApplication();
	private TodayMenuItemClickActivity detail;

	@Before
	public void inXian() {
		// The stock shown for each ingredient depends on this city, and the out-of-stock check
		// below relies on it.
		SharedPreferencesInfo.putSharePre(app, "address_info", "address", "西安市");
	}

	/** The detail of the recipe as the list opens it, once its ingredients are shown. */
	private void open(String recipe) throws Exception {
		Intent intent = new Intent(app, TodayMenuItemClickActivity.class).putExtra("dates", recipe);
		// setup() creates, starts and resumes the activity; the data loads later, so open() waits
		// until the ingredient list has an adapter.
		detail = Robolectric.buildActivity(TodayMenuItemClickActivity.class, intent).setup().get();
		waitFor(() -> ingredients().getAdapter() != null);
	}

	private ListView ingredients() {
		return (ListView) detail.findViewById(R.id.lv_today_menu_yuan_liao);
	}

	private View ingredient(int i) {
		// A null convertView gives a newly inflated row bound to item i.
		return ingredients().getAdapter().getView(i, null, ingredients());
	}

	private String text(int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private void tapIngredient(int i) {
		// Passes i as both position and id; the tap toggles that ingredient's check box, which the
		// cart tests rely on.
		ingredients().performItemClick(ingredient(i), i, i);
	}

	private int favouriteIcon() {
		// getCreatedFromResId gives the resource the icon's background came from, which tells the
		// favourited icon from the plain one.
		return shadowOf(detail.findViewById(R.id.img_today_menu_shou_cang).getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsTheRecipesPictureConstitutionIngredientsAndMethod() throws Exception {
		open("番茄炒蛋");

		assertEquals("番茄炒蛋", text(R.id.txt_cai_pin_name));
		assertEquals("适宜体质：平和质、气虚质", text(R.id.tv_habitus));
		// Three ingredients; the first is checked by default and shows its name and amount.
		assertEquals(3, ingredients().getAdapter().getCount());
		View tomato = ingredient(0);
		assertEquals("番茄", ((TextView) tomato.findViewById(R.id.txt_item_today_menu_name)).getText().toString());
		assertEquals("2个", ((TextView) tomato.findViewById(R.id.txt_item_today_menu_num)).getText().toString());
		assertTrue(((CheckBox) tomato.findViewById(R.id.cb_ok)).isChecked());
		// 小葱 is not sold in 西安市
		assertEquals("无货", ((CheckBox) ingredient(2).findViewById(R.id.cb_ok)).getText().toString());
		// its row, reused for 番茄, shows it in stock again
		CheckBox reused = (CheckBox) ingredients().getAdapter().getView(0, ingredient(2), ingredients()).findViewById(R.id.cb_ok);
		// The reused out-of-stock row must reset both its text and its background; otherwise a
		// recycled row would keep the out-of-stock look.
		assertEquals("", reused.getText().toString());
		assertEquals(R.drawable.checkbox_selector, shadowOf(reused.getBackground()).getCreatedFromResId());
		assertTrue(text(R.id.txt_today_menu_zuo_fa).startsWith("番茄切块"));
		ImageView pic = (ImageView) detail.findViewById(R.id.img_today_menu_pic);
		// The picture loads separately from the text, so the test waits for a drawable.
		waitFor(() -> pic.getDrawable() != null);
	}

	@Test
	public void aRecipeWithoutIngredientsShowsItsConstitutionAndNoIngredients() throws Exception {
		// The first catalogue recipe loses its ingredients; open() is not used, and the
		// constitution text marks that the data has arrived.
		server.state().catalogue.getJSONArray("recipes").getJSONObject(0).put("ingredients", new JSONArray());
		Intent intent = new Intent(app, TodayMenuItemClickActivity.class).putExtra("dates", "番茄炒蛋");
		detail = Robolectric.buildActivity(TodayMenuItemClickActivity.class, intent).setup().get();
		waitFor(() -> text(R.id.tv_habitus).length() > 0);
		assertEquals(0, ingredients().getCount());
	}

	@Test
	public void favouringAndUnfavouringInOneVisitReturnsNoNetChange() throws Exception {
		User u = signIn("13800000011");
		open("山药小米粥");
		// the screen's own check (FindShoucang) has answered: a late answer would undo the tap
		waitFor(() -> detail.ieinfo.getFalg() != null && favouriteIcon() == R.drawable.shou_cang);

		// The first tap stores the recipe with its photo path in the user's favourites; the second
		// tap removes it again.
		detail.findViewById(R.id.lay_today_menu_shou_cang).performClick();
		waitFor(() -> favouriteIcon() == R.drawable.shou_cang_a);
		assertEquals("images/yam_millet.png", u.favouriteRecipes.get("山药小米粥"));
		detail.findViewById(R.id.lay_today_menu_shou_cang).performClick();
		waitFor(() -> favouriteIcon() == R.drawable.shou_cang);
		assertTrue(u.favouriteRecipes.isEmpty());

		// tag_num holds the net change over the visit, so +1 then -1 gives 0; 99 is only the
		// getIntExtra default.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("tag_num", 99));
	}

	@Test
	public void theChosenIngredientsGoIntoTheCartAndComeOutAgain() throws Exception {
		User u = signIn("13800000012");
		// The points are read first so that the +1 after the first add can be checked.
		int points = u.integral;
		open("番茄炒蛋");
		Button add = (Button) detail.findViewById(R.id.btn_today_menu_add_cart);
		// The not-yet-added text and its colour mean the screen's cart status check has answered.
		waitFor(() -> "原料一键加入购买清单".equals(add.getText().toString()) && add.getCurrentTextColor() == 0xff666666);

		tapIngredient(0); // 番茄 off: only 鸡蛋 goes (小葱 is not sold here)
		add.performClick();
		waitFor(() -> "已加入购买清单".equals(add.getText().toString()));
		assertEquals(1, u.cart.size());
		// The JSON strings are compared, so the cart entry must match field for field and in this
		// key order.
		assertEquals(new JSONObject().put("NAME", "鸡蛋").put("PIC2", "images/egg.png").put("NUMBER1", "1")
				.put("price", "6.8元/斤").put("group_number", "0").put("group_price", "").put("classify", "蛋类")
				.put("not_have", "yes").toString(), u.cart.get(0).toString());
		assertEquals(app.getString(R.string.integral_is_one), ShadowToast.getTextOfLatestToast());
		assertEquals(points + 1, u.integral);
		assertEquals("1", u.integralLog.get(0).getString("IN_NUM")); // in the points history too

		// Opened anew, the screen shows the added state, and a second tap takes the ingredients
		// out of the cart.
		open("番茄炒蛋"); // opened again, it knows
		Button again = (Button) detail.findViewById(R.id.btn_today_menu_add_cart);
		waitFor(() -> "已加入购买清单".equals(again.getText().toString()));
		again.performClick();
		waitFor(() -> "原料一键加入购买清单".equals(again.getText().toString()));
		assertTrue(u.cart.isEmpty());
	}

	@Test
	public void withNoIngredientChosenNothingIsSent() throws Exception {
		User u = signIn("13800000013");
		open("番茄炒蛋");
		// Unchecks both in-stock ingredients, which leaves only the out-of-stock one, so the toast
		// is shown and the cart stays empty.
		tapIngredient(0);
		tapIngredient(1);

		detail.findViewById(R.id.btn_today_menu_add_cart).performClick();
		assertEquals("原料不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(u.cart.isEmpty());
	}

	@Test
	public void aGuestIsSentToSignInToUseTheCartOrFavourites() throws Exception {
		// Each button gets a freshly opened detail, because the redirect finishes the screen.
		for (int button : new int[] { R.id.btn_today_menu_add_cart, R.id.lay_today_menu_shou_cang }) {
			open("番茄炒蛋");
			detail.findViewById(button).performClick();

			Intent started = shadowOf(detail).getNextStartedActivity();
			assertEquals(BottomMenuActivity.class.getName(), started.getComponent().getClassName());
			assertEquals("0", started.getStringExtra("id"));
			assertTrue(detail.isFinishing());
		}
	}

	@Test
	public void theCartButtonJumpsToTheCartTab() throws Exception {
		open("番茄炒蛋");
		// The cart button sends the JUMP_SHOPPING_CAR broadcast and closes the detail.
		detail.findViewById(R.id.lay_shopping_cart).performClick();

		assertEquals("android.com.example.broadcastreceiver.action.JUMP_SHOPPING_CAR",
				shadowOf((android.app.Application) app).getBroadcastIntents().get(0).getAction());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aRightSwipeClosesTheDetailWithItsResult() throws Exception {
		open("番茄炒蛋");
		SildingFinishLayout layout = (SildingFinishLayout) detail.findViewById(R.id.sildingFinishLayout);
		long t = SystemClock.uptimeMillis();
		// Starts 5 px from the left edge at mid height and moves right in 40 px steps up to the
		// full width; for example, a 480 px layout gets 12 moves.
		int y = layout.getHeight() / 2;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		for (int x = 40; x <= layout.getWidth(); x += 40) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, layout.getWidth(), y, 0));

		// The close may not be immediate, so the test waits for finishing; the result is then the
		// same as a back press with no change, tag_num 0.
		waitFor(() -> detail.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(0, shadowOf(detail).getResultIntent().getIntExtra("tag_num", 99));
	}
}
