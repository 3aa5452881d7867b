/*
 * Exercises the four-slot address book. The my, family, friends and company slots are filled
 * directly in the signed-in user's server data, then SelectAddressActivity is opened either
 * without extras, as the personal centre opens it, or with shop=shop_address, as the cart does.
 * Before each test the user signs in and the address_info city is set; open waits until the
 * activity's infos carry their flags. Tests check slot labels, the default marker, the city check,
 * the edit intents, moving the default and the result returned in pick mode.
 */
package com.sky.city.personal.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;
import com.sky.city.until.SharedPreferencesInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class SelectAddressActivityTest extends AppTestCase {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The server's own record for the signed-in user, so tests can change slots before opening and
	 * read the activity's writes afterwards.
	 */
	private User user;

	@Before
	public void signInInXian() throws Exception {
		user = signIn("13800000001");
		// Sets the address_info city to one the book serves; the not-served test overrides this
		// after it.
		SharedPreferencesInfo.putSharePre(app, "address_info", "address", "西安市");
	}

	/**
	 * Flag ok marks a slot as filled. default1 "yes" makes it the default, and an empty default1
	 * leaves it as a plain slot.
	 */
	private void fill(String slot, String name, String phone, String address, String default1) throws Exception {
		user.addresses.get(slot).put("flag", "ok").put("REALNAME", name).put("RECEIVERNUMBER", phone).put("ADDRESS", address)
				.put("default1", default1);
	}

	/** Opens the address book as the personal centre does (no extras) or as the cart does (shop=shop_address). */
	private SelectAddressActivity open(String shop) throws Exception {
		SelectAddressActivity book = Robolectric
				.buildActivity(SelectAddressActivity.class, new Intent(app, SelectAddressActivity.class).putExtra("shop", shop))
				.setup().get();
		// getFalgs stays null until the server's address data has been loaded into infos.
		waitFor(() -> book.infos.getFalgs() != null);
		return book;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void theBookShowsTheFourSlotsAndTheDefaultLabel() throws Exception {
		fill("my", "张三", "13812345678", "西安市雁塔区小寨东路1号", "yes");
		fill("family", "李四", "13987654321", "西安市碑林区南大街2号", "");
		SelectAddressActivity book = open(null);

		assertEquals("张三", text(book, R.id.edt_address_name));
		assertEquals("西安市雁塔区小寨东路1号", text(book, R.id.edt_address_di_zhi));
		assertEquals("默认地址", text(book, R.id.tv_my_set));
		assertEquals("13987654321", text(book, R.id.edt_address_phone_family));
		assertEquals("设置为默认地址", text(book, R.id.tv_family_set));
		assertEquals("", text(book, R.id.edt_address_name_company));
		assertEquals("姓名", ((TextView) book.findViewById(R.id.edt_address_name_company)).getHint());
		// Compared with the catalogue entry itself, so the check follows whatever text the server
		// sends.
		assertEquals(server.state().catalogue.getString("address8"), text(book, R.id.txt_back_tag));
		assertEquals(View.GONE, book.findViewById(R.id.txt_no_city).getVisibility());
	}

	@Test
	public void aCityNotServedShowsTheNotServedText() throws Exception {
		// A city outside the served one hides the slots and their edit buttons and shows the
		// not-served text.
		SharedPreferencesInfo.putSharePre(app, "address_info", "address", "咸阳市");
		fill("my", "张三", "13812345678", "西安市雁塔区小寨东路1号", "yes");
		SelectAddressActivity book = open(null);

		assertEquals(View.VISIBLE, book.findViewById(R.id.txt_no_city).getVisibility());
		assertEquals(View.GONE, book.findViewById(R.id.edt_address_name).getVisibility());
		assertEquals(View.GONE, book.findViewById(R.id.btn_friend_bian_ji).getVisibility());
	}

	@Test
	public void theEditButtonAddsToAnEmptySlotAndEditsAFilledOne() throws Exception {
		fill("my", "张三", "13812345678", "西安市雁塔区小寨东路1号", "yes");
		SelectAddressActivity book = open(null);

		// The empty company slot opens the editor with the add label and type company, while the
		// filled my slot opens it with the save label and its name, phone and address.
		book.findViewById(R.id.btn_company_bian_ji).performClick();
		Intent add = shadowOf(book).getNextStartedActivity();
		assertEquals(AddOrUpdateAddressActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("添  加", add.getStringExtra("add_or_update"));
		assertEquals("company", add.getStringExtra("type"));

		book.findViewById(R.id.btn_come_bian_ji).performClick();
		Intent edit = shadowOf(book).getNextStartedActivity();
		assertEquals("保  存", edit.getStringExtra("add_or_update"));
		assertEquals("my", edit.getStringExtra("type"));
		assertEquals("张三", edit.getStringExtra("name"));
		assertEquals("13812345678", edit.getStringExtra("phone"));
		assertEquals("西安市雁塔区小寨东路1号", edit.getStringExtra("address"));
	}

	@Test
	public void settingAFilledSlotAsDefaultMovesTheLabel() throws Exception {
		fill("my", "张三", "13812345678", "西安市雁塔区小寨东路1号", "yes");
		fill("company", "王五", "15011112222", "西安市高新区科技路3号", "");
		SelectAddressActivity book = open(null);

		// Setting company as default must write yes to company and clear my on the server, and the
		// labels must swap.
		book.findViewById(R.id.tv_company_set).performClick();
		waitFor(() -> "默认地址".equals(text(book, R.id.tv_company_set)));
		assertEquals("设置为默认地址", text(book, R.id.tv_my_set));
		assertEquals("yes", user.addresses.get("company").getString("default1"));
		assertEquals("", user.addresses.get("my").getString("default1"));
	}

	@Test
	public void aSlotWithAnEmptyNameOrPhoneOrAnEmptySlotCannotBeTheDefault() throws Exception {
		// The my slot lacks a name, family and friends lack a phone, and company is empty, so all
		// four default buttons must refuse with the same toast.
		fill("my", "", "13812345678", "西安市雁塔区小寨东路1号", "");
		fill("family", "李四", "", "西安市碑林区南大街2号", "");
		fill("friends", "赵六", "", "西安市莲湖区北大街4号", "");
		SelectAddressActivity book = open(null);

		for (int set : new int[] { R.id.tv_my_set, R.id.tv_family_set, R.id.tv_friend_set, R.id.tv_company_set }) {
			ShadowToast.reset();
			book.findViewById(set).performClick();
			assertEquals("当前地址为空,请完成编辑", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void pickingAFilledSlotReturnsItAndAnEmptyOneIsRefused() throws Exception {
		// In pick mode the set-default buttons are hidden. Tapping the empty family slot is
		// refused and the book stays open, while the filled friends slot finishes with RESULT_OK
		// and the name_shop, phone_shop and address_shop extras that the exchange page reads.
		fill("friends", "赵六", "18600001111", "西安市莲湖区北大街4号", "");
		SelectAddressActivity book = open("shop_address");
		assertEquals(View.GONE, book.findViewById(R.id.tv_friend_set).getVisibility());

		book.findViewById(R.id.lin_family_address).performClick();
		assertEquals("地址为空", ShadowToast.getTextOfLatestToast());
		assertFalse(book.isFinishing());

		book.findViewById(R.id.lin_friend_address).performClick();
		assertTrue(book.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(book).getResultCode());
		Intent picked = shadowOf(book).getResultIntent();
		assertEquals("赵六", picked.getStringExtra("name_shop"));
		assertEquals("18600001111", picked.getStringExtra("phone_shop"));
		assertEquals("西安市莲湖区北大街4号", picked.getStringExtra("address_shop"));
	}
}
