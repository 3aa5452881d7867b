/*
 * Drives the Today-menu fragment inside a bare FragmentActivity under Robolectric against the
 * server state kept by AppTestCase, and checks what its list, footer, notice banner, switch popup
 * and started activities show. Each test first seeds that server state (users, favourites, health
 * records, catalogue entries), then calls open(), which attaches the fragment and hands waitFor a
 * condition that holds once five rows are bound. pullDown, choose and the detail round trip then
 * act on the view that open() stored. rows() and footer() read the list through its adapter rather
 * than its drawn children, so they also see rows that are not on screen; shownCount() is the one
 * helper that reads a drawn child.
 */
package com.sky.city.today.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sky.city.AppTestCase;
import com.sky.city.KitchenApplication;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.health.life.HealthLifeAnswerActivity;
import com.sky.city.until.SharedPreferencesInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class TodayMenuFragmentTest extends AppTestCase {

	/**
	 * The Robolectric application context, used both for the shared preferences and for the popup
	 * shadow in latestPopup.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * menu, view and list are set only by open(); every helper that reads them must run after it.
	 */
	private FragmentActivity menu;
	private View view;
	private ListView list;

	@Before
	public void inXian() {
		// Runs in @Before so the stored city is in place before any fragment is created; the stock
		// shown by the detail screen depends on it.
		SharedPreferencesInfo.putSharePre(app, "address_info", "address", "西安市");
	}

	/** The Today-menu tab (alone: the other tabs are other screens), once its five recommendations are shown. */
	private void open() throws Exception {
		// setup() takes the activity through create, start and resume, so the fragment added next
		// attaches to a resumed host.
		menu = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		TodayMenuFragment tab = new TodayMenuFragment();
		menu.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
		// Forces the commit to run now; without it getView() on the next line would still be null.
		menu.getSupportFragmentManager().executePendingTransactions();
		view = tab.getView();
		// The pull-to-refresh widget wraps the real ListView, and getRefreshableView returns that
		// inner list, whose header and footer positions the helpers skip.
		list = ((PullToRefreshListView) view.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// open() returns only once the five recommendations from the first reply are bound.
		waitFor(() -> rows().size() == 5);
	}

	/** Pulls the list down from its top, as a finger does. */
	private void pullDown() throws Exception {
		View ptr = view.findViewById(R.id.pull_refresh_list);
		// All events share one timestamp; only the y positions set the pull distance.
		long t = SystemClock.uptimeMillis();
		// Starts 5 px below the top while the list is at its top, so the downward moves count as a
		// pull rather than a scroll.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		// Moves in 20 px steps from y=25 up to the widget's height; for example, a 400 px widget
		// gets 19 moves (25, 45, …, 385) before the release.
		for (int y = 25; y < ptr.getHeight(); y += 20) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		// The release ends the gesture; any refresh it starts replies later, so callers follow
		// with waitFor.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, ptr.getHeight(), 0));
	}

	/** The shown rows as "name(N人已收藏)", as the list binds them (after its own header rows). */
	private List<String> rows() {
		List<String> rows = new ArrayList<String>();
		// Walks the adapter positions between the headers and the footers; for example, with 2
		// headers, 5 rows and 2 footers, the count is 9 and i runs from 2 to 6.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			// A null convertView makes the adapter inflate a fresh row, so the text comes from the
			// bound data and not from a recycled on-screen child.
			View row = list.getAdapter().getView(i, null, list);
			// Name and count are joined, giving a name followed by "(1人已收藏)"; name() later splits
			// this at the first '('.
			rows.add(text(row, R.id.user) + text(row, R.id.tv_collect_num));
		}
		return rows;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list's own footer text (the pull-to-refresh library has a footer too). */
	private String footer() {
		// Only footer positions are scanned, and the first one rendered as a plain TextView wins;
		// the library's footer is another view type and is passed over. Returns null if no footer
		// is a TextView.
		for (int i = list.getCount() - list.getFooterViewsCount(); i < list.getCount(); i++) {
			if (list.getAdapter().getView(i, null, list) instanceof TextView) {
				return ((TextView) list.getAdapter().getView(i, null, list)).getText().toString();
			}
		}
		return null;
	}

	private static String name(String row) {
		// The row must contain '('; otherwise indexOf gives -1 and substring throws.
		return row.substring(0, row.indexOf('('));
	}

	private static void favourAll(User u) throws Exception {
		// Records every catalogue recipe as a favourite of the user, keyed by NAME with its LOC
		// value, so each recipe's count rises by one per user passed in.
		JSONArray recipes = server.state().catalogue.getJSONArray("recipes");
		for (int i = 0; i < recipes.length(); i++) {
			u.favouriteRecipes.put(recipes.getJSONObject(i).getString("NAME"), recipes.getJSONObject(i).getString("LOC"));
		}
	}

	/** Opens the switch popup and taps one of its two choices. */
	private void choose(int choice) {
		// The popup exists only after this click; latestPopup() then returns the window it opened,
		// and the choice id is looked up in that window's content.
		view.findViewById(R.id.btn_click_kuang).performClick();
		latestPopup().getContentView().findViewById(choice).performClick();
	}

	private PopupWindow latestPopup() {
		// Robolectric's application shadow keeps the last shown PopupWindow.
		return shadowOf((Application) app).getLatestPopupWindow();
	}

	/** The first row of the latest popup. */
	private TextView popupRow() {
		// Assumes the popup content is a ViewGroup whose first child is a TextView, as in the
		// person and prompt popups.
		return (TextView) ((ViewGroup) latestPopup().getContentView()).getChildAt(0);
	}

	private Intent nextStarted() {
		// getNextStartedActivity removes the intent it returns, so each call consumes one started
		// activity; null means none was started since the last call.
		return shadowOf(menu).getNextStartedActivity();
	}

	@Test
	public void recommendsFiveRecipesWithTheirFavouriteCountsAndPullingDownRecommendsAgain() throws Exception {
		// One user favouriting every recipe makes each of the five rows show a count of 1.
		favourAll(server.state().newUser("13800000001"));
		open();
		for (String row : rows()) {
			assertTrue(row, row.endsWith("(1人已收藏)"));
		}

		// The second user raises every count to 2 on the server, but the rows change only after
		// the pull-down fetches again.
		favourAll(server.state().newUser("13800000002"));
		pullDown();
		// Waits on the first row only; the list must still hold five rows afterwards.
		waitFor(() -> rows().get(0).endsWith("(2人已收藏)"));
		assertEquals(5, rows().size());
		assertEquals("下拉为您重新推荐", footer());
	}

	@Test
	public void aTapOnTheListsEndTextOpensNoRecipe() throws Exception {
		open();
		// Starts at the first footer position and moves past any footer that is not a TextView to
		// reach the list's own end text.
		int at = list.getCount() - list.getFooterViewsCount();
		while (!(list.getAdapter().getView(at, null, list) instanceof TextView)) {
			at++; // the pull-to-refresh library's own footer is not the list's
		}
		list.setSelection(at);
		shadowOf(Looper.getMainLooper()).idle();
		View end = list.getAdapter().getView(at, null, list);
		assertEquals("下拉为您重新推荐", ((TextView) end).getText().toString());
		long t = SystemClock.uptimeMillis();
		float y = end.getTop() + end.getHeight() / 2f;
		// A down and an up 50 ms apart at one point form a tap; the looper then runs for a second
		// so a click handler would have fired before the check that nothing started.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(null, nextStarted());
	}

	@Test
	public void theNoticeBannerShowsTheTodayNoticeAndHidesWhenThereIsNone() throws Exception {
		open();
		TextView news = (TextView) view.findViewById(R.id.tv_news);
		// The notice comes with its own reply, so the test waits for text before comparing it with
		// the catalogue's today notice.
		waitFor(() -> news.getText().length() > 0);
		assertEquals(server.state().catalogue.getJSONObject("notices").getString("today"), news.getText().toString());

		// With the notices entry removed, the next fetch returns none, and the banner must be
		// hidden (GONE) rather than left showing the old text.
		server.state().catalogue.remove("notices");
		pullDown();
		waitFor(() -> news.getVisibility() == View.GONE);
	}

	@Test
	public void favouritesShowInPagesOfSixAndTheNextPageFollows() throws Exception {
		// All recipes become favourites, so there are more than one page of them.
		favourAll(signIn("13800000003"));
		open();

		choose(R.id.lay_shou_cang);
		// The first page holds six rows and starts with 番茄炒蛋.
		waitFor(() -> rows().size() == 6);
		assertEquals("番茄炒蛋(1人已收藏)", rows().get(0));
		// the next page is added 1 s later, and the list is told (it counts its rows anew only then)
		waitFor(() -> rows().size() == 7);
		assertEquals("韭菜炒鸡蛋(1人已收藏)", rows().get(6));
		// Once the last page is added, the footer reports no more data and the no-data text stays
		// hidden.
		assertEquals("没有更多数据了", footer());
		assertEquals(View.GONE, view.findViewById(R.id.txt_today_menu_not_messger).getVisibility());
	}

	@Test
	public void withoutFavouritesTheNoDataTextShowsUntilTheRecommendationsAreBack() throws Exception {
		signIn("13800000004");
		open();
		TextView noData = (TextView) view.findViewById(R.id.txt_today_menu_not_messger);

		choose(R.id.lay_shou_cang);
		// With no favourites the list ends empty and the no-data text becomes visible.
		waitFor(() -> noData.getVisibility() == View.VISIBLE);
		assertEquals(0, rows().size());

		// back to the recommendations: the popup of tested persons opens and the no-data text stays, the favourites
		// are shown still; a pull-down brings recommendations without it
		choose(R.id.lay_tui_jian);
		assertEquals(View.VISIBLE, noData.getVisibility());
		// Only after the pull-down has refilled five recommendations does choosing recommendations
		// again hide the no-data text.
		pullDown();
		waitFor(() -> rows().size() == 5);
		choose(R.id.lay_tui_jian);
		assertEquals(View.GONE, noData.getVisibility());
	}

	@Test
	public void aGuestIsSentToSignInForFavouritesAndRecommendations() throws Exception {
		open();
		// Without signIn there is no user, so both choices start BottomMenuActivity with id "0";
		// nextStarted consumes each intent, so the second pass sees its own.
		for (int choice : new int[] { R.id.lay_shou_cang, R.id.lay_tui_jian }) {
			choose(choice);
			Intent started = nextStarted();
			assertEquals(BottomMenuActivity.class.getName(), started.getComponent().getClassName());
			assertEquals("0", started.getStringExtra("id"));
		}
	}

	/** Signs in a user who tested 妈妈 (气虚质), opens the tab and picks 妈妈 for the recommendations. */
	private void recommendForMama(String phone) throws Exception {
		// The health record is added before open(), so the recommendation popup lists that person
		// in its first row.
		signIn(phone).health.add(new JSONObject().put("NAME", "妈妈").put("TIME", "2026.12.01").put("CONSTITUTION", "气虚质"));
		open();
		choose(R.id.lay_tui_jian);
		waitFor(() -> "为“妈妈”推荐".equals(popupRow().getText().toString()));
		popupRow().performClick();
		// tv_footers turning visible marks that the person's recommendations are loaded and
		// labelled.
		waitFor(() -> view.findViewById(R.id.tv_footers).getVisibility() == View.VISIBLE);
	}

	@Test
	public void recommendsRecipesForATestedPersonsConstitutionAndMeal() throws Exception {
		recommendForMama("13800000005");

		TextView chosen = (TextView) view.findViewById(R.id.tv_footers);
		assertEquals("为“妈妈”推荐的食谱", chosen.getText().toString());
		List<String> names = new ArrayList<String>();
		for (String row : rows()) {
			names.add(name(row));
		}
		assertTrue(names.toString(), names.contains("番茄炒蛋")); // suits 气虚质 at every meal
		// Every shown name must be one of these three, so the list holds at most three of them.
		assertTrue(names.toString(), Arrays.asList("番茄炒蛋", "山药小米粥", "胡萝卜炒肉丝").containsAll(names));
	}

	@Test
	public void withoutTestRecordsThePromptOpensTheHealthQuiz() throws Exception {
		signIn("13800000006");
		open();

		choose(R.id.lay_tui_jian);
		waitFor(() -> "无体质测试数据,先做个健康检测吧!".equals(popupRow().getText().toString()));
		// With no health record the first row is the quiz prompt rather than a person.
		popupRow().performClick();

		Intent quiz = nextStarted();
		assertEquals(HealthLifeAnswerActivity.class.getName(), quiz.getComponent().getClassName());
		assertEquals("no", quiz.getStringExtra("select"));
	}

	/** The count of the first row as the list draws it on the screen. */
	private String shownCount() {
		// Idles the main looper first, so pending notify and layout work reaches the drawn
		// children.
		shadowOf(Looper.getMainLooper()).idle();
		// getChildAt takes an index among the drawn children, so the first row's adapter position
		// (the header count) is shifted by the first visible position; for example, 2 headers with
		// first visible 0 give child 2.
		return text(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()), R.id.tv_collect_num);
	}

	/** Opens the first row's recipe, favourites it there and goes back to the list. */
	private void favouriteTheFirstRowInItsDetail() throws Exception {
		// Position 2 is passed as the first recipe row's position; the view is null, so only the
		// position and id reach the listener.
		list.performItemClick(null, 2, 0);
		Intent started = nextStarted();
		assertEquals(name(rows().get(0)), started.getStringExtra("dates"));

		// Robolectric does not launch started activities, so the detail is built by hand from the
		// same intent.
		TodayMenuItemClickActivity detail = Robolectric.buildActivity(TodayMenuItemClickActivity.class, started).setup().get();
		// The favourite button must be clickable and the detail's favourite flag loaded before the
		// tap; a later answer to the detail's own check could otherwise undo it.
		waitFor(() -> detail.list.size() > 0 && detail.mBtnShouCang.isClickable() && detail.ieinfo.getFalg() != null);
		detail.findViewById(R.id.lay_today_menu_shou_cang).performClick();
		waitFor(() -> detail.isShouCang);
		// The back press finishes the detail with its result set.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());

		// Delivers the detail's result code and intent to the menu activity as the result of the
		// started intent, which is how the tab learns of the new favourite.
		shadowOf(menu).receiveResult(started, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
	}

	@Test
	public void aFavouriteMadeInTheDetailCountsOnTheRowWhenTheDetailCloses() throws Exception {
		signIn("13800000007");
		open();
		// A fresh user has favourited nothing, so the first row starts at zero.
		String row = rows().get(0);
		assertEquals(name(row) + "(0人已收藏)", row);
		favouriteTheFirstRowInItsDetail();
		// Both the drawn row and a freshly bound row are checked, so the count must change in the
		// data and be redrawn.
		assertEquals("(1人已收藏)", shownCount());
		assertEquals(name(row) + "(1人已收藏)", rows().get(0));
	}

	@Test
	public void inThePersonModeTheShownRowCountsAFavouriteAfterThePopupWasOpenedAgain() throws Exception {
		recommendForMama("13800000008");
		// The person popup is opened a second time and dismissed without a choice, and a favourite
		// must still update the drawn row.
		choose(R.id.lay_tui_jian);
		waitFor(() -> "为“妈妈”推荐".equals(popupRow().getText().toString()));
		latestPopup().dismiss();
		assertEquals("(0人已收藏)", shownCount());
		favouriteTheFirstRowInItsDetail();
		assertEquals("(1人已收藏)", shownCount());
	}

	@Test
	public void aFavouritesReplyArrivingAfterTheTabIsGoneIsDropped() throws Exception {
		favourAll(signIn("13800000009"));
		open();
		boolean[] answered = { false };
		// Sets the flag when a request whose URL ends in FindShoucangTodayAction finishes; the
		// test then ends once that reply has been handled with the fragment already removed.
		KitchenApplication.getRequestQueue().addRequestFinishedListener(r -> answered[0] |= r.getUrl().endsWith("FindShoucangTodayAction"));
		choose(R.id.lay_shou_cang); // the favourites are asked for, and the tab is left before they come
		// Removes the fragment right after the favourites are requested, before their reply is
		// processed.
		menu.getSupportFragmentManager().beginTransaction().remove(menu.getSupportFragmentManager().findFragmentById(android.R.id.content)).commit();
		menu.getSupportFragmentManager().executePendingTransactions();
		waitFor(() -> answered[0]);
	}

	@Test
	public void aRowReusedForAnotherRecipeShowsThatRecipesPhotoNotTheLateOne() throws Exception {
		// Two items that differ only in their photo path; a and b are the full URLs for those two
		// paths.
		List<TodayMenuInfos> ab = new ArrayList<TodayMenuInfos>();
		for (String photo : new String[] { "images/broccoli.png", "images/chive_egg.png" }) {
			ab.add(new TodayMenuInfos());
			ab.get(ab.size() - 1).setMenuphoto(photo);
		}
		String a = "http://203.0.113.10:8080/skycitykitchenbus/images/broccoli.png";
		String b = "http://203.0.113.10:8080/skycitykitchenbus/images/chive_egg.png";
		// Reads the drawable currently set on a row's image view.
		Function<View, Drawable> photo = row -> ((ImageView) row.findViewById(R.id.image_info)).getDrawable();
		// The same AppTestCase check runs on the recommendation adapter and on the favourites
		// adapter, with the same two items.
		assertALateImageStaysOffAReusedRow(new TodayMenuAdapter(ab, app, 300), a, b, photo);
		assertALateImageStaysOffAReusedRow(new TodayMenuCollectAdapter(ab, app, 300), a, b, photo);
	}
}
