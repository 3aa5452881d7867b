/*
 * Drives HealthLifeAnswerActivity, the 60-question constitution quiz. The helpers tap an answer
 * and wait for the quiz to advance, or set answers straight into quiz.list and run the scoring to
 * read testResult. One test answers every question through the screen, goes back once, and follows
 * the result through SubmitAnswerActivity to the server and back into the quiz. The other checks
 * which constitution the scoring picks for chosen answer patterns.
 */
package com.sky.city.health.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class HealthLifeAnswerActivityTest extends AppTestCase {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * The title starts with "n/60  " for question n, which the waits use to know the current
	 * question.
	 */
	private static String title(Activity quiz) {
		return ((TextView) quiz.findViewById(R.id.array_title)).getText().toString();
	}

	/** Taps the option on the question shown, and waits until the quiz moves on by itself. */
	private static void answer(HealthLifeAnswerActivity quiz, int option) throws Exception {
		int next = quiz.QuestionsIndex + 1;
		((RadioButton) quiz.findViewById(option)).performClick();
		waitFor(() -> next > 60 ? shadowOf(quiz).peekNextStartedActivityForResult() != null
				: title(quiz).startsWith(next + "/60  "));
	}

	/** The quiz on its last question, the 59 before it answered with the option's value. */
	static HealthLifeAnswerActivity onTheLastQuestion(Intent start, int value) {
		HealthLifeAnswerActivity quiz = Robolectric.buildActivity(HealthLifeAnswerActivity.class, start).setup().get();
		for (int n = 1; n < 60; n++) {
			quiz.list.get(n).setChoice(value);
		}
		quiz.QuestionsIndex = 60;
		quiz.init();
		return quiz;
	}

	@Test
	public void everyQuestionIsAnsweredBackAndForthAndTheSavedResultClosesTheQuiz() throws Exception {
		User u = signIn("13800000011");
		HealthLifeAnswerActivity quiz = Robolectric.buildActivity(HealthLifeAnswerActivity.class,
				new Intent(app, HealthLifeAnswerActivity.class).putExtra("select", "no")).setup().get();
		assertTrue(title(quiz).startsWith("1/60  "));
		// Next without an answer only shows a toast and stays on question 1.
		quiz.findViewById(R.id.btn_next).performClick();
		assertEquals("当前题未做选择", ShadowToast.getTextOfLatestToast());
		assertTrue(title(quiz).startsWith("1/60  "));

		answer(quiz, R.id.rb_jing_chang);
		// Going back shows question 1 again with the earlier choice still marked by its green
		// button drawable.
		quiz.findViewById(R.id.btn_up).performClick();
		assertTrue(title(quiz).startsWith("1/60  "));
		assertEquals(R.drawable.c_green, shadowOf(((RadioButton) quiz.findViewById(R.id.rb_jing_chang))
				.getButtonDrawable()).getCreatedFromResId());
		quiz.findViewById(R.id.btn_next).performClick();
		assertTrue(title(quiz).startsWith("2/60  "));
		for (int n = 2; n <= 60; n++) {
			// Questions 1 to 7 answered rb_jing_chang and the rest rb_no give the result asserted
			// below.
			answer(quiz, n <= 7 ? R.id.rb_jing_chang : R.id.rb_no);
		}

		IntentForResult save = shadowOf(quiz).getNextStartedActivityForResult();
		assertEquals(SubmitAnswerActivity.class.getName(), save.intent.getComponent().getClassName());
		assertEquals("阳虚质", save.intent.getStringExtra("ti_zhi"));
		assertEquals("no", save.intent.getStringExtra("select"));
		// A second of app time starts no second submit screen, so the last answer leads to exactly
		// one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(null, shadowOf(quiz).getNextStartedActivityForResult());

		SubmitAnswerActivity submit = Robolectric.buildActivity(SubmitAnswerActivity.class, save.intent).setup().get();
		((EditText) submit.findViewById(R.id.edt_answer_name_ok)).setText("奶奶");
		submit.findViewById(R.id.btn_ti_jiao).performClick();
		waitFor(submit::isFinishing);
		assertEquals("奶奶", u.health.get(0).getString("NAME"));
		assertEquals("阳虚质", u.health.get(0).getString("CONSTITUTION"));
		// Hands the submit screen's result back to the quiz, which then finishes itself.
		shadowOf(quiz).receiveResult(save.intent, shadowOf(submit).getResultCode(), shadowOf(submit).getResultIntent());
		assertTrue(quiz.isFinishing());
	}

	/**
	 * groups is read three ints at a time: first question, last question, answer. For example
	 * scored(quiz, 8, 15, 5) sets all 60 answers to 1, then questions 8 to 15 to 5, runs life()
	 * and returns testResult. Later triples overwrite earlier ones where they overlap.
	 */
	private static String scored(HealthLifeAnswerActivity quiz, int... groups) {
		// groups: pairs of (first question, last question, answer); the other questions are answered 1
		for (int n = 1; n <= 60; n++) {
			quiz.list.get(n).setChoice(1);
		}
		for (int g = 0; g < groups.length; g += 3) {
			for (int n = groups[g]; n <= groups[g + 1]; n++) {
				quiz.list.get(n).setChoice(groups[g + 2]);
			}
		}
		quiz.life();
		return quiz.testResult;
	}

	@Test
	public void theScoringPicksAClearHighestThenBalancedThenTheFirstOfATie() {
		// A single quiz serves every case because scored rewrites all 60 answers each time.
		HealthLifeAnswerActivity quiz = Robolectric.buildActivity(HealthLifeAnswerActivity.class).setup().get();

		assertEquals("阴虚质", scored(quiz, 8, 15, 5));
		// Every answer 2 picks the balanced result, as do all 4s below, while all 3s pick 阳虚质.
		assertEquals("平和质", scored(quiz, 1, 60, 2));
		// 血瘀 is scored as the others: 39 stays under 40, and every answer alike ties all eight
		assertEquals("平和质", scored(quiz, 37, 41, 3, 42, 42, 2));
		assertEquals("平和质", scored(quiz, 1, 60, 4));
		assertEquals("阳虚质", scored(quiz, 1, 60, 3));
		// 阴虚 and 痰湿 tie above 40: the one listed first
		assertEquals("阴虚质", scored(quiz, 8, 15, 4, 23, 30, 4));
		// the same tie under a 平和 score of 60 or more
		assertEquals("平和质", scored(quiz, 8, 15, 4, 23, 30, 4, 58, 60, 5, 4, 4, 5, 16, 16, 5, 22, 22, 5, 43, 43, 5,
				52, 52, 5));
		// 特禀 and 气郁 tie: 特禀
		assertEquals("特禀质", scored(quiz, 44, 57, 4));
	}
}
