/*
 * Drives the health tab of BottomMenuActivity under Robolectric against a fake server whose User
 * holds one record per tested person. The helpers seed records, open the tab and wait until the
 * card column is filled, and read each card as a "name constitution" string. They also find views
 * in popup windows and send raw touch events. The tests check card order and background, that a
 * long-press drag reorders the cards and the server keeps the new order, the popup's route to the
 * constitutions page and its swipe-to-close, and when a new test may start.
 */
package com.sky.city.health.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.custom.drag.listview.MDA_DraggedViewPager;
import com.sky.city.until.SharedPreferencesInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class HealthLifeFragmentTest extends AppTestCase {

	/** A record on the server, as FindHealthylivingAction sends it. */
	static void addRecord(User u, String name, String constitution) throws Exception {
		// Every record has the same TIME, so cards differ only by NAME and CONSTITUTION.
		u.health.add(new JSONObject().put("NAME", name).put("TIME", "2016.05.01").put("CONSTITUTION", constitution));
	}

	/** The main screen on the health tab, its cards loaded. */
	static BottomMenuActivity openHealthTab(int cards) throws Exception {
		// The activity runs through setup so its fragments are attached before the health tab is
		// clicked.
		BottomMenuActivity menu = Robolectric.buildActivity(BottomMenuActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BottomMenuActivity.class).putExtra("id", "1")).setup().get();
		menu.findViewById(R.id.ly_h_l).performClick();
		// The column's child count is the number of bound cards, so reaching the expected count
		// means the first list answer has been shown.
		waitFor(() -> column(menu).getChildCount() == cards);
		// the list is asked for twice (create and resume): let the second answer arrive
		Thread.sleep(300);
		// Idling the main looper runs the UI work posted by the second answer, so the card views
		// are final before a test reads them.
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	static ViewGroup column(BottomMenuActivity menu) {
		ViewGroup pager = (ViewGroup) menu.findViewById(R.id.draggedViewPager_health);
		// While no card is bound the pager has no child, so the pager itself is returned and its
		// count of zero matches openHealthTab(0); otherwise the column is the first child of the
		// pager's first page.
		return pager.getChildCount() == 0 ? pager : (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0);
	}

	static List<String> cards(BottomMenuActivity menu) {
		List<String> texts = new ArrayList<String>();
		// column(menu) is looked up again on each pass rather than kept.
		for (int i = 0; i < column(menu).getChildCount(); i++) {
			View card = column(menu).getChildAt(i);
			// Each entry is the name and the constitution joined by one space, e.g. "爸爸 气虚质".
			texts.add(((TextView) card.findViewById(R.id.txt_life_fragment_named)).getText() + " "
					+ ((TextView) card.findViewById(R.id.txt_life_fragment_tests)).getText());
		}
		return texts;
	}

	/** A view of the topmost window (a popup) that has the id. */
	static View popupView(int id) {
		ArrayList<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
		// Windows are scanned from last to first, so the most recently added one (the popup) wins
		// over the activity window.
		for (int i = windows.size() - 1; i >= 0; i--) {
			if (windows.get(i).findViewById(id) != null) {
				return windows.get(i).findViewById(id);
			}
		}
		// Reached only when no window holds the id, so a popup that never opened fails the test
		// here.
		throw new AssertionError("no window shows " + id);
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now and the meta state is 0.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// The event goes back to the pool after dispatch and must not be used again.
		e.recycle();
	}

	@Test
	public void showsOneCardPerTestedPersonUnderTheNotice() throws Exception {
		User u = signIn("13800000001");
		addRecord(u, "爸爸", "气虚质");
		addRecord(u, "妈妈", "平和质");

		BottomMenuActivity menu = openHealthTab(2);

		// Cards keep the order of the server's list.
		assertEquals(List.of("爸爸 气虚质", "妈妈 平和质"), cards(menu));
		assertEquals(R.drawable.health_life_item_view_style_qi_xu,
				shadowOf(column(menu).getChildAt(0).getBackground()).getCreatedFromResId());
		TextView news = (TextView) menu.findViewById(R.id.tv_health_news);
		assertEquals(View.VISIBLE, news.getVisibility());
		// The notice text must equal the server catalogue's "notices" entry under "health".
		assertEquals(server.state().catalogue.getJSONObject("notices").getString("health"), news.getText().toString());
		View root = (View) menu.findViewById(R.id.tv_tan_kuang).getParent();
		// The background arrives later as a bitmap, so the test waits for it instead of asserting
		// at once.
		waitFor(() -> root.getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void aLongPressDragsACardDownAndTheOrderIsSaved() throws Exception {
		User u = signIn("13800000002");
		addRecord(u, "爸爸", "气虚质");
		addRecord(u, "妈妈", "平和质");
		addRecord(u, "儿子", "湿热质");
		BottomMenuActivity menu = openHealthTab(3);
		MDA_DraggedViewPager pager = (MDA_DraggedViewPager) menu.findViewById(R.id.draggedViewPager_health);
		View first = column(menu).getChildAt(0), third = column(menu).getChildAt(2);
		// The third card must already be laid out, or the drop point below would sit at the top of
		// the column.
		assertTrue(third.getBottom() > 0);

		touch(pager, MotionEvent.ACTION_DOWN, first.getLeft() + 20, first.getTop() + 20);
		// One second of looper time with the finger down lets the long-press fire, which starts
		// the drag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Moving to 20 px inside the third card's top drops the first card into the last slot: 妈妈,
		// 儿子, 爸爸.
		touch(pager, MotionEvent.ACTION_MOVE, first.getLeft() + 20, third.getTop() + 20);
		touch(pager, MotionEvent.ACTION_UP, first.getLeft() + 20, third.getTop() + 20);

		assertEquals(List.of("妈妈 平和质", "儿子 湿热质", "爸爸 气虚质"), cards(menu));
		// The server list changes after a request, so the test waits until index 2 holds 爸爸.
		waitFor(() -> u.health.get(2).optString("NAME").equals("爸爸"));
		// A fresh screen reads the order back from the server, proving it was saved.
		assertEquals(List.of("妈妈 平和质", "儿子 湿热质", "爸爸 气虚质"), cards(openHealthTab(3)));
	}

	@Test
	public void thePopupOpensTheConstitutionsPageWhichASwipeToTheRightCloses() throws Exception {
		User u = signIn("13800000003");
		addRecord(u, "爸爸", "气虚质");
		BottomMenuActivity menu = openHealthTab(1);

		menu.findViewById(R.id.tv_tan_kuang).performClick();
		popupView(R.id.txt_understand).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(HabitusMessageActivity.class.getName(), started.getComponent().getClassName());
		// list_size carries the number of cards, 1 here.
		assertEquals(1, started.getIntExtra("list_size", -1));

		HabitusMessageActivity page = Robolectric.buildActivity(HabitusMessageActivity.class, started).setup().get();
		View layout = page.findViewById(R.id.message);
		touch(layout, MotionEvent.ACTION_DOWN, 10, 100);
		// Moves at x = 40, 80 … 280 step the finger 40 px at a time from 10; with the up at 300 it
		// is a rightward swipe of 290 px along y = 100.
		for (int x = 40; x <= 300; x += 40) {
			touch(layout, MotionEvent.ACTION_MOVE, x, 100);
		}
		touch(layout, MotionEvent.ACTION_UP, 300, 100);
		// Two seconds of looper time let the page run its closing work before isFinishing is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(page.isFinishing());
	}

	@Test
	public void theTestStartsForAUserAndIsRefusedToAGuestAndBeyondSixPeople() throws Exception {
		User u = signIn("13800000004");
		BottomMenuActivity menu = openHealthTab(0);
		menu.findViewById(R.id.tv_tan_kuang).performClick();
		popupView(R.id.healthly_test).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(HealthLifeAnswerActivity.class.getName(), started.getComponent().getClassName());
		// A user with no records starts the answer screen with select "no".
		assertEquals("no", started.getStringExtra("select"));

		for (int i = 0; i < 6; i++) {
			addRecord(u, "家人" + i, "平和质");
		}
		// The tab is reopened so the fragment sees all six records.
		menu = openHealthTab(6);
		menu.findViewById(R.id.tv_tan_kuang).performClick();
		popupView(R.id.healthly_test).performClick();
		// At six people the tap shows the limit string and starts nothing.
		assertEquals(menu.getString(R.string.health_test_limit), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(menu).getNextStartedActivity());

		// With "id" set to "0" in the "test" preferences the same tap starts BottomMenuActivity
		// with id "0" instead of the test.
		SharedPreferencesInfo.putSharePre(menu, "test", "id", "0");
		menu = openHealthTab(0);
		menu.findViewById(R.id.tv_tan_kuang).performClick();
		popupView(R.id.healthly_test).performClick();
		started = shadowOf(menu).getNextStartedActivity();
		assertEquals(BottomMenuActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("0", started.getStringExtra("id"));
	}
}
