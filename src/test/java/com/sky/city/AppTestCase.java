package com.sky.city;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sky.city.until.SharedPreferencesInfo;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;
import shopserver.User;

/** Base of the app's tests: the shop's server stand-in on this machine, reached through the proxy setting. */
public abstract class AppTestCase {

	protected static ShopServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = ShopServer.startProxy(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void resetServer() throws Exception {
		server.reset();
	}

	/** An account on the server for the phone, signed in on the phone as the app stores it (test/id). */
	protected static User signIn(String phone) throws Exception {
		User u = server.state().newUser(phone);
		SharedPreferencesInfo.putSharePre(RuntimeEnvironment.getApplication(), "test", "id", u.id);
		return u;
	}

	/** Runs the main looper, letting the app's clock move on in small steps, until the condition holds (10 s at most). */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	/** Sets the default time zone to one in which it is now 21:xx, the evening after the day's last delivery slot began. */
	protected static TimeZone nineInTheEvening() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone(
				ZoneOffset.ofHours(((21 - LocalDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 35) % 24 - 11)));
		return zone;
	}
}
