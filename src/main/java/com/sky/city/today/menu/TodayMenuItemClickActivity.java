/*
 * Shows the detail screen for one recipe, whose name comes from the launching intent. onCreate
 * sizes the picture, then sends POST requests through the shared Volley queue to load the recipe
 * and, for a logged-in user, to learn whether the recipe is already marked and already in the
 * purchase list. Every response is parsed by ParserDatas into the shared ieinfo object, whose
 * flags then set the mark icon (date) and the cart button label (shopDate). Ingredient rows in
 * list feed yuan_map, which is sent with cart add and remove requests. Leaving by swipe or by the
 * back key returns people_num as "tag_num".
 */
package com.sky.city.today.menu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sky.city.KitchenApplication;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.parser.ParserDatas;
import com.sky.city.until.ItemTodayMenuInfo;
import com.sky.city.until.SharedPreferencesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import name.teze.layout.lib.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class TodayMenuItemClickActivity extends SwipeBackActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	SharedPreferencesInfo shareInfo;
	private PopupWindow pop;

	private RequestQueue requestQueue;

	/**
	 * Rows parsed from the gain_info response. Row 0 also supplies the photo path and practice
	 * text, so requestShouCangBackData needs gain_info to have returned at least one row first.
	 */
	List<TodayMenuInfos> list;

	LinearLayout mBtnShouCang;

	ImageView mImgShouCang;

	Button mBtnAddCart;

	TextView mTxtName;

	ImageView mImagePic;

	ListView mLvYuanLiao;

	TextView mTxtZuoFa;

	TextView mTxthabitus;

	/**
	 * One object shared by all response parsers. Each response overwrites its fields, so getFalg,
	 * getFalgs and getIntegral_one return whatever the latest parse left.
	 */
	ItemTodayMenuInfo ieinfo;
	/**
	 * id is read from the "test" preference. "0" means not logged in, and null or "0" skips the
	 * mark and cart checks.
	 */
	String name, id;

	ParserDatas mParserDatas;
	ListitemAdapter adapter;
	/**
	 * Starts at 0 and moves by one on each successful mark or unmark response. For example, mark
	 * then unmark leaves 0, and mark alone leaves 1, which is what the caller receives as
	 * "tag_num".
	 */
	int people_num;

	/**
	 * Set by date() from the FindShoucang response and flipped by the mark and unmark responses.
	 * onClick uses it to choose which of the two requests to send.
	 */
	boolean isShouCang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_today_menu_item);

		requestQueue = KitchenApplication.getRequestQueue();
		// init must run first, because setData, gain_info, panDuan and noShopping all read the
		// views, id and name that it sets.
		init();
		setData();
		gain_info();
		panDuan();
		noShopping();
		final ScrollView mScrollView = (ScrollView) findViewById(R.id.scor_view);
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout);
		// Finishing by swipe returns the same result as the back key in onKeyDown, so the caller
		// gets people_num either way.
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						Intent intent = new Intent();
						intent.putExtra("tag_num", people_num);
						setResult(RESULT_OK, intent);
						finish();
					}
				});
		// Both the scroll view and the ingredient list are registered as touch views of the
		// sliding layout.
		mSildingFinishLayout.setTouchView(mScrollView);
		mSildingFinishLayout.setTouchView(mLvYuanLiao);
	}

	// 原料
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListitemAdapter listAdapter = (ListitemAdapter) listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Binds the views and click listeners, reads the login id, and shows the recipe name taken
	 * from the "dates" extra.
	 */
	public void init() {
		mParserDatas = new ParserDatas(this);
		ieinfo = new ItemTodayMenuInfo();
		shareInfo = new SharedPreferencesInfo();
		list = new ArrayList<TodayMenuInfos>();
		id = SharedPreferencesInfo.getSharePreStr(this, "test", "id");
		mBtnShouCang = (LinearLayout) findViewById(R.id.lay_today_menu_shou_cang);
		mImgShouCang = (ImageView) findViewById(R.id.img_today_menu_shou_cang);
		mBtnShouCang.setOnClickListener(this);
		mBtnAddCart = (Button) findViewById(R.id.btn_today_menu_add_cart);
		mBtnAddCart.setOnClickListener(this);

		mTxtName = (TextView) findViewById(R.id.txt_cai_pin_name);
		mTxthabitus = (TextView) findViewById(R.id.tv_habitus);
		mTxtName.setFocusable(true);
		mTxtName.setFocusableInTouchMode(true);
		mTxtName.requestFocus();
		name = getIntent().getStringExtra("dates");
		mTxtName.setText(name);

		mImagePic = (ImageView) findViewById(R.id.img_today_menu_pic);
		mLvYuanLiao = (ListView) findViewById(R.id.lv_today_menu_yuan_liao);

		mLvYuanLiao.setOnItemClickListener(this);
		mTxtZuoFa = (TextView) findViewById(R.id.txt_today_menu_zuo_fa);

		findViewById(R.id.lay_shopping_cart).setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * Returns the screen width minus the measured width of display_excess1, for example 1080 - 40
	 * = 1040. measure(0, 0) is needed because the view has not been laid out yet, so its width
	 * would otherwise read as 0.
	 */
	public int getDispaly() {
		// 获取屏幕宽度
		WindowManager wm = this.getWindow().getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		TextView dispalyExcess = (TextView) findViewById(R.id.display_excess1);
		// 因为view显示之前是不能准确绘制尺寸的
		// 所以需要使用meas(0,0)方法在计算一次
		dispalyExcess.measure(0, 0);
		int excessWidth = dispalyExcess.getMeasuredWidth();
		return width - excessWidth;

	}

	/**
	 * Sizes the picture to the usable width, with a height of 0.67 times that width truncated to
	 * int. For example, a width of 1040 gives 1040 * 0.67 = 696.8, which becomes 696.
	 */
	public void setData() {
		LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(
				getDispaly(), (int) (getDispaly() * 0.67));
		mImagePic.setLayoutParams(par);
	}

	// 判断是否收藏过
	public void panDuan() {
		// Runs only for a logged-in user. The response is parsed by TodayYesOrNoMenuJson, and
		// date() then reads the resulting flag.
		if (id != null) {
			if (!TextUtils.equals("0", id)) {
				StringRequest stringRequest = new StringRequest(Method.POST,
						"http://203.0.113.1:8080/skycitykitchenbus/servlet/FindShoucang",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {

								// 判断收藏
								mParserDatas
										.TodayYesOrNoMenuJson(response, ieinfo);
								date();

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
						map.put("name", name);
						return map;
					}
				};
				requestQueue.add(stringRequest);
			}
		}
	}

	/**
	 * Loads the recipe for the name and the saved "address_info" address. It fills the habitus
	 * text, picture, ingredient list and practice text.
	 */
	public void gain_info() {
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.1:8080/skycitykitchenbus/servlet/RecipeSecondAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// habitus is read separately from the row parse. If that key is missing,
						// the JSONException is only logged and the rows are still parsed.
						try {
							JSONObject jo = new JSONObject(response);
							String habitus = jo.getString("habitus");
							mTxthabitus.setText(habitus);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						list = mParserDatas.TodayMenuItemJson(response);
						// An empty result stops here, leaving the picture, the ingredient list and
						// the practice text blank.
						if (list.isEmpty()) {
							return;
						}
						// 获取数据后进行绑定

						String url = "http://203.0.113.1:8080/skycitykitchenbus/"
								+ list.get(0).getMenuphoto();
						loadImg(url);
						
						int width = getWindow().getWindowManager()
								.getDefaultDisplay().getWidth();
						adapter = new ListitemAdapter(TodayMenuItemClickActivity.this, list,
								width);
						mLvYuanLiao.setAdapter(adapter);
						// Rows flagged "1" are preselected into yuan_map, keyed by their row index
						// as a string. For example, flags 1, 0, 1 put keys "0" and "2" into the
						// map.
						for(int i=0;i<list.size();i++){
							if("1".equals(list.get(i).getFlag())){
								yuan_map.put(i+"", list.get(i).getMenuName());
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						}
						mLvYuanLiao.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

						// This must run after setAdapter, because it reads the adapter back from
						// the list.
						setListViewHeightBasedOnChildren(mLvYuanLiao);
						Log.wtf("做法", list.get(0).getPractice());
						mTxtZuoFa.setText(list.get(0).getPractice());

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				String city = SharedPreferencesInfo.getSharePreStr(TodayMenuItemClickActivity.this,"address_info", "address");
				map.put("address", city);
				map.put("menu", name);
				return map;
			}
		};
		requestQueue.add(stringRequest);

	}

	// 加载图片
	protected void loadImg(String url) {
		ImageSize mImageSize = new ImageSize(getDispaly(),
				(int) (getDispaly() * 0.67));

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_loading_image)
				.cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		ImageLoader.getInstance().loadImage(url, mImageSize, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						mImagePic.setImageBitmap(loadedImage);
					}

				});
	}

	/**
	 * Asks whether this recipe is already in the purchase list. If the parsed integral flag is
	 * "yes", a toast shows the integral message before shopDate sets the button label.
	 */
	public void noShopping() {
		System.err.println(id);
		if (id != null) {
			if (!TextUtils.equals("0", id)) {

				StringRequest stringRequest = new StringRequest(
						Method.POST, "http://203.0.113.1:8080/skycitykitchenbus/servlet/TodayShiFouAction",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// 判断购物车
								mParserDatas
										.TodayMenuShouCangJson(response, ieinfo);
								String is_one = ieinfo.getIntegral_one();
								if ("yes".equals(is_one)) {
									Toast.makeText(
											TodayMenuItemClickActivity.this,
											getString(R.string.integral_is_one),
											Toast.LENGTH_SHORT).show();
								}
								shopDate();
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
						map.put("name", name);
						return map;
					}
				};
				requestQueue.add(stringRequest);
			}
		}
	}

	/**
	 * Maps a row index string to an ingredient name. It is sent as its toString text in the "date"
	 * parameter, for example {0=name0, 2=name2}, with entries in hash order.
	 */
	Map<String, String> yuan_map = new HashMap<String, String>();

	// 判断删除购物车
	public void deleteShopping() {

		StringRequest stringRequestDeleteShopping = new StringRequest(
				Method.POST, "http://203.0.113.1:8080/skycitykitchenbus/servlet/TadayIsAddAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mBtnAddCart.setClickable(true);
						mParserDatas.TodayMenuNoJson(response, ieinfo);
						if ("ok".equals(ieinfo.getFalgs())) {
							mBtnAddCart.setText("原料一键加入购买清单");
							mBtnAddCart.setTextColor(Color.parseColor("#666666"));
						} else {
							Toast.makeText(TodayMenuItemClickActivity.this,
									"取消失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mBtnAddCart.setClickable(true);
						Log.e("VolleyError", "VolleyError");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("menu", name);
				map.put("date", yuan_map + "");
				return map;
			}
		};
		requestQueue.add(stringRequestDeleteShopping);
	}

	/**
	 * Reads getFalg, the flag set by the FindShoucang parse, not getFalgs.
	 */
	public void date() {
		String fag = ieinfo.getFalg();
		if ("ok".equals(fag)) {
			isShouCang = true;
			mImgShouCang.setBackgroundResource(R.drawable.shou_cang_a);
		} else {
			isShouCang = false;
			mImgShouCang.setBackgroundResource(R.drawable.shou_cang);
		}
	}

	/**
	 * The two labels set here are the exact strings that onClick compares against. Changing either
	 * label changes which branch a tap on the button takes.
	 */
	public void shopDate() {
		String fag = ieinfo.getFalgs();
		if ("ok".equals(fag)) {
			mBtnAddCart.setText("已加入购买清单");
			mBtnAddCart.setTextColor(Color.parseColor("#fd8b2a"));
		} else {

			mBtnAddCart.setText("原料一键加入购买清单");
			mBtnAddCart.setTextColor(Color.parseColor("#666666"));
		}
	}

	@Override
	public void onClick(View v) {

		// The cart button has no separate state field. Its current label decides between remove
		// and add.
		int key = v.getId();
		switch (key) {
		case R.id.lay_shopping_cart:
			// 调转到购物车布局
			Intent intent = new Intent("android.com.example.broadcastreceiver.action.JUMP_SHOPPING_CAR");
			sendBroadcast(intent);
			finish();
			break;
		case R.id.lay_today_menu_shou_cang:
			// The mark button stays unclickable until the response or error listener of the
			// request enables it again.
			if (isShouCang) {
				mBtnShouCang.setClickable(false);
				// 删除收藏方法
				requestNoShouCangBackData();
			} else {
				// 判断用户是否登陆，没登陆跳到登录界面
				if (id.equals("0")) {
					Intent intent_ = new Intent();
					intent_.setClass(TodayMenuItemClickActivity.this,
							BottomMenuActivity.class);
					intent_.putExtra("id", "0");
					startActivity(intent_);
					finish();
				} else {
					mBtnShouCang.setClickable(false);
					// 添加收藏方法
					requestShouCangBackData();
				}

			}
			break;
		case R.id.btn_today_menu_add_cart:
			// 判断原料是否加入购买清单
			if (mBtnAddCart.getText().equals("已加入购买清单")) {
				mBtnAddCart.setClickable(false);
				deleteShopping();
			} else if (mBtnAddCart.getText().equals("原料一键加入购买清单")) {
				if (id.equals("0")) {
					Intent intent_ = new Intent();
					intent_.setClass(TodayMenuItemClickActivity.this,
							BottomMenuActivity.class);
					intent_.putExtra("id", "0");
					startActivity(intent_);
					finish();
				} else {
					// Adding is sent only when at least one ingredient is in yuan_map. Otherwise a
					// toast is shown and no request is made.
					if (yuan_map != null && yuan_map.size() > 0)
						requestAddCartBackData();
					else
						Toast.makeText(TodayMenuItemClickActivity.this, "原料不能为空", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	// 添加收藏
	private void requestShouCangBackData() {
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.1:8080/skycitykitchenbus/servlet/TodayMenusAddAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.err.println(response);
						mBtnShouCang.setClickable(true);
						mParserDatas.TodayMenuShouCangJson(response, ieinfo);
						String falgs = ieinfo.getFalgs();
						if ("ok".equals(falgs)) {
							people_num++;
							isShouCang = true;
							mImgShouCang
									.setBackgroundResource(R.drawable.shou_cang_a);
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
						mBtnShouCang.setClickable(true);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("pic", list.get(0).getMenuphoto());
				map.put("name", name);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	// 删除收藏
	private void requestNoShouCangBackData() {
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.1:8080/skycitykitchenbus/servlet/deleteShoucang",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.err.println(response);
						mBtnShouCang.setClickable(true);
						// 判断收藏
						mParserDatas.TodayMenuShouCangJson(response, ieinfo);
						if (ieinfo.getFalgs().equals("ok")) {
							people_num--;
							isShouCang = false;
							mImgShouCang
									.setBackgroundResource(R.drawable.shou_cang);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
						mBtnShouCang.setClickable(true);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("name", name);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	// 原料一键加入购买清单
	private void requestAddCartBackData() {
		StringRequest stringRequ = new StringRequest(Method.POST,
				"http://203.0.113.1:8080/skycitykitchenbus/servlet/TadayGouwu",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						mBtnAddCart.setClickable(true);
						mParserDatas.TodayMenuAddJson(  response, ieinfo);  
						if ("ok".equals(ieinfo.getFalgs())) {
							mBtnAddCart.setText("已加入购买清单");
							mBtnAddCart.setTextColor(Color.parseColor("#fd8b2a"));
						} else {
							Toast.makeText(TodayMenuItemClickActivity.this,
									"添加购物车失败", Toast.LENGTH_SHORT).show();
						}
						// 积分
						String integral = ieinfo.getIntegral_one();
						if ("yes".equals(integral)) {
							Toast.makeText(TodayMenuItemClickActivity.this,
									getString(R.string.integral_is_one),
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
						mBtnAddCart.setClickable(true);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				String city =SharedPreferencesInfo.getSharePreStr(TodayMenuItemClickActivity.this,"address_info", "address");
				map.put("address", city);
				map.put("id", id);
				map.put("menu", name);

				map.put("date", yuan_map.toString());
				System.err.println(map);
				return map;
			}
		};
		// Allows a 30 second timeout and 1 retry with a backoff multiplier of 1.0, so the retry
		// also waits 30 seconds.
		stringRequ.setRetryPolicy(new DefaultRetryPolicy(30 * 1000,
				1, 1.0f));
		requestQueue.add(stringRequ);
	}

	@Override
	protected void onStop() {
		super.onStop();
		requestQueue.cancelAll(this);
	}

	@Override
	protected void onDestroy() {
		System.err.println("onDestroy()");
		super.onDestroy();
		// Clears the selected ingredients and the parsed rows once the activity is being
		// destroyed.
		yuan_map.clear();
		list.clear();
		System.gc();
	}

	// 点击 原料
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 取反
		list.get(position).setIsChecked(!list.get(position).getIsChecked());
		initAdapter();
	}
	
	/**
	 * Creates the adapter on first use and otherwise refreshes it. yuan_map is then rebuilt from
	 * scratch: a row is kept only when it is checked and its flag is "1". For example, rows
	 * (checked, "1"), (unchecked, "1") and (checked, "0") give {"0"=name0}.
	 */
	public void initAdapter() {
		// 如果adapter为空new一下，不为空刷新一下list
		if (adapter == null) {
			int width = getWindow().getWindowManager()
					.getDefaultDisplay().getWidth();
			adapter = new ListitemAdapter(TodayMenuItemClickActivity.this, list, width);
			mLvYuanLiao.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		yuan_map.clear();
		for (int i=0;i<list.size();i++) {
			// 判断是否被选中
			if (list.get(i).isChecked&&"1".equals(list.get(i).getFlag()) ) {
				yuan_map.put(i+"", list.get(i).getMenuName());
			}else{
				yuan_map.remove(list.get(i).getMenuName());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of the back key sets the result. The event is still passed to
		// the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
			Intent intent = new Intent();
			intent.putExtra("tag_num", people_num);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
