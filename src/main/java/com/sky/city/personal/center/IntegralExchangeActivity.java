/*
 * Shows the catalogue of gifts that can be exchanged for points, above a header that opens the
 * exchange records. onCreate sets up the fields and views, then requests the catalogue.
 * jsonIntegral turns the reply into list, which backs IntegralExchangeAdapter. An item click there
 * opens IntegralExchangeItemActivity with that gift's fields. onResume fetches the user's point
 * balance each time the screen returns to the front. The header image is sized from the display
 * width and loaded from a separate request. Pulling up only shows a fixed label, which
 * finishRefreshLater closes after a delay.
 */
package com.sky.city.personal.center;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.city.KitchenApplication;
import com.sky.city.parser.ParserDatas;
import com.sky.city.until.DisplayUtil;
import com.sky.city.until.LogUtils;
import com.sky.city.until.SharedPreferencesInfo;
import com.sky.city.until.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import name.teze.layout.lib.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralExchangeActivity extends SwipeBackActivity {
	List<IntegralExchangeInfo> list;
	IntegralInfo integralInfo;

	IntegralExchangeAdapter adapter;
	Users users;
	ParserDatas datas;
	SharedPreferencesInfo info;
	String id;
	ListView lv_exchange;
	String gift_name;
	String integral;
	String image_url;
	String introduce;
	String tag;
	private PullToRefreshListView mPullRefreshListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_integral_exchange);
		// The order matters: initCalss must set id before the request's getParams reads it, and
		// initView must create the list views the response listener uses.
		initCalss();
		initView();
		initRequest();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, so the balance is fetched on first display and again after
		// returning from another screen.
		SelectRequest();
	}
	public void initCalss() {
		users = new Users();
		list = new ArrayList<IntegralExchangeInfo>();
		info = new SharedPreferencesInfo();
		integralInfo = new IntegralInfo();
		datas = new ParserDatas(this);
		// Read from the "test" preferences file under the key "id"; every request here sends it as
		// its id parameter.
		id = SharedPreferencesInfo.getSharePreStr(this, "test", "id");
	}
	public void initView() {
		
		findViewById(R.id.txt_current_integral).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(IntegralExchangeActivity.this, LookIntegralActivity.class));
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list_integral);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						finishRefreshLater();
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						finishRefreshLater();
					}
				});
		// Only the end pull is active, but the labels of both ends are set to the same text. A
		// pull therefore shows only that label and is closed by finishRefreshLater.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("没有更多数据了");
		startLabels.setRefreshingLabel("没有更多数据了");
		startLabels.setReleaseLabel("没有更多数据了");
		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("没有更多数据了");
		endLabels.setRefreshingLabel("没有更多数据了");
		endLabels.setReleaseLabel("没有更多数据了");
		lv_exchange = mPullRefreshListView.getRefreshableView();
		lv_exchange.setSelector(R.drawable.null_selector);
		TextView footer = (TextView) getLayoutInflater().inflate(
				R.layout.footer_view_pull_down_not_data, null);
		// Header and footer are added before any adapter is set; initRequest installs the adapter
		// only when its response arrives.
		lv_exchange.addFooterView(footer);
		initHeaderView();
	}
	public void initHeaderView() {
		RelativeLayout headerView = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.herder_view_integral_item, null);
		final ImageView imageView = (ImageView) headerView.findViewById(R.id.txt_image_info);
		headerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(IntegralExchangeActivity.this, ExchangeRecordActivity.class);
				startActivity(intent);
			}
		}) ;
		
		// The height is 39% of the width less 30 dp. At a density of 3 on a 1080 px screen, 1080 -
		// 90 = 990, giving a height of 386 px.
		int w = getDispaly();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (w*0.39));
		imageView.setLayoutParams(params);
		lv_exchange.addHeaderView(headerView);
		loadCardBg(imageView);
	}
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	    overridePendingTransition(0, R.anim.base_slide_right_out);
	}
										
	/**
	 * Sends id as a POST form parameter through getParams, not in the URL.
	 */
	public void initRequest() {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindGoodsIntegralAction",
				new Response.Listener<String>() {	
						@Override
						public void onResponse(String response) {
							LogUtils.e("aaaaaaaaaaaaaaaaaaaaaaa", response);
								list = jsonIntegral(response);

								adapter = null;
								// An empty or unparsable reply leaves no adapter installed, so
								// only the header and footer show.
								if (list != null && list.size() > 0) {
									adapter = new IntegralExchangeAdapter(list,
											IntegralExchangeActivity.this,getDispaly());
									lv_exchange.setAdapter(adapter);
									setAdapterListener();
								}
								 // Closes the refresh indicator whether or not any gifts were
								 // returned.
								 mPullRefreshListView.onRefreshComplete();
						}
				}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							LogUtils.e("VolleyError", "VolleyError");
						}
				}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", id);
					return map;
				}
		};
		requestQueue.add(stringRequest);
	}
	/**
	 * Expects a JSON object with an integral field. On a JSONException the balance text keeps its
	 * previous value.
	 */
	public void SelectRequest() {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindUserIntegralNumberAction",
				new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								((TextView) findViewById(R.id.txt_current_integral)).setText("我的积分：" + new JSONObject(response).getString("integral"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
				}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.e("VolleyError", "VolleyError");
						}
				}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", id);
					return map;
				}
		};
		requestQueue.add(stringRequest);
	}
	/**
	 * Fetches the header image path and hands it to setCardBg; no error listener is registered for
	 * this request.
	 */
	private void loadCardBg(final ImageView imageView) {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ReturnPicAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.e("加载充值和会员卡图片背景",response);
						setCardBg(response,imageView);
					}
				}, null);
		requestQueue.add(stringRequest);

	}
	/**
	 * Reads the integral field of the object stored under key "0" and appends that path to the
	 * server base before displaying it.
	 */
	private void setCardBg(String response,ImageView imageView) {
		String url = "http://203.0.113.10:8080/skycitykitchenbus/";
		String imageUrl = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			imageUrl = jsonObject.getJSONObject("0").getString("integral");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ImageLoader.getInstance().displayImage(url+imageUrl,imageView);
	}
	/**
	 * Looks up the clicked item in list, the same list the adapter was built from, so the
	 * adapter's position indexes it directly.
	 */
	protected void setAdapterListener() {
		adapter.setOnAdapterChangedListener(new IntegralExchangeAdapter.OnAdapterChangedListener() {
			@Override
			public void onClickItem(int position) {
				gift_name = list.get(position).getGift_name(); 
				LogUtils.e("tag1", gift_name);
				integral = list.get(position).getIntegral();
				introduce = list.get(position).getIntroduce();
				image_url = list.get(position).getImage();
				Intent intent = new Intent();
				intent.setClass(IntegralExchangeActivity.this, IntegralExchangeItemActivity.class);
				intent.putExtra("gift_name", gift_name);
				intent.putExtra("integral", integral);
				intent.putExtra("introduce", introduce);
				intent.putExtra("image_url", image_url);
				startActivity(intent);
			}
		});
	}
	/**
	 * Sleeps 600 ms on a worker thread, then lets mHandler close the refresh on the main thread,
	 * because views may only be changed there.
	 */
	private void finishRefreshLater() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(600);
					Message msg = new Message();
					mHandler.sendMessage(msg);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Ignores the message contents; any message ends the current refresh.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mPullRefreshListView.onRefreshComplete();
		}
	};
	/**
	 * Expects "size" as a numeric string and gift objects keyed "0" to "size-1", each with pic,
	 * name and integral. For example, a size of "2" reads keys "0" and "1". A JSONException
	 * returns the gifts parsed up to that point.
	 */
	public List<IntegralExchangeInfo> jsonIntegral(String json) {
		List<IntegralExchangeInfo> infos = new ArrayList<IntegralExchangeInfo>();
		JSONObject jsons;
		try {
			jsons = new JSONObject(json);
			String num = jsons.getString("size");
			int leangh = Integer.parseInt(num);
			for (int i = 0; i < leangh; i++) {
				IntegralExchangeInfo info = new IntegralExchangeInfo();
				JSONObject giftJson = jsons.getJSONObject("" + i);
				String photo_url = giftJson.getString("pic");
				info.setImage(photo_url);
				String gift_name = giftJson.getString("name");
				info.setGift_name(gift_name);
				String integral = giftJson.getString("integral");
				info.setIntegral(integral);			
				infos.add(info);
			}
			return infos;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return infos;
	}
	/**
	 * Screen width minus 30 dp converted to pixels; used for the header height and passed to the
	 * adapter.
	 */
	public int getDispaly() {
		int dispalyWidth = this.getWindow()
				.getWindowManager().getDefaultDisplay().getWidth();
		return dispalyWidth - DisplayUtil.dip2px(this, 30);
	}
}
