/*
 * Tests AddOrUpdateAddressActivity, which saves one of the user's address slots on the server.
 * open builds the intent as the address book does and waits until the screen has loaded its lists.
 * submit clears old toasts, fills name, phone and address, and taps the button. The tests cover
 * adding to an empty slot, editing a filled one, local refusals for phone, name and address, an
 * address the server does not serve, and a refusal while an order is still in delivery.
 */
package com.sky.city.personal.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.kitchenexpress.R;
import com.sky.city.AppTestCase;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.User;

@RunWith(RobolectricTestRunner.class)
public class AddOrUpdateAddressActivityTest extends AppTestCase {

	private User user;

	@Before
	public void signInAsANewUser() throws Exception {
		// The user is kept so tests can seed its slots and orders and read them back.
		user = signIn("13800000002");
	}

	/** Opens the screen as the address book does: "添  加" for an empty slot, "保  存" with the slot's fields. */
	private AddOrUpdateAddressActivity open(String type, String... fields) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrUpdateAddressActivity.class).putExtra("type", type)
				.putExtra("add_or_update", fields.length == 0 ? "添  加" : "保  存");
		if (fields.length > 0) {
			// Fields are taken as name, phone and address in that order, so a caller must give all
			// three or none.
			intent.putExtra("name", fields[0]).putExtra("phone", fields[1]).putExtra("address", fields[2]);
		}
		AddOrUpdateAddressActivity screen = Robolectric.buildActivity(AddOrUpdateAddressActivity.class, intent).setup().get();
		// lists is filled after the screen's order request answers; waiting makes the in-delivery
		// check see the seeded orders.
		waitFor(() -> screen.lists != null);
		return screen;
	}

	private static void submit(AddOrUpdateAddressActivity screen, String name, String phone, String address) {
		// Clearing first means a toast left by an earlier submit cannot satisfy the next
		// assertion.
		ShadowToast.reset();
		((EditText) screen.findViewById(R.id.edt_address_name)).setText(name);
		((EditText) screen.findViewById(R.id.edt_address_pn)).setText(phone);
		((EditText) screen.findViewById(R.id.edt_address_di_zhi)).setText(address);
		screen.findViewById(R.id.btn_come_bian_ji).performClick();
	}

	@Test
	public void anAddressAddedToAnEmptySlotIsSaved() throws Exception {
		AddOrUpdateAddressActivity screen = open("company");
		// The title follows the type; "company" shows the company-address title.
		assertEquals("我的公司地址", ((TextView) screen.findViewById(R.id.tv_my_address)).getText().toString());

		submit(screen, "王五", "15011112222", "西安市高新区科技路3号");
		waitFor(() -> "地址编辑成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(screen.isFinishing());
		JSONObject company = user.addresses.get("company");
		// flag "ok" marks the slot as filled.
		assertEquals("ok", company.getString("flag"));
		assertEquals("王五", company.getString("REALNAME"));
		assertEquals("15011112222", company.getString("RECEIVERNUMBER"));
		assertEquals("西安市高新区科技路3号", company.getString("ADDRESS"));
	}

	@Test
	public void theMySlotIsEditedUnderItsOwnTitle() throws Exception {
		// The slot is marked filled before opening, as it would be for an edit.
		user.addresses.get("my").put("flag", "ok");
		AddOrUpdateAddressActivity screen = open("my", "张三", "13812345678", "西安市雁塔区小寨东路1号");
		assertEquals("我的地址", ((TextView) screen.findViewById(R.id.tv_my_address)).getText().toString());
		assertEquals("张三", ((EditText) screen.findViewById(R.id.edt_address_name)).getText().toString());

		submit(screen, "张三", "13812345678", "西安市雁塔区小寨东路9号");
		waitFor(screen::isFinishing);
		assertEquals("西安市雁塔区小寨东路9号", user.addresses.get("my").getString("ADDRESS"));
	}

	@Test
	public void emptyFieldsAWrongPhoneAndAnAddressNotServedAreRefused() throws Exception {
		AddOrUpdateAddressActivity screen = open("friends");

		// Eight digits fail the phone check, and an empty phone gets the same toast.
		submit(screen, "赵六", "12345678", "西安市莲湖区北大街4号");
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		submit(screen, "赵六", "", "西安市莲湖区北大街4号");
		assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
		submit(screen, "", "18600001111", "西安市莲湖区北大街4号");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		submit(screen, "赵六", "18600001111", "");
		assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
		submit(screen, "赵六", "18600001111", "北京市朝阳区建国路5号");
		// The served-area check needs the server, and the reset in submit lets any toast mean the
		// answer came back.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该地址暂不支持配送", ShadowToast.getTextOfLatestToast());

		assertFalse(screen.isFinishing());
		// A refused address leaves the slot unfilled.
		assertEquals("no", user.addresses.get("friends").getString("flag"));
	}

	@Test
	public void anOrderInDeliveryBlocksAChange() throws Exception {
		// until is one hour ahead, so this order still counts as in delivery.
		user.orders.add(new JSONObject().put("NAME", "西红柿").put("NUMBER", "2").put("PIC", "").put("COST", "7.00")
				.put("group_number", "0").put("classify", "蔬菜").put("standard", "斤").put("bespoketime", "今天 18:00-19:00")
				.put("until", System.currentTimeMillis() + 3600000));
		user.addresses.get("family").put("flag", "ok").put("ADDRESS", "西安市碑林区南大街2号");
		AddOrUpdateAddressActivity screen = open("family", "李四", "13987654321", "西安市碑林区南大街2号");
		// lists holds the one seeded order.
		assertEquals(1, screen.lists.size());

		submit(screen, "李四", "13987654321", "西安市未央区凤城一路6号");
		// The refusal is shown at once, and the server's address stays the old one.
		assertEquals("您有未完成的订单，请完成后修改地址", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
		assertEquals("西安市碑林区南大街2号", user.addresses.get("family").getString("ADDRESS"));
	}
}
