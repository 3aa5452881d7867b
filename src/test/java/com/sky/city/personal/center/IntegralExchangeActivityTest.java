/*
 * Tests IntegralExchangeActivity, the points mall. It shows the user's points, a banner header and
 * the server's gifts, and it sends taps to a gift's detail, the exchange records and the points
 * history. A second test gives IntegralExchangeAdapter two gifts and, through a shared helper,
 * checks that an image arriving late for a row's old gift is not put on the row after it was
 * reused.
 */
package com.sky.city.personal.center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sky.city.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class IntegralExchangeActivityTest extends AppTestCase {

	@Test
	public void showsGiftsPointsAndHeaderAndOpensDetailRecordsAndPointsHistory() throws Exception {
		// The server user gets 250 points before the screen asks for them.
		signIn("13800000001").integral = 250;
		IntegralExchangeActivity mall = Robolectric.buildActivity(IntegralExchangeActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) mall.findViewById(R.id.pull_refresh_list_integral)).getRefreshableView();
		TextView points = (TextView) mall.findViewById(R.id.txt_current_integral);
		// The list and the points text are both filled after server answers, so the test waits for
		// both.
		waitFor(() -> list.getAdapter() != null && points.length() > 0);

		assertEquals("我的积分：250", points.getText().toString());
		// PTR's header, the banner, three gifts, the "no more" footer, PTR's footer
		assertEquals(7, list.getAdapter().getCount());
		// Position 0 is PTR's header and 1 the banner, so the gifts start at 2 and row 3 is the
		// second gift.
		android.view.View row = list.getAdapter().getView(3, null, list);
		assertEquals("五常大米", ((TextView) row.findViewById(R.id.txt_gift_name)).getText().toString());
		// The cost is followed by "兑换".
		assertEquals("300兑换", ((TextView) row.findViewById(R.id.txt_integral)).getText().toString());
		ImageView banner = (ImageView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_image_info);
		// The banner image arrives later, so the test waits for its bitmap.
		waitFor(() -> banner.getDrawable() instanceof BitmapDrawable);

		ShadowActivity shadow = shadowOf(mall);
		row.performClick();
		Intent detail = shadow.getNextStartedActivity();
		assertEquals(IntegralExchangeItemActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("五常大米", detail.getStringExtra("gift_name"));
		// The cost is passed as a string, "300".
		assertEquals("300", detail.getStringExtra("integral"));
		((android.view.View) banner.getParent()).performClick();
		// A tap on the banner's parent opens the exchange records.
		assertEquals(ExchangeRecordActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		points.performClick();
		// A tap on the points text opens the points history.
		assertEquals(LookIntegralActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRecycledRowKeepsTheImageOfItsNewGift() throws Exception {
		List<IntegralExchangeInfo> gifts = new ArrayList<IntegralExchangeInfo>();
		// The two gifts have different images, so the image a row holds shows which gift it was
		// loaded for.
		for (String pic : new String[] { "images/gift_egg.png", "images/gift_rice.png" }) {
			IntegralExchangeInfo gift = new IntegralExchangeInfo();
			gift.setImage(pic);
			gifts.add(gift);
		}
		// The helper gets the full image URLs the adapter requests for the two gifts and a way to
		// read a row's current image.
		assertALateImageStaysOffAReusedRow(new IntegralExchangeAdapter(gifts, RuntimeEnvironment.getApplication(), 123),
				"http://203.0.113.10:8080/app/images/gift_egg.png", "http://203.0.113.10:8080/app/images/gift_rice.png",
				row -> ((ImageView) row.findViewById(R.id.txt_image_info)).getDrawable());
	}
}
