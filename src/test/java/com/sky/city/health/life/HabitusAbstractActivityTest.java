/*
 * Covers HabitusAbstractActivity, the card for one tested person opened from the health tab.
 * openCard builds the health tab with HealthLifeFragmentTest's helpers, taps the person's column
 * and builds the card from the Intent the tab started for a result. The first test checks the
 * card's text and that a retest, through the quiz and the submit screen, updates that same
 * person's record on the server. The second checks the delete popup's failure toast and its
 * success result.
 */
package com.sky.city.health.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;
import com.sky.city.bottom.menu.BottomMenuActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class HabitusAbstractActivityTest extends AppTestCase {

	/** The card of the person opened from the health tab. */
	private static HabitusAbstractActivity openCard(int index, int cards) throws Exception {
		BottomMenuActivity menu = HealthLifeFragmentTest.openHealthTab(cards);
		HealthLifeFragmentTest.column(menu).getChildAt(index).performClick();
		IntentForResult card = shadowOf(menu).getNextStartedActivityForResult();
		// Built from the started Intent, so the card gets the same extras the tab sent.
		return Robolectric.buildActivity(HabitusAbstractActivity.class, card.intent).setup().get();
	}

	@Test
	public void aCardDescribesTheConstitutionAndTheRetestUpdatesThatPerson() throws Exception {
		User u = signIn("13800000031");
		HealthLifeFragmentTest.addRecord(u, "爸爸", "平和质");
		HealthLifeFragmentTest.addRecord(u, "妈妈", "气虚质");
		HabitusAbstractActivity card = openCard(1, 2);
		// The record's time as the server reports it, shown with the suffix "测试".
		assertEquals("2016.05.01测试", ((TextView) card.findViewById(R.id.txt_test_time)).getText().toString());
		assertTrue(((TextView) card.findViewById(R.id.txt_abstract)).getText().toString().startsWith("气虚体质的各方面特征"));

		card.findViewById(R.id.btn_restart_test).performClick();
		// Starting a retest closes the card and opens the quiz for a result.
		assertTrue(card.isFinishing());
		// The quiz starts on question 60 with questions 1 to 59 all answered 2; answering the last
		// one with rb_little completes it.
		HealthLifeAnswerActivity quiz = HealthLifeAnswerActivityTest
				.onTheLastQuestion(shadowOf(card).getNextStartedActivityForResult().intent, 2);
		((RadioButton) quiz.findViewById(R.id.rb_little)).performClick();
		SubmitAnswerActivity submit = Robolectric
				.buildActivity(SubmitAnswerActivity.class, shadowOf(quiz).getNextStartedActivityForResult().intent).setup()
				.get();
		EditText name = (EditText) submit.findViewById(R.id.edt_answer_name_ok);
		assertEquals("妈妈", name.getText().toString());
		// For a retest the name comes from the card and cannot be edited, so the result is saved
		// for the same person.
		assertFalse(name.isEnabled());
		submit.findViewById(R.id.btn_ti_jiao).performClick();
		waitFor(submit::isFinishing);

		// Still two records: the retest replaced record 1 in place instead of adding a third.
		assertEquals(2, u.health.size());
		assertEquals("妈妈", u.health.get(1).getString("NAME"));
		assertEquals("平和质", u.health.get(1).getString("CONSTITUTION"));
		// The stored time is today's date in the yyyy.MM.dd form the app writes.
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()), u.health.get(1).getString("TIME"));
	}

	@Test
	public void theDeletePopupRemovesThePersonOrSaysItFailed() throws Exception {
		User u = signIn("13800000032");
		HealthLifeFragmentTest.addRecord(u, "爸爸", "平和质");
		HealthLifeFragmentTest.addRecord(u, "妈妈", "气虚质");
		HabitusAbstractActivity card = openCard(0, 2);

		// Opens the popup; each tap on its OK button below sends a delete request.
		card.findViewById(R.id.btn_delete_test).performClick();
		u.health.get(0).put("CONSTITUTION", "阳虚质"); // re-tested meanwhile on another phone
		HealthLifeFragmentTest.popupView(R.id.btn_habitus_delete_ok).performClick();
		// While the server's record differs from what the card showed, the delete fails with a
		// toast and the card stays open.
		waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(card.isFinishing());

		u.health.get(0).put("CONSTITUTION", "平和质");
		HealthLifeFragmentTest.popupView(R.id.btn_habitus_delete_ok).performClick();
		// With the record matching again the delete succeeds, the card finishes with RESULT_OK,
		// and only the other person is left.
		waitFor(card::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(card).getResultCode());
		assertEquals(1, u.health.size());
		assertEquals("妈妈", u.health.get(0).getString("NAME"));
	}
}
