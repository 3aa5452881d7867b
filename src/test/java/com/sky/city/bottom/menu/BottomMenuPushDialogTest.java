/*
 * Checks the dialogs BottomMenuActivity shows for push messages stored before it opens.
 * MyPushIntentServiceTest.push stores a message, and the main screen then shows either an
 * information dialog with text and a picture, or a star-rating dialog for a delivery. Closing a
 * dialog must remove the stored message and clear the notifications. The push database is
 * forgotten before and after each test so stored messages never leak between tests.
 */
package com.sky.city.bottom.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;
import com.sky.city.push.db.JPushDBUtil;
import com.sky.city.umPush.MyPushIntentService;
import com.sky.city.umPush.MyPushIntentServiceTest;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class BottomMenuPushDialogTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	@After
	public void newDatabase() throws Exception {
		MyPushIntentServiceTest.forgetDatabase();
	}

	private void openMainScreen(String tab) {
		Robolectric.buildActivity(BottomMenuActivity.class, new Intent(app, BottomMenuActivity.class).putExtra("id", tab))
				.setup();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown dialog that holds the view, or null. */
	private static Dialog dialogWith(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	/**
	 * The idle lets the dismiss handlers run before checking that both the stored messages and the
	 * notifications are gone.
	 */
	private void assertClosedAndForgotten() {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, JPushDBUtil.getInstance(app).queryAll().size());
		assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void anInformationShowsItsTextAndPictureUntilClosed() throws Exception {
		MyPushIntentServiceTest.push(MyPushIntentService.messageTitle, "本周六厨房合伙人上门送菜", null);
		openMainScreen("1");

		Dialog dialog = dialogWith(R.id.txt_alert_notification_message);
		assertEquals("本周六厨房合伙人上门送菜",
				((TextView) dialog.findViewById(R.id.txt_alert_notification_message)).getText().toString());
		// The picture loads in the background; the wait ends once the picture view's background is
		// a decoded bitmap.
		waitFor(() -> dialog.findViewById(R.id.ll_notification_alert_image).getBackground() instanceof BitmapDrawable);
		dialog.dismiss();
		assertClosedAndForgotten();
	}

	@Test
	public void aDeliveryAsksForStarsAndSendsTheRating() throws Exception {
		User user = signIn("13800000001");
		MyPushIntentServiceTest.push(MyPushIntentService.estimateTitle, "您订购的西红柿已送达", null);
		openMainScreen("1");

		// The rating dialog is shown only after a request to the server, hence the wait.
		waitFor(() -> dialogWith(R.id.btn_submit_estimate) != null);
		Dialog dialog = dialogWith(R.id.btn_submit_estimate);
		assertEquals("您的商品已经送达",
				((TextView) dialog.findViewById(R.id.txt_notification_alert_title)).getText().toString());
		// Submitting with no star selected only shows a toast and keeps the dialog open.
		dialog.findViewById(R.id.btn_submit_estimate).performClick();
		assertEquals("请选择星级", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		// Choosing the fourth star makes submit close the dialog and send rating 4, which the
		// server records in user.ratings.
		dialog.findViewById(R.id.imgb_estimate_star_4).performClick();
		dialog.findViewById(R.id.btn_submit_estimate).performClick();
		assertFalse(dialog.isShowing());
		waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList(4), user.ratings);
		assertClosedAndForgotten();
	}

	@Test
	public void aPartnerCardHolderIsToldThePartnerDelivered() throws Exception {
		User user = signIn("13800000002");
		// Giving the account a card under key "topay" changes the dialog title to say the partner
		// delivered.
		user.card.put("topay", "厨房合伙人到付卡");
		MyPushIntentServiceTest.push(MyPushIntentService.estimateTitle, "您订购的西红柿已送达", null);
		openMainScreen("1");

		waitFor(() -> dialogWith(R.id.txt_notification_alert_title) != null);
		assertEquals("您的商品已经由厨房合伙人为您送达", ((TextView) dialogWith(R.id.txt_notification_alert_title)
				.findViewById(R.id.txt_notification_alert_title)).getText().toString());
	}

	@Test
	public void closingADialogLeavesTheNotificationOfALaterPush() throws Exception {
		MyPushIntentServiceTest.push(MyPushIntentService.messageTitle, "第一条通知", null);
		MyPushIntentServiceTest.push(MyPushIntentService.messageTitle, "第二条通知", null);
		openMainScreen("1");
		// Dismisses the dialog for the first stored message while the third push has not arrived
		// yet.
		dialogWith(R.id.txt_alert_notification_message).dismiss();
		MyPushIntentServiceTest.push(MyPushIntentService.messageTitle, "第三条通知", null);

		// Two notifications remain after the dialog closes and the third push arrives.
		assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void afterLogoutNoStoredMessageIsShown() throws Exception {
		MyPushIntentServiceTest.push(MyPushIntentService.messageTitle, "本周六厨房合伙人上门送菜", null);
		// what the personal centre's logout does before the main screen opens again
		JPushDBUtil.getInstance(app).deleteAll();
		// Opening on the personal tab as after logout; with the database emptied no information
		// dialog appears.
		openMainScreen("0");

		assertNull(dialogWith(R.id.txt_alert_notification_message));
	}
}
