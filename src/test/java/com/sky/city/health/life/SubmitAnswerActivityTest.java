/*
 * Checks the save step of SubmitAnswerActivity. An empty name is refused at once. A name already
 * on the server is refused after a round trip and the screen stays open. A new name, with its
 * spaces trimmed, is saved with the constitution from the intent, the screen closes with
 * RESULT_OK, and the health tab then shows the new card after the old one.
 */
package com.sky.city.health.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class SubmitAnswerActivityTest extends AppTestCase {

	@Test
	public void theResultIsSavedUnderANewNameAndItsCardAppears() throws Exception {
		User u = signIn("13800000021");
		HealthLifeFragmentTest.addRecord(u, "爸爸", "平和质");
		Intent result = new Intent(RuntimeEnvironment.getApplication(), SubmitAnswerActivity.class)
				.putExtra("ti_zhi", "气郁质").putExtra("select", "no");
		SubmitAnswerActivity submit = Robolectric.buildActivity(SubmitAnswerActivity.class, result).setup().get();
		EditText name = (EditText) submit.findViewById(R.id.edt_answer_name_ok);

		submit.findViewById(R.id.btn_ti_jiao).performClick();
		// The empty-name check makes no request, so its toast is read without waiting.
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

		name.setText("爸爸");
		submit.findViewById(R.id.btn_ti_jiao).performClick();
		// The duplicate check needs the server's answer, so the test waits for its toast.
		waitFor(() -> "此名字已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(submit.isFinishing());

		// The spaces are trimmed: the card later shows "妈妈 气郁质" without them.
		name.setText(" 妈妈 ");
		submit.findViewById(R.id.btn_ti_jiao).performClick();
		waitFor(submit::isFinishing);
		assertEquals("测试成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(submit).getResultCode());
		// The result intent carries "ok" set to "good".
		assertEquals("good", shadowOf(submit).getResultIntent().getStringExtra("ok"));
		assertEquals(List.of("爸爸 平和质", "妈妈 气郁质"), HealthLifeFragmentTest.cards(HealthLifeFragmentTest.openHealthTab(2)));
	}
}
