/*
 * Hosts five tab fragments in a ViewPager and keeps the bottom tab bar, a sliding cursor image and
 * the highlighted labels in step with the selected page. Startup reads the stored user id, which
 * decides whether login fragments or the member fragments fill the first and last slots, then
 * registers a connectivity receiver and a jump-to-cart receiver and finally opens the tab given by
 * the launching intent's "id" extra. Stored push records drive a pop-up: plain messages get a
 * notice dialog, and delivery pushes fetch card data and then show a five-star rating dialog whose
 * score is sent to the server. Both dialogs, on dismissal, clear the system notification and the
 * stored push record.
 */
package com.sky.city.bottom.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sky.city.KitchenApplication;
import com.sky.city.custom.broadcast.JumpShoppingCarBroadcastReceiver;
import com.sky.city.health.life.HealthLifeFragment;
import com.sky.city.parser.ParserDatas;
import com.sky.city.personal.center.LoginFragment;
import com.sky.city.personal.center.LoginFragmentTwo;
import com.sky.city.personal.center.PersonVipCardInfo;
import com.sky.city.personal.center.PersonalCenterFragment;
import com.sky.city.push.db.JPushDBUtil;
import com.sky.city.push.db.JPushInfo;
import com.sky.city.shopping.cart.ShoppingCartFragment;
import com.sky.city.today.menu.TodayMenuFragment;
import com.sky.city.until.LogUtils;
import com.sky.city.until.NetUtils;
import com.sky.city.until.SharedPreferencesInfo;
import com.sky.city.vegetable.market.VegetableMarketFragment;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 主页面，底部菜单控制器
 * 
 */
