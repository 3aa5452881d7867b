/*
 * Shows the user's saved health-test results as draggable cards and sends their order to the
 * server after a drag changes it. onCreateView inflates the layout, reads the stored user id and
 * starts the first fetch. onResume fetches again, together with the banner text, so returning from
 * a test screen refreshes the cards. Each fetch replaces the shared `lists` and builds a new
 * SimpleController over a single page holding it. When a drag ends at a new position,
 * setSerialNumber posts the order held in `lists`. Both replies carry a "pic" path that getBg
 * loads as the fragment background.
 */
package com.sky.city.health.life;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sky.city.KitchenApplication;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.custom.drag.listview.MDA_DraggedViewPager;
import com.sky.city.custom.drag.listview.MDA_DraggedViewPagerController;
import com.sky.city.custom.drag.listview.MDA_DraggedViewPagerListener;
import com.sky.city.custom.drag.listview.Page;
import com.sky.city.parser.ParserDatas;
import com.sky.city.until.DisplayUtil;
import com.sky.city.until.HealthInfo;
import com.sky.city.until.LogUtils;
import com.sky.city.until.SharedPreferencesInfo;
import com.sky.city.until.Users;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(9)
public class HealthLifeFragment extends Fragment implements View.OnClickListener {
	HealthLifeFragmentAdapter adapter;
	LayoutInflater inflater;
	/**
	 * `id` is the user id read from the "test" preferences in onCreateView. Every request sends
	 * it, and the value "0" sends the test button to BottomMenuActivity instead of a new test.
	 */
	String named, test, id;
	Users users;
	ParserDatas mParserData;
	Context context;
	HealthInfo healthInfo;
	/**
	 * Each fetch replaces this list wholesale, and the next SimpleController is built over the new
	 * instance.
	 */
	ArrayList<HealthInfo> lists;
	/**
	 * Non-null only while the popup is showing, because its dismiss listener resets it to null;
	 * the click handlers check it before calling dismiss.
	 */
	PopupWindow pop;
	SharedPreferencesInfo preferencesInfo = new SharedPreferencesInfo();
	View view;

