/*
 * Shared base for the app's Robolectric tests. One ShopServer per test class is started as a proxy
 * before the first test and stopped after the last, and its state is reset before every test so
 * tests cannot see each other's data. The helpers sign in a phone number by writing the same
 * preference the app reads, pump the main looper until a condition holds, shift the default time
 * zone to the evening, and check that a late image load does not land on a reused list row.
 */
package com.sky.city;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sky.city.until.SharedPreferencesInfo;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.TimeZone;
import java.util.function.Function;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import shopserver.ShopServer;
import shopserver.User;

/** Base of the app's tests: the shop's server stand-in on this machine, reached through the proxy setting. */
public abstract class AppTestCase {

	/**
	 * Static because the JUnit class hooks that start and stop it are static; every test in the
	 * class shares this one instance.
	 */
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
		// The user is created on the server first; the preference then holds the server's id, so
		// requests the app sends for this user reach that account.
		User u = server.state().newUser(phone);
		// File "test", key "id" is the pair the app reads, and a missing key reads as "0", which
		// counts as signed out.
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
		// The current zone is returned so the caller can restore it afterwards.
		TimeZone zone = TimeZone.getDefault();
		// Picks the whole-hour UTC offset between -11 and +12 at which the local hour is 21.
		// Java's % can be negative, so +35 keeps the value non-negative before the second % 24. At
		// 05:xx UTC: (21-5)%24=16, (16+35)%24=3, 3-11=-8, and 5-8 is 21:xx the day before. At
		// 22:xx UTC: (21-22)%24=-1, (-1+35)%24=10, 10-11=-1, giving 21:xx.
		TimeZone.setDefault(TimeZone.getTimeZone(
				ZoneOffset.ofHours(((21 - LocalDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 35) % 24 - 11)));
		return zone;
	}

	/**
	 * A list row bound to item 0 (its picture loads from the server) and at once reused for item 1 (its picture already in
	 * the memory cache) keeps item 1's picture when item 0's comes late: picture is the drawable that the adapter sets.
	 */
	protected static void assertALateImageStaysOffAReusedRow(BaseAdapter adapter, String url0, String url1,
			Function<View, Drawable> picture) throws Exception {
		// Clearing the memory cache makes both pictures load from the server, so their arrival
		// order is real.
		ImageLoader.getInstance().clearMemoryCache();
		// Loading item 1 first and waiting until it is cached means item 1's picture is already in
		// memory when the row is reused.
		adapter.getView(1, null, null);
		waitFor(() -> cached(url1));
		// This fresh row starts the slow load for url0.
		View row = adapter.getView(0, null, null);
		// Reusing the same row for item 1 must replace the pending url0 target; item 1's cached
		// picture is set at once.
		adapter.getView(1, row, null);
		// The drawable object, not just its look, is recorded, so assertSame can tell whether
		// anything replaced it later.
		Drawable shown = picture.apply(row);
		waitFor(() -> cached(url0));
		Thread.sleep(200); // the loader hands the picture to the main thread right after caching it
		// Runs the hand-off posted to the main thread; if url0's load still pointed at this row,
		// the drawable would now differ.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, picture.apply(row));
	}

	/**
	 * True once any size variant of the URL's bitmap is in ImageLoader's memory cache.
	 */
	private static boolean cached(String url) {
		return !MemoryCacheUtils.findCachedBitmapsForImageUri(url, ImageLoader.getInstance().getMemoryCache()).isEmpty();
	}
}