public class BottomMenuActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Pages in ViewPager order: 0 personal centre or login, 1 today's menu, 2 vegetable market, 3
	 * health life, 4 shopping cart or second login page; filled by setFragment and handed to the
	 * adapter in setAnimation.
	 */
	private Fragment[] mFragments = new Fragment[5];
	/**
	 * Passed to the adapter alongside mFragments; as a new boolean array every entry starts false,
	 * and nothing in this class changes them.
	 */
	private boolean[] fragmentsUpdateFlag = new boolean[5];
	private Fragment TodayMenu = new TodayMenuFragment();
	private Fragment ShoppingCart = new ShoppingCartFragment();
	private Fragment VegetableMarket = new VegetableMarketFragment();
	private Fragment HealthLife = new HealthLifeFragment();
	private Fragment PersonalCenter = new PersonalCenterFragment();
	/**
	 * Login and LoginTwo replace PersonalCenter and ShoppingCart in slots 0 and 4 when the stored
	 * id is "0"; all seven fragments are created with the activity whichever set is used.
	 */
	private Fragment LoginTwo = new LoginFragmentTwo();
	private Fragment Login = new LoginFragment();
	private LinearLayout mTabHealthLife;
	private LinearLayout mTabCaiShiChang;
	private LinearLayout mTabTodayMenu;
	private LinearLayout mTabShoppingCart;
	private LinearLayout mTabPersonalCenter;
	private ViewPager mViewPager;
	private final int offset = 0;
	/**
	 * Page index the cursor was last moved to; onPageSelected reads it to pick the animation's
	 * start x, then overwrites it with the new page.
	 */
	private int currIndex = 0;
	TextView mTxtTodayMenu;
	TextView mTxtHealthLife;
	TextView mTxtCaiShiChang;
	private MyFragmentPagerAdapter adapter;
	ImageView imageView;
	/**
	 * Cursor x positions for pages 1 to 4, computed once in InitImageView from the screen width;
	 * page 0 has no position because the cursor is hidden there.
	 */
	private float one;
	private float two;
	private float three;
	private float four;
	boolean flag = true;
	SharedPreferencesInfo preferencesInfo;
	String userId;// 从sp上获取id,判断是否从Login 至登录状态
	/** 跳转购物车广播接收器 */
	private JumpShoppingCarBroadcastReceiver jumpShoppingCarBroadcastReceiver;
	NetReceiver mReceiver;

	/**
	 * Both receivers are registered in onCreate, so they are unregistered here, and each field is
	 * cleared so the unregister runs only once.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 销毁跳转购物车广播接收器
		if (jumpShoppingCarBroadcastReceiver != null) {
			unregisterReceiver(jumpShoppingCarBroadcastReceiver);
			jumpShoppingCarBroadcastReceiver = null;
		}
		// 销毁网络广播接收器
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * Order matters below: userId must be read before setFragment chooses the pages, initView must
	 * find the ViewPager before setAnimation attaches the adapter, and InitImageView must set
	 * imageView before setTab, because switching pages runs onPageSelected, which moves that view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.activity_bottom_menu);

		// 设置友盟自动更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		// setUpdateOnlyWifi(false) on the line above lets this update check run on any connection,
		// not just Wi-Fi.
		UmengUpdateAgent.update(this);

		preferencesInfo = new SharedPreferencesInfo();
		// 从sp上获取id
		userId = SharedPreferencesInfo.getSharePreStr(BottomMenuActivity.this,
				"test", "id");

		// CONNECTIVITY_ACTION is a sticky broadcast, so registering here delivers the current
		// network state at once; NetReceiver then loads the city data or shows the no-network
		// dialog right at startup.
		mReceiver = new NetReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, mFilter);

		initView();
		setFragment();
		setAnimation();
		InitImageView();
		initJumpShoppingCarBroadcastReceiver();
		initEvent();

		Intent intent = getIntent();
		// Any stored push record is enough to show a pop-up, even if the activity was not opened
		// from a notification; isOpen == 1 alone does not, since initJPushData also needs a
		// non-empty list.
		ArrayList<JPushInfo> list = JPushDBUtil
				.getInstance(BottomMenuActivity.this).queryAll();
		// 判断是否有推送
		if ((intent.getIntExtra("isOpen", 0) == 1) || list.size() > 0) {
			initJPushData(intent, list);
		}
		System.err.println(list);
		// The launching intent must carry "id" as a numeric string from 0 to 4; parseInt throws if
		// it is absent or not a number, and the value becomes the first tab shown.
		id = getIntent().getStringExtra("id");
		setTab(Integer.parseInt(id));

	}

	/** 初始化跳转购物车广播接收器 */
	private void initJumpShoppingCarBroadcastReceiver() {
		// 创建广播接收器对象
		jumpShoppingCarBroadcastReceiver = new JumpShoppingCarBroadcastReceiver();
		// 注册广播接收
		IntentFilter filter = new IntentFilter(
				"android.com.example.broadcastreceiver.action.JUMP_SHOPPING_CAR");
		// 设置优先级
		filter.setPriority(Integer.MAX_VALUE - 1);
		// Priority Integer.MAX_VALUE - 1 ranks this receiver near the top for ordered broadcasts
		// of the cart action; the listener set below switches the pager to page 4, the cart slot.
		registerReceiver(jumpShoppingCarBroadcastReceiver, filter);
		// 跳转购物车广播接收器消息监听器
		jumpShoppingCarBroadcastReceiver
				.setOnReceivedMessageListener(new JumpShoppingCarBroadcastReceiver.MessageListener() {

					@Override
					public void onReceived(Intent intent) {
						LogUtils.e("跳转到购物车", "购物车");
						setTab(4);
					}
				});
	}

	/**
	 * 初始化跳转 推送数据
	 * 
	 * @param intent
	 * @param list
	 * 
	 */
	private void initJPushData(Intent intent, ArrayList<JPushInfo> list) {
		// 初始化跳转 推送数据
		if (intent != null && list.size() > 0) {
			// With a msg_id extra, only the stored record with that exact id is used, and records
			// with a null id are skipped; if none matches, jPushInfo stays null and nothing is
			// shown. Without msg_id, the first stored record is used.
			String msgId = getIntent().getExtras().getString("msg_id");
			JPushInfo jPushInfo = null;
			if (!TextUtils.isEmpty(msgId)) {
				// 遍历数据表中的所有数据
				for (JPushInfo tempJPush : list) {
					if (tempJPush.getMsgId() != null) {
						if (tempJPush.getMsgId().equals(msgId)) {
							jPushInfo = tempJPush;
							break;
						}
					}
				}
			} else {
				jPushInfo = list.get(0);
			}
			if (jPushInfo != null) {
				// isMessage 1 opens the plain notice dialog; 0 first fetches card data through
				// getDaoFuKa and then opens the rating dialog; any other value shows nothing.
				int isMessage = jPushInfo.getIsMessage();
				if (isMessage == 1) {// 普通信息推送
					setAlertNotificationPop(jPushInfo);
				} else if (isMessage == 0) {// 订单送达，评价
					getDaoFuKa(jPushInfo);
				}
			}
		}
	}

	/**
	 * 
	 * 提醒推送消息对话框
	 * 
	 * 
	 */
	private void setAlertNotificationPop(final JPushInfo jPushInfo) {
		// The dialog background comes from loadCardBg, which fetches an image URL and sets it
		// asynchronously, so the dialog may show before its picture arrives.
		View viewAlert = LayoutInflater.from(BottomMenuActivity.this).inflate(
				R.layout.activity_notification_alert, null);
		TextView txtMessage = (TextView) viewAlert
				.findViewById(R.id.txt_alert_notification_message);
		txtMessage.setText(jPushInfo.getContent());
		loadCardBg(viewAlert.findViewById(R.id.ll_notification_alert_image));
		final Dialog dialog = new Dialog(BottomMenuActivity.this,
				R.style.customDialog);
		dialog.setContentView(viewAlert);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Writes back the window's own attributes unchanged; the dialog's size and position come
		// from the customDialog style.
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		// Registered after show but before any dismissal, so it runs whether the dialog is closed
		// by an outside touch or otherwise; the record's notification id cancels the system
		// notification, and its time is the key passed to findTimeByDelete.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {

				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				final long millis = jPushInfo.getTime();
				notificationManager.cancel(jPushInfo.getNotifactionId());
				JPushDBUtil.getInstance(BottomMenuActivity.this)
						.findTimeByDelete(millis);
			}
		});
	}

	/**
	 * 
	 * 给订单评价的对话框
	 * 
	 * 
	 */
	private void setAlertEstimatePop(final JPushInfo jPushInfo,
			boolean isDaoFuKa) {
		// The star buttons use the activity as their click listener, so a tap is handled in
		// onClick, which sets starInt and redraws all five stars; the submit button reads starInt
		// from there.
		View viewAlert = LayoutInflater.from(BottomMenuActivity.this).inflate(
				R.layout.activity_estimate_alert, null);
		Button btnSubmit = (Button) viewAlert
				.findViewById(R.id.btn_submit_estimate);
		loadCardBg(viewAlert.findViewById(R.id.ll_notification_alert_image));
		TextView tv = (TextView) viewAlert
				.findViewById(R.id.txt_notification_alert_title);
		// isDaoFuKa comes from getDaoFuKa and only picks which delivery title is shown.
		if (isDaoFuKa) {// 有倒扣卡信息
			tv.setText("您的商品已经由厨房合伙人为您送达");
		} else {
			tv.setText("您的商品已经送达");
		}
		imgbStar1 = (ImageButton) viewAlert
				.findViewById(R.id.imgb_estimate_star_1);
		imgbStar2 = (ImageButton) viewAlert
				.findViewById(R.id.imgb_estimate_star_2);
		imgbStar3 = (ImageButton) viewAlert
				.findViewById(R.id.imgb_estimate_star_3);
		imgbStar4 = (ImageButton) viewAlert
				.findViewById(R.id.imgb_estimate_star_4);
		imgbStar5 = (ImageButton) viewAlert
				.findViewById(R.id.imgb_estimate_star_5);
		imgbStar1.setOnClickListener(this);
		imgbStar2.setOnClickListener(this);
		imgbStar3.setOnClickListener(this);
		imgbStar4.setOnClickListener(this);
		imgbStar5.setOnClickListener(this);
		final Dialog dialog = new Dialog(BottomMenuActivity.this,
				R.style.customDialog);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// starInt 0 means no star has been picked, so submission is refused with a toast
				// and the dialog stays open.
				if (starInt == 0) {
					Toast.makeText(BottomMenuActivity.this, "请选择星级",
							Toast.LENGTH_SHORT).show();
				} else {
					// Dismissing fires the dismiss listener registered below, so the notification
					// and stored record are cleared before the rating is sent; the star fields are
					// then cleared because this dialog's views are no longer used.
					dialog.dismiss();
					dialog.cancel();
					submitStar();
					imgbStar1 = null;
					imgbStar2 = null;
					imgbStar3 = null;
					imgbStar4 = null;
					imgbStar5 = null;
				}
			}
		});
		dialog.setContentView(viewAlert);
		dialog.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {

				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				final long millis = jPushInfo.getTime();
				Log.e("notifactionId", "[MyReceiver] 接收到推送下来的通知的ID: "
						+ millis);
				notificationManager.cancel(jPushInfo.getNotifactionId());
				JPushDBUtil.getInstance(BottomMenuActivity.this)
						.findTimeByDelete(millis);

			}
		});
	}

	/**
	 * Set on each call to setAlertEstimatePop and read by onClick when a star is tapped; starInt
	 * holds the chosen rating, 1 to 5, and is never reset after a submission.
	 */
	private ImageButton imgbStar1, imgbStar2, imgbStar3, imgbStar4, imgbStar5;
	int starInt;

	/**
	 * Sends the rating as a GET with the user id and starInt in the query string, for example
	 * id=42&num=4; a JSON reply whose "yes" field is "ok" shows the success toast, any other value
	 * shows the failure toast, and network errors show nothing.
	 */
	protected void submitStar() {
		RequestQueue queue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ServiceStarAction?id="
						+ userId + "&num=" + starInt,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String result = null;
						if (response == null) {
							result = "评价失败";
							Toast.makeText(BottomMenuActivity.this, result,
									Toast.LENGTH_SHORT).show();
							return;
						}
						JSONObject json;
						try {
							json = new JSONObject(response);
							String yes = json.getString("yes");
							if ("ok".equals(yes)) {
								result = "评价成功";
							} else {
								result = "评价失败";
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Toast.makeText(BottomMenuActivity.this, result,
								Toast.LENGTH_SHORT).show();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		queue.add(stringRequest);
	}

	/**
	 * POSTs with no parameters and no error listener; on success the raw reply is logged and
	 * passed with the target view to setCardBg.
	 */
	private void loadCardBg(final View view) {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ReturnPicAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						LogUtils.e("加载充值和会员卡图片背景", arg0);
						setCardBg(arg0, view);
					}
				}, null);
		requestQueue.add(stringRequest);
	}

	/**
	 * Reads push from the object under key "0" in the reply and appends it to the base URL, so a
	 * push value of "pic/a.png" loads base + "pic/a.png"; the loaded bitmap becomes the view's
	 * background, and a failed or cancelled load leaves the view unchanged.
	 */
	private void setCardBg(String arg0, final View view) {
		String push = null;
		String Url = "http://203.0.113.10:8080/skycitykitchenbus/";
		try {
			JSONObject json = new JSONObject(arg0);
			JSONObject json1 = json.getJSONObject("0");
			push = json1.getString("push");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ImageLoader.getInstance().loadImage(Url + push,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@SuppressWarnings("deprecation")
					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						view.setBackgroundDrawable(new BitmapDrawable(arg2));
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
	}

	/**
	 * 得到 倒扣卡数据
	 * 
	 * 
	 */
	private void getDaoFuKa(final JPushInfo jPushInfo) {
		// GETs the user's card record and parses it with ParserDatas; a non-empty getDaoFu value
		// switches the rating dialog to the partner-delivery title. On a network error only a log
		// line is written and no rating dialog appears.
		RequestQueue queue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Method.GET,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindCardAction?id="
						+ userId, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						PersonVipCardInfo personVipCartInfoParse = new ParserDatas(
								BottomMenuActivity.this)
								.getPersonVipCartInfoParse(arg0);
						boolean isDaoFuKa = false;
						if (personVipCartInfoParse != null
								&& !TextUtils.isEmpty(personVipCartInfoParse
										.getDaoFu())) {
							isDaoFuKa = true;
						}
						setAlertEstimatePop(jPushInfo, isDaoFuKa);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("VolleyError", "VolleyError");
					}
				});
		queue.add(stringRequest);
	}

	/**
	 * All five tabs share the activity's onClick, which maps each tab's view id to a page index
	 * for setTab.
	 */
	private void initEvent() {
		mTabPersonalCenter.setOnClickListener(this);
		mTabTodayMenu.setOnClickListener(this);
		mTabHealthLife.setOnClickListener(this);
		mTabCaiShiChang.setOnClickListener(this);
		mTabShoppingCart.setOnClickListener(this);
	}

	/**
	 * An offscreen limit of 5 with five pages keeps every fragment alive while others are shown.
	 */
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.id_viewpager);
		mViewPager.setOffscreenPageLimit(5);
		mTabTodayMenu = (LinearLayout) findViewById(R.id.ly_t_m);
		mTabHealthLife = (LinearLayout) findViewById(R.id.ly_h_l);
		mTabCaiShiChang = (LinearLayout) findViewById(R.id.ly_v_m);
		mTabPersonalCenter = (LinearLayout) findViewById(R.id.lay_personal_center);
		mTabShoppingCart = (LinearLayout) findViewById(R.id.lay_shopping_cart);

		mTxtTodayMenu = (TextView) findViewById(R.id.bottom_text_today_menu);
		mTxtHealthLife = (TextView) findViewById(R.id.bottom_text_health_life);
		mTxtCaiShiChang = (TextView) findViewById(R.id.bottom_text_vegetable_market);
		mBtnShoppingCart = (ImageView) findViewById(R.id.btn_shop_cart);
		mBtnPersonalCenter = (ImageView) findViewById(R.id.btn_personal_center);
	}

	/**
	 * 设置Tab页
	 * */
	private void setFragment() {
		// The stored id "0" selects the login pair for slots 0 and 4; any other value, including
		// null, selects the personal centre and shopping cart. Slots 1 to 3 are the same either
		// way.
		if ("0".equals(userId)) {
			mFragments[0] = Login;
			mFragments[1] = TodayMenu;
			mFragments[2] = VegetableMarket;
			mFragments[3] = HealthLife;
			mFragments[4] = LoginTwo;
		} else {
			mFragments[0] = PersonalCenter;
			mFragments[1] = TodayMenu;
			mFragments[2] = VegetableMarket;
			mFragments[3] = HealthLife;
			mFragments[4] = ShoppingCart;

		}

	}

	/**
	 * 下部控制
	 * */
	private void setAnimation() {
		// Creates the adapter over mFragments and attaches the page listener that moves the cursor
		// and highlights the selected tab.
		adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragments,
				fragmentsUpdateFlag);
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			Animation animation = null;

			/**
			 * This method will be invoked when a new page becomes selected.
			 * position: Position index of the new selected page.
			 */
			@Override
			public void onPageSelected(int arg0) {
				// Saves the selected index as a string under "falgs"/"num" in shared preferences
				// on every page change.
				final int currentItem = mViewPager.getCurrentItem();
				SharedPreferencesInfo.putSharePre(BottomMenuActivity.this, "falgs",
						"num", String.valueOf(currentItem));
				// resetImgs returns every label and icon to its inactive look, so each case below
				// only needs to highlight its own tab.
				resetImgs();
				// Each case slides the cursor from the previous page's x (currIndex) to the new
				// page's x over 150 ms, and fillAfter keeps it at the end point. Pages 0 and 4
				// hide the cursor and light the vip or cart icon instead of a text label.
				switch (arg0) {
				case 0:
					imageView.setVisibility(View.GONE);
					mBtnPersonalCenter.setImageResource(R.drawable.vip1);
					if (currIndex == 2) {
						animation = new TranslateAnimation(two, 0, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(three, 0, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 4) {
						animation = new TranslateAnimation(four, 0, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					}
					break;
				case 1:
					imageView.setVisibility(View.VISIBLE);
					mTxtTodayMenu.setTextColor(Color.parseColor("#FF6600"));

					Log.e("currIndex", currIndex + "");
					if (currIndex == 0) {
						// 默认数据
						animation = new TranslateAnimation(one, one, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(1);
						imageView.startAnimation(animation);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, one, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(three, one, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 4) {
						animation = new TranslateAnimation(four, one, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					}
					break;
				case 2:
					imageView.setVisibility(View.VISIBLE);
					mTxtCaiShiChang.setTextColor(Color.parseColor("#FF6600"));
					if (currIndex == 0) {
						animation = new TranslateAnimation(0, two, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, two, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 3) {
						animation = new TranslateAnimation(three, two, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 4) {
						animation = new TranslateAnimation(four, two, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					}
					break;
				case 3:
					imageView.setVisibility(View.VISIBLE);
					mTxtHealthLife.setTextColor(Color.parseColor("#FF6600"));
					if (currIndex == 0) {
						animation = new TranslateAnimation(0, three, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, three, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, three, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					}
					break;
				case 4:
					imageView.setVisibility(View.GONE);
					mBtnShoppingCart.setImageResource(R.drawable.gou_wu_che1);
					if (currIndex == 0) {
						animation = new TranslateAnimation(0, four, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 1) {
						animation = new TranslateAnimation(one, four, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					} else if (currIndex == 2) {
						animation = new TranslateAnimation(two, four, 0, 0);
						animation.setFillAfter(true);
						animation.setDuration(150);
						imageView.startAnimation(animation);
					}
					break;
				default:
					break;
				}
				currIndex = arg0;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * 初始化底部游标图片
	 * */
	private void InitImageView() {
		// The cursor is centred under twelfths of the screen width. Example: width 1080 gives a
		// segment of 90; with a 30-pixel cursor bitmap the local offset is (90 - 30) / 2 = 30, so
		// one = 90 * 3.5 + 30 = 345, two = 525, three = 705 and four = 885, which centres the
		// cursor at 4/12, 6/12, 8/12 and 10/12 of the width.
		imageView = (ImageView) findViewById(R.id.cursor);

		float bmpW = BitmapFactory.decodeResource(getResources(),
				R.drawable.xia_biao).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		float screenW = (float) (dm.widthPixels / 12.0);
		// This local offset shadows the final field offset, which stays 0; the start animation
		// then slides the cursor from this offset to one, the page 1 position.
		float offset = (screenW - bmpW) / 2;
		one = (float) (screenW * 3.5 + offset);
		two = (float) (screenW * 5.5 + offset);
		three = (float) (screenW * 7.5 + offset);
		four = (float) (screenW * 9.5 + offset);
		Animation animation = new TranslateAnimation(offset, one, 0, 0);
		animation.setFillAfter(true);
		animation.setDuration(150);
		imageView.startAnimation(animation);
	}

	/**
	 * Tab index read from the launching intent in onCreate and passed to setTab.
	 */
	String id;

	/**
	 * 设置tab控制器
	 * */
	private void setTab(int i) {
		// Page 0's hidden cursor and lit vip icon are also applied here directly, so opening on
		// page 0 shows that state without depending on a page-change callback.
		mViewPager.setCurrentItem(i);
		if (i == 0) {
			imageView.setVisibility(View.GONE);
			mBtnPersonalCenter.setImageResource(R.drawable.vip1);
		}
	}

	/**
	 * Tab clicks go to setTab; star clicks set starInt to the star's rank, fill stars 1 to n with
	 * star_shi and set the rest to star_kong. The star fields are only set while a rating dialog
	 * is built.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lay_personal_center:
			setTab(0);
			break;
		case R.id.ly_t_m:
			setTab(1);
			Log.d("onClick", "0");
			break;
		case R.id.ly_v_m:
			setTab(2);
			Log.d("onClick", "2");
			break;
		case R.id.ly_h_l:
			setTab(3);
			Log.d("onClick", "1");
			break;
		case R.id.lay_shopping_cart:
			setTab(4);
			break;

		case R.id.imgb_estimate_star_1:
			starInt = 1;
			imgbStar1.setImageResource(R.drawable.star_shi);
			imgbStar2.setImageResource(R.drawable.star_kong);
			imgbStar3.setImageResource(R.drawable.star_kong);
			imgbStar4.setImageResource(R.drawable.star_kong);
			imgbStar5.setImageResource(R.drawable.star_kong);
			break;

		case R.id.imgb_estimate_star_2:
			starInt = 2;
			imgbStar1.setImageResource(R.drawable.star_shi);
			imgbStar2.setImageResource(R.drawable.star_shi);
			imgbStar3.setImageResource(R.drawable.star_kong);
			imgbStar4.setImageResource(R.drawable.star_kong);
			imgbStar5.setImageResource(R.drawable.star_kong);
			break;

		case R.id.imgb_estimate_star_3:
			imgbStar1.setImageResource(R.drawable.star_shi);
			imgbStar2.setImageResource(R.drawable.star_shi);
			imgbStar3.setImageResource(R.drawable.star_shi);
			imgbStar4.setImageResource(R.drawable.star_kong);
			imgbStar5.setImageResource(R.drawable.star_kong);
			starInt = 3;
			break;

		case R.id.imgb_estimate_star_4:
			starInt = 4;
			imgbStar1.setImageResource(R.drawable.star_shi);
			imgbStar2.setImageResource(R.drawable.star_shi);
			imgbStar3.setImageResource(R.drawable.star_shi);
			imgbStar4.setImageResource(R.drawable.star_shi);
			imgbStar5.setImageResource(R.drawable.star_kong);
			break;

		case R.id.imgb_estimate_star_5:
			starInt = 5;
			imgbStar1.setImageResource(R.drawable.star_shi);
			imgbStar2.setImageResource(R.drawable.star_shi);
			imgbStar3.setImageResource(R.drawable.star_shi);
			imgbStar4.setImageResource(R.drawable.star_shi);
			imgbStar5.setImageResource(R.drawable.star_shi);
			break;
		default:
			break;
		}
	}

	/**
	 * Icons for pages 4 and 0; resetImgs sets them to their inactive images and onPageSelected or
	 * setTab lights the one for the selected page.
	 */
	ImageView mBtnShoppingCart;
	ImageView mBtnPersonalCenter;

	/**
	 * 把所有图片变暗
	 * */
	@SuppressLint("NewApi")
	private void resetImgs() {
		// Text tabs go grey and both icons go to their inactive images; onPageSelected calls this
		// before highlighting the new page.
		mTxtTodayMenu.setTextColor(Color.parseColor("#666666"));
		mTxtHealthLife.setTextColor(Color.parseColor("#666666"));
		mTxtCaiShiChang.setTextColor(Color.parseColor("#666666"));
		mBtnPersonalCenter.setImageResource(R.drawable.vip);
		mBtnShoppingCart.setImageResource(R.drawable.gou_wu_che);
	}

	/**
	 * POSTs the saved address from "address_info"/"address" as the "address" form field, and hands
	 * the reply to ParserDatas.cityJson; reading "yes" afterwards only has an effect if parsing
	 * throws, which is then printed.
	 */
	private void getLocationMessage() {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindSupportCityAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						new ParserDatas(BottomMenuActivity.this)
								.cityJson(arg0);
						try {
							JSONObject json = new JSONObject(arg0);
							json.getString("yes");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("VolleyError", "VolleyError");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				String address = SharedPreferencesInfo.getSharePreStr(
						BottomMenuActivity.this, "address_info", "address");
				map.put("address", address);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	int network;

	/**
	 * 网络广播接收器
	 * 
	 * 
	 */
	class NetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// A connected network reloads the supported-city data each time this broadcast
				// arrives; a lost connection opens a dialog that cannot be cancelled, so the user
				// must either open settings or exit.
				boolean isConnected = NetUtils.isNetworkConnected(context);
				if (isConnected) {// 有网络,加载支持城市数据
					getLocationMessage();
				} else {// 无网络
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("开启网络服务");
					builder.setMessage("网络没有连接，请到设置进行网络设置！");
					builder.setCancelable(false);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Above API 10 the general settings screen opens; on older
									// versions the wireless settings screen opens.
									if (Build.VERSION.SDK_INT > 10) {
										context.startActivity(new Intent(
												Settings.ACTION_SETTINGS));
									} else {
										context.startActivity(new Intent(
												Settings.ACTION_WIRELESS_SETTINGS));
									}
									dialog.cancel();
								}
							});
					// The exit button casts the receiving context to Activity and finishes it.
					builder.setNegativeButton("退出",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
									((Activity) context).finish();
								}
							});
					builder.show();
				}
			}
		}
	}
}
