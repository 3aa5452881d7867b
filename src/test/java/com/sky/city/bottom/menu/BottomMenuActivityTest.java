/*
 * Drives BottomMenuActivity, the five-tab main screen, opened through an Intent whose "id" extra
 * names the starting tab. The tests check which fragments fill the pager for a guest and for a
 * signed-in user, how tapping a tab changes the page, colours and icons and stores the choice, the
 * broadcast that jumps to the cart, and the connectivity watch's dialog. The last test checks that
 * opening the screens adds no Volley dispatcher threads. Sign-in is simulated only through the
 * preference pair file "test", key "id".
 */
package com.sky.city.bottom.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;
import com.sky.city.health.life.HealthLifeFragment;
import com.sky.city.logo.LogoActivity;
import com.sky.city.personal.center.IntegralExchangeActivity;
import com.sky.city.personal.center.LoginFragment;
import com.sky.city.personal.center.LoginFragmentTwo;
import com.sky.city.personal.center.PersonalCenterFragment;
import com.sky.city.personal.center.SelectAddressActivity;
import com.sky.city.personal.center.VoucherActivity;
import com.sky.city.shopping.cart.ShoppingCartFragment;
import com.sky.city.today.menu.TodayMenuFragment;
import com.sky.city.until.SharedPreferencesInfo;
import com.sky.city.vegetable.market.VegetableMarketFragment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class BottomMenuActivityTest extends AppTestCase {

	/**
	 * Robolectric creates a new Application for each test, so preferences written here do not
	 * carry over to the next test.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The tab extra is a String ("0" personal, "1" today's menu), and the idle runs work the
	 * Activity posted during setup before any assertion.
	 */
	private BottomMenuActivity open(String tab) {
		Intent intent = new Intent(app, BottomMenuActivity.class).putExtra("id", tab);
		BottomMenuActivity menu = Robolectric.buildActivity(BottomMenuActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	private static ViewPager pager(BottomMenuActivity menu) {
		return (ViewPager) menu.findViewById(R.id.id_viewpager);
	}

	/**
	 * Compares the adapter's fragment classes in page order with the expected list, and also
	 * checks each fragment was attached, so a tab that was listed but never created fails.
	 */
	private static void assertTabs(BottomMenuActivity menu, Class<?>... expected) {
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager(menu).getAdapter();
		Class<?>[] tabs = new Class<?>[adapter.getCount()];
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = adapter.getItem(i).getClass();
			// getItem on a FragmentPagerAdapter is called here after setup, so isAdded reports on
			// the instance the adapter keeps for that page.
			assertTrue(tabs[i] + " created", adapter.getItem(i).isAdded());
		}
		assertEquals(Arrays.asList(expected), Arrays.asList(tabs));
	}

	/**
	 * Identifies an ImageView's picture by the resource id its drawable was created from, which
	 * Robolectric's shadow keeps.
	 */
	private static int drawableOf(BottomMenuActivity menu, int id) {
		return shadowOf(((ImageView) menu.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aGuestGetsTheLoginTabsAndStartsOnTodayMenu() {
		BottomMenuActivity menu = open("1");

		// A guest gets login fragments at both ends, in place of the personal centre and the cart.
		assertTabs(menu, LoginFragment.class, TodayMenuFragment.class, VegetableMarketFragment.class,
				HealthLifeFragment.class, LoginFragmentTwo.class);
		// Extra "1" selects page 1, and the today-menu label turns orange to mark it.
		assertEquals(1, pager(menu).getCurrentItem());
		assertEquals(Color.parseColor("#FF6600"),
				((TextView) menu.findViewById(R.id.bottom_text_today_menu)).getCurrentTextColor());
	}

	@Test
	public void aSignedInUserGetsThePersonalCentreAndTheCart() {
		// Any stored id other than "0" is enough for the screen to count the user as signed in;
		// the server is not asked.
		SharedPreferencesInfo.putSharePre(app, "test", "id", "7");

		assertTabs(open("1"), PersonalCenterFragment.class, TodayMenuFragment.class, VegetableMarketFragment.class,
				HealthLifeFragment.class, ShoppingCartFragment.class);
	}

	@Test
	public void tappingATabSwitchesThePageAndRemembersIt() {
		BottomMenuActivity menu = open("1");

		menu.findViewById(R.id.ly_v_m).performClick();
		assertEquals(2, pager(menu).getCurrentItem());
		assertEquals(Color.parseColor("#FF6600"),
				((TextView) menu.findViewById(R.id.bottom_text_vegetable_market)).getCurrentTextColor());
		assertEquals(Color.parseColor("#666666"),
				((TextView) menu.findViewById(R.id.bottom_text_today_menu)).getCurrentTextColor());
		// The chosen page is stored as a String under file "falgs", key "num", so it can be
		// restored later.
		assertEquals("2", SharedPreferencesInfo.getSharePreStr(app, "falgs", "num"));

		menu.findViewById(R.id.lay_shopping_cart).performClick();
		assertEquals(4, pager(menu).getCurrentItem());
		// On the cart page the cart icon switches to its selected drawable and the cursor strip is
		// hidden; the next test shows the same for page 0.
		assertEquals(R.drawable.gou_wu_che1, drawableOf(menu, R.id.btn_shop_cart));
		assertEquals(View.GONE, menu.findViewById(R.id.cursor).getVisibility());
		assertEquals("4", SharedPreferencesInfo.getSharePreStr(app, "falgs", "num"));
	}

	@Test
	public void afterOpeningOnThePersonalTabTheOtherTabsShowTheirOwnState() {
		BottomMenuActivity menu = open("0");
		assertEquals(0, pager(menu).getCurrentItem());
		assertEquals(R.drawable.vip1, drawableOf(menu, R.id.btn_personal_center));
		assertEquals(View.GONE, menu.findViewById(R.id.cursor).getVisibility());

		menu.findViewById(R.id.ly_h_l).performClick();
		assertEquals(3, pager(menu).getCurrentItem());
		// Leaving page 0 puts the personal-centre icon back to its unselected drawable.
		assertEquals(R.drawable.vip, drawableOf(menu, R.id.btn_personal_center));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.cursor).getVisibility());
	}

	@Test
	public void theJumpBroadcastOpensTheCartTab() {
		BottomMenuActivity menu = open("1");

		// The action string must match the one the screen's receiver registers; a plain broadcast
		// is delivered on the main looper, hence the idle.
		app.sendBroadcast(new Intent("android.com.example.broadcastreceiver.action.JUMP_SHOPPING_CAR"));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(4, pager(menu).getCurrentItem());
	}

	/** A device hands a receiver that an Activity registered the Activity as its context; Robolectric would not. */
	private void connectivityChanged(BottomMenuActivity menu) {
		for (ShadowApplication.Wrapper registered : shadowOf((Application) app).getRegisteredReceivers()) {
			if (registered.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION)) {
				registered.getBroadcastReceiver().onReceive(menu, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void withoutANetworkTheWatchOffersSettingsOrExit() {
		// A null active network makes NetUtils.isNetworkConnected return false.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		BottomMenuActivity menu = open("1");

		connectivityChanged(menu);
		// The first change shows the dialog; its positive button opens the system Settings screen.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("开启网络服务", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());

		// A second change shows a new dialog; its negative button finishes the main screen.
		connectivityChanged(menu);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(menu.isFinishing());
	}

	/**
	 * Counts live threads that are Volley NetworkDispatchers, each RequestQueue starting its own
	 * set of them.
	 */
	private static long volleyThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
	}

	@Test
	public void everyScreenSendsThroughTheAppsOneRequestQueue() {
		// Signed in so the personal centre and cart pages, which send their own requests, are
		// among the pages opened.
		SharedPreferencesInfo.putSharePre(app, "test", "id", "7");
		// Taken before any screen opens; if any screen below built its own RequestQueue, the count
		// at the end would be higher.
		long threads = volleyThreads();

		Robolectric.buildActivity(LogoActivity.class).setup();
		BottomMenuActivity menu = open("1");
		// Clicks through every tab so each page's fragment is created and sends its first
		// requests.
		for (int tab : new int[] { R.id.ly_v_m, R.id.ly_h_l, R.id.lay_shopping_cart, R.id.lay_personal_center, R.id.ly_t_m }) {
			menu.findViewById(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (Class<? extends Activity> screen : Arrays.asList(SelectAddressActivity.class,
				VoucherActivity.class, IntegralExchangeActivity.class)) {
			Robolectric.buildActivity(screen).setup();
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(threads, volleyThreads());
	}
}
