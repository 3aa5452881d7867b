package com.sky.city.personal.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.sky.city.KitchenApplication;
import com.sky.city.until.Contacts;
import com.sky.city.until.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import billing.PayService;

/**
 * 余额和充值: shows the balance (FindMoneyAction); the user picks a sum and pays it in a way (WeChat Pay, Alipay)
 * through the payment service; a paid sum is booked to the balance (RechargeAction). Tapping the balance opens its
 * history. Opened from the personal centre with extras "id" (String, the user) and "isVoucher" (int, the recharge sum).
 */
public class ChargeMoneyActivity extends Activity implements View.OnClickListener {

	private String id;
	private TextView txtBalance;
	private RadioGroup rgSum;
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_money_charge);
		id = getIntent().getStringExtra("id");
		requestQueue = KitchenApplication.getRequestQueue();
		txtBalance = (TextView) findViewById(R.id.txt_yuan);
		rgSum = (RadioGroup) findViewById(R.id.rg_charge_money);
		txtBalance.setOnClickListener(this);
		findViewById(R.id.btn_charge_money_wx_pay).setOnClickListener(this);
		findViewById(R.id.btn_charge_money_alipay).setOnClickListener(this);
		post(Contacts.CHARGE_MONEY, null);
	}

	@Override
	public void onClick(View v) {
		if (v == txtBalance) {
			startActivity(new Intent(this, LookChargeMoneyRecordActivity.class));
			return;
		}
		String sum = ((RadioButton) findViewById(rgSum.getCheckedRadioButtonId())).getText().toString().replace("元", "");
		if (PayService.pay(v.getId() == R.id.btn_charge_money_wx_pay ? "wx" : "alipay", Integer.parseInt(sum))) {
			post(Contacts.SHOP_chongzhi, sum);
		} else {
			Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
		}
	}

	/** Asks the server for the balance (url FindMoneyAction), or books a paid sum first (RechargeAction), and shows it. */
	private void post(final String url, final String sum) {
		requestQueue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if ("ok".equals(json.getString("yes"))) {
						txtBalance.setText(getString(R.string.charge_money_balance, json.getString("money")));
						if (sum != null) {
							Toast.makeText(ChargeMoneyActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
						}
					} else if (sum != null) {
						Toast.makeText(ChargeMoneyActivity.this, "充值失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.e("VolleyError", "VolleyError");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				if (sum != null) {
					map.put("money", sum);
				}
				return map;
			}
		});
	}
}
