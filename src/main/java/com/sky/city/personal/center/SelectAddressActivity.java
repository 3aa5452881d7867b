/*
 * Shows the signed-in user's four saved delivery addresses (my, company, family, friend). From
 * here the user can open an add or edit screen for each one, mark one as the default, or, when the
 * screen is started for a shop order, pick one and hand it back. onCreate reads the user id and
 * city from shared preferences and wires the views in init. Every onResume then fetches the
 * addresses with a GET, parses them into the shared infos field and redraws each section through
 * the empty-section helpers and updateView. Edit buttons and set-default labels all route through
 * onClick, which either launches AddOrUpdateAddressActivity or posts a default change through
 * default_address.
 */
package com.sky.city.personal.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.sky.city.KitchenApplication;
import com.sky.city.parser.ParserDatas;
import com.sky.city.shopping.cart.Goods;
import com.sky.city.today.menu.SildingFinishLayout;
import com.sky.city.until.PersonalInfos;
import com.sky.city.until.SharedPreferencesInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own click listener, so every edit button and set-default label registered
 * in init is dispatched by view id in onClick.
 */
public class SelectAddressActivity extends Activity implements
		View.OnClickListener {
	protected List<Goods> lists;
	TextView mEdtAddress;
	TextView mEdtName;
	/**
	 * User id read from the "test" preferences in onCreate; sent as a query parameter on the
	 * address fetch and as the id form field when setting a default.
	 */
	String id;
	/**
	 * Edit button of the "my address" section; onClick compares its label with the literal edit
	 * text, so only while it reads that text does a tap open the add or edit screen.
	 */
	Button mMyBtnEdit;
	TextView mEdtPhne;

	TextView txt_no_city;// 不在服务城市时的提示
	TextView tv_back_tag;// 后台提醒字符串

	Button mCompanyBtnEdit;
	TextView mEdtCompanyAddress;
	TextView mEdtCompanyName;
	TextView mEdtCompanyPhne;

	Button mFamilyBtnEdit;
	TextView mEdtFamilyAddress;
	TextView mEdtFamilyName;
	TextView mEdtFamilyPhne;

	Button mFriendBtnEdit;
	TextView mEdtFriendAddress;
	TextView mEdtFriendName;
	TextView mEdtFriendPhne;

	TextView tv_set_my;
	TextView tv_set_company;
	TextView tv_set_family;
	TextView tv_set_friend;

	/**
	 * Turns server JSON into PersonalInfos; used both for the address list reply and for the
	 * set-default reply.
	 */
	ParserDatas parserDatas;

	/**
	 * Latest parsed server reply, shared by updateView, the click handlers and the shop-mode row
	 * listeners; each response replaces it wholesale.
	 */
	PersonalInfos infos;

	TextView tv_my_address;
	TextView tv_company_address;// 公司地址
	TextView tv_family_address;// 家庭地址
	TextView tv_friend_address;// 朋友地址
	/**
	 * City saved under "address_info"; initBackData fills the sections only when it equals the
	 * service city literal there.
	 */
	String city;

	LinearLayout lay_ok;// 我的地址
	LinearLayout lay_company_ok;// 公司地址
	LinearLayout lay_family_ok;// 家庭地址
	LinearLayout lay_friend_ok;// 朋友地址

	String number;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		// Read before init so the id is ready when onResume fires the first fetch.
		id = SharedPreferencesInfo.getSharePreStr(SelectAddressActivity.this,
				"test", "id");
		// Starts as an empty instance so infos is never null before the first reply arrives.
		this.infos = new PersonalInfos();
		parserDatas = new ParserDatas(this);
		city = SharedPreferencesInfo.getSharePreStr(SelectAddressActivity.this,
				"address_info", "address");
		// Must follow setContentView, since init looks up every view by id in that layout.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume means a section saved in AddOrUpdateAddressActivity, which is
		// started without expecting a result, shows its new values as soon as this screen comes
		// back.
		initBackData();

	}

	/**
	 * Puts the company section into its empty state: edit button shown with the edit label, and
	 * name, phone and address views hidden and not focusable by touch. initBackData calls it when
	 * the company flag is "no". updateView runs right after in that branch and, because the flag
	 * is not "ok", makes the three views visible again with their current text and hints.
	 */
	public void companyAddress() {
		mCompanyBtnEdit.setVisibility(View.VISIBLE);
		mCompanyBtnEdit.setText("编  辑");
		mEdtCompanyName.setVisibility(View.GONE);
		mEdtCompanyPhne.setVisibility(View.GONE);
		mEdtCompanyAddress.setVisibility(View.GONE);
		mEdtCompanyName.setFocusableInTouchMode(false);
		mEdtCompanyPhne.setFocusableInTouchMode(false);
		mEdtCompanyPhne.setFocusable(false);
		mEdtCompanyAddress.setFocusableInTouchMode(false);
	}

	/**
	 * Same empty-state reset as companyAddress, applied to the family section's button and three
	 * views.
	 */
	public void familyAddress() {
		mFamilyBtnEdit.setVisibility(View.VISIBLE);
		mFamilyBtnEdit.setText("编  辑");
		mEdtFamilyName.setVisibility(View.GONE);
		mEdtFamilyPhne.setVisibility(View.GONE);
		mEdtFamilyAddress.setVisibility(View.GONE);
		mEdtFamilyName.setFocusableInTouchMode(false);
		mEdtFamilyPhne.setFocusableInTouchMode(false);
		mEdtFamilyPhne.setFocusable(false);
		mEdtFamilyAddress.setFocusableInTouchMode(false);
	}

	/**
	 * Same empty-state reset as companyAddress, applied to the friend section's button and three
	 * views.
	 */
	public void friendAddress() {
		mFriendBtnEdit.setVisibility(View.VISIBLE);
		mFriendBtnEdit.setText("编  辑");
		mEdtFriendName.setVisibility(View.GONE);
		mEdtFriendPhne.setVisibility(View.GONE);
		mEdtFriendAddress.setVisibility(View.GONE);
		mEdtFriendName.setFocusableInTouchMode(false);
		mEdtFriendPhne.setFocusableInTouchMode(false);
		mEdtFriendPhne.setFocusable(false);
		mEdtFriendAddress.setFocusableInTouchMode(false);
	}

	/**
	 * Empty-state reset for the "my address" section; unlike the other three helpers it also hides
	 * txt_no_city.
	 */
	protected void notAddress() {
		mMyBtnEdit.setVisibility(View.VISIBLE);
		txt_no_city.setVisibility(View.GONE);
		mMyBtnEdit.setText("编  辑");
		mEdtName.setVisibility(View.GONE);
		mEdtPhne.setVisibility(View.GONE);
		mEdtAddress.setVisibility(View.GONE);
		mEdtName.setFocusableInTouchMode(false);
		mEdtPhne.setFocusableInTouchMode(false);
		mEdtPhne.setFocusable(false);
		mEdtAddress.setFocusableInTouchMode(false);
	}

	/**
	 * Fetches all four addresses for id and redraws the screen. The reply is read twice: once
	 * directly for the optional notice text, and once by ParserDatas into infos. Failures are only
	 * logged, so the screen keeps whatever it showed before.
	 */
	private void initBackData() {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();

		StringRequest stringRequest = new StringRequest(
				com.android.volley.Request.Method.GET,
				("http://203.0.113.1:8080/skycitykitchenbus/servlet/AdressAction?id=" + id),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// A missing key or malformed body throws JSONException, which is caught
						// and leaves back_tag null; the notice view is then hidden below instead
						// of the whole reply being dropped.
						JSONObject dataObject = null;
						String back_tag = null;
						try {
							dataObject = new JSONObject(arg0);
							back_tag = dataObject.getString("address8");
						} catch (JSONException e) {

							e.printStackTrace();
						}
						// Replaces the shared infos; the edit handlers and shop-mode row listeners
						// read this object afterwards.
						infos = parserDatas.PersonAddressJson(arg0);

						// Only the service city gets its sections filled. Any other saved city
						// hides every section, its edit button and its fields, and shows
						// txt_no_city.
						if ("西安市".equals(city)) {
							// Sections whose flag is "no" are reset to their empty state first;
							// updateView then redraws all four.
							if (infos.getFalgs().equals("no")) {
								notAddress();
							}
							if (infos.getFalgs_company().equals("no")) {
								companyAddress();
							}
							if (infos.getFalgs_family().equals("no")) {
								familyAddress();
							}
							if (infos.getFalgs_friend().equals("no")) {
								friendAddress();
							}

							// TextUtils.isEmpty covers both null, from a failed parse, and an
							// empty string, so the notice view appears only with real text.
							if (TextUtils.isEmpty(back_tag)) {
								tv_back_tag.setVisibility(View.GONE);
							} else {
								tv_back_tag.setVisibility(View.VISIBLE);
								tv_back_tag.setText(back_tag);
							}
							updateView();
						} else {
							// Outside the service city, nothing in infos is shown; each section's
							// layout, button and three fields are hidden so no address can be
							// edited or picked.
							txt_no_city.setVisibility(View.VISIBLE);
							lay_ok.setVisibility(View.GONE);
							mMyBtnEdit.setVisibility(View.GONE);
							mEdtName.setVisibility(View.GONE);
							mEdtPhne.setVisibility(View.GONE);
							mEdtAddress.setVisibility(View.GONE);
							mCompanyBtnEdit.setVisibility(View.GONE);
							lay_company_ok.setVisibility(View.GONE);
							mEdtCompanyName.setVisibility(View.GONE);
							mEdtCompanyPhne.setVisibility(View.GONE);
							mEdtCompanyAddress.setVisibility(View.GONE);
							mFamilyBtnEdit.setVisibility(View.GONE);
							lay_family_ok.setVisibility(View.GONE);
							mEdtFamilyName.setVisibility(View.GONE);
							mEdtFamilyPhne.setVisibility(View.GONE);
							mEdtFamilyAddress.setVisibility(View.GONE);

							mFriendBtnEdit.setVisibility(View.GONE);
							lay_friend_ok.setVisibility(View.GONE);
							mEdtFriendName.setVisibility(View.GONE);
							mEdtFriendPhne.setVisibility(View.GONE);
							mEdtFriendAddress.setVisibility(View.GONE);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Errors are only logged; there is no retry and no message to the user.
						Log.e("VolleyError", "VolleyError");

					}
				});

		// Volley runs the request off the main thread and delivers both listeners on the main
		// thread, so the view changes in onResponse need no extra posting.
		requestQueue.add(stringRequest);
	}

	/**
	 * Redraws all four sections from infos with one rule each. Flag "ok" shows the server's name,
	 * phone and address, labels the set-default view "默认地址" when that section's default flag is
	 * "yes", and clears the hints. Any other flag keeps the current text and hints. Either way the
	 * three views end up visible and read-only, with cursor and focus off, and txt_no_city hidden.
	 * The cleared hints are what onClick and the shop-mode rows later use to tell a filled section
	 * from an empty one.
	 */
	private void updateView() {
		if ("ok".equals(infos.getFalgs())) {

			mMyBtnEdit.setVisibility(View.VISIBLE);

			txt_no_city.setVisibility(View.GONE);
			mEdtName.setText(infos.getName());
			mEdtPhne.setText(infos.getPhone());
			mEdtAddress.setText(infos.getAddress());

			// Only ever sets the default label; a section that is not the default keeps whatever
			// label text it already had, and only default_address switches labels back.
			if ("yes".equals(infos.getDefault_my())) {
				tv_set_my.setText("默认地址");
			}
			mEdtName.setCursorVisible(false);
			mEdtPhne.setCursorVisible(false);
			mEdtAddress.setCursorVisible(false);
			mEdtName.setFocusable(false);
			mEdtPhne.setFocusable(false);
			mEdtAddress.setFocusable(false);

			// Clearing the hint marks the section as filled. The edit handlers open the add screen
			// only while the hints still read the placeholder words, and the shop-mode rows refuse
			// a row whose hints are non-empty.
			mEdtName.setHint("");
			mEdtPhne.setHint("");
			mEdtAddress.setHint("");

			mEdtName.setVisibility(View.VISIBLE);
			mEdtPhne.setVisibility(View.VISIBLE);
			mEdtAddress.setVisibility(View.VISIBLE);
		} else {
			// Flag not "ok": the button is relabelled and the fields stay read-only but visible.
			// Text and hints are left alone, so an unfilled section keeps its placeholder hints.
			mMyBtnEdit.setText("编  辑");
			mEdtName.setCursorVisible(false);
			mEdtPhne.setCursorVisible(false);
			mEdtAddress.setCursorVisible(false);
			mEdtName.setFocusable(false);
			mEdtPhne.setFocusable(false);
			mEdtAddress.setFocusable(false);
			mEdtName.setVisibility(View.VISIBLE);
			mEdtPhne.setVisibility(View.VISIBLE);
			mEdtAddress.setVisibility(View.VISIBLE);
			txt_no_city.setVisibility(View.GONE);

		}

		// Company section, same rule as above: filled from the company fields of infos when its
		// flag is "ok".
		if ("ok".equals(infos.getFalgs_company())) {
			mCompanyBtnEdit.setVisibility(View.VISIBLE);

			txt_no_city.setVisibility(View.GONE);
			mEdtCompanyName.setText(infos.getCompany_name());
			mEdtCompanyPhne.setText(infos.getCompany_phone());
			mEdtCompanyAddress.setText(infos.getCompany_address());

			if ("yes".equals(infos.getDefault_company())) {
				tv_set_company.setText("默认地址");
			}
			mEdtCompanyName.setCursorVisible(false);
			mEdtCompanyPhne.setCursorVisible(false);
			mEdtCompanyAddress.setCursorVisible(false);
			mEdtCompanyName.setFocusable(false);
			mEdtCompanyPhne.setFocusable(false);
			mEdtCompanyAddress.setFocusable(false);

			mEdtCompanyName.setHint("");
			mEdtCompanyPhne.setHint("");
			mEdtCompanyAddress.setHint("");

			mEdtCompanyName.setVisibility(View.VISIBLE);
			mEdtCompanyPhne.setVisibility(View.VISIBLE);
			mEdtCompanyAddress.setVisibility(View.VISIBLE);
		} else {
			mCompanyBtnEdit.setText("编  辑");
			mEdtCompanyName.setCursorVisible(false);
			mEdtCompanyPhne.setCursorVisible(false);
			mEdtCompanyAddress.setCursorVisible(false);
			mEdtCompanyName.setFocusable(false);
			mEdtCompanyPhne.setFocusable(false);
			mEdtCompanyAddress.setFocusable(false);
			mEdtCompanyName.setVisibility(View.VISIBLE);
			mEdtCompanyPhne.setVisibility(View.VISIBLE);
			mEdtCompanyAddress.setVisibility(View.VISIBLE);
			txt_no_city.setVisibility(View.GONE);

		}

		// Family section, same rule: filled from the family fields of infos when its flag is "ok".
		if ("ok".equals(infos.getFalgs_family())) {
			mFamilyBtnEdit.setVisibility(View.VISIBLE);

			txt_no_city.setVisibility(View.GONE);
			mEdtFamilyName.setText(infos.getFamily_name());
			mEdtFamilyPhne.setText(infos.getFamily_phone());
			mEdtFamilyAddress.setText(infos.getFamily_address());

			if ("yes".equals(infos.getDefault_family())) {
				tv_set_family.setText("默认地址");
			}
			mEdtFamilyName.setCursorVisible(false);
			mEdtFamilyPhne.setCursorVisible(false);
			mEdtFamilyAddress.setCursorVisible(false);
			mEdtFamilyName.setFocusable(false);
			mEdtFamilyPhne.setFocusable(false);
			mEdtFamilyAddress.setFocusable(false);
			mEdtFamilyName.setHint("");
			mEdtFamilyPhne.setHint("");
			mEdtFamilyAddress.setHint("");

			mEdtFamilyName.setVisibility(View.VISIBLE);
			mEdtFamilyPhne.setVisibility(View.VISIBLE);
			mEdtFamilyAddress.setVisibility(View.VISIBLE);
		} else {
			mFamilyBtnEdit.setText("编  辑");
			mEdtFamilyName.setCursorVisible(false);
			mEdtFamilyPhne.setCursorVisible(false);
			mEdtFamilyAddress.setCursorVisible(false);
			mEdtFamilyName.setFocusable(false);
			mEdtFamilyPhne.setFocusable(false);
			mEdtFamilyAddress.setFocusable(false);
			mEdtFamilyPhne.setVisibility(View.VISIBLE);
			mEdtFamilyName.setVisibility(View.VISIBLE);
			mEdtFamilyAddress.setVisibility(View.VISIBLE);
			txt_no_city.setVisibility(View.GONE);

		}
		// Friend section, same rule: filled from the friend fields of infos when its flag is "ok".
		if ("ok".equals(infos.getFalgs_friend())) {
			mFriendBtnEdit.setVisibility(View.VISIBLE);

			txt_no_city.setVisibility(View.GONE);
			mEdtFriendName.setText(infos.getFriend_name());
			mEdtFriendPhne.setText(infos.getFriend_phone());
			mEdtFriendAddress.setText(infos.getFriend_address());

			if ("yes".equals(infos.getDefault_friend())) {
				tv_set_friend.setText("默认地址");
			}
			mEdtFriendName.setCursorVisible(false);
			mEdtFriendPhne.setCursorVisible(false);
			mEdtFriendAddress.setCursorVisible(false);
			mEdtFriendName.setFocusable(false);
			mEdtFriendPhne.setFocusable(false);
			mEdtFriendAddress.setFocusable(false);

			mEdtFriendName.setHint("");
			mEdtFriendPhne.setHint("");
			mEdtFriendAddress.setHint("");

			mEdtFriendName.setVisibility(View.VISIBLE);
			mEdtFriendPhne.setVisibility(View.VISIBLE);
			mEdtFriendAddress.setVisibility(View.VISIBLE);
		} else {
			mFriendBtnEdit.setText("编  辑");
			mEdtFriendName.setCursorVisible(false);
			mEdtFriendPhne.setCursorVisible(false);
			mEdtFriendAddress.setCursorVisible(false);
			mEdtFriendName.setFocusable(false);
			mEdtFriendPhne.setFocusable(false);
			mEdtFriendAddress.setFocusable(false);
			mEdtFriendName.setVisibility(View.VISIBLE);
			mEdtFriendPhne.setVisibility(View.VISIBLE);
			mEdtFriendAddress.setVisibility(View.VISIBLE);
			txt_no_city.setVisibility(View.GONE);
		}

	}
	/**
	 * 该方法用于关闭软键盘
	 */
	public boolean closeKeybord(EditText mEditText, Context mContext) {
		// Hides the soft keyboard for the window that holds mEditText, using the system
		// InputMethodManager; always returns true.
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		return true;
	}
	/**
	 * Looks up every view and registers this activity as click listener for the four edit buttons
	 * and four set-default labels. In shop mode it also installs row listeners that return the
	 * chosen address. It ends by wiring the sliding layout, whose finish callback closes the
	 * activity.
	 */
	public void init() {
		tv_my_address = (TextView) findViewById(R.id.tv_my_address);
		tv_company_address = (TextView) findViewById(R.id.tv_company_address);
		tv_family_address = (TextView) findViewById(R.id.tv_family_address);
		tv_friend_address = (TextView) findViewById(R.id.tv_friend_address);

		tv_set_my = (TextView) findViewById(R.id.tv_my_set);
		tv_set_my.setOnClickListener(this);
		tv_set_company = (TextView) findViewById(R.id.tv_company_set);
		tv_set_company.setOnClickListener(this);
		tv_set_family = (TextView) findViewById(R.id.tv_family_set);
		tv_set_family.setOnClickListener(this);
		tv_set_friend = (TextView) findViewById(R.id.tv_friend_set);
		tv_set_friend.setOnClickListener(this);

		txt_no_city = (TextView) findViewById(R.id.txt_no_city);
		lay_ok = (LinearLayout) findViewById(R.id.address_ok);
		tv_back_tag = (TextView) findViewById(R.id.txt_back_tag);

		mMyBtnEdit = (Button) findViewById(R.id.btn_come_bian_ji);
		mMyBtnEdit.setOnClickListener(this);
		mEdtName = (TextView) findViewById(R.id.edt_address_name);
		mEdtPhne = (TextView) findViewById(R.id.edt_address_pn);
		mEdtAddress = (TextView) findViewById(R.id.edt_address_di_zhi);

		mCompanyBtnEdit = (Button) findViewById(R.id.btn_company_bian_ji);
		mCompanyBtnEdit.setOnClickListener(this);
		mFamilyBtnEdit = (Button) findViewById(R.id.btn_family_bian_ji);
		mFamilyBtnEdit.setOnClickListener(this);
		mFriendBtnEdit = (Button) findViewById(R.id.btn_friend_bian_ji);
		mFriendBtnEdit.setOnClickListener(this);

		lay_company_ok = (LinearLayout) findViewById(R.id.address_ok_company);
		mEdtCompanyName = (TextView) findViewById(R.id.edt_address_name_company);
		mEdtCompanyPhne = (TextView) findViewById(R.id.edt_address_phone_company);
		mEdtCompanyAddress = (TextView) findViewById(R.id.edt_address_message_company);

		lay_family_ok = (LinearLayout) findViewById(R.id.address_ok_family);
		mEdtFamilyName = (TextView) findViewById(R.id.edt_address_name_family);
		mEdtFamilyPhne = (TextView) findViewById(R.id.edt_address_phone_family);
		mEdtFamilyAddress = (TextView) findViewById(R.id.edt_address_message_family);
		final ScrollView scrollView = (ScrollView) findViewById(R.id.scorll_address_view);

		lay_friend_ok = (LinearLayout) findViewById(R.id.address_ok_friend);
		mEdtFriendName = (TextView) findViewById(R.id.edt_address_name_friend);
		mEdtFriendPhne = (TextView) findViewById(R.id.edt_address_phone_friend);
		mEdtFriendAddress = (TextView) findViewById(R.id.edt_address_message_friend);

		LinearLayout layout_friend = (LinearLayout) findViewById(R.id.lin_friend_address);

		LinearLayout layout_my = (LinearLayout) findViewById(R.id.lin_my_address);

		LinearLayout layout_company = (LinearLayout) findViewById(R.id.lin_company_address);

		LinearLayout layout_family = (LinearLayout) findViewById(R.id.lin_family_address);

		// An intent extra "shop" equal to "shop_address" means picker mode: set-default labels are
		// hidden, section titles are greyed, and tapping a whole row returns that address.
		String is_address = getIntent().getStringExtra("shop");
		if ("shop_address".equals(is_address)) {

			tv_set_my.setVisibility(View.GONE);
			tv_set_company.setVisibility(View.GONE);
			tv_set_family.setVisibility(View.GONE);
			tv_set_friend.setVisibility(View.GONE);

			tv_friend_address.setTextColor(getResources().getColor(R.color.text_hui_color));
			tv_my_address.setTextColor(getResources().getColor(R.color.text_hui_color));
			tv_family_address.setTextColor(getResources().getColor(R.color.text_hui_color));
			tv_company_address.setTextColor(getResources().getColor(R.color.text_hui_color));

			// 提示文字仍在说明该地址尚未填写
			layout_friend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Non-empty hints on all three friend fields mean updateView never filled this
					// section, so the row is refused with a toast. Once filled, the hints are
					// empty and the friend address, name and phone from infos go back as
					// address_shop, name_shop and phone_shop with RESULT_OK. Example: friend flag
					// "ok" clears the hints, so a tap returns those three values and closes the
					// picker.
					if (!TextUtils.isEmpty(mEdtFriendName.getHint().toString())
							&& !TextUtils.isEmpty(mEdtFriendPhne.getHint()
									.toString())
							&& !TextUtils.isEmpty(mEdtFriendAddress.getHint()
									.toString())) {
						Toast.makeText(SelectAddressActivity.this, "地址为空",
								Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent();
						intent.putExtra("address_shop",
								infos.getFriend_address());
						intent.putExtra("name_shop", infos.getFriend_name());
						intent.putExtra("phone_shop", infos.getFriend_phone());
						// setResult must come before finish so the result travels with this
						// activity's close.
						SelectAddressActivity.this.setResult(RESULT_OK, intent);
						finish();
					}
				}
			});

			layout_my.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Same filled-or-empty hint test as the friend row, applied to the "my
					// address" fields; a filled row returns the top-level name, phone and address
					// of infos.
					if (!TextUtils.isEmpty(mEdtName.getHint().toString())
							&& !TextUtils
									.isEmpty(mEdtPhne.getHint().toString())
							&& !TextUtils.isEmpty(mEdtAddress.getHint()
									.toString())) {
						Toast.makeText(SelectAddressActivity.this, "地址为空",
								Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent();
						intent.putExtra("address_shop", infos.getAddress());
						intent.putExtra("name_shop", infos.getName());
						intent.putExtra("phone_shop", infos.getPhone());
						SelectAddressActivity.this.setResult(RESULT_OK, intent);
						finish();
					}
				}
			});

			layout_company.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Same hint test for the company row; a filled row returns the company entries
					// of infos.
					if (!TextUtils.isEmpty(mEdtCompanyName.getHint().toString())
							&& !TextUtils.isEmpty(mEdtCompanyPhne.getHint()
									.toString())
							&& !TextUtils.isEmpty(mEdtCompanyAddress.getHint()
									.toString())) {
						Toast.makeText(SelectAddressActivity.this, "地址为空",
								Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent();
						intent.putExtra("address_shop",
								infos.getCompany_address());
						intent.putExtra("name_shop", infos.getCompany_name());
						intent.putExtra("phone_shop", infos.getCompany_phone());
						SelectAddressActivity.this.setResult(RESULT_OK, intent);
						finish();
					}
				}
			});

			layout_family.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Same hint test for the family row; a filled row returns the family entries
					// of infos.
					if (!TextUtils.isEmpty(mEdtFamilyName.getHint().toString())
							&& !TextUtils.isEmpty(mEdtFamilyPhne.getHint()
									.toString())
							&& !TextUtils.isEmpty(mEdtFamilyAddress.getHint()
									.toString())) {
						Toast.makeText(SelectAddressActivity.this, "地址为空",
								Toast.LENGTH_LONG).show();
					} else {
						Intent intent = new Intent();
						intent.putExtra("address_shop",
								infos.getFamily_address());
						intent.putExtra("name_shop", infos.getFamily_name());
						intent.putExtra("phone_shop", infos.getFamily_phone());
						SelectAddressActivity.this.setResult(RESULT_OK, intent);
						finish();
					}
				}
			});

		}

		// A completed swipe on this layout finishes the activity. The rows, all twelve fields, the
		// four edit buttons and the scroll view are each passed to setTouchView below.
		final SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.r_address_layout);
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						finish();
					}
				});
		mSildingFinishLayout.setTouchView(layout_company);
		mSildingFinishLayout.setTouchView(layout_family);
		mSildingFinishLayout.setTouchView(layout_friend);
		mSildingFinishLayout.setTouchView(layout_my);

		mSildingFinishLayout.setTouchView(mEdtName);
		mSildingFinishLayout.setTouchView(mEdtPhne);
		mSildingFinishLayout.setTouchView(mEdtAddress);

		mSildingFinishLayout.setTouchView(mEdtCompanyName);
		mSildingFinishLayout.setTouchView(mEdtCompanyPhne);
		mSildingFinishLayout.setTouchView(mEdtCompanyAddress);

		mSildingFinishLayout.setTouchView(mEdtFamilyName);
		mSildingFinishLayout.setTouchView(mEdtFamilyPhne);
		mSildingFinishLayout.setTouchView(mEdtFamilyAddress);

		mSildingFinishLayout.setTouchView(mEdtFriendName);
		mSildingFinishLayout.setTouchView(mEdtFriendPhne);
		mSildingFinishLayout.setTouchView(mEdtFriendAddress);

		mSildingFinishLayout.setTouchView(mMyBtnEdit);
		mSildingFinishLayout.setTouchView(mCompanyBtnEdit);
		mSildingFinishLayout.setTouchView(mFamilyBtnEdit);
		mSildingFinishLayout.setTouchView(mFriendBtnEdit);

		mSildingFinishLayout.setTouchView(scrollView);
	}

	
	/**
	 * Dispatches by view id. An edit button whose label is the edit text opens
	 * AddOrUpdateAddressActivity. It opens in add mode ("添  加") while the three hints still hold
	 * the placeholders "姓名", "地址" and "电话"; otherwise it opens in save mode ("保  存") with the
	 * shown name, phone and address. A set-default label requires all three fields to have text
	 * and the edit label, then calls default_address; otherwise a toast asks the user to finish
	 * editing. Type strings are "my", "company", "family" and "friends".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_come_bian_ji:// 我的地址
			// Placeholder hints mean updateView never filled this section, because it clears them
			// when the flag is "ok"; the editor is opened with only the mode and type.
			if (mMyBtnEdit.getText().equals("编  辑")
 && "姓名".equals(mEdtName.getHint().toString())
					&& "地址".equals(mEdtAddress.getHint().toString())
					&& "电话".equals(mEdtPhne.getHint().toString())) {

				Intent intent = new Intent(SelectAddressActivity.this,
						AddOrUpdateAddressActivity.class);

				intent.putExtra("add_or_update", "添  加");
				intent.putExtra("type", "my");
				startActivity(intent);

			} else if (mMyBtnEdit.getText().equals("编  辑")
					&& mEdtName.getText().toString() != null
					&& mEdtAddress.getText().toString() != null
					&& mEdtPhne.getText().toString() != null) {

				// Filled section: the editor opens in save mode, preloaded with the values
				// currently shown so the user edits rather than retypes them.
				Intent intent = new Intent(SelectAddressActivity.this,
						AddOrUpdateAddressActivity.class);

				intent.putExtra("add_or_update", "保  存");
				intent.putExtra("type", "my");

				intent.putExtra("name", mEdtName.getText().toString());
				intent.putExtra("phone", mEdtPhne.getText().toString());
				intent.putExtra("address", mEdtAddress.getText().toString());

				startActivity(intent);

			}

			break;
		case R.id.tv_my_set:
			// Only a section with visible name, phone and address text can become the default; the
			// request goes out only while the edit button still reads the edit label.
			if (mEdtAddress.getText().toString() != null
					&& !mEdtAddress.getText().toString().equals("")
					&& mEdtName.getText().toString() != null
					&& !mEdtName.getText().toString().equals("")
					&& !mEdtPhne.getText().toString().equals("")
					&& !mEdtPhne.getText().toString().equals("")) {
				if (mMyBtnEdit.getText().toString().equals("编  辑")) {
					// Labels change only after the server answers "ok", in default_address's
					// listener.
					default_address("my");
				}
			} else {
				Toast.makeText(SelectAddressActivity.this, "当前地址为空,请完成编辑", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.tv_company_set:
			if (mEdtCompanyName.getText().toString() != null
					&& !mEdtCompanyName.getText().toString().equals("")
					&& mEdtCompanyAddress.getText().toString() != null
					&& mEdtCompanyPhne.getText().toString() != null
					&& !mEdtCompanyPhne.getText().toString().equals("")
					&& !mEdtCompanyAddress.getText().toString().equals("")) {
				// Company set-default: same non-empty and edit-label checks as the "my" case,
				// sending type "company".
				if (mCompanyBtnEdit.getText().toString().equals("编  辑")) {
					default_address("company");
				}
			} else {
				Toast.makeText(SelectAddressActivity.this, "当前地址为空,请完成编辑", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// Company edit button: same add-or-save choice as the "my" case, keyed on the company
		// hints and sending type "company".
		case R.id.btn_company_bian_ji:// 公司地址
			if (mCompanyBtnEdit.getText().equals("编  辑")
 && "地址".equals(mEdtCompanyAddress.getHint().toString())
					&& "姓名".equals(mEdtCompanyName.getHint().toString())
					&& "电话".equals(mEdtCompanyPhne.getHint().toString())) {

				Intent intent = new Intent(SelectAddressActivity.this,
						AddOrUpdateAddressActivity.class);

				intent.putExtra("add_or_update", "添  加");
				intent.putExtra("type", "company");
				startActivity(intent);

			} else if (mCompanyBtnEdit.getText().equals("编  辑")
					&& mEdtCompanyAddress.getText().toString() != null
					&& mEdtCompanyName.getText().toString() != null
					&& mEdtCompanyPhne.getText().toString() != null) {

				Intent intent = new Intent(SelectAddressActivity.this,
						AddOrUpdateAddressActivity.class);

				intent.putExtra("add_or_update", "保  存");
				intent.putExtra("type", "company");
				intent.putExtra("name", mEdtCompanyName.getText().toString());
				intent.putExtra("phone", mEdtCompanyPhne.getText().toString());
				intent.putExtra("address", mEdtCompanyAddress.getText()
						.toString());

				startActivity(intent);

			}
			break;
		case R.id.tv_family_set:
			if (mEdtFamilyName.getText().toString() != null
					&& !mEdtFamilyName.getText().toString().equals("")
					&& mEdtFamilyPhne.getText().toString() != null
					&& !mEdtFamilyPhne.getText().toString().equals("")
					&& !mEdtFamilyAddress.getText().toString().equals("")
					&& !mEdtFamilyAddress.getText().toString().equals("")) {
				// Family set-default: same checks, sending type "family".
				if (mFamilyBtnEdit.getText().toString().equals("编  辑")) {
					default_address("family");
				}
			} else {
				Toast.makeText(SelectAddressActivity.this, "当前地址为空,请完成编辑", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// Family edit button: same add-or-save choice, keyed on the family hints and sending type
		// "family".
		case R.id.btn_family_bian_ji:// 家庭地址
			if (mFamilyBtnEdit.getText().equals("编  辑")
 && "地址".equals(mEdtFamilyAddress.getHint().toString())
					&& "姓名".equals(mEdtFamilyName.getHint().toString())
					&& "电话".equals(mEdtFamilyPhne.getHint().toString())) {

				Intent intent = new Intent(SelectAddressActivity.this,
						AddOrUpdateAddressActivity.class);

				intent.putExtra("add_or_update", "添  加");
				intent.putExtra("type", "family");
				startActivity(intent);

			} else if (mFamilyBtnEdit.getText().equals("编  辑")
 && mEdtFamilyAddress.getText().toString() != null
					&& mEdtFamilyName.getText().toString() != null
					&& mEdtFamilyPhne.getText().toString() != null) {

				Intent intent = new Intent(SelectAddressActivity.this,
						AddOrUpdateAddressActivity.class);

				intent.putExtra("add_or_update", "保  存");
				intent.putExtra("type", "family");
				intent.putExtra("name", mEdtFamilyName.getText().toString());
				intent.putExtra("phone", mEdtFamilyPhne.getText().toString());
				intent.putExtra("address", mEdtFamilyAddress.getText()
						.toString());

				startActivity(intent);

			}
			break;
		case R.id.tv_friend_set:
			if (mEdtFriendName.getText().toString() != null
					&& !mEdtFriendName.getText().toString().equals("")
					&& mEdtFriendPhne.getText().toString() != null
					&& !mEdtFriendPhne.getText().toString().equals("")
					&& !mEdtFriendAddress.getText().toString().equals("")
					&& !mEdtFriendAddress.getText().toString().equals("")) {
				if (mFriendBtnEdit.getText().toString().equals("编  辑")) {
					// Sends "friends" with an s, the same spelling passed to the editor for this
					// section and matched in default_address's reply handler.
					default_address("friends");
				}
			} else {
				Toast.makeText(SelectAddressActivity.this, "当前地址为空,请完成编辑", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		// Friend edit button: same add-or-save choice, keyed on the friend hints and sending type
		// "friends".
		case R.id.btn_friend_bian_ji:// 朋友地址
			if (mFriendBtnEdit.getText().equals("编  辑")
 && "地址".equals(mEdtFriendAddress.getHint().toString())
					&& "姓名".equals(mEdtFriendName.getHint().toString())
					&& "电话".equals(mEdtFriendPhne.getHint().toString())) {

				Intent intent = new Intent(SelectAddressActivity.this,
						AddOrUpdateAddressActivity.class);

				intent.putExtra("add_or_update", "添  加");
				intent.putExtra("type", "friends");
				startActivity(intent);

			} else if (mFriendBtnEdit.getText().equals("编  辑")
 && mEdtFriendAddress.getText().toString() != null
					&& mEdtFriendName.getText().toString() != null
					&& mEdtFriendPhne.getText().toString() != null) {

				Intent intent = new Intent(SelectAddressActivity.this,
						AddOrUpdateAddressActivity.class);

				intent.putExtra("add_or_update", "保  存");
				intent.putExtra("type", "friends");

				intent.putExtra("name", mEdtFriendName.getText().toString());
				intent.putExtra("phone", mEdtFriendPhne.getText().toString());
				intent.putExtra("address", mEdtFriendAddress.getText()
						.toString());

				startActivity(intent);

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the chosen section type and the user id as form fields. On a reply whose success flag
	 * is "ok", it labels the chosen section "默认地址", sets the other three labels to "设置为默认地址" and
	 * greys the other three titles. Any other reply, or a network error, leaves the labels
	 * unchanged, and errors are only logged. Example: deaults "family" with an "ok" reply greys
	 * the my, company and friend titles and relabels those three.
	 */
	public void default_address(final String deaults) {
		RequestQueue queue = KitchenApplication.getRequestQueue();
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://203.0.113.1:8080/skycitykitchenbus/servlet/DefaultAddressAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// Overwrites the shared infos with this reply, so until onResume fetches
						// again the address getters read from this object rather than the address
						// list.
						infos = parserDatas.PersonSucceedJson(arg0);
						if ("ok".equals(infos.getSuccess_ok())) {
							// The chosen section's own title colour is not touched; only the other
							// three are greyed.
							if ("my".equals(deaults)) {
								tv_set_my.setText("默认地址");
								tv_company_address
										.setTextColor(getResources().getColor(R.color.text_hui_color));
								tv_family_address
										.setTextColor(getResources().getColor(R.color.text_hui_color));
								tv_friend_address
										.setTextColor(getResources().getColor(R.color.text_hui_color));
								tv_set_company.setText("设置为默认地址");
								tv_set_family.setText("设置为默认地址");
								tv_set_friend.setText("设置为默认地址");

							} else if ("company".equals(deaults)) {
								tv_set_company.setText("默认地址");
								tv_my_address
										.setTextColor(getResources().getColor(R.color.text_hui_color));
								tv_family_address
										.setTextColor(getResources().getColor(R.color.text_hui_color));
								tv_friend_address
										.setTextColor(getResources().getColor(R.color.text_hui_color));

								tv_set_my.setText("设置为默认地址");
								tv_set_family.setText("设置为默认地址");
								tv_set_friend.setText("设置为默认地址");

							} else if ("family".equals(deaults)) {
								tv_set_family.setText("默认地址");
								tv_set_company.setText("设置为默认地址");
								tv_set_my.setText("设置为默认地址");
								tv_set_friend.setText("设置为默认地址");
								tv_my_address
										.setTextColor(getResources().getColor(R.color.text_hui_color));
								tv_friend_address
										.setTextColor(getResources().getColor(R.color.text_hui_color));
								tv_company_address
										.setTextColor(getResources().getColor(R.color.text_hui_color));

							} else if ("friends".equals(deaults)) {
								tv_set_friend.setText("默认地址");
								tv_set_company.setText("设置为默认地址");
								tv_set_my.setText("设置为默认地址");
								tv_set_family.setText("设置为默认地址");
								tv_my_address
										.setTextColor(getResources().getColor(R.color.text_hui_color));
								tv_family_address
										.setTextColor(getResources().getColor(R.color.text_hui_color));
								tv_company_address
										.setTextColor(getResources().getColor(R.color.text_hui_color));
							}
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("VolleyError", "VolleyError");
					}
				}) {
			// Volley calls getParams when it builds the POST body, so type and id are sent
			// form-encoded.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("type", deaults);
				// Reads id when the body is built rather than when the request is created.
				map.put("id", SelectAddressActivity.this.id);
				return map;
			}
		};
		queue.add(request);

	}
}
