/*
 * Shows the user's integral history. onCreate queues a Volley POST that sends the stored user id,
 * then looks up the list, the empty-state text and the swipe-to-close layout. The response is
 * parsed into an IntegralRecord, and its info list is bound through LookIntegralAdapter. When that
 * list is null or empty, the empty message is shown instead.
 */
package com.sky.city.personal.center;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.sky.city.KitchenApplication;
import com.sky.city.parser.ParserDatas;
import com.sky.city.today.menu.SildingFinishLayout;
import com.sky.city.today.menu.SildingFinishLayout.OnSildingFinishListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 本类为查看积分记录界面
 */
public class LookIntegralActivity extends Activity {

	/**
	 * 显示积分的数据
	 */
	private ArrayList<IntegralInfo> datas;

	/**
	 * 显示积分记录的列表
	 */
	private ListView listView;

	/**
	 * 积分的适配器
	 */
	private LookIntegralAdapter adapter;

	/**
	 * 标记是否显示数据
	 */
	private TextView txtNoIntegeralMessage;

	/**
	 * 接收对象
	 */
	private IntegralRecord record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_look_integral);
		// initView must finish before a response is handled. This holds because Volley posts
		// responses to the main thread, which stays busy with onCreate until it returns.
		initData();
		initView();
	}

	/**
	 * 加载数据的方法
	 */
	private void initData() {
		// 创建一个请求队列
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		String url = "http://203.0.113.10:8080/app/servlet/IntegralAction";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						System.err.println(response);

						// record must be non-null here, because getInfos is called on it directly.
						// datas may be null, which updateView treats like an empty list.
						record = new ParserDatas(LookIntegralActivity.this)
								.integralRecordJsom(response);
						datas = record.getInfos();
						updateView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure only a log line is written and updateView is not called, so
						// the list stays without an adapter.
						Log.e("VolleyError", "VolleyError");
					}
				}) {
			/**
			 * 重写getParams方法，设置用户id
			 */
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				SharedPreferences userPreferences = getSharedPreferences(
						"test", Context.MODE_PRIVATE);
				// Read when the request body is built. With no stored id, "0" is sent.
				String id = userPreferences.getString("id", "0");
				map.put("id", id);
				return map;
			}
		};
		// 添加到requestQueue里面
		requestQueue.add(stringRequest);
	}

	private void updateView() {
		if (datas == null) {
			txtNoIntegeralMessage.setVisibility(View.VISIBLE);
		} else {
			if (datas.size() == 0) {
				txtNoIntegeralMessage.setVisibility(View.VISIBLE);
			} else {
				txtNoIntegeralMessage.setVisibility(View.GONE);
			}
			// Each successful response installs a new adapter over the current datas list.
			adapter = new LookIntegralAdapter(LookIntegralActivity.this, datas);
			listView.setAdapter(adapter);
		}
	}

	private void initView() {
		// 注册布局
		listView = (ListView) findViewById(R.id.lst_look_integral);
		txtNoIntegeralMessage = (TextView) findViewById(R.id.txt_integeral_no_message);
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout_record);

		mSildingFinishLayout
				.setOnSildingFinishListener(new OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						finish();
					}
				});

		mSildingFinishLayout.setTouchView(listView);
	}
}