	ImageView tv_tan_kuang;
	private MDA_DraggedViewPager draggedViewPager;
	/**
	 * Rebuilt on every successful fetch, so the pager always shows the latest reply.
	 */
	private MDA_DraggedViewPagerController<HealthInfo> controller;
	TextView tv_news;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_health_life, container, false);
		context = getActivity();
		lists = new ArrayList<HealthInfo>();
		users = new Users();
		healthInfo = new HealthInfo();

		mParserData = new ParserDatas(context);

		tv_tan_kuang = (ImageView) view.findViewById(R.id.tv_tan_kuang);
		tv_tan_kuang.setOnClickListener(this);

		id = SharedPreferencesInfo.getSharePreStr(getActivity(), "test", "id");

		tv_news = (TextView) view.findViewById(R.id.tv_health_news);

		draggedViewPager = (MDA_DraggedViewPager) view
				.findViewById(R.id.draggedViewPager_health);

		// The Fragment lifecycle runs onResume right after this, which fetches again, so two
		// fetches are queued on first display. Whichever reply arrives last sets the controller.
		getDatasMessage();
		// Returning true marks every touch event that reaches the pager's own listener as handled;
		// setEnabled(false) follows.
		draggedViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		draggedViewPager.setEnabled(false);

		draggedViewPager
				.setDraggedViewPagerListener(new MDA_DraggedViewPagerListener() {
					// The listener tracks where a dragged item started and where it last moved. It
					// posts the new order only if those differ. Example: moves 0→1 then 1→2 leave
					// old=0 and new=2, so the order is posted. Moves 0→1 then 1→0 leave 0 and 0,
					// so nothing is sent. The index fields keep their values from one drag to the
					// next.
					private String TAG = "拖拽";
					int oldItemIndex, newItemIndex;
					private boolean firstFalg;

					@Override
					public void onDragStarted() {
						LogUtils.e(TAG, "onDragStarted");
						// Arms the listener so the next onItemMoved records the starting index.
						firstFalg = true;

					}

					@Override
					public void onDragEnded() {
						firstFalg = false;
						if (oldItemIndex != newItemIndex) {
							setSerialNumber();
						}

					}

					@Override
					public void onPageSwapped(int firstPageIndex,
							int secondPageIndex) {
					}

					@Override
					public void onItemMoved(int oldPageIndex, int oldItemIndex,
							int newPageIndex, int newItemIndex) {
						if (firstFalg) {// 开始的时候，记录移动的原始位置
							this.oldItemIndex = oldItemIndex;
						}
						firstFalg = false;
						this.newItemIndex = newItemIndex;

					}
				});

		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result is only printed here. onResume refetches the list whatever the result.
		if (requestCode == REQUSET) {
			if (resultCode == Activity.RESULT_OK) {
				System.err.println(Activity.RESULT_OK);
			}
		}
	}

	/**
	 * Wraps the current `lists` instance in one Page, which is the only page the pager shows.
	 */
	private ArrayList<Page<HealthInfo>> generatePageList() {
		ArrayList<Page<HealthInfo>> data = new ArrayList<Page<HealthInfo>>();

		data.add(new Page<HealthInfo>("页面1", lists));
		return data;
	}

	/**
	 * Builds a JSON object keyed "0", "1", … holding each card's name, time, constitution and
	 * 1-based "no". Example: two cards give {"0":{"no":"1",…},"1":{"no":"2",…}} with size "2". A
	 * JSONException drops only that one card.
	 */
	private void setSerialNumber() {
		final Map<String, String> map = new HashMap<String, String>();

		JSONObject data = new JSONObject();

		for (int i = 0; i < lists.size(); i++) {
			HealthInfo info = lists.get(i);
			JSONObject object = new JSONObject();

			try {
				object.put("no", i + 1 + "");
				object.put("name", info.getNamed());
				object.put("time", info.getTest_time());
				object.put("constitution", info.getHabitus());

				data.put(i + "", object);
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}
		// The map is final so the anonymous request's getParams can return it as the POST form
		// fields.
		map.put("data", data.toString());
		map.put("id", id);
		map.put("size", lists.size() + "");
		LogUtils.w("setSerialNumber", map.toString());
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/UpdateSequentialAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						LogUtils.w("setSerialNumber", response);
						try {
							JSONObject object=new JSONObject(response);
							// A reply without "pic" throws here and is caught, leaving the
							// background unchanged.
							String bg=object.getString("pic");
							getBg(bg);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				return map;
			};
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * Builds a new popup on each tap and swaps the button to its open-state drawable while the
	 * popup shows. The dismiss listener puts the drawable back and clears `pop`.
	 */
	private void setExitPop() {
		// 获取自定义布局文件的视图
		View customView = getActivity().getLayoutInflater().inflate(
				R.layout.pop_healthly_click, null);

		TextView tv_understand = (TextView) customView
				.findViewById(R.id.txt_understand);
		tv_understand.setOnClickListener(this);

		TextView tv_test = (TextView) customView
				.findViewById(R.id.healthly_test);
		tv_test.setOnClickListener(this);
		// 创建PopupWindow实例,宽度和高度自适应内容
		pop = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		tv_tan_kuang.setBackgroundResource(R.drawable.group_purchase_switch_a);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				tv_tan_kuang
						.setBackgroundResource(R.drawable.group_purchase_switch);
				pop = null;
			}
		});

		// 设置动画效果
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.customDialog);
		// 获取控件的位置信息
		int height = tv_tan_kuang.getHeight();
		float y = tv_tan_kuang.getY();
		float x = tv_tan_kuang.getX();
		customView.measure(0, 0);
		// x and y are the button's offsets inside its parent, used here as offsets from the top of
		// the window.
		pop.showAtLocation(tv_tan_kuang, Gravity.TOP, (int) x, (int) (y));
	}

	@Override
	public void onClick(View v) {

		int key = v.getId();
		switch (key) {
		case R.id.tv_tan_kuang:
			setExitPop();
			break;
		case R.id.txt_understand:
			Intent intent = new Intent();
			intent.setClass(getActivity(), HabitusMessageActivity.class);
			// Passes the card count so the next screen knows how many results exist.
			intent.putExtra("list_size", lists.size());
			startActivity(intent);
			if (pop != null) {
				pop.dismiss();
			}
			break;
		case R.id.healthly_test:
			// Only more than five saved results blocks a test: at five a new test starts, at six
			// the limit toast shows.
			if (lists.size() > 5) {
				Toast.makeText(getActivity(), R.string.health_test_limit,
						Toast.LENGTH_SHORT).show();
			} else {
				if ("0".equals(id)) {
					Intent ins = new Intent();
					ins.setClass(getActivity(), BottomMenuActivity.class);
					ins.putExtra("id", "0");
					startActivity(ins);
				} else {
					Intent mIntent = new Intent();
					mIntent.setClass(getActivity(),
							HealthLifeAnswerActivity.class);
					mIntent.putExtra("select", "no");
					// Uses REQUSET so onActivityResult sees the reply.
					startActivityForResult(mIntent, REQUSET);
					if (pop != null) {
						pop.dismiss();
					}
				}

			}

			break;

		default:
			break;
		}
	}

	final static public int REQUSET = 1;

	@Override
	public void onResume() {
		super.onResume();

		// Both fetches run on every resume, so results saved on another screen appear on return.
		getNewsMessage();
		getDatasMessage();
	}

	/**
	 * Makes a blocking HttpURLConnection POST with named, test and id as form fields. It returns
	 * the body only on HTTP 200, and null on any other status or exception. Android forbids
	 * network calls on the main thread, so callers must run it on a background thread.
	 */
	@SuppressLint("SimpleDateFormat")
	public String postDeleteRequest(String path) {

		HttpURLConnection conn = null;
		OutputStream outPut = null;
		InputStream input = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setReadTimeout(5000);
			String data = "name=" + named + "&test=" + test + "&id=" + id + "&";
			outPut = conn.getOutputStream();
			outPut.write(data.getBytes());
			ByteArrayOutputStream result = new ByteArrayOutputStream();

			Log.d("responseCode",
					String.valueOf(conn.getResponseCode()));
			if (conn.getResponseCode() == 200) {
				input = conn.getInputStream();
				byte[] by = new byte[1024];
				int len;
				// Copies the reply in 1024-byte chunks until read returns -1. toString then
				// decodes the bytes with the platform default charset.
				while ((len = input.read(by)) != -1) {
					result.write(by, 0, len);
				}
				return result.toString();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// The finally block runs on both return paths and closes the streams before
			// disconnecting.
			if (outPut != null) {
				try {
					outPut.flush();
					outPut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;

	}

	// 获取后台活动数据
	private void getNewsMessage() {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ActivityTextAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							String news = object.getString("text");
							// The text "no" hides the banner and replaces the pager's layout
							// params with wrap-content plus an 8dp top margin, converted to
							// pixels. Any other text is shown in the banner.
							if ("no".equals(news)) {
								tv_news.setVisibility(View.GONE);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								lp.setMargins(0, DisplayUtil.dip2px(
										getActivity(), 8), 0, 0);
								draggedViewPager.setLayoutParams(lp);

							} else {
								tv_news.setVisibility(View.VISIBLE);
								tv_news.setText(news);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "health");
				map.put("id", id);
				return map;
			};
		};
		requestQueue.add(stringRequest);
	}

	// 获取监测数据
	private void getDatasMessage() {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindHealthylivingAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// `lists` is replaced before the JSON read. A reply without "pic" only
						// skips the background, and the controller is still rebuilt.
						lists = mParserData.HealthTestJson(response);
						LogUtils.e("健康生活", response);
						try {
							JSONObject object = new JSONObject(response);
							String bgImage = object.getString("pic");
							getBg(bgImage);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						controller = new SimpleController(generatePageList(),
								R.layout.item_health_life_fragment);

						draggedViewPager.setController(controller);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

					}
				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The saved address is read when the request is sent, so a changed city applies to
				// the next fetch.
				String city = SharedPreferencesInfo.getSharePreStr(
						getActivity(), "address_info", "address");
				map.put("address", city);
				map.put("id", id);
				return map;
			};
		};
		requestQueue.add(stringRequest);
	}

	private void getBg(String image) {
		// `image` is a path relative to the server base. On success the bitmap becomes the
		// fragment root's background. Failure or cancel leaves the background as it was.
		String url = "http://203.0.113.10:8080/skycitykitchenbus/" + image;
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View targetView) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View targetView, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View targetView, Bitmap loadedImage) {
				view.setBackground(new BitmapDrawable((loadedImage)));

			}

			@Override
			public void onLoadingCancelled(String imageUri, View targetView) {

			}
		});
	}

	/**
	 * Binds each card's name and constitution and picks a background drawable from the
	 * constitution label. A label outside the nine listed keeps whatever background the item view
	 * already has. Alpha 150 out of 255 makes the background about 59% opaque. If there is no
	 * background, the call fails and is caught. Tapping a card opens HabitusAbstractActivity with
	 * its name, constitution and time.
	 */
	private class SimpleController extends
			MDA_DraggedViewPagerController<HealthInfo> {

		public SimpleController(ArrayList<Page<HealthInfo>> data,
				int itemLayoutRes) {
			super(data, itemLayoutRes);
		}

		@Override
		public void bindItemData(View itemView, final HealthInfo info) {
			TextView txt_named = (TextView) itemView
					.findViewById(R.id.txt_life_fragment_named);
			TextView txt_test = (TextView) itemView
					.findViewById(R.id.txt_life_fragment_tests);
			txt_named.setText(info.getNamed());
			txt_test.setText(info.getHabitus());
			if (TextUtils.equals(info.getHabitus(), "平和质")) {
				itemView.setBackgroundResource(R.drawable.health_life_item_view_style_ping_he);
			} else if (TextUtils.equals(info.getHabitus(), "血瘀质")) {
				itemView.setBackgroundResource(R.drawable.health_life_item_view_style_xue_yu);
			} else if (TextUtils.equals(info.getHabitus(), "痰湿质")) {
				itemView.setBackgroundResource(R.drawable.health_life_item_view_style_tan_shi);
			} else if (TextUtils.equals(info.getHabitus(), "特禀质")) {
				itemView.setBackgroundResource(R.drawable.health_life_item_view_style_te_bin);
			} else if (TextUtils.equals(info.getHabitus(), "气郁质")) {
				itemView.setBackgroundResource(R.drawable.health_life_item_view_style_qi_yu);
			} else if (TextUtils.equals(info.getHabitus(), "湿热质")) {
				itemView.setBackgroundResource(R.drawable.health_life_item_view_style_shi_re);
			} else if (TextUtils.equals(info.getHabitus(), "阴虚质")) {
				itemView.setBackgroundResource(R.drawable.health_life_item_view_style_yin_xu);
			} else if (TextUtils.equals(info.getHabitus(), "阳虚质")) {
				itemView.setBackgroundResource(R.drawable.health_life_item_view_style_yang_xu);
			} else if (TextUtils.equals(info.getHabitus(), "气虚质")) {
				itemView.setBackgroundResource(R.drawable.health_life_item_view_style_qi_xu);
			}
			try {
				itemView.getBackground().setAlpha(150);
			} catch (Exception e) {
				e.printStackTrace();
			}
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent();
					mIntent.putExtra("tests", info.getNamed());
					mIntent.putExtra("habitus", info.getHabitus());
					mIntent.putExtra("time", info.getTest_time());
					mIntent.setClass(context, HabitusAbstractActivity.class);
					startActivityForResult(mIntent, REQUSET);
				}
			});
		}

	}
}
