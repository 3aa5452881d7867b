/*
 * Shows the detail page for one market product and lets the user favourite it, add it to the cart,
 * and create, join or share a group buy for it. The product is named by the "vegetableName" intent
 * extra. onCreate reads the user id from shared preferences, reads the join-group extras, binds
 * the views, requests the product details and wires the click handlers. onResume then asks the
 * server for favourite, cart and group state, and each reply updates the shared flags that onClick
 * uses to pick the next request. A background thread ticks once a second through the handler to
 * show the group countdown, and most requests carry this activity as their Volley tag so onStop
 * can cancel them.
 */
package com.sky.city.shopping.cart;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sky.city.KitchenApplication;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.load.image.BitmapUtil;
import com.sky.city.parser.ParserDatas;
import com.sky.city.today.menu.SildingFinishLayout;
import com.sky.city.today.menu.SildingFinishLayout.OnSildingFinishListener;
import com.sky.city.until.SharedPreferencesInfo;
import com.sky.city.vegetable.market.VegetableInfo;
import com.sky.city.vegetable.market.VegetableItemInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VegetableShouCangActivity extends Activity implements
		OnClickListener {
	private RequestQueue requestQueue;
	/**
	 * Row last highlighted in the quantity list; it is reset to white when another row is picked,
	 * so only one row shows as selected.
	 */
	private View lastView;
	private ListView lv;
	/**
	 * Reused holder that ParserDatas.VegetableShouCangJson fills from each favourite or cart
	 * reply; getFalgs is read right after parsing to decide the outcome.
	 */
	VegetableItemInfo itemInfo;
	ParserDatas parserDatas;
	SharedPreferencesInfo preferencesInfo;
	ImageView mImageDwon;
	String imageDownUrl;
	private Context context;
	TextView mTxtName;
	TextView mTxtSmall;
	TextView mTxtJianJie;
	TextView mTxtEffect;
	TextView txt_top_news;
	String id;
	String name;
	String price;
	String jianJie;
	String effect;
	/**
	 * Product details parsed by jsonVegetableSingle; null until the setDate reply arrives, and the
	 * group, cart and share paths all read from it.
	 */
	VegetableInfo info;
	/**
	 * Quantity picked in the count popup, position + 1, so 1 to 20; sent as "number" in the cart
	 * and favourite requests and stays 0 until a row is picked.
	 */
	private int number;
	/**
	 * Set to "pay" on every tap of the cart button and sent as "falg" by deleteVegetable.
	 */
	private String deleteTableName;
	/**
	 * Mirrors the server's favourite state; onClick uses it to choose between the delete request
	 * and the add request.
	 */
	private boolean isShouCang;
	/**
	 * Whether the product already sits in the cart; set by the cart queries, the add-to-cart
	 * replies and deleteVegetable, and read by onClick to block group actions or trigger removal.
	 */
	private boolean isShopping;
	/**
	 * isAddGroup is true when the page was opened to join an existing group, from the "isAddGroup"
	 * extra; isYetGroup is true once the server says this user is a member.
	 */
	private boolean isAddGroup, isYetGroup;
	/**
	 * Group number, taken from the "groupNumber" extra or from the getGroupNum and createGroup
	 * replies; sent when joining, when adding to the group cart, and in share text.
	 */
	private String groupNum;
	/**
	 * Only ever assigned false here, when a quantity row is picked; the popup submit branch runs
	 * only while it is false.
	 */
	boolean isDazong;
	private LinearLayout mLinBottom;
	private TextView txtCounDown;
	/**
	 * Group expiry time from the server; countdownTime is this value minus the server's sys_time,
	 * and the handler treats the difference as milliseconds.
	 */
	private long groupOutTime;
	/**
	 * Remaining group time in milliseconds. The handler lowers it by 1000 on the main thread, and
	 * the countdown thread reads it to decide when to stop.
	 */
	private long countdownTime;
	LinearLayout lay_top_news;
	private String groupBtnStr;
	private LinearLayout linShare;
	private TextView txtGroupNum;
	private TextView txtMyGroupNum;
	TextView txt_not_have;
	TextView txt_group_price_title;
	TextView txt_today_group_shop;
	private TextView txtPersonNumber;
	/**
	 * Member count from the "person" extra; stays 0 if that extra is missing or not a number, and
	 * a successful join shows it plus one.
	 */
	int personNumber;
	TextView mTxtGroupPrice;
	Button mBtnAddGroup;
	LinearLayout mBtnShouCang;
	ImageView mImgShouCang;
	/**
	 * The popup currently shown, either the quantity picker or the share sheet; set to null on
	 * dismiss so the cancel and submit handlers skip a popup that is already closed.
	 */
	private PopupWindow pop;
	Button mBtnAddCart;
	/**
	 * Submit button of the quantity popup; its text changes to ok_add_cart only after a row is
	 * picked, and the submit handler compares against that text to tell whether a quantity was
	 * chosen.
	 */
	private Button btnPopSubmin;

	/**
	 * Each message with what == 0 removes one second and shows the rest as mm:ss. Example:
	 * countdownTime 125000 becomes 124000, so m = 2 and s = 124 % 60 = 4, shown as "02:04".
	 * Minutes are not capped at 59: 7,201,000 becomes 7,200,000 and shows "120:00".
	 */
	Handler handler = new Handler() {
		String str = "剩余时间： ";
		// One builder is reused for every tick and emptied after each render, so no new builder is
		// allocated per second.
		StringBuilder sb = new StringBuilder();

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				countdownTime = countdownTime - 1000;
				long m = countdownTime / 1000 / 60;
				long s = (countdownTime / 1000) % 60;
				// Once countdownTime goes below zero, Java's remainder is negative (-1000 gives s
				// = -1), so the label stays on the last value it showed. At exactly 0 it still
				// shows "00:00".
				if (s >= 0) {
					if (m < 10) {
						sb.append(0);
						sb.append(m);
					} else {
						sb.append(m);
					}
					sb.append(":");
					if (s < 10) {
						sb.append(0);
						sb.append(s);
					} else {
						sb.append(s);
					}

					txtCounDown.setText(str + sb.toString());
					// Emptied here so the next tick does not append to this tick's text.
					sb.delete(0, sb.length());
				}
			}
		};
	};
	/**
	 * Loop flag for the countdown thread; cleared when the countdown runs out or in onDestroy.
	 */
	private boolean exitThread = true;
	/**
	 * Single countdown thread, started by initAddGroupData, getGroupNum or createGroup once a
	 * countdown is known. It sleeps one second, then posts message 0. The handler does the
	 * subtraction on the main thread, so this loop sees the lowered value only after that message
	 * has been handled.
	 */
	Thread thread = new Thread() {
		public void run() {
			while (exitThread) {
				// Checked before sleeping, so a countdown already at or below zero ends the loop
				// without posting another tick.
				if (countdownTime <= 0) {
					exitThread = false;
					continue;
				}
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				handler.sendEmptyMessage(0);
			}
		}
	};

	/**
	 * The order matters. initAddGroupData must run before init, because init uses isAddGroup and
	 * groupBtnStr to label the group button. setDate needs the views bound by init, because it
	 * sizes the image and its reply fills the text views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vegetable_market_item);
		preferencesInfo = new SharedPreferencesInfo();
		id = SharedPreferencesInfo.getSharePreStr(this, "test", "id");
		context = this;
		requestQueue = KitchenApplication.getRequestQueue();
		initAddGroupData();
		init();
		setDate();
		clickListener();
	}

	/**
	 * Reads the join-group extras. When both times are non-zero, the remaining time is outTime -
	 * sysTime: for example 1,000,600,000 - 1,000,000,000 = 600,000 ms, which shows as "09:59"
	 * after the first tick. The countdown thread is then started.
	 */
	private void initAddGroupData() {
		Intent intent = getIntent();
		isAddGroup = intent.getBooleanExtra("isAddGroup", false);
		if (isAddGroup) {
			long group_out_time = intent.getLongExtra("outTime", 0);
			long system_time = intent.getLongExtra("sysTime", 0);
			groupNum = intent.getStringExtra("groupNumber");
			if (group_out_time != 0 && system_time != 0) {
				countdownTime = group_out_time - system_time;
				groupBtnStr = "加入频道";
				System.err.println(thread.isAlive());
				thread.start();
				System.err.println(thread.isAlive());
			}
		}
	}

	/**
	 * Returns early with no user id, or with id "0", which onClick answers by sending the user to
	 * BottomMenuActivity. Otherwise it asks the server whether this user already belongs to a
	 * group for this product.
	 */
	private void getGroupNum() {
		if (id == null || TextUtils.equals("0", id)) {
			return;
		}
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindIdGroupAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String josn) {
						String istrue = null;
						try {
							JSONObject jos = new JSONObject(josn);
							istrue = jos.getString("yes");
							// On "ok" the page switches to member mode: it shows the group number
							// and head count, relabels the button for sharing, recomputes the
							// countdown from the server times and checks the group cart state.
							if (TextUtils.equals("ok", istrue)) {
								isYetGroup = true;
								if (isYetGroup) {
									txt_top_news.setVisibility(View.GONE);
								}
								groupNum = jos.getString("group");
								String str = jos.getString("time").trim();
								// Long.parseLong throws on a non-numeric time, and the catch below
								// then skips the rest of this branch, leaving the page partly
								// updated.
								groupOutTime = Long.parseLong(str);
								long system_time = jos.getLong("sys_time");
								String peopleNum = jos.getString("people");
								txtPersonNumber
										.setText("当前人数： " + peopleNum + "人");
								groupBtnStr = "一键分享微信";
								mBtnAddGroup.setTextColor(getResources()
										.getColor(R.color.text_cheng_se));
								txtMyGroupNum.setVisibility(View.VISIBLE);
								txtGroupNum.setVisibility(View.VISIBLE);
								txtGroupNum.setText(groupNum);
								mBtnAddGroup.setText(groupBtnStr);
								// Membership now routes clicks to the share path, so the join mode
								// taken from the intent is dropped.
								isAddGroup = false;
								if (groupOutTime != 0) {
									countdownTime = groupOutTime - system_time;
								}
								linShare.setVisibility(View.VISIBLE);
								lay_top_news.setVisibility(View.GONE);
								setShareIsVisivle();
								// Starts a chain of requests: isGroupAddShoppingCar, then
								// selectGroup, then possibly the head-count request.
								isGroupAddShoppingCar();
								// The isAlive check keeps the already running countdown thread
								// from being started a second time.
								if (!thread.isAlive() && countdownTime > 0) {
									thread.start();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Checked outside the try so that a plain "no" reply still re-enables the
						// group button.
						if (TextUtils.equals("no", istrue)) {
							mBtnAddGroup.setEnabled(true);
						}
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
				map.put("id", id);
				map.put("name", name);
				Log.e("map", map.toString());
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	@Override
	protected void onStop() {
		super.onStop();
		requestQueue.cancelAll(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageDownUrl = null;
		name = null;
		price = null;
		jianJie = null;
		effect = null;
		deleteTableName = null;
		// Lets the countdown loop end after its current one-second sleep.
		exitThread = false;
		System.gc();
	}
	@Override
	protected void onResume() {
		super.onResume();
		panDuan();
		isAddShoppingCar();
		getGroupNum();
	}

	public void init() {
		parserDatas = new ParserDatas(this);
		itemInfo = new VegetableItemInfo();
		mImageDwon = (ImageView) findViewById(R.id.image_market_item_two);
		mBtnShouCang = (LinearLayout) findViewById(R.id.lay_shou_cang);
		mImgShouCang = (ImageView) findViewById(R.id.img_shou_cang);
		lay_top_news = (LinearLayout) findViewById(R.id.lay_top_news);
		mBtnAddCart = (Button) findViewById(R.id.btn_save_cart);
		mTxtName = (TextView) findViewById(R.id.txt_vegtable_name);
		mTxtSmall = (TextView) findViewById(R.id.txt_xiao_fen);
		mTxtJianJie = (TextView) findViewById(R.id.txt_jian_jie);
		mLinBottom = (LinearLayout) findViewById(R.id.linearLayout1);
		mTxtEffect = (TextView) findViewById(R.id.txt_effect);
		mTxtGroupPrice = (TextView) findViewById(R.id.txt_vegetable_matket_group_price);
		txtMyGroupNum = (TextView) findViewById(R.id.txt_my_group);
		txtGroupNum = (TextView) findViewById(R.id.txt_group_number);
		txt_not_have = (TextView) findViewById(R.id.txt_not_have);
		txt_group_price_title = (TextView) findViewById(R.id.txt_group_price_title);
		txt_today_group_shop = (TextView) findViewById(R.id.txt_today_group_shop);
		mBtnAddGroup = (Button) findViewById(R.id.btn_vegetable_market_item_add_group);
		txtPersonNumber = (TextView) findViewById(R.id.txt_group_now_person_number);
		txtCounDown = (TextView) findViewById(R.id.txt_group_count_down);
		// A missing extra makes parseInt(null) throw NumberFormatException; it is caught here and
		// personNumber stays 0.
		try {
			personNumber = Integer.parseInt(getIntent().getStringExtra(
					"person"));
		} catch (Exception e) {
		}
		System.err.println("personNumber = " + personNumber);
		txtPersonNumber.setText("当前人数： " + personNumber + "人");
		if (isAddGroup) {
			mBtnAddGroup.setText(groupBtnStr);
		}
		linShare = (LinearLayout) findViewById(R.id.lin_vegetable_group_share);
		txt_top_news = (TextView) findViewById(R.id.txt_top_news);
		// isAddGroup still holds the intent value here, so the share row is shown for a page
		// opened to join a group.
		setShareIsVisivle();
		ScrollView mScrollView = (ScrollView) findViewById(R.id.scor_view);
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout_vegetable);
		// 设置滑动事件监听
		mSildingFinishLayout
				.setOnSildingFinishListener(new OnSildingFinishListener() {
					@Override
					public void onSildingFinish() {
						VegetableShouCangActivity.this.finish();
					}
				});
		// 给SildingFinishLayout 设置可滑动的view
		mSildingFinishLayout.setTouchView(mScrollView);

	}

	/**
	 * Only ever makes the share row visible; updataView hides it when the product has no group
	 * price.
	 */
	private void setShareIsVisivle() {
		if (isAddGroup) {
			linShare.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		// Swaps the closing animation for a slide to the right; it is set after super, which is
		// where the activity finishes.
		super.onBackPressed();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * The image gets width getDispaly() and a height 1.37 times that. For example, a 1080 px
	 * screen with a 40 px display_excess view gives 1040 x 1424. The product is then fetched by
	 * address and name, and the reply is parsed and shown.
	 */
	public void setDate() {
		name = getIntent().getStringExtra("vegetableName");
		ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				getDispaly(), (int) (getDispaly() * 1.37));
		mImageDwon.setLayoutParams(layoutParams);
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ShoppingSecond", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("二级集市界面信息", response);
				info = jsonVegetableSingle(response);
				updataView();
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
				String city = SharedPreferencesInfo.getSharePreStr(context,
						"address_info", "address");
				map.put("address", city);
				map.put("name", name);
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	public int getDispaly() {
		// Screen width minus the natural width of display_excess. measure(0, 0) uses UNSPECIFIED
		// specs, so the result depends only on that view's own content.
		int width = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		TextView textView = (TextView) findViewById(R.id.display_excess);
		textView.measure(0, 0);
		int measuredWidth = textView.getMeasuredWidth();
		return width - measuredWidth;
	}

	private void updataView() {
		// Returns when nothing was parsed; jsonVegetableSingle itself always returns an object,
		// however partial.
		if (info == null) {
			return;
		}
		String groupPrice = info.getGroupPrice();
		// Without a group price, every piece of group UI is hidden. Otherwise the headline shows
		// the minimum head count and the group button gets its click listener, so the group button
		// only responds after details with a group price have arrived.
		if (TextUtils.isEmpty(groupPrice)) {
			mTxtGroupPrice.setVisibility(View.GONE);
			mBtnAddGroup.setVisibility(View.GONE);
			linShare.setVisibility(View.GONE);
			txt_group_price_title.setVisibility(View.GONE);
			txt_today_group_shop.setVisibility(View.GONE);
			txt_top_news.setVisibility(View.GONE);
		} else {
			String gp = getString(R.string.vegetable_group_price,
					info.getMinPeole());
			txt_top_news.setText(gp);
			mTxtGroupPrice.setText(info.getGroupPrice());
			mBtnAddGroup.setOnClickListener(this);
		}
		if ("no".equals(info.getFalges())) {
			txt_not_have.setVisibility(View.VISIBLE);
		}

		// The image path from the reply is appended to the server base to form the full image
		// address.
		imageDownUrl = "http://203.0.113.10:8080/skycitykitchenbus/" + info.getPic();
		mImageDwon.setScaleType(ScaleType.FIT_XY);
		loadImg(imageDownUrl, mImageDwon);
		jianJie = info.getJianJie();
		effect = info.getEffect();
		price = info.getPrice();
		mTxtName.setText(name);
		mTxtSmall.setText(price);
		mTxtJianJie.setText(jianJie);
		mTxtEffect.setText(effect);
	}

	/**
	 * Decodes at the same target size as the image view's layout, with EXACTLY scaling and
	 * RGB_565, which uses 2 bytes per pixel instead of 4. loadImage does not bind to a view, so
	 * the listener sets the bitmap itself.
	 */
	protected void loadImg(String imageUrl, final ImageView imageView) {

		ImageSize mImageSize = new ImageSize(getDispaly(),
				(int) (getDispaly() * 1.37));
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.no_loading_shu_image)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		ImageLoader.getInstance().loadImage(imageUrl, mImageSize, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						imageView.setImageBitmap(loadedImage);
					}
				});
	}

	/**
	 * 判断购物车是否有此商品
	 */
	public void isAddShoppingCar() {
		// Only for a known, non-"0" user. A reply of "ok" means the product is in the cart and any
		// other value means it is not; a parse failure keeps the previous isShopping. The button's
		// label and colour then follow isShopping.
		if (id == null || TextUtils.equals("0", id)) {
			return;
		}
		StringRequest request = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindIsAddCleaning",
				new Listener<String>() {
					@Override
					public void onResponse(String josn) {
						try {
							JSONObject object = new JSONObject(josn);
							String falgs = object.getString("yes");
							if ("ok".equals(falgs)) {
								isShopping = true;
							} else {
								isShopping = false;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (isShopping) {
							mBtnAddCart.setText(R.string.vegetable_yet_add_cart);
							mBtnAddCart.setTextColor(Color.parseColor("#fd8b2a"));
						} else {
							mBtnAddCart.setText(R.string.vegeatble_add_cart);
							mBtnAddCart.setTextColor(Color.parseColor("#666666"));
						}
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
				map.put("id", id);
				map.put("name", name);
				return map;
			}
		};
		request.setTag(this);
		requestQueue.add(request);
		
	}
	/**
	 * 判断团单是否有
	 */
	public void isGroupAddShoppingCar() {
		// Called only from getGroupNum, which has already checked the id. Any value other than
		// "no" counts as in the cart, and selectGroup runs after every successful response, even
		// when parsing failed.
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/GroupIsShoppingAciton",
				new Listener<String>() {
					@Override
					public void onResponse(String josn) {
						try {
							JSONObject object = new JSONObject(josn);
							String falgs = object.getString("yes");
							if ("no".equals(falgs)) {
								mBtnAddCart.setText(R.string.vegeatble_add_cart);
								mBtnAddCart.setTextColor(Color.parseColor("#666666"));
							} else {
								mBtnAddCart.setText(R.string.vegetable_yet_add_cart);
								mBtnAddCart.setTextColor(Color.parseColor("#fd8b2a"));
								isShopping = true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						selectGroup();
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
				map.put("id", id);
				map.put("name", name);
				return map;
			}
		};
		request.setTag(this);
		requestQueue.add(request);
	}

	/**
	 * 判断此用户是否收藏
	 */
	public void panDuan() {
		// Skipped for no user or id "0"; the reply fills itemInfo, and date() then applies the
		// favourite state.
		if (id == null || TextUtils.equals("0", id)) {
			return;
		}
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ShiFouShouCang", new Response.Listener<String>() {

			@Override
			public void onResponse(String josn) {
				parserDatas.VegetableShouCangJson(josn, itemInfo);
				date();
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
				map.put("id", id);
				map.put("name", name);
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	public void date() {
		// Only "ok" counts as favourited; any other value, including null, shows the empty icon.
		String fag = itemInfo.getFalgs();
		if ("ok".equals(fag)) {
			mImgShouCang.setBackgroundResource(R.drawable.shou_cang_a);
			isShouCang = true;
		} else {
			mImgShouCang.setBackgroundResource(R.drawable.shou_cang);
			isShouCang = false;
		}
	}

	public void clickListener() {
		// The group button's listener is not set here; updataView registers it once a group price
		// is known.
		mBtnShouCang.setOnClickListener(this);
		mBtnAddCart.setOnClickListener(this);
		findViewById(R.id.lay_shopping_cart).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int key = v.getId();
		switch (key) {
		case R.id.lay_shopping_cart:
			// Asks a receiver elsewhere to open the cart, then closes this page.
			sendBroadcast(new Intent(
					"android.com.example.broadcastreceiver.action.JUMP_SHOPPING_CAR"));
			finish();
			break;
		case R.id.lay_shou_cang:// 收藏
			// Id "0" sends the user to BottomMenuActivity with id "0" and closes this page; the
			// group and cart buttons do the same.
			if(id.equals("0")){
				Intent intent = new Intent();
				intent.setClass(this, BottomMenuActivity.class);
				intent.putExtra("id", "0");
				startActivity(intent);
				finish();
				break;
			}
			if (isShouCang) {
				requestNoShouCangBackData();
			} else {
				requestShouCangBackData();
			}
			break;
		case R.id.btn_vegetable_market_item_add_group://团单按钮
			if(TextUtils.equals("0", id)){
				Intent intent = new Intent();
				intent.setClass(this, BottomMenuActivity.class);
				intent.putExtra("id", "0");
				startActivity(intent);
				finish();
				break;
			}
			// info is not null here, because updataView only registers this button after the
			// details have arrived.
			if("no".equals(info.getFalges())){
				Toast.makeText(context, "该商品暂时无货", Toast.LENGTH_SHORT).show();
				break;
			}
			// Decision order: a member gets the share sheet; a product in the cart blocks the
			// action; otherwise the user joins the group from the intent or creates a new one. The
			// button stays unclickable until the join or create reply makes it clickable again.
			if (isYetGroup) { // 如果本人已在团中
				setSharePop();
			} else {
				if (isShopping) {
					Toast.makeText(context, "该商品在购物车有未完成的操作", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				if (isAddGroup) {
					// 加入团单
					System.err.println(isAddGroup);
					mBtnAddGroup.setClickable(false);
					addGroup();
				} else {// 创建团单

					System.err.println(isYetGroup);
					if (!isYetGroup) {
						mBtnAddGroup.setClickable(false);
						createGroup();
					}
				}
			}
			break;
		case R.id.btn_save_cart:// 加入购物车
			deleteTableName = "pay";
			if(id.equals("0")){
				Intent intent = new Intent();
				intent.setClass(this, BottomMenuActivity.class);
				intent.putExtra("id", "0");
				startActivity(intent);
				finish();
				break;
			}
			if (info == null || "no".equals(info.getFalges())) {
				Toast.makeText(this, "该商品暂时无货", Toast.LENGTH_LONG).show();
			} else {
				 // When the product is already in the cart, a tap removes it, but for a group
				 // member it does nothing. Otherwise the quantity popup opens.
				 if (isShopping) {// 购物车已有数据就清空购物车
						if(!isYetGroup){
							deleteVegetable();
						}
						break;
				}
				setCountPop();
			}
			break;

		case R.id.btn_classify_shou_cang://取消按钮
			if (pop != null) {
				pop.dismiss();
				pop = null;
			}
			break;
		case R.id.btn_classify_save_cart://加入购物车提交按钮
			// Sends only after a row was picked, which is when the submit text became ok_add_cart.
			// Members go through the group cart request, which carries the group number. The popup
			// closes either way.
			if (!isDazong) {
				System.err.println(isYetGroup);
				if (isYetGroup) {
					if (btnPopSubmin.getText().equals(
							getString(R.string.ok_add_cart))) {
						btnPopSubmin.setEnabled(true);
						requestGroupAddCartBackData();
					}
					if (pop != null) {
						pop.dismiss();
						pop = null;
					}

				} else {
					if (btnPopSubmin.getText().equals(
							getString(R.string.ok_add_cart))) {
						btnPopSubmin.setEnabled(true);
						requestAddCartBackData();
					}
					if (pop != null) {
						pop.dismiss();
						pop = null;
					}
				}
			}
			break;
		case R.id.btn_vegetable_market_group_share_moments: {
			// The share text fills the group_number_share template with the group number and with
			// the name and group price joined together; moments and friend differ only in the
			// target scene.
			String content = getString(R.string.group_number_share, groupNum,
					name + info.getGroupPrice());
			IWXAPI iwapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			iwapi.registerApp("YOUR_WECHAT_APP_ID");
			share2weixin(iwapi, SendMessageToWX.Req.WXSceneTimeline, content);
		}
			break;
		case R.id.btn_vegetable_market_group_share_friend: {
			String content = getString(R.string.group_number_share, groupNum,
					name + info.getGroupPrice());
			IWXAPI iwapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
			iwapi.registerApp("YOUR_WECHAT_APP_ID");
			share2weixin(iwapi, SendMessageToWX.Req.WXSceneSession, content);
		}
			break;
		}

	}

	protected void startChopperApp() {
		// Opens the partner app's launch activity when that package is installed, otherwise opens
		// a download page in the browser. With request code -1, startActivityForResult delivers no
		// result.
		if (isAvilible(this, "com.kitchen.kitchenpartner")) {
			Intent i = new Intent();
			ComponentName cn = new ComponentName("com.kitchen.kitchenpartner",
					"com.kitchen.kitchenpartner.logo.LogoActivity");
			i.setComponent(cn);
			startActivityForResult(i, -1);
		} else {
			Uri uri = Uri
					.parse("http://download.example/app.apk");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
	}

	private boolean isAvilible(Context context, String packageName) {
		// Scans the installed package list in a linear loop, comparing names without regard to
		// case.
		final PackageManager packageManager = context.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	// 加入购物车pop
	private void setCountPop() {
		// Builds the picker for quantities "1" to "20". Submit stays unlabelled until a row is
		// picked, and the popup is shown at the bottom of mLinBottom.
		LinearLayout linLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.pop_setting_vegetable_count, null);
		String[] data = new String[20];
		for (int i = 0; i < data.length; i++) {
			data[i] = i + 1 + "";
		}
		linLayout.measure(0, 0);
		lv = (ListView) linLayout
				.findViewById(R.id.horsv_setting_vegetable_count);
		SettingCountAdapter adapter = new SettingCountAdapter(data, this);
		lv.setAdapter(adapter);
		lv.setSelector(new BitmapDrawable());
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long rowId) {
				if (lastView != null) {
					lastView.setBackgroundColor(Color.WHITE);
				}
				isDazong = false;
				lastView = view;
				view.setBackgroundColor(Color.parseColor("#eeeeee"));
				// Rows count from 0, so row 0 gives quantity 1 and row 19 gives 20.
				number = position + 1;
				btnPopSubmin.setText(R.string.ok_add_cart);
				btnPopSubmin.setTextColor(Color.parseColor("#fd8b2a"));
			}
		});

		Button btnPopSave = (Button) linLayout
				.findViewById(R.id.btn_classify_shou_cang);
		btnPopSave.setOnClickListener(this);
		btnPopSubmin = (Button) linLayout
				.findViewById(R.id.btn_classify_save_cart);
		btnPopSubmin.setOnClickListener(this);
		pop = new PopupWindow(linLayout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		System.err.println("layout.getMeasuredHeight();="
				+ linLayout.getMeasuredHeight());
		System.err.println("mLinBottom.getHeight()="
				+ mLinBottom.getHeight()
				+ (-mLinBottom.getHeight() - linLayout.getMeasuredHeight()));
		pop.showAtLocation(mLinBottom, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Keys are read in order, and getString throws at the first missing key. Fields after that
	 * stay unset, but the partly filled object is still returned and never null. A non-numeric
	 * number_person gives a minimum head count of 0.
	 */
	private VegetableInfo jsonVegetableSingle(String back) {
		JSONObject jsons;
		VegetableInfo info = new VegetableInfo();
		try {
			jsons = new JSONObject(back);
			String leiXing = jsons.getString("CLASSIFY");
			info.setZhongLei(leiXing);
			String names = jsons.getString("NAME");
			info.setName(names);
			String image = jsons.getString("ALONG_NUMBER");
			info.setImage(image);
			String imageDown = jsons.getString("GROW_NUMBER");
			info.setImageDown(imageDown);
			String pic = jsons.getString("pic");
			info.setPic(pic);
			String price = jsons.getString("price");
			info.setPrice(price);
			String jianjie = jsons.getString("EXPLAIN1");
			info.setJianJie(jianjie);
			String effect = jsons.getString("nutrition");
			info.setEffect(effect);
			String groupPrice = jsons.getString("group_price");
			info.setGroupPrice(groupPrice);
			String not_have = jsons.getString("not_have");
			info.setFalges(not_have);
			String num = jsons.getString("number_person");
			int number_person = 0;
			try {
				number_person = Integer.parseInt(num);
			} catch (Exception e) {
				e.printStackTrace();
			}
			info.setMinPeole(number_person);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Row adapter for the quantity list; getView inflates a new row on every call instead of
	 * reusing convertView.
	 */
	class SettingCountAdapter extends BaseAdapter {
		private String[] data;
		private Context context;

		public SettingCountAdapter(String[] data, Context context) {
			this.data = data;
			this.context = context;
		}

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 声明一个 view 为转换过的view 然后把这个view 转化成 xml 为我们需要的view
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pop_list_item_num, null);

			TextView textNum = (TextView) convertView
					.findViewById(R.id.txt_setting_num);
			textNum.setText(data[position]);
			return convertView;// 返回View;
		}
	}

	public void requestShouCangBackData() {
		// Sends the product fields and quantity to add a favourite. Only the code "21" turns the
		// icon on; any other reply leaves the state as it was.
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/MarketsShoucangAction",
				new Listener<String>() {
					@Override
					public void onResponse(String josn) {
						parserDatas.VegetableShouCangJson(josn, itemInfo);
						String falgs = itemInfo.getFalgs();
						if ("21".equals(falgs)) {
							mImgShouCang
									.setBackgroundResource(R.drawable.shou_cang_a);
							isShouCang = true;
						}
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
				String city = SharedPreferencesInfo.getSharePreStr(context,
						"address_info", "address");
				String method = "0";
				map.put("id", id);
				map.put("name", name);
				map.put("ppic", getIntent().getStringExtra("pic"));
				map.put("price", price);
				map.put("jianJie", jianJie);
				map.put("method", method);
				map.put("number", "" + number);
				map.put("classify", info.getZhongLei());
				map.put("address", city);
				map.put("group_price", info.getGroupPrice());
				System.err.println(map);
				return map;
			}
		};
		request.setTag(this);
		requestQueue.add(request);
	}

	public void requestNoShouCangBackData() {
		// Removes the favourite; only "ok" clears the icon and the flag.
		StringRequest request = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/DeleteMarketsShouCang", new Listener<String>() {
			@Override
			public void onResponse(String josn) {
				parserDatas.VegetableShouCangJson(josn, itemInfo);
				String falgs = itemInfo.getFalgs();
				if (falgs.equals("ok")) {
					mImgShouCang.setBackgroundResource(R.drawable.shou_cang);
					isShouCang = false;
				}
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
				map.put("id", id);
				map.put("name", name);
				return map;
			}
		};
		request.setTag(this);
		requestQueue.add(request);
	}

	public void requestAddCartBackData() {
		// Adds the chosen quantity to the ordinary cart; the code "21" marks the product as in the
		// cart and relabels the button.
		StringRequest request = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ShoppingGetAction", new Listener<String>() {

			@Override
			public void onResponse(String josn) {
				Log.w("json = ", josn);
				parserDatas.VegetableShouCangJson(josn, itemInfo);
				String falgs = itemInfo.getFalgs();
				if ("21".equals(falgs)) {
					isShopping = true;
					mBtnAddCart.setText(R.string.vegetable_yet_add_cart);
					mBtnAddCart.setTextColor(Color.parseColor("#fd8b2a"));
				}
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
				String city = SharedPreferencesInfo.getSharePreStr(context,
						"address_info", "address");
				String method = "0";
				map.put("id", id);
				map.put("name", name);
				map.put("ppic", getIntent().getStringExtra("pic"));
				map.put("price", price);
				map.put("jianJie", jianJie);
				map.put("method", method);
				map.put("number", "" + number);
				map.put("classify", info.getZhongLei());
				map.put("address", city);
				Log.e("提交到购物车的详细信息", map.toString());
				return map;
			}
		};
		request.setTag(this);
		requestQueue.add(request);
	}

	public void requestGroupAddCartBackData() {
		// Group version of the cart add; it also sends group_price and group_number, and treats
		// "21" as success in the same way.
		StringRequest request = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/GroupShoppingAction", new Listener<String>() {

			@Override
			public void onResponse(String josn) {
				parserDatas.VegetableShouCangJson(josn, itemInfo);
				String falgs = itemInfo.getFalgs();
				if ("21".equals(falgs)) {
					isShopping = true;
					mBtnAddCart.setText(R.string.vegetable_yet_add_cart);
					mBtnAddCart.setTextColor(Color.parseColor("#fd8b2a"));
				}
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
				String city = SharedPreferencesInfo.getSharePreStr(context,
						"address_info", "address");
				String method = "0";
				map.put("id", id);
				map.put("name", name);
				map.put("ppic", getIntent().getStringExtra("pic"));
				map.put("price", price);
				map.put("group_price", info.getGroupPrice());
				map.put("jianJie", jianJie);
				map.put("method", method);
				map.put("number", "" + number);
				map.put("classify", info.getZhongLei());
				map.put("address", city);
				map.put("group_number", groupNum);
				System.err.println(map.toString());
				return map;
			}
		};
		request.setTag(this);
		requestQueue.add(request);
	}

	private void share2weixin(IWXAPI api, final int flag, String description) {
		// WeChat must be installed. The message is a web page with a title built from the group
		// number. The thumbnail is fetched first, and the request is sent only when that load
		// completes, so a failed or cancelled load sends nothing.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
		} else {

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.example.kitchenexpress";
			final WXMediaMessage msg = new WXMediaMessage(webpage);

			msg.title = getString(R.string.group_number_share_title,
					groupNum);
			msg.description = description;

			String url = "http://203.0.113.10:8080/skycitykitchenbus/" + info.getPic();
			ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							msg.setThumbImage(BitmapUtil.compressImage(loadedImage, 30));

							SendMessageToWX.Req req = new SendMessageToWX.Req();
							// The current time in milliseconds serves as the transaction id for
							// the request.
							req.transaction = String.valueOf(System
									.currentTimeMillis());
							req.message = msg;
							req.scene = flag;
							api.sendReq(req);

						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}

	}

	private void setSharePop() {
		// Share sheet with friend and moments buttons handled by onClick. The exit link only
		// dismisses the popup, and the dismiss listener is what clears pop.
		View popupView = getLayoutInflater().inflate(
				R.layout.pop_vegetable_group_share, null);
		Button btnShareFriend = (Button) popupView
				.findViewById(R.id.btn_vegetable_market_group_share_friend);
		Button btnShareMoments = (Button) popupView
				.findViewById(R.id.btn_vegetable_market_group_share_moments);
		popupView.findViewById(R.id.txt_vegetable_market_group_share_exit)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (pop != null) {
							pop.dismiss();
						}
					}
				});
		btnShareFriend.setOnClickListener(this);
		btnShareMoments.setOnClickListener(this);
		pop = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				pop = null;
			}
		});
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.customDialog);
		int height = mBtnAddGroup.getHeight();
		float y = mBtnAddGroup.getY();
		float x = mBtnAddGroup.getX();
		pop.showAtLocation(mBtnAddGroup, Gravity.BOTTOM, 0, 0);
	}

	private void addGroup() {
		// Joins the group from the intent, sending the user id, the group number, the picture and
		// the "outTime" extra (0 when missing). Both callbacks make the button clickable again.
		StringRequest request = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/JoinGroupAction", new Listener<String>() {

			@Override
			public void onResponse(String json) {
				mBtnAddGroup.setClickable(true);
				Log.e("add_cart-----", json);
				String istrue = null;
				try {
					JSONObject jsonObject = new JSONObject(json);
					istrue = jsonObject.getString("yes");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// On success the head count shown is the intent value plus one, so 3 shows as 4.
				// Any other reply is shown to the user as it arrived.
				if (TextUtils.equals("ok", istrue)) {
					isYetGroup = true;
					txt_top_news.setVisibility(View.GONE);
					Toast.makeText(context, "成功加入", Toast.LENGTH_SHORT).show();
					groupBtnStr = "一键分享微信";
					mBtnAddGroup.setText(groupBtnStr);
					mBtnAddGroup.setTextColor(getResources().getColor(R.color.text_cheng_se));
					txtMyGroupNum.setVisibility(View.VISIBLE);
					txtGroupNum.setVisibility(View.VISIBLE);
					txtGroupNum.setText(groupNum);
					try {
						txtPersonNumber.setText("当前人数： "
								+ (personNumber + 1) + "人");
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(context, istrue, Toast.LENGTH_SHORT).show();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("VolleyError", "VolleyError");
				mBtnAddGroup.setClickable(true);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("number", groupNum);
				map.put("pic", info.getPic());
				map.put("time", getIntent().getLongExtra("outTime", 0) + "");
				return map;
			}
		};
		request.setTag(this);
		requestQueue.add(request);
	}

	// 获取现在团单的有多少人
	public void requestSelectPeopleNumberBackData() {
		// Reads "size", which is 0 on a parse failure. When size is at least the product's minimum
		// head count, the cart button reads as a completed group. With a minimum of 0 this is true
		// even for size 0.
		StringRequest request = new StringRequest(
				Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ReturnGroupPeopleNumberAction",
				new Listener<String>() {
					@Override
					public void onResponse(String json) {
						int size = 0;
						try {
							JSONObject object = new JSONObject(json);
							size = object.getInt("size");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (size >= info.getMinPeole()) {
							mBtnAddCart.setText("团单成功");
						}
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
				map.put("group_number", groupNum);
				return map;
			}
		};
		request.setTag(this);
		requestQueue.add(request);
	}

	// 查询是否已加入团购
	private void selectGroup() {
		// An "ok" reply disables the cart button with a waiting label and then asks how many
		// people have joined the group.
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindIsAddGroupBuyAction",
				new Listener<String>() {
					@Override
					public void onResponse(String json) {
						String istrue = null;
						try {
							JSONObject jsonObject = new JSONObject(json);
							istrue = jsonObject.getString("yes");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (TextUtils.equals("ok", istrue)) {
							mBtnAddCart.setEnabled(false);
							mBtnAddCart.setText("等待加入");
							requestSelectPeopleNumberBackData();
						}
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
				map.put("id", id);
				map.put("name", name);

				return map;
			}
		};
		request.setTag(this);
		requestQueue.add(request);
	}

	private void createGroup() {
		// Creates a group with the user id, name, group price, a fixed address string and the
		// picture. Each JSON field can throw in turn, so fields after a failure keep their
		// defaults.
		StringRequest request = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/CreateGroupAction", new Listener<String>() {
			@Override
			public void onResponse(String json) {
				mBtnAddGroup.setClickable(true);
				String istrue = null;
				long system_time = 0L;
				try {
					JSONObject jsonObject = new JSONObject(json);
					istrue = jsonObject.getString("yes");
					groupNum = jsonObject.getString("group");
					groupOutTime = jsonObject.getLong("time");
					system_time = jsonObject.getLong("sys_time");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (TextUtils.equals("ok", istrue)) {
					txt_top_news.setVisibility(View.GONE);
					isYetGroup = true;
					Toast.makeText(context, "建团成功", Toast.LENGTH_LONG).show();
					linShare.setVisibility(View.VISIBLE);
					lay_top_news.setVisibility(View.GONE);
					groupBtnStr = "一键分享微信";
					txtMyGroupNum.setVisibility(View.VISIBLE);
					txtGroupNum.setVisibility(View.VISIBLE);
					txtGroupNum.setText(groupNum);
					mBtnAddGroup.setTextColor(getResources().getColor(R.color.text_cheng_se));
					mBtnAddGroup.setText(groupBtnStr);
					txtPersonNumber.setText("当前人数： 1人");
					// The countdown is changed only when the server sent a non-zero expiry; the
					// thread is then started.
					if (groupOutTime != 0L) {
						countdownTime = groupOutTime - system_time;
					}
					thread.start();
				} else {
					Toast.makeText(context, istrue, Toast.LENGTH_LONG).show();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("VolleyError", "VolleyError");
				mBtnAddGroup.setClickable(true);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("name", name);
				map.put("groupPrice", info.getGroupPrice());
				String address = "西安市曲江新区";
				map.put("address", address);
				map.put("pic", info.getPic());
				return map;
			}
		};
		request.setTag(this);
		requestQueue.add(request);
	}

	private void deleteVegetable() {
		// Removes the product from the table named by deleteTableName. "ok" means it was removed
		// and any other reply means it stays; a parse failure keeps the previous isShopping before
		// the button is relabelled.
		StringRequest request = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/DeletePayorCollection", new Listener<String>() {
			@Override
			public void onResponse(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					String falag = jsonObject.getString("yes");
					if ("ok".equals(falag)) {
						isShopping = false;
					} else {
						isShopping = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (isShopping) {
					mBtnAddCart.setText(R.string.vegetable_yet_add_cart);
					mBtnAddCart.setTextColor(Color.parseColor("#fd8b2a"));
				} else {
					mBtnAddCart.setText(R.string.vegeatble_add_cart);
					mBtnAddCart.setTextColor(Color.parseColor("#666666"));
				}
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
				map.put("id", id);
				map.put("name", name);
				map.put("falg", deleteTableName);

				return map;
			}
		};
		request.setTag(this);
		requestQueue.add(request);
	}

}
