/*
 * Exercises the splash screen LogoActivity with and without a network. Online, it puts the
 * server's picture into img_logo, stores the city under "address" in both address_info and
 * city_go, and then opens BottomMenuActivity with only the id "1". Offline, it shows no_internet
 * as the image's background, stores "0" as the address, and still opens the same tab. A last test
 * checks that the process is killed only when the splash really finishes, not when it is recreated
 * for a configuration change.
 */
package com.sky.city.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Process;
import android.widget.ImageView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.until.SharedPreferencesInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest extends AppTestCase {

	@Test
	public void onlineShowsTheServersPictureThenOpensTheTodayMenuTab() throws Exception {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		ImageView img = (ImageView) logo.findViewById(R.id.img_logo);
		ShadowActivity shadow = shadowOf(logo);

		waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		// The width must match the server's picture, so a bitmap taken from elsewhere fails here.
		assertEquals(360, ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth());
		// Online, the picture is set as the drawable and no background is left behind it.
		assertNull(img.getBackground());
		assertEquals("西安市", SharedPreferencesInfo.getSharePreStr(logo, "address_info", "address"));
		assertEquals("西安市", SharedPreferencesInfo.getSharePreStr(logo, "city_go", "address"));

		waitFor(() -> shadow.peekNextStartedActivity() != null);
		assertOpensTodayMenu(shadow.getNextStartedActivity());
	}

	@Test
	public void offlineShowsTheNoInternetPictureThenOpensTheTodayMenuTab() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the activity take its offline branch.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		ImageView img = (ImageView) logo.findViewById(R.id.img_logo);

		// Offline, the picture is a background resource, not the drawable.
		assertEquals(R.drawable.no_internet, shadowOf(img.getBackground()).getCreatedFromResId());
		waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
		assertOpensTodayMenu(shadowOf(logo).getNextStartedActivity());
		// "0" is stored in place of a city when there is no network.
		assertEquals("0", SharedPreferencesInfo.getSharePreStr(logo, "address_info", "address"));
	}

	@Test
	public void turningTheSplashKeepsTheAppAndLeavingItEndsIt() {
		ActivityController<LogoActivity> splash = Robolectric.buildActivity(LogoActivity.class).setup();

		// Recreating destroys the activity without finishing it, and the process must survive
		// that.
		splash.recreate();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// finish comes before destroy, so the activity is finishing when onDestroy runs; only then
		// is the process killed.
		splash.get().finish();
		splash.pause().stop().destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	private static void assertOpensTodayMenu(Intent started) {
		assertEquals(BottomMenuActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("id"));
		// The intent carries exactly one extra, the id.
		assertTrue(started.getExtras().size() == 1);
	}
}
