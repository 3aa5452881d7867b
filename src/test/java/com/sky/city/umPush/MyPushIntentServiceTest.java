/*
 * Drives the app's push path end to end under Robolectric. push() opens the splash activity, hands
 * the push agent a JSON message, builds and runs whichever service the agent started, and returns
 * only once that service has stopped itself. The tests then check the results in the shadow
 * notification tray, the JPushDBUtil database and the queues of started and stopped services.
 * JPushDBUtil's static instance is cleared around every test, so a handle cached by an earlier
 * test is never reused.
 */
package com.sky.city.umPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;
import com.sky.city.logo.LogoActivity;
import com.sky.city.push.db.JPushDBUtil;
import com.sky.city.push.db.JPushInfo;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class MyPushIntentServiceTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The app keeps one JPushDBUtil a process; a test's application has its own database. */
	public static void forgetDatabase() throws Exception {
		// Reads the private static field by reflection and sets it to null; if the field is
		// renamed, getDeclaredField throws NoSuchFieldException and every test here fails.
		Field db = JPushDBUtil.class.getDeclaredField("instance");
		db.setAccessible(true);
		db.set(null, null);
	}

	/**
	 * Clearing at both ends means this test picks up no handle from an earlier one and leaves none
	 * behind for whatever runs next in the same JVM.
	 */
	@Before
	@After
	public void newDatabase() throws Exception {
		forgetDatabase();
	}

	/**
	 * Starts the app, whose splash registers the push service, and has the push stand-in deliver a message; the
	 * system then runs the service that it starts.
	 */
	public static void push(String title, String text, String topic) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.buildActivity(LogoActivity.class).setup();
		// msg_id differs on every call through System.nanoTime, so two pushes in one test never
		// share an id. custom carries the topic as a nested JSON string. A null text or topic is
		// left out of the body, because org.json's put with a null value removes the key.
		JSONObject body = new JSONObject().put("msg_id", "m" + System.nanoTime()).put("ticker", "厨房快递")
				.put("title", title).put("text", text).put("custom", new JSONObject().put("topic", topic).toString());
		// If the agent refuses the body, no service is started, and this assertion fails the push
		// here rather than later.
		assertTrue(PushAgent.getInstance(app).deliver(app, body.toString()));
		// Robolectric only records startService calls and does not run the service. So the
		// recorded intent is taken off the started-service queue and used to build and start
		// MyPushIntentService by hand, with flags 0 and start id 1.
		MyPushIntentService service = Robolectric
				.buildService(MyPushIntentService.class, shadowOf(app).getNextStartedService()).create()
				.startCommand(0, 1).get();
		// Waiting for stopSelf means callers can read the tray and the database as soon as push
		// returns.
		waitFor(() -> shadowOf(service).isStoppedBySelf());
	}

	private List<JPushInfo> stored() {
		return JPushDBUtil.getInstance(app).queryAll();
	}

	@Test
	public void aPushIsNotifiedAndStoredAsAnInformation() throws Exception {
		push(MyPushIntentService.messageTitle, "本周六厨房合伙人上门送菜", null);

		// Expects exactly one notification, with the app logo, the ticker from the body, the title
		// this assertion fixes and the pushed text; its content intent opens LogoActivity.
		ShadowNotificationManager tray = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		assertEquals(1, tray.size());
		Notification n = tray.getAllNotifications().get(0);
		assertEquals(R.drawable.logo, n.icon);
		assertEquals("厨房快递", n.tickerText.toString());
		assertEquals("来自厨房合伙人的通知", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("本周六厨房合伙人上门送菜", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(LogoActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		// The stored row's notification id finds the very notification just checked in the tray,
		// which links the database row to it.
		JPushInfo info = stored().get(0);
		assertEquals(1, info.getIsMessage());
		assertEquals("本周六厨房合伙人上门送菜", info.getContent());
		assertEquals(n, tray.getNotification(info.getNotifactionId()));
	}

	@Test
	public void aDeliveryIsStoredForRatingAndAMessageWithoutTextIsOnlyNotified() throws Exception {
		// The estimate push is stored with isMessage 0. The second push has no text key at all, so
		// it posts a notification but stores no row. That leaves one row and two notifications.
		push(MyPushIntentService.estimateTitle, "您订购的西红柿已送达", null);
		push(MyPushIntentService.messageTitle, null, null);

		assertEquals(1, stored().size());
		assertEquals(0, stored().get(0).getIsMessage());
		assertEquals(2, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void theTopicStartsAndStopsTheNotificationService() throws Exception {
		push(MyPushIntentService.messageTitle, "开启定时提醒", "appName:startService");
		// push() has already taken MyPushIntentService's own intent off the queue, so the next
		// intent here is the start of NotificationService that the topic asked for.
		ComponentName started = shadowOf(app).getNextStartedService().getComponent();
		assertEquals(NotificationService.class.getName(), started.getClassName());

		// Robolectric's ActivityManager reports no running services until it is given some, so
		// NotificationService is listed as running before the stop topic is pushed.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = started;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(running));
		push(MyPushIntentService.messageTitle, "关闭定时提醒", "appName:stopService");
		// The stop push must start nothing new; it only stops the same component that was started
		// before.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(started, shadowOf(app).getNextStoppedService().getComponent());
	}
}
