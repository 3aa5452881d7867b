/*
 * Lets the user add or edit one saved delivery address, whose kind (my, company, family or
 * friends) comes from the launching intent's "type" extra. onCreate fills the views from the
 * intent, reads the stored account id, and then sends a GET for the account's orders, whose parsed
 * result lands in lists. Tapping the edit button checks the fields and the phone number and, in
 * edit mode, refuses while lists holds orders; otherwise save posts the fields to the address
 * servlet. The button's label, taken from the "add_or_update" extra, is the only state that tells
 * add mode from edit mode.
 */
package com.sky.city.personal.center;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.sky.city.until.PersonalInfos;
import com.sky.city.until.SharedPreferencesInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import name.teze.layout.lib.SwipeBackActivity;

/**
 * 个人中心--我的地址--添加、修改地址
 *
 */
public class AddOrUpdateAddressActivity extends SwipeBackActivity implements View.OnClickListener {

	LinearLayout lay_name, lay_phone, lay_address, lay_ok;
	EditText mEdtName, mEdtPhne, mEdtAddress;
	Button mBtn_back,mMyBtnEdit;
	// 声明解析类
	ParserDatas parserDatas;
	// 声明信息类
	PersonalInfos infos;
	// 声明存储数据类
	SharedPreferencesInfo info;
	// 声明默认账号的id
	String id;

