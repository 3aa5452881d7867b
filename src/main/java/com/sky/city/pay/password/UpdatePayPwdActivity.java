package com.sky.city.pay.password;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.sky.city.KitchenApplication;
import com.sky.city.until.SharedPreferencesInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回支付密码: the account's phone gets a code (UpdatePayMentPasswordGetCodeAction); once UpdateIsCodeAction has
 * checked it, a new pay password is set twice on the keypad (SetUpPayMentPassWordAction). Opened with no extras.
 */
public class UpdatePayPwdActivity extends Activity implements View.OnClickListener {

	private static final String URL = "http://203.0.113.10:8080/skycitykitchenbus/servlet/";

	private EditText edtPhone;
	private EditText edtCode;
	private Button btnYanzhen;
	private String id;
	private PasswordInputPopupWindow inputPopupWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pay_pwd);
		id = SharedPreferencesInfo.getSharePreStr(this, "test", "id");
		edtPhone = (EditText) findViewById(R.id.edt_phone_number);
		edtCode = (EditText) findViewById(R.id.edt_code);
		btnYanzhen = (Button) findViewById(R.id.btn_update_pay_pwd_yanzhen);
		btnYanzhen.setOnClickListener(this);
		findViewById(R.id.btn_update_pay_pwd_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** With no code typed yet, asks for one; else has the code checked and then opens the keypad. */
	@Override
	public void onClick(View v) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		String code = edtCode.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			map.put("phone", edtPhone.getText().toString().trim());
			post("UpdatePayMentPasswordGetCodeAction", map, new Runnable() {
				@Override
				public void run() {
					btnYanzhen.setText("验证");
				}
			});
		} else {
			map.put("code", code);
			post("UpdateIsCodeAction", map, new Runnable() {
				@Override
				public void run() {
					settingPayPassword();
				}
			});
		}
	}

	private void settingPayPassword() {
		inputPopupWindow = new PasswordInputPopupWindow(this);
		inputPopupWindow.showPopupWindow(btnYanzhen);
		inputPopupWindow.setPromptContent("请设置您的账户密码");
		inputPopupWindow.setPassword(true);
		inputPopupWindow.getForgetPwdButton().setVisibility(View.INVISIBLE);
		inputPopupWindow.setOnInputContentChangeListener(new PasswordInputPopupWindow.OnInputContentChangeListener() {
			String lastPayPwd;

			@Override
			public void onInputContentChangeListener(String content) {
				if (content.length() < 6) {
					return;
				}
				if (PasswordUtil.equalStr(content) || PasswordUtil.isOrderNumeric(content)
						|| PasswordUtil.isOrderNumeric_(content)) {
					Toast.makeText(UpdatePayPwdActivity.this, "密码过于简单", Toast.LENGTH_SHORT).show();
				} else if (lastPayPwd == null) {
					lastPayPwd = content;
					inputPopupWindow.clearInputContent();
					inputPopupWindow.setPromptContent("请再次输入密码");
				} else if (content.equals(lastPayPwd)) {
					submitPayPassword(content);
				} else {
					Toast.makeText(UpdatePayPwdActivity.this, "两次密码不一致", Toast.LENGTH_SHORT).show();
					lastPayPwd = null;
					inputPopupWindow.clearInputContent();
					inputPopupWindow.setPromptContent("请设置您的账户密码");
				}
			}
		});
	}

	private void submitPayPassword(String payPassword) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		map.put("pay_password", payPassword);
		post("SetUpPayMentPassWordAction", map, new Runnable() {
			@Override
			public void run() {
				Toast.makeText(UpdatePayPwdActivity.this, "支付密码设置成功", Toast.LENGTH_SHORT).show();
				inputPopupWindow.dismiss();
				finish();
			}
		});
	}

	/** POSTs the form to the servlet; runs onOk when it answers "yes":"ok", else shows its answer. */
	private void post(String servlet, final Map<String, String> form, final Runnable onOk) {
		KitchenApplication.getRequestQueue().add(new StringRequest(Request.Method.POST, URL + servlet,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String result = null;
						try {
							result = new JSONObject(response).getString("yes");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (TextUtils.equals(result, "ok")) {
							onOk.run();
						} else {
							Toast.makeText(UpdatePayPwdActivity.this, result, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return form;
			}
		});
	}
}