	/**
	 * Orders parsed from the initBackData response. It stays null until that response arrives, and
	 * onClick treats null like an empty list.
	 */
	protected List<Goods> lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_or_update_address);
		initView();
		initClass();

		// initClass must run first, because the request built here appends the id that initClass
		// loads.
		initBackData();
	}

	TextView tv_add_or_update;

	// 初始化视图
	public void initView() {
		lay_name = (LinearLayout) findViewById(R.id.address_id);
		lay_phone = (LinearLayout) findViewById(R.id.address_p_n_s);
		lay_address = (LinearLayout) findViewById(R.id.address_xin_xi);
		lay_ok = (LinearLayout) findViewById(R.id.address_ok);

		mMyBtnEdit = (Button) findViewById(R.id.btn_come_bian_ji);
		// The label doubles as the mode flag: onClick and getParams compare it with "保  存" and "添
		// 加", two spaces included, so the extra must carry exactly those strings.
		mMyBtnEdit.setText(getIntent().getStringExtra("add_or_update"));
		mMyBtnEdit.setOnClickListener(this);

		mBtn_back = (Button) findViewById(R.id.btn_back);
		mBtn_back.setOnClickListener(this);

		mEdtName = (EditText) findViewById(R.id.edt_address_name);
		mEdtPhne = (EditText) findViewById(R.id.edt_address_pn);
		mEdtAddress = (EditText) findViewById(R.id.edt_address_di_zhi);

		//按地址类型显示标题
		tv_add_or_update = (TextView) findViewById(R.id.tv_my_address);

		// Each known type sets its own title. Only in edit mode (label "保  存") are the name, phone
		// and address extras copied into the fields; add mode leaves them empty. An unknown type
		// leaves the title as the layout defines it.
		if (getIntent().getStringExtra("type").equals("my")) {
			tv_add_or_update.setText("我的地址");
			if (getIntent().getStringExtra("add_or_update").equals("保  存")) {
				mEdtName.setText(getIntent().getStringExtra("name"));
				mEdtPhne.setText(getIntent().getStringExtra("phone"));
				mEdtAddress.setText(getIntent().getStringExtra("address"));
			}
		} else if (getIntent().getStringExtra("type").equals("company")) {
			tv_add_or_update.setText("我的公司地址");
			if (getIntent().getStringExtra("add_or_update").equals("保  存")) {
				mEdtName.setText(getIntent().getStringExtra("name"));
				mEdtPhne.setText(getIntent().getStringExtra("phone"));
				mEdtAddress.setText(getIntent().getStringExtra("address"));
			}
		} else if (getIntent().getStringExtra("type").equals("family")) {
			tv_add_or_update.setText("我的家庭地址");
			if (getIntent().getStringExtra("add_or_update").equals("保  存")) {
				mEdtName.setText(getIntent().getStringExtra("name"));
				mEdtPhne.setText(getIntent().getStringExtra("phone"));
				mEdtAddress.setText(getIntent().getStringExtra("address"));
			}
		} else if (getIntent().getStringExtra("type").equals("friends")) {
			tv_add_or_update.setText("我的朋友地址");
			if (getIntent().getStringExtra("add_or_update").equals("保  存")) {
				mEdtName.setText(getIntent().getStringExtra("name"));
				mEdtPhne.setText(getIntent().getStringExtra("phone"));
				mEdtAddress.setText(getIntent().getStringExtra("address"));
			}
		}

		//显示输入框
		mEdtName.setVisibility(View.VISIBLE);
		mEdtPhne.setVisibility(View.VISIBLE);
		mEdtAddress.setVisibility(View.VISIBLE);

		mEdtName.setFocusableInTouchMode(true);
		mEdtPhne.setFocusableInTouchMode(true);
		mEdtPhne.setFocusable(true);
		mEdtAddress.setFocusableInTouchMode(true);

		// Each touch listener clears the touched field's hint and puts the other two hints back,
		// so only the field being typed in shows no placeholder. Returning false lets the EditText
		// still handle the touch itself and take focus.
		mEdtName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEdtName.setHint(null);
				mEdtPhne.setHint("电话");
				mEdtAddress.setHint("详细地址");

				mEdtName.setCursorVisible(true);
				return false;
			}
		});

		mEdtPhne.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEdtPhne.setCursorVisible(true);
				mEdtPhne.setHint(null);
				mEdtName.setHint("姓名");
				mEdtAddress.setHint("详细地址");
				return false;
			}
		});

		mEdtAddress.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEdtAddress.setHint(null);
				mEdtPhne.setHint("电话");
				mEdtName.setHint("姓名");
				mEdtAddress.setCursorVisible(true);
				return false;
			}
		});
	}

	// 初始化数据存储类以及返回数据解析类,信息类
	public void initClass() {
		parserDatas = new ParserDatas(this);
		info = new SharedPreferencesInfo();
		infos = new PersonalInfos();
		// The account id is read from the "test" preferences under "id", and both the order query
		// and the save request send it.
		id = SharedPreferencesInfo.getSharePreStr(
				AddOrUpdateAddressActivity.this, "test", "id");
	}

	/**
	 * 初始化请求后台数据,用于判断订单状态,如果有为完成的订单,就不去改变地址
	 */
	public void initBackData() {
		RequestQueue queue = KitchenApplication.getRequestQueue();
		// The GET runs asynchronously, so onCreate returns before lists is filled; a failure only
		// logs, and lists stays null.
		StringRequest stringRequestShoppingSend = new StringRequest(
				Request.Method.GET,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ShoppingFahuo?id="
						+ id, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.err.println(response);
						lists = parserDatas.GoodsjsonSend(response);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.e("VolleyError", "VolleyError");
			}
		});
		queue.add(stringRequestShoppingSend);
	}

	/**
	 * 根据输入框进行判断,修改姓名,电话,地址
	 */
	public String checkInfo() {
		// Returns the message for the first empty field, checked in the order name, phone,
		// address, or null when all three hold text. Whitespace-only text counts as filled here,
		// although getParams trims it before sending.
		if (mEdtName.getText().toString() == null
				|| mEdtName.getText().toString().equals("")) {
			return "用户名不能为空";
		}
		if (mEdtPhne.getText().toString() == null
				|| mEdtPhne.getText().toString().equals("")) {
			return "电话号码不能为空";
		}
		if (mEdtAddress.getText().toString() == null
				|| mEdtAddress.getText().toString().equals("")) {
			return "地址不能为空";
		}
		return null;
	}

	/**
	 * 添加地址
	 */
	public void save() {
		String checkResult = checkInfo();
		// 如果有未填写的信息,则不进行提交
		if (checkResult != null) {
			Toast.makeText(AddOrUpdateAddressActivity.this, checkResult, 1000)
					.show();
		} else {
			// 修改信息
			RequestQueue queue = KitchenApplication.getRequestQueue();
			StringRequest request = new StringRequest(Request.Method.POST,
					"http://203.0.113.10:8080/skycitykitchenbus/servlet/AddAdressAction",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							// 通过解析json解析修改成功
							infos = parserDatas.PersonSucceedJson(response);
							// A success_ok of "no" means the server rejected the address for
							// delivery; the screen stays open so the user can change it. Any other
							// value closes the screen.
							if (infos.getSuccess_ok().equals("no")) {
								Toast.makeText(
										AddOrUpdateAddressActivity.this,
										"该地址暂不支持配送", 1000).show();
							} else {
								Toast.makeText(
										AddOrUpdateAddressActivity.this,
										"地址编辑成功", 1000).show();
								finish();
								mEdtName.setFocusable(false);
								mEdtPhne.setFocusable(false);
								mEdtAddress.setFocusable(false);
							}
						}
					},
					// 失败
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							Log.e("VolleyError", "VolleyError");
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// 获取姓名/电话/地址
					String userName = mEdtName.getText().toString().trim();
					String phones = mEdtPhne.getText().toString().trim();
					String address = mEdtAddress.getText().toString().trim();

					Map<String, String> map = new HashMap<String, String>();
					// 依次放入请求参数
					if (mMyBtnEdit.getText().toString().equals("添  加")) {
						map.put("name", userName);
						map.put("phones", phones);
						map.put("address", address);
						map.put("sign", "add");
						map.put("type", getIntent().getStringExtra("type"));
						map.put("id", id);
					} else {
						map.put("name", userName);
						map.put("phones", phones);
						map.put("address", address);
						map.put("sign", "update");
						map.put("type", getIntent().getStringExtra("type"));
						map.put("id", id);
					}
					return map;
				}
			};
			queue.add(request);
		}
	}

	// 监听事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_come_bian_ji:
			// Edit mode: the phone format is checked first, then the save is blocked while lists
			// holds any order.
			if (mMyBtnEdit.getText().toString().equals("保  存")) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(
							getWindow().getDecorView().getWindowToken(), 0);
				}

				mEdtName.setVisibility(View.VISIBLE);
				mEdtPhne.setVisibility(View.VISIBLE);
				mEdtAddress.setVisibility(View.VISIBLE);

				mEdtName.setFocusable(true);
				mEdtPhne.setFocusable(true);
				mEdtAddress.setFocusable(true);

				String phone = mEdtPhne.getText().toString().trim();
				String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
				Pattern p = Pattern.compile(telRegex);
				Matcher m = p.matcher(phone);
				// For example, an 11-digit number starting with 13 passes, while a 10-digit one or
				// one starting with 12 fails, and then nothing is sent.
				boolean result = m.matches();
				if (result) {
					if (lists != null && lists.size() > 0) {
						Toast.makeText(AddOrUpdateAddressActivity.this,
								"您有未完成的订单，请完成后修改地址", 1000).show();
					} else {
						save();
					}
				} else {
					Toast.makeText(AddOrUpdateAddressActivity.this, "手机号不正确",
							1000).show();
				}
			} else if (mMyBtnEdit.getText().equals("添  加")) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(
							getWindow().getDecorView().getWindowToken(), 0);
				}

				// 这里需要判断手机号
				String phone = mEdtPhne.getText().toString().trim();
				String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
				Pattern p = Pattern.compile(telRegex);
				Matcher m = p.matcher(phone);
				boolean result = m.matches();
				// Add mode only checks the phone format; it never looks at lists.
				if (result) {
					save();
				} else {
					Toast.makeText(AddOrUpdateAddressActivity.this, "手机号不正确",
							1000).show();
				}

			}

			break;
		// Back hides the keyboard, then closes the screen without sending anything.
		case R.id.btn_back:
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(
						getWindow().getDecorView().getWindowToken(), 0);
			}

			finish();
			break;
		}
	}

}
