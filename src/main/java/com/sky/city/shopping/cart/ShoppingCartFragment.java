/*
 * Shows the user's shopping cart as one list with three modes: items waiting to be paid, items
 * being delivered, and past orders. It also carries a checkout from item selection through
 * voucher, delivery time, address and payment password to order submission. Loading the pay mode
 * chains two GET requests, group-buy items first and normal items second, and joins them into
 * list_all_shop, whose positions also key the isCheckMap checkbox states that every price method
 * reads. Checkout runs jiage, then voucher_request, which opens the order popup built by
 * setDaiJinPop; its confirm button leads through isExistPayPassword and the password popups to
 * xiaDan, which sends either submitGroupOrder or submitOrder. Popups share the single pop field,
 * picker results arrive in onActivityResult, and the history mode pages through list_all_shop
 * twelve rows at a time on a worker thread that reports back through mHandler.
 */
package com.sky.city.shopping.cart;

import android.annotation.SuppressLint;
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
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sky.city.KitchenApplication;
import com.sky.city.parser.ParserDatas;
import com.sky.city.pay.password.PasswordInputPopupWindow;
import com.sky.city.pay.password.PasswordInputPopupWindow.OnInputContentChangeListener;
import com.sky.city.pay.password.PasswordUtil;
import com.sky.city.pay.password.UpdatePayPwdActivity;
import com.sky.city.personal.center.IntegralExchangeItemActivity;
import com.sky.city.personal.center.PersonVipCardInfo;
import com.sky.city.personal.center.PersonalInfo;
import com.sky.city.personal.center.PersonalResult;
import com.sky.city.personal.center.SelectAddressActivity;
import com.sky.city.personal.center.VoucherActivity;
import com.sky.city.until.CustomProgress;
import com.sky.city.until.DisplayUtil;
import com.sky.city.until.ItemTodayMenuInfo;
import com.sky.city.until.LogUtils;
import com.sky.city.until.PersonalInfos;
import com.sky.city.until.SharedPreferencesInfo;
import com.sky.city.vegetable.market.DataService;
import com.sky.city.vegetable.market.VegetableInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is itself the click listener for the tab labels, the time buttons and the order
 * popup's buttons, so onClick dispatches on view id; it also handles item clicks, scrolling and
 * long presses on lv_shop.
 */
public class ShoppingCartFragment extends Fragment implements OnClickListener, OnItemClickListener, OnScrollListener, OnItemLongClickListener {
	ListView lv_shop;
	private LinearLayout classifyPopLayout;
	TextView tv_pay, tv_send, tv_history, tv_bottom_tan;
	private LayoutInflater inflater;
	private PullToRefreshListView mPullRefreshListView;
	TextView heightLine;
	private Button btnTimeFive, btnTimeSix, btnTimeSeven, btnTimeEieht, btnTimeOne, btnTimeTwo, btnTimeThree,
			btnTimeFour;
	TextView tv_voucher, tv_time, tv_ok;
	TextView tv_type_entity, tv_address_entity;
	private TextView txtSendTimeItem;
	private EditText edtCause;
	private Button btnSelectedTime;
	TextView display_shopping_excess;
	private TextView txtNotInfo, txtJiDaoTimeItem;
	// 提交订单的布局
	LinearLayout submitOrderView;
	// 全选或者反选和结算点击和总价
	private TextView txtJieSuan, txtPopZongJia, txtPopJieSuan;
	private Button btnSubmitCharge;
	private TextView txt_submit_ok_alert;
	private ImageButton imgBtnClassify;
	/**
	 * The what code that pullDown's worker thread puts on its Message; mHandler handles no other
	 * code.
	 */
	protected static final int SUCCESS_GET_DATA = 0;
	/**
	 * Request code for SelectAddressActivity; onActivityResult reads address, phone and name from
	 * the result only when the code and RESULT_OK both match.
	 */
	public static final int REQUSET = 1;
	/**
	 * Request code for VoucherActivity; its result supplies shop_voucher and voucher_out_time.
	 */
	public static final int REQUSET_CODE = 2;
	protected int index;
	/**
	 * Quantity picked in the count popup; zero means nothing is picked, and submitUpdateCount
	 * clears it back to zero after reading it.
	 */
	protected int number;
	private View viewSendTime;
	private GoodsAdapter adapter;

	private View parentView;
	private View lastView;
	/**
	 * One field for whichever popup is open: the classify menu, the send-time picker, the delete
	 * menu or the damage-cause form. Each dismiss listener sets it back to null, and opening
	 * another popup overwrites the reference.
	 */
	private PopupWindow pop;
	/**
	 * The order confirmation popup; kept apart from pop so the time picker can open on top of it
	 * while it stays alive.
	 */
	private PopupWindow popOrder;
	/**
	 * Rows currently shown in history mode; a prefix of list_all_shop grown by pullDown in steps
	 * of twelve.
	 */
	private List<Goods> pullData;
	private DataService service;
	/**
	 * Active mode: 1 pay, 2 send, 3 history. onResume replays the matching tab, and GoodsAdapter
	 * picks the price-column text from it.
	 */
	private int currentPosition;
	/**
	 * isPay, isSend and isSelectedHistory say which mode has already loaded; onClick shows a
	 * progress dialog only when its flag is still false. isSend and isSelectedHistory also choose
	 * how requestSend parses its response.
	 */
	private boolean isPay, isSend, isSelectedHistory, isSelectedJiDaoCard;
	private String submitResult;
	private CustomProgress dialog;
	// 提交参数接收值
	String tag_init;
	// 周五满减标识
	String derating;
	// 点击footer
	LinearLayout footer;
	// 进门获取地址
	ParserDatas mParserDatas;
	/**
	 * Parsed address book; initAdderss copies the default entry's address, phone and name out of
	 * it.
	 */
	PersonalInfos infos;
	String default_phone, delivery_address, name, id;
	Context context;
	ItemTodayMenuInfo menuInfo;
	// 适配器
	List<Goods> list_shop = new ArrayList<Goods>();
	/**
	 * Group-buy rows. They occupy indices 0 to size-1 of list_all_shop and of isCheckMap, so every
	 * normal row is offset by this list's size.
	 */
	List<Goods> list_group_shop = new ArrayList<Goods>();
	/**
	 * Group rows followed by normal rows in pay mode, or the parsed delivery or history list in
	 * the other modes.
	 */
	List<Goods> list_all_shop = new ArrayList<Goods>();
	List<VegetableInfo> enshrineDatas = new ArrayList<VegetableInfo>();
	// 去结算获取
	boolean pan_duan_time;
	/**
	 * Normal-order total after card and Friday adjustments but before the voucher, rounded to two
	 * decimals; general_price rewrites it on each call, and it is sent to the voucher request and
	 * VoucherActivity.
	 */
	float original_price;
	/**
	 * Delivery slot label plus date in brackets; it is sent as the order's time field.
	 */
	String send_times;
	String select_time;
	/**
	 * First visible list row, saved on scroll and on click, and restored with setSelection after
	 * each reload.
	 */
	private int listViewPosition;
	String city_address, end_address;
	/**
	 * voucher is the amount the server offers, shop_voucher the one picked in VoucherActivity (0
	 * means none picked), and voucher_price the amount general_price subtracts.
	 */
	int voucher, shop_voucher = 0, voucher_price;
	/**
	 * is_no_voucher is the server's yes field, where "0" means no voucher is available;
	 * expire_time is the server's expiry; voucher_out_time is the expiry of a picked voucher and
	 * takes precedence in submitOrder.
	 */
	String is_no_voucher, expire_time, voucher_out_time;
	SharedPreferencesInfo preferencesInfo;
	View view;
	/**
	 * Address, phone and name chosen in SelectAddressActivity; when set they override the default
	 * delivery_address, default_phone and name in both submit methods.
	 */
	String shop_address, submit_phone, submit_name;
	ImageView jiesuan;
	/** 是否选择了大宗采购 */
	boolean isDazong;
	/**
	 * Card data from FindCardAction. Its atonce field enables same-day slots, an empty send field
	 * adds a 5.00 delivery fee, a non-empty discount applies 0.9, and daoFu skips the balance
	 * check. While it is null every price method leaves totals unadjusted.
	 */
	protected PersonVipCardInfo personVipCartInfo;
	/**
	 * deleteName is the row name captured for the delete request; deleteTableName is sent as the
	 * falg parameter and is set to "pay" on creation and whenever the pay tab opens.
	 */
	String deleteName, deleteTableName;

	/**
	 * Inflates the cart, wires pull-up-to-load (pull-down does nothing), a hidden footer and the
	 * checkout button, and builds the three-item mode menu. It ends by calling onClick(tv_pay), so
	 * the cart loads at once; isPay is still false at that point, so the progress dialog appears.
	 */
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		context = getActivity();
		deleteTableName = "pay";
		menuInfo = new ItemTodayMenuInfo();
		pullData = new ArrayList<Goods>();
		service = new DataService();
		preferencesInfo = new SharedPreferencesInfo();
		city_address = SharedPreferencesInfo.getSharePreStr(getActivity(), "address_info", "address");
		view = inflater.inflate(R.layout.activity_shopping_cart, container, false);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_item_shopping);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			// 下拉刷新
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {

			}

			// 上拉加载更多
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up only matters in history mode, the only mode that enables PULL_FROM_END,
				// and it appends the next twelve rows.
				pullDown();

			}

		});
		lv_shop = mPullRefreshListView.getRefreshableView();
		lv_shop.setPadding(0, 0, 0, 0);
		lv_shop.setOnItemClickListener(this);
		lv_shop.setOnScrollListener(this);
		// 更早消息提示
		footer = (LinearLayout) getActivity().getLayoutInflater()
				.inflate(R.layout.footer_view_shopping_car_pull_down_not_data, null);
		// The footer is added before any adapter is set, which older platform ListViews require
		// for footers; it stays hidden until mHandler finds every history row loaded.
		lv_shop.addFooterView(footer);
		// 没有更多数据提示
		footer.setVisibility(View.GONE);
		tv_bottom_tan = (TextView) view.findViewById(R.id.bottom_tan);
		txtJieSuan = (TextView) view.findViewById(R.id.jie_suans);
		heightLine = (TextView) view.findViewById(R.id.txt_1dp);
		id = SharedPreferencesInfo.getSharePreStr(getActivity().getApplicationContext(), "test", "id");
		mParserDatas = new ParserDatas(getActivity());
		infos = new PersonalInfos();
		imgBtnClassify = (ImageButton) view.findViewById(R.id.img_shopping_car_classify);
		imgBtnClassify.setOnClickListener(this);
		txtJieSuan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// jiage totals every checked row with card adjustments; only a positive total goes
				// on to the voucher lookup, which sends original_price as general_price last
				// stored it.
				if (jiage() > 0.00F) {
					voucher_request(original_price);
				} else {
					Toast.makeText(context, "请选择购买的菜品", Toast.LENGTH_LONG).show();
				}
			}
		});
		// 购物车信息提示
		txtNotInfo = (TextView) view.findViewById(R.id.txt_shopping_car_not_info);
		txt_submit_ok_alert = (TextView) view.findViewById(R.id.txt_shopping_car_submit_ok_alert);
		// pop布局添加,三个按钮
		classifyPopLayout = (LinearLayout) inflater.inflate(R.layout.pop_shopping_car_classify, null);
		tv_pay = (TextView) classifyPopLayout.findViewById(R.id.pay);
		tv_send = (TextView) classifyPopLayout.findViewById(R.id.send);
		tv_history = (TextView) classifyPopLayout.findViewById(R.id.history);
		tv_pay.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		tv_history.setOnClickListener(this);
		// Selecting the pay tab programmatically starts the first cart load.
		onClick(tv_pay);
		return view;

	}

	/**
	 * 屏幕的宽度
	 */
	public int getDispaly() {
		// Returns the window width minus the natural width of the display_shopping_excess text,
		// and stays 0 (or the full width) if a view is missing. For example, 1080 minus 120 gives
		// 960, which GoodsAdapter turns into cells of 320 by 438.
		int width = 0;
		try {
			width = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
			TextView textView = (TextView) view.findViewById(R.id.display_shopping_excess);
			// measure(0, 0) asks for the unconstrained size, so a width exists before the text has
			// been laid out.
			textView.measure(0, 0);
			width = width - textView.getMeasuredWidth();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return width;

	}

	/**
	 * Builds and shows the delivery-time popup. Buttons five to eight are today's slots, shown
	 * only to cardholders with an atonce value and hidden as the day passes; buttons one to four
	 * are tomorrow's. Choosing a button goes through onClick, and tv_ok writes the result into
	 * tv_time.
	 */
	private void initSendTimeView() {
		viewSendTime = inflater.inflate(R.layout.pop_reserver_time, null);
		pop = new PopupWindow(viewSendTime, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(0, heightLine.getMeasuredHeight(), 0, 0);
		// 选择送达时间里的最小快送
		txtJiDaoTimeItem = (TextView) viewSendTime.findViewById(R.id.txt_ji_dao_send_time_item);
		// 选择送达时间里的最小快送
		btnTimeFive = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_five);
		btnTimeSix = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_six);
		btnTimeSeven = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_seven);
		btnTimeEieht = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_eight);
		// 是否是可以吉刀消费的
		txtJiDaoTimeItem = (TextView) viewSendTime.findViewById(R.id.txt_ji_dao_send_time_item);
		btnTimeFive.setOnClickListener(this);
		btnTimeSix.setOnClickListener(this);
		btnTimeSeven.setOnClickListener(this);
		btnTimeEieht.setOnClickListener(this);
		// 判断是否可以选择当天的时间
		if (personVipCartInfo != null && !TextUtils.isEmpty(personVipCartInfo.getAtonce())) {
			// Each later hour hides one more of today's slots: before 6 all four stay, 6 to 8
			// hides five, 9 to 14 also hides six, 15 to 19 also hides seven, and from 20
			// everything, the date label included, is hidden. At 10:30, for example, only seven
			// and eight remain.
			SimpleDateFormat format = new SimpleDateFormat("yyyy年-MM月-dd日");
			Date xzDate = new Date(System.currentTimeMillis());
			String zqValue = format.format(xzDate);
			txtJiDaoTimeItem.setText(zqValue);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			if (hour >= 6 && hour < 9) {
				btnTimeFive.setVisibility(View.GONE);
			}
			if (hour >= 9 && hour < 15) {
				btnTimeFive.setVisibility(View.GONE);
				btnTimeSix.setVisibility(View.GONE);
			}
			if (hour >= 15 && hour < 20) {
				btnTimeFive.setVisibility(View.GONE);
				btnTimeSix.setVisibility(View.GONE);
				btnTimeSeven.setVisibility(View.GONE);
			}
			if (hour >= 20 && hour < 24) { // 当天已无送货时段
				txtJiDaoTimeItem.setVisibility(View.GONE);
				btnTimeFive.setVisibility(View.GONE);
				btnTimeSix.setVisibility(View.GONE);
				btnTimeSeven.setVisibility(View.GONE);
				btnTimeEieht.setVisibility(View.GONE);
			}
		} else {
			txtJiDaoTimeItem.setVisibility(View.GONE);
			btnTimeFive.setVisibility(View.GONE);
			btnTimeSix.setVisibility(View.GONE);
			btnTimeSeven.setVisibility(View.GONE);
			btnTimeEieht.setVisibility(View.GONE);
		}
		// 选择送达时间里的其他按钮
		btnTimeOne = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_one);
		btnTimeTwo = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_two);
		btnTimeThree = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_three);
		btnTimeFour = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_four);
		txtSendTimeItem = (TextView) viewSendTime.findViewById(R.id.txt_send_time_item);
		TextView tv_exit = (TextView) viewSendTime.findViewById(R.id.txt_pop_off);
		tv_ok = (TextView) viewSendTime.findViewById(R.id.txt_pop_ok);
		tv_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pop.dismiss();
				submitOrderView.setVisibility(View.VISIBLE);
			}
		});
		tv_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// pan_duan_time is true only for today's buttons. Tomorrow's slots get the next
				// day's date, today's get the current date, both formatted as (MM月dd日) after the
				// button text.
				if (!pan_duan_time) {
					String sendTime = btnSelectedTime.getText().toString();
					Calendar calendar = Calendar.getInstance();
					calendar.setTimeInMillis(System.currentTimeMillis());
					int day = calendar.get(Calendar.DAY_OF_YEAR);
					// 选择默认配送时间为明天
					calendar.set(Calendar.DAY_OF_YEAR, day + 1);
					// Adding one to DAY_OF_YEAR relies on the lenient Calendar, which carries the
					// last day of the year into the next year.
					long timelong = calendar.getTimeInMillis();
					SimpleDateFormat format = new SimpleDateFormat("(MM月dd日)");
					String remark = format.format(timelong);
					send_times = sendTime + remark;
					tv_time.setText(send_times);
				} else if (pan_duan_time) {
					String sendTime = btnSelectedTime.getText().toString();
					SimpleDateFormat format = new SimpleDateFormat("(MM月dd日)");
					Date xzDate = new Date(System.currentTimeMillis());
					String zqValue = format.format(xzDate);
					send_times = sendTime + zqValue;
					tv_time.setText(send_times);
				}
				pop.dismiss();
				submitOrderView.setVisibility(View.VISIBLE);
			}
		});
		btnTimeOne.setOnClickListener(this);
		btnTimeTwo.setOnClickListener(this);
		btnTimeThree.setOnClickListener(this);
		btnTimeFour.setOnClickListener(this);
		// 明天配送日期
		Calendar calendar_tomorrow = Calendar.getInstance();
		// The date heading for tomorrow's buttons uses the same one-day shift.
		calendar_tomorrow.setTimeInMillis(System.currentTimeMillis());
		int day_tomorrow = calendar_tomorrow.get(Calendar.DAY_OF_YEAR);
		calendar_tomorrow.set(Calendar.DAY_OF_YEAR, day_tomorrow + 1);
		SimpleDateFormat format_tomorrow = new SimpleDateFormat("yyyy年-MM月-dd日");
		String timeTomorrow = format_tomorrow.format(calendar_tomorrow.getTime());
		txtSendTimeItem.setText(timeTomorrow);
		// A non-null background is what lets a PopupWindow close on an outside touch or the back
		// key on older platform versions; the other popups here set one for the same reason.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pop.showAtLocation(tv_bottom_tan, Gravity.BOTTOM, 0, 0);
		pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// Clearing the field lets later pop != null checks know no popup is open.
				pop = null;
			}
		});


	}

	// 解析头和尾刷新数据
	private void pullDown() {
		// Waits half a second on a new thread, then asks DataService for rows from pullData.size()
		// to pullData.size() + 12 of list_all_shop, and hands them to mHandler so pullData and the
		// adapter change only on the main thread. With twelve rows loaded, for example, it asks
		// for indices 12 to 24.
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// 解析数据
				List<Goods> pulls = service.getGoodsData(pullData.size(), pullData.size() + 12, list_all_shop);
				// 数据添加成功
				Message msg = new Message();
				// This is the only what value mHandler's switch handles.
				msg.what = SUCCESS_GET_DATA;
				msg.obj = pulls;
				mHandler.sendMessage(msg);

			}
		}.start();
	}

	/**
	 * Sets the normal pull, refreshing and release texts on both ends of the list.
	 */
	private void setPullRefreshLable() {
		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("向上拉刷新...");
		startLabels.setRefreshingLabel("正在加载...");
		startLabels.setReleaseLabel("松开更新...");
		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("向上拉刷新...");
		endLabels.setRefreshingLabel("正在加载...");
		endLabels.setReleaseLabel("松开更新...");
	}

	/**
	 * Used once every row of list_all_shop is in pullData, so further pulls show only the
	 * end-of-data text.
	 */
	private void setPullRefreshLableEnd() {
		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("没有更多数据了");
		startLabels.setRefreshingLabel("没有更多数据了");
		startLabels.setReleaseLabel("没有更多数据了");
		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("没有更多数据了");
		endLabels.setRefreshingLabel("没有更多数据了");
		endLabels.setReleaseLabel("没有更多数据了");
	}

	/**
	 * 弹出提交订单窗口
	 */
	@SuppressLint("NewApi")
	private void setDaiJinPop() {
		// heightLine is measured before inflating so its height is known when the time picker
		// later reads it.
		heightLine.measure(0, 0);
		submitOrderView = (LinearLayout) inflater.inflate(R.layout.pop_shopping_car_submit_ouder, null);
		txtPopJieSuan = (TextView) submitOrderView.findViewById(R.id.txt_pop_jie_suans);
		txtPopZongJia = (TextView) submitOrderView.findViewById(R.id.txt_pop_zong_jia);
		txtPopJieSuan.setOnClickListener(this);
		txtPopZongJia.setOnClickListener(this);
		popOrder = new PopupWindow(submitOrderView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		tv_type_entity = (TextView) submitOrderView.findViewById(R.id.tv_scope_of_order);
		tv_voucher = (TextView) submitOrderView.findViewById(R.id.tv_select_voucher);
		// 订单类型和总价
		if (group_price() > 0.00F) {
			// The order type starts as group whenever checked group rows total more than zero,
			// otherwise normal. When neither total is positive, the third branch shows 普通 and
			// disables the type label so it cannot be switched.
			tv_type_entity.setText("团单");
			txtPopZongJia.setText("￥" + group_price() + yuan);
		} else if (general_price() > 0.00F) {
			tv_type_entity.setText("普通");
			txtPopZongJia.setText("￥" + general_price() + yuan);
		} else if (group_price() == 0.00F) {
			tv_type_entity.setText("普通");
			tv_type_entity.setEnabled(false);
			txtPopZongJia.setText("￥" + general_price() + yuan);
		} else if (general_price() == 0.00F) {
			tv_type_entity.setText("团单");
			tv_type_entity.setEnabled(false);
			txtPopZongJia.setText("￥" + group_price() + yuan);
		}
		// 代金券显示
		if (shop_voucher == 0) {
			// Without a picked voucher, a normal order shows the server's offer unless
			// is_no_voucher is "0". A group order never takes one. A picked voucher replaces the
			// server's amount. Each normal branch sets voucher_price, which general_price deducts.
			if ("0".equals(is_no_voucher)) {
				if ("普通".equals(tv_type_entity.getText().toString())) {
					tv_voucher.setText("暂无可使用的代金券");
					tv_voucher.setEnabled(false);
					voucher_price = 0;
				} else if ("团单".equals(tv_type_entity.getText().toString())) {
					tv_voucher.setText("团单不支持代金券");
					tv_voucher.setEnabled(false);
				}
			} else if ("普通".equals(tv_type_entity.getText().toString())) {
				voucher_price = voucher;
				tv_voucher.setText(voucher + yuan);
				tv_voucher.setEnabled(true);
			} else if ("团单".equals(tv_type_entity.getText().toString())) {
				tv_voucher.setText("团单不支持代金券");
				tv_voucher.setEnabled(false);
			}
		} else if (shop_voucher != 0) {
			if ("团单".equals(tv_type_entity.getText().toString())) {
				tv_voucher.setText("团单不支持代金券");
				tv_voucher.setEnabled(false);
			} else if ("普通".equals(tv_type_entity.getText().toString())) {
				voucher_price = shop_voucher;
				tv_voucher.setText(shop_voucher + yuan);
				tv_voucher.setEnabled(true);
			}
		}
		// 按代金券重新计算总价
		if (group_price() > 0.00F) {
			// The type and total are worked out a second time because voucher_price may have just
			// changed, and general_price subtracts it only when the total exceeds twice the
			// voucher: 50 with a 10 voucher shows 40, while 18 with a 10 voucher stays 18.
			tv_type_entity.setText("团单");
			txtPopZongJia.setText("￥" + group_price() + yuan);
		} else if (general_price() > 0.00F) {
			tv_type_entity.setText("普通");
			txtPopZongJia.setText("￥" + general_price() + yuan);
		} else if (group_price() == 0.00F) {
			tv_type_entity.setText("普通");
			tv_type_entity.setEnabled(false);
			txtPopZongJia.setText("￥" + general_price() + yuan);
		} else if (general_price() == 0.00F) {
			tv_type_entity.setText("团单");
			tv_type_entity.setEnabled(false);
			txtPopZongJia.setText("￥" + group_price() + yuan);
		}
		// Opens the voucher list for the pre-voucher amount; the pick comes back through
		// onActivityResult with REQUSET_CODE.
		tv_voucher.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), VoucherActivity.class);
				intent.putExtra("voucher", "shop_voucher");
				intent.putExtra("price", original_price);
				startActivityForResult(intent, REQUSET_CODE);
			}
		});
		// 团单和普通切换
		tv_type_entity.setOnClickListener(new OnClickListener() {
			// Tapping the type switches to the other type only if that type has a positive total.
			// Switching to normal restores the server voucher, and switching to group blanks the
			// voucher line.
			@Override
			public void onClick(View v) {
				if ("团单".equals(tv_type_entity.getText().toString())) {
					if (general_price() > 0.00F) {
						tv_type_entity.setText("普通");
						if ("0".equals(is_no_voucher)) {
							tv_voucher.setText("暂无可使用的代金券");
							tv_voucher.setEnabled(false);
							voucher_price = 0;
							txtPopZongJia.setText("￥" + general_price() + yuan);
						} else {
							tv_voucher.setText(voucher + yuan);
							voucher_price = voucher;
							tv_voucher.setEnabled(true);
							txtPopZongJia.setText("￥" + general_price() + yuan);
						}
					}
				} else if ("普通".equals(tv_type_entity.getText().toString()) && group_price() > 0.00F) {
					tv_type_entity.setText("团单");
					tv_voucher.setText("团单不支持代金券");
					tv_voucher.setEnabled(false);
					txtPopZongJia.setText("￥" + group_price() + yuan);
				}
			}
		});
		// 默认送达时间：会员在20点前是当天的下一时段，否则是第二天的第一时段
		tv_time = (TextView) submitOrderView.findViewById(R.id.tv_select_time);
		// The default slot for a cardholder with atonce before 20:00 is today's next slot: before
		// 6 gives 06:30-08:00, 6 to 8 gives 09:00-12:00, 9 to 14 gives 15:00-18:00, and 15 to 19
		// gives 20:00-22:00, with today's date. Everyone else gets tomorrow's 06:30-08:00.
		if (personVipCartInfo != null && !TextUtils.isEmpty(personVipCartInfo.getAtonce())
				&& Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 20) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			int day = calendar.get(Calendar.DAY_OF_YEAR);
			calendar.set(Calendar.DAY_OF_YEAR, day);
			SimpleDateFormat format = new SimpleDateFormat("(MM月dd日)");
			Date xzDate = new Date(System.currentTimeMillis());
			String zqValue = format.format(xzDate);
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			if (hour < 6) {
				send_times = "06:30-08:00" + zqValue;
				tv_time.setText(send_times);
			}
			if (hour >= 6 && hour < 9) {
				send_times = "09:00-12:00" + zqValue;
				tv_time.setText(send_times);
			}
			if (hour >= 9 && hour < 15) {
				send_times = "15:00-18:00" + zqValue;
				tv_time.setText(send_times);
			}
			if (hour >= 15 && hour < 20) {
				send_times = "20:00-22:00" + zqValue;
				tv_time.setText(send_times);
			}
		} else {
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + 1);
			long timelong = calendar.getTimeInMillis();
			SimpleDateFormat format = new SimpleDateFormat("(MM月dd日)");
			String remark = format.format(timelong);
			send_times = "06:30-08:00" + remark;
			tv_time.setText(send_times);
		}
		tv_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initSendTimeView();
				submitOrderView.setVisibility(View.GONE);
			}
		});
		// 收货地址
		tv_address_entity = (TextView) submitOrderView.findViewById(R.id.tv_select_address);
		// A chosen address wins; otherwise the default from initAdderss is shown, and that may be
		// the 点击编辑地址 placeholder when the user has none. end_address mirrors what is shown, and
		// xiaDan checks it before ordering.
		if (!TextUtils.isEmpty(shop_address)) {
			tv_address_entity.setText(shop_address);
			end_address = shop_address;
		} else if ("点击编辑地址".equals(delivery_address)) {
			tv_address_entity.setText(delivery_address);
			end_address = delivery_address;
		} else {
			tv_address_entity.setText(delivery_address);
			end_address = delivery_address;
		}
		txtPopJieSuan.setText("确认下单");
		txtPopJieSuan.setTextColor(getResources().getColor(R.color.text_cheng_se));
		tv_address_entity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SelectAddressActivity.class);
				intent.putExtra("shop", "shop_address");
				startActivityForResult(intent, REQUSET);
			}
		});
		// Clearing popOrder on dismiss lets the order callbacks tell whether the popup still needs
		// closing.
		popOrder.setBackgroundDrawable(new BitmapDrawable());
		popOrder.setAnimationStyle(R.style.mypopwindow_anim_style);
		popOrder.showAtLocation(tv_bottom_tan, Gravity.BOTTOM, 0, 0);
		popOrder.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				popOrder = null;
			}
		});
	}

	/**
	 * Sets the list's height to the sum of its measured rows plus the dividers between them; three
	 * rows of 100 px with a 2 px divider give 304. It returns early when there is no adapter and
	 * expects a SelectVoucherAdapter.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		SelectVoucherAdapter listAdapter = (SelectVoucherAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * Runs on the main thread for pullDown's results: it appends the page, updates the footer and
	 * end labels, and ends the pull animation.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case SUCCESS_GET_DATA:
				ArrayList<Goods> result = (ArrayList<Goods>) msg.obj;
				pullData.addAll(result);
				// The no-more footer shows only when more than six rows exist and all are loaded.
				// With 20 history rows, the first page of 12 keeps it hidden and the second page
				// of 8 shows it; a list of 5 never shows it.
				if (pullData.size() > 6 && pullData.size() == list_all_shop.size()) {
					footer.setVisibility(View.VISIBLE);
				} else {
					if (footer.getVisibility() == View.VISIBLE) {
						footer.setVisibility(View.GONE);
					}
				}
				// 更新数据
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// 设置刷新标签
				if (list_all_shop.size() <= pullData.size()) {
					setPullRefreshLableEnd();
				} else {
					setPullRefreshLable();
				}
				// 刷新完毕
				mPullRefreshListView.onRefreshComplete();
				break;
			}
		}
	};
	/**
	 * Personal data from PersonAction; xiaDan parses its getMoney value as the account balance.
	 */
	private PersonalInfo info = new PersonalInfo();
	private String yuan = "元";

	// 获取回调信息
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both picker results set tag_init to "ok", so the onResume that follows skips the pay-tab
		// reload and the open order popup keeps its choices.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUSET && resultCode == Activity.RESULT_OK) {
			// 地址选择的回调
			shop_address = data.getStringExtra("address_shop");
			// Phone and name come with the address and are sent with the order in place of the
			// defaults.
			submit_phone = data.getStringExtra("phone_shop");
			submit_name = data.getStringExtra("name_shop");
			end_address = shop_address;
			tv_address_entity.setText(shop_address);
			txtPopJieSuan.setText("确认下单");
			txtPopJieSuan.setTextColor(Color.parseColor("#fd8b2a"));
			tag_init = "ok";
		} else if (requestCode == REQUSET_CODE && resultCode == Activity.RESULT_OK) {
			// 代金券选择的回调
			tag_init = "ok";
			// 0 is the fallback when the extra is absent, which every later check treats as no
			// voucher picked.
			shop_voucher = data.getIntExtra("voucher_shop", 0);
			voucher_price = shop_voucher;
			voucher_out_time = data.getStringExtra("out_time");
			tv_voucher.setText(shop_voucher + yuan);
			// The shown total is original_price minus the picked voucher, with no
			// twice-the-voucher rule. The .00 pattern drops the leading zero below one, so 45.5
			// minus 10 shows 35.50 but 0.5 would show .50.
			DecimalFormat df = new DecimalFormat(".00");
			txtPopZongJia.setText("￥" + df.format(original_price - shop_voucher * 1.0f) + yuan);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Coming back to the fragment reloads whichever mode was active. The pay tab is skipped after
	 * an address or voucher pick, and otherwise refreshes the default address as well.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		switch (currentPosition) {
		case 1:
			if ("ok".equals(tag_init)) {
				// 支付去结算地址不确定
				Log.e("no_push", "yes");
			} else {
				// 去结算
				initAdderss();
				// isPay is set before onClick, so reloading here shows no progress dialog; the
				// send and history cases do the same with their own flags.
				isPay = true;
				onClick(tv_pay);
			}
			break;
		case 2:
			isSend = true;
			onClick(tv_send);
			break;
		case 3:
			isSelectedHistory = true;
			onClick(tv_history);
			break;
		default:
			break;
		}

	}

	/**
	 * 获取会员卡详细信息
	 */
	private void initPersonalInfoAndVipCard() {

		// Sends two POSTs at once and fills info and personVipCartInfo as each response arrives.
		// Until then, price methods and xiaDan see the previous values or null.
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		// 查询个人中心
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/PersonAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// A new ParserDatas is built for each response instead of reusing
						// mParserDatas.
						PersonalResult result = new ParserDatas(getActivity()).peronalCenterJson(response);
						info = result.getInfo();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				return map;
			}
		};

		StringRequest cardRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindCardAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						// Replaces the card on every pay-tab load, so card adjustments follow the
						// latest server answer.
						personVipCartInfo = new ParserDatas(context).getPersonVipCartInfoParse(arg0);
						LogUtils.w("person_vip", arg0);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				return map;
			}
		};
		requestQueue.add(stringRequest);
		requestQueue.add(cardRequest);
	}

	/**
	 * 获取代金券信息
	 */
	public void voucher_request(final float sum_money) {
		// Asks the server which voucher applies to sum_money, then always opens the order popup,
		// even when parsing fails, so the popup then uses earlier voucher values.
		RequestQueue requestQueue_voucher = KitchenApplication.getRequestQueue();
		StringRequest stringRequest_voucher = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ReturnVoucherAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						try {
							// The three fields are read in order; a JSONException partway leaves
							// the later fields at their previous values.
							is_no_voucher = new JSONObject(arg0).getString("yes");
							voucher = Integer.parseInt(new JSONObject(arg0).getString("VOUCHER"));
							expire_time = new JSONObject(arg0).getString("DATE2");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						setDaiJinPop();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				// The float becomes its Java string form, so 45.5 is sent as 45.5.
				map.put("price", sum_money + "");
				return map;
			};

		};
		requestQueue_voucher.add(stringRequest_voucher);
	}

	/**
	 * 获取地址信息
	 */
	private void initAdderss() {
		// Fetches the address book and copies the first entry flagged "yes" into delivery_address,
		// default_phone and name, in the order personal, company, family, friend.
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();

		// 准备一个post请求
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/AdressAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String obj) {

						infos = mParserDatas.PersonAddressJson(obj);
						if ("yes".equals(infos.getDefault_my())) {
							delivery_address = infos.getAddress();
							default_phone = infos.getPhone();
							name = infos.getName();
						} else if ("yes".equals(infos.getDefault_company())) {
							delivery_address = infos.getCompany_address();
							default_phone = infos.getCompany_phone();
							name = infos.getCompany_name();
						} else if ("yes".equals(infos.getDefault_family())) {
							delivery_address = infos.getFamily_address();
							default_phone = infos.getFamily_phone();
							name = infos.getFamily_name();
						} else if ("yes".equals(infos.getDefault_friend())) {
							delivery_address = infos.getFriend_address();
							default_phone = infos.getFriend_phone();
							name = infos.getFriend_name();
						} else if (TextUtils.isEmpty(infos.getDefault_my())
								&& TextUtils.isEmpty(infos.getDefault_company())
								&& TextUtils.isEmpty(infos.getDefault_family())
								&& TextUtils.isEmpty(infos.getDefault_friend())) {
							// The placeholder is set only when all four flags are empty. Flags
							// that are present but not "yes" leave the previous address in place.
							delivery_address = "点击编辑地址";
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
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				return map;
			};

		};
		requestQueue.add(stringRequest);

	}

	/**
	 * 提交团购订单
	 */
	public void submitGroupOrder() {

		// POST请求
		// 把参数放到一个json里面一起提交
		final JSONObject orderJson = new JSONObject();
		// The group order always sends a voucher of "0", since group orders take no voucher.
		try {
			orderJson.put("time", send_times);
			orderJson.put("id", id);
			orderJson.put("voucher", "0");
			// The address chosen this session, with its phone and name, overrides the default one.
			if (!TextUtils.isEmpty(shop_address)) {
				orderJson.put("address", shop_address);
				orderJson.put("realPhone", submit_phone);
				orderJson.put("realName", submit_name);
			} else {
				orderJson.put("address", delivery_address);
				orderJson.put("realPhone", default_phone);
				orderJson.put("realName", name);
			}

			// group_price already includes the card's 5.00 fee and 0.9 discount; these two steps
			// take them back out. For a 100 basket with both, group_price gives 95, minus 5 gives
			// 90, and dividing by 0.9 gives 100 again.
			float price = group_price();
			// 小卡片是不是要免费配送
			if (personVipCartInfo != null && TextUtils.isEmpty(personVipCartInfo.getSend())) {
				price -= 5.00f;
			}

			// 小卡片是不是打优惠券
			if (personVipCartInfo != null && !TextUtils.isEmpty(personVipCartInfo.getDiscount())) {
				price = (float) (price / 0.9);
			}

			orderJson.put("pay", price + "");
			JSONArray jsonArray = new JSONArray();
			// Group rows sit at the same indices in list_group_shop and isCheckMap, so i needs no
			// offset.
			if (list_group_shop != null && list_group_shop.size() > 0) {
				for (int i = 0; i < list_group_shop.size(); i++) {
					if (isCheckMap.get(i)) {
						JSONObject goodsJson = new JSONObject();
						String sprice = list_group_shop.get(i).getPrice();
						goodsJson.put("sprice", sprice);
						String image = list_group_shop.get(i).getImage();
						goodsJson.put("pic", image);
						String name = list_group_shop.get(i).getName();
						goodsJson.put("name", name);
						String norms = list_group_shop.get(i).getStandard();
						goodsJson.put("price", norms);
						// 新增参数 group_norms,
						String group_norms = list_group_shop.get(i).getGroup_standard();
						goodsJson.put("group_price", group_norms);
						String num = list_group_shop.get(i).getNum();
						goodsJson.put("number", num);
						String group_price = list_group_shop.get(i).getGroupPrice();
						goodsJson.put("group_sprice", group_price);
						// 新增 group_number
						String group_number = list_group_shop.get(i).getGroup_order_num();
						goodsJson.put("group_number", group_number);
						jsonArray.put(goodsJson);
					}
				}
			}
			orderJson.put("list", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LogUtils.e("jsonObject", orderJson.toString());
		// The progress dialog is dismissed in both the response and the error callback.
		dialog = CustomProgress.show(context, getString(R.string.submit_order_alert), true, null);

		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		// 准备一个post请求
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/GroupBuyingCleaningAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// 提交成功
						LogUtils.e("团购下单", response);
						txtJieSuan.setEnabled(true);

						submitResult = null;
						try {
							JSONObject jo = new JSONObject(response);
							submitResult = jo.getString("yes");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (dialog != null) {
							dialog.dismiss();
						}

						// Success is either an "ok" field or a message containing 下单成功. "no" and
						// 余额不足 produce toasts, and any other answer only closes the dialog.
						if (submitResult != null && ("ok".equals(submitResult) || submitResult.indexOf("下单成功") != -1)) {

							Toast.makeText(getActivity(), "下单成功", 1000).show();
							// Selecting the pay tab again reloads the cart, so ordered rows
							// disappear and checkbox states are rebuilt.
							onClick(tv_pay);
							if (popOrder != null) {
								popOrder.dismiss();
							}
							if (adapter != null) {
								lv_shop.setAdapter(adapter);
							}
							submitOrderView.setVisibility(View.GONE);

						} else if ("no".equals(submitResult)) {
							Toast.makeText(getActivity(), "下单失败", Toast.LENGTH_LONG).show();
						} else if ("余额不足".equals(submitResult)) {
							Toast.makeText(getActivity(), submitResult, Toast.LENGTH_LONG).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						txtJieSuan.setEnabled(true);
						Log.e("VolleyError", "VolleyError");
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("parameter", orderJson.toString());

				return map;
			};
		};
		// Each attempt may take 30 seconds; the default retry count applies, and a multiplier of
		// 1.0 keeps every retry at the same timeout.
		stringRequest.setRetryPolicy(
				new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		requestQueue.add(stringRequest);

	}

	/**
	 * 提交普通订单
	 */
	private void submitOrder() {

		// Builds the normal order: the time, a voucher and its expiry, the address triple, a
		// pre-card amount and the checked normal rows, sent as one JSON string in the parameter
		// field.
		final JSONObject orderJson = new JSONObject();
		try {
			orderJson.put("time", send_times);
			orderJson.put("id", id);
			// 代金券提交参数处理
			if (shop_voucher == 0) {
				// A picked voucher wins. Otherwise the server's voucher is sent unless
				// is_no_voucher is "0", and then "0" is sent. to_date below follows the same
				// order, with "no" when there is no voucher.
				if ("0".equals(is_no_voucher)) {
					orderJson.put("voucher", "0");
				} else {
					orderJson.put("voucher", voucher);
				}
			} else if (shop_voucher != 0) {
				orderJson.put("voucher", shop_voucher + "");
			}

			// 提交代金券时间
			if (TextUtils.isEmpty(voucher_out_time)) {
				if ("0".equals(is_no_voucher)) {
					orderJson.put("to_date", "no");
				} else {
					orderJson.put("to_date", expire_time);
				}
			} else {
				orderJson.put("to_date", voucher_out_time);
			}

			if (!TextUtils.isEmpty(shop_address)) {
				orderJson.put("address", shop_address);
				orderJson.put("realPhone", submit_phone);
				orderJson.put("realName", submit_name);
			} else {
				orderJson.put("address", delivery_address);
				orderJson.put("realPhone", default_phone);
				orderJson.put("realName", name);
			}

			// As for group orders, the card fee is subtracted and the 0.9 discount divided back
			// out. general_price has already taken any voucher and Friday reduction off this
			// amount.
			float price = general_price();
			// 小卡片是不是要免费配送
			if (personVipCartInfo != null && TextUtils.isEmpty(personVipCartInfo.getSend())) {
				price -= 5.00f;
			}

			// 小卡片是不是打优惠券
			if (personVipCartInfo != null && !TextUtils.isEmpty(personVipCartInfo.getDiscount())) {
				price = (float) (price / 0.9);
			}

			orderJson.put("pay", price + "");
			JSONArray jsonArray = new JSONArray();
			// Normal rows start at list_group_shop.size() in both list_all_shop and isCheckMap;
			// with 2 group rows and 5 rows in all, indices 2, 3 and 4 are read.
			for (int i = list_group_shop.size(); i < list_all_shop.size(); i++) {
				if (isCheckMap.get(i)) {
					LogUtils.e("isClick = ", String.valueOf(isCheckMap.get(i)));
					LogUtils.e("name = ", list_all_shop.get(i).getName());
					JSONObject goodsJson = new JSONObject();
					String unitPrice = list_all_shop.get(i).getPrice();
					goodsJson.put("sprice", unitPrice);
					String image = list_all_shop.get(i).getImage();
					goodsJson.put("pic", image);
					String name = list_all_shop.get(i).getName();
					goodsJson.put("name", name);
					String norms = list_all_shop.get(i).getBigPrice();
					goodsJson.put("price", norms);
					String num = list_all_shop.get(i).getNum();
					goodsJson.put("number", num);
					jsonArray.put(goodsJson);
				}
			}
			orderJson.put("list", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		LogUtils.e("jsonObject", orderJson.toString());
		dialog = CustomProgress.show(context, getString(R.string.submit_order_alert), true, null);

		RequestQueue requestQueue = KitchenApplication.getRequestQueue();

		// 准备一个post请求
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/CleanAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// 提交成功
						LogUtils.e("普通下单提交", response);
						if (txtJieSuan != null) {
							txtJieSuan.setEnabled(true);
						}
						submitResult = null;
						try {
							JSONObject jo = new JSONObject(response);
							submitResult = jo.getString("yes");
							LogUtils.e("普通下单提交", submitResult);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (dialog != null) {
							dialog.dismiss();
						}

						if (submitResult != null && ("ok".equals(submitResult) || submitResult.indexOf("下单成功") != -1)) {

							Toast.makeText(getActivity(), "下单成功", 1000).show();
							// After success the cart is reloaded straight through
							// request_group_buying, without resetting the tab.
							request_group_buying();
							if (popOrder != null && popOrder.isShowing()) {
								popOrder.dismiss();
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							submitOrderView.setVisibility(View.GONE);
						} else if ("no".equals(submitResult)) {
							Toast.makeText(getActivity(), "下单失败", Toast.LENGTH_LONG).show();
						} else if ("余额不足".equals(submitResult)) {
							Toast.makeText(getActivity(), submitResult, Toast.LENGTH_LONG).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						txtJieSuan.setEnabled(true);
						LogUtils.e("VolleyError", "VolleyError");
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				map.put("parameter", orderJson.toString());

				LogUtils.e("下单的内容", orderJson.toString());
				return map;
			};
		};
		stringRequest.setRetryPolicy(
				new DefaultRetryPolicy(30 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		requestQueue.add(stringRequest);

	}

	/**
	 * Each time button first whitens the previously chosen one, then highlights itself and records
	 * itself in btnSelectedTime. Buttons five to eight set pan_duan_time for a same-day slot, and
	 * one to four clear it for tomorrow.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			switch (view.getId()) {
			case R.id.img_shopping_car_classify:
				setClassifyPop(imgBtnClassify);
				break;
			case R.id.btn_reserver_time_five:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = true;
				btnTimeFive.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#FF7F00"));
				btnSelectedTime = btnTimeFive;
				break;
			case R.id.btn_reserver_time_six:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = true;
				btnTimeSix.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#FF7F00"));
				btnSelectedTime = btnTimeSix;
				break;
			case R.id.btn_reserver_time_seven:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = true;
				btnTimeSeven.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#FF7F00"));
				btnSelectedTime = btnTimeSeven;
				break;
			case R.id.btn_reserver_time_eight:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = true;
				btnTimeEieht.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#FF7F00"));
				btnSelectedTime = btnTimeEieht;
				break;
			case R.id.btn_reserver_time_four:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = false;
				btnTimeFour.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#FF7F00"));
				btnSelectedTime = btnTimeFour;
				break;
			case R.id.btn_reserver_time_three:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = false;
				btnTimeThree.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#FF7F00"));
				btnSelectedTime = btnTimeThree;
				break;
			case R.id.btn_reserver_time_two:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = false;
				btnTimeTwo.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#FF7F00"));
				btnSelectedTime = btnTimeTwo;
				break;
			case R.id.btn_reserver_time_one:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = false;
				btnTimeOne.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#FF7F00"));
				btnSelectedTime = btnTimeOne;
				break;
			// The pay tab is the only mode with long-press editing and the checkout bar's bottom
			// padding. It reloads the card, personal data and both cart lists, and resets the
			// server voucher to 0 until the next lookup.
			case R.id.pay:
				isSelectedHistory = false;
				isSend = false;
				if (!isPay) {
					dialog = CustomProgress.show(context, getString(R.string.network_access_hint), true, null);
				}
				isPay = true;
				if (footer != null && footer.getVisibility() == View.VISIBLE) {
					footer.setVisibility(View.GONE);
				}
				dismissPop();
				tv_history.setTextColor(getResources().getColor(R.color.text_often_color));
				tv_send.setTextColor(getResources().getColor(R.color.text_often_color));
				tv_pay.setTextColor(Color.parseColor("#fd8b2a"));
				txt_submit_ok_alert.setVisibility(View.GONE);
				lv_shop.setOnItemLongClickListener(this);  
				// The padding keeps the last row clear of the bottom bar; its measured height is 0
				// until that bar has been laid out.
				lv_shop.setPadding(0, 0, 0, tv_bottom_tan.getMeasuredHeight());
				currentPosition = 1;
				deleteTableName = "pay";
				initPersonalInfoAndVipCard();
				mPullRefreshListView.setMode(Mode.DISABLED);
				request_group_buying();
				voucher = 0;
				break;
			// isSend is set true before requestSend runs, because the response branch reads it to
			// parse delivery data; pull paging stays off in this mode.
			case R.id.send:
				if (!isSend) {
					dialog = CustomProgress.show(getActivity(), getString(R.string.network_access_hint), true, null);
				}
				isPay = false;
				isSelectedHistory = false;
				if (footer != null && footer.getVisibility() == View.VISIBLE) {
					footer.setVisibility(View.GONE);
				}
				tv_history.setTextColor(getResources().getColor(R.color.text_often_color));
				tv_pay.setTextColor(getResources().getColor(R.color.text_often_color));
				tv_send.setTextColor(Color.parseColor("#fd8b2a"));
				lv_shop.setOnItemLongClickListener(null);
				txt_submit_ok_alert.setVisibility(View.GONE);
				currentPosition = 2;
				if (pop != null) {
					pop.dismiss();
				}
				isSend = true;
				mPullRefreshListView.setMode(Mode.DISABLED);
				requestSend("http://203.0.113.10:8080/skycitykitchenbus/servlet/ShoppingFahuo");
				lv_shop.setPadding(0, 0, 0, 0);
				txtJieSuan.setVisibility(View.GONE);
				break;
			// Only history mode enables pull-from-end, which pages in rows through pullDown.
			case R.id.history:
				isPay = false;
				isSend = false;
				if (!isSelectedHistory) {
					dialog = CustomProgress.show(getActivity(), getString(R.string.network_access_hint), true, null);
				}
				tv_send.setTextColor(getResources().getColor(R.color.text_often_color));
				tv_pay.setTextColor(getResources().getColor(R.color.text_often_color));
				tv_history.setTextColor(Color.parseColor("#fd8b2a"));
				lv_shop.setOnItemLongClickListener(null);
				txt_submit_ok_alert.setVisibility(View.GONE);
				if (pop != null) {
					pop.dismiss();
				}
				currentPosition = 3;
				isSelectedHistory = true;
				mPullRefreshListView.setMode(Mode.PULL_FROM_END);
				requestSend("http://203.0.113.10:8080/skycitykitchenbus/servlet/ShoppingHistory");
				lv_shop.setPadding(0, 0, 0, 0);
				txtJieSuan.setVisibility(View.GONE);

				break;
			case R.id.txt_pop_zong_jia:
				if (pop != null) {
					pop.dismiss();
				}
				break;
			// A placeholder address opens the address picker instead of ordering. Only when the
			// button shows 确认下单 does the password check start.
			case R.id.txt_pop_jie_suans:
				if (TextUtils.equals(tv_address_entity.getText(), "点击编辑地址")) {
					Toast.makeText(context, "地址为空,请添加地址", 1000).show();
					Intent intent = new Intent(context, SelectAddressActivity.class);
					intent.putExtra("shop", "shop_address");
					startActivityForResult(intent, REQUSET);
				} else {
					if ("确认下单".equals(txtPopJieSuan.getText().toString())) {
						// 判断是否已经设置了支付密码
						isExistPayPassword();
						if (pop != null) {
							pop.dismiss();
							pop = null;
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * 关闭当前弹窗
	 */
	private void dismissPop() {
		// Closes the shared popup; its dismiss listener clears the field.
		if (pop != null) {
			pop.dismiss();

		}

	}

	/**
	 * Asks whether a payment password exists: "ok" opens entry, "no" opens setup, and both hide
	 * the order popup's content first. Errors and other answers change nothing.
	 */
	private void isExistPayPassword() {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindPayMentPassWordAction?id=" + id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						String result = null;

						try {
							JSONObject json = new JSONObject(arg0);
							result = json.getString("yes");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (TextUtils.equals(result, "ok")) {
							submitOrderView.setVisibility(View.GONE);
							// 立刻输入密码
							inputPayPassword();
						} else if (TextUtils.equals(result, "no")) {
							submitOrderView.setVisibility(View.GONE);
							// 立刻设置密码
							settingPayPassword();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				});

		requestQueue.add(stringRequest);
	}

	/**
	 * The password popup currently open; its dismiss listeners clear it and null the field.
	 */
	private PasswordInputPopupWindow inputPopupWindow;

	/**
	 * 设置支付密码
	 */
	private void settingPayPassword() {
		// Setup takes two entries. The first entry of six or more characters is stored and the
		// prompt changes; the second must match it or the sequence restarts. For example, 135792
		// then 135792 submits, while 135792 then 135790 shows a mismatch and starts over.
		inputPopupWindow = new PasswordInputPopupWindow(getActivity());
		inputPopupWindow.showPopupWindow(view);
		inputPopupWindow.setPromptContent("请设置您的账户密码");
		inputPopupWindow.setPassword(true);
		inputPopupWindow.getForgetPwdButton().setVisibility(View.INVISIBLE);
		inputPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

				if (inputPopupWindow != null) {
					inputPopupWindow.clearInputContent();

				}

				inputPopupWindow = null;

			}
		});
		inputPopupWindow.setOnInputContentChangeListener(new OnInputContentChangeListener() {

			// next and lastPayPwd live in the listener object, so every new setup popup starts
			// fresh.
			int next = 0;
			String lastPayPwd;

			@Override
			public void onInputContentChangeListener(String content) {
				if (content == null || content.length() < 6) {
					return;
				}

				// Entries that any of PasswordUtil's three checks flags are refused with 密码过于简单
				// and leave the step unchanged.
				if (PasswordUtil.equalStr(content) || PasswordUtil.isOrderNumeric(content)
						|| PasswordUtil.isOrderNumeric_(content)) {
					Toast.makeText(context, "密码过于简单", Toast.LENGTH_SHORT).show();
					return;
				}

				if (next == 1) {

					if (TextUtils.equals(content, lastPayPwd)) {
						submitSettingPayPassword(content);
						if (inputPopupWindow != null) {
							inputPopupWindow.dismiss();
						}
					} else {
						Toast.makeText(context, "两次密码不一致", Toast.LENGTH_SHORT).show();
						inputPopupWindow.clearInputContent();
						inputPopupWindow.setPromptContent("请设置您的账户密码");
						next = 0;
					}

				} else {
					inputPopupWindow.clearInputContent();
					inputPopupWindow.setPromptContent("请再次输入密码");
					lastPayPwd = content;
					next++;
				}

			}
		});

	}

	/**
	 * 向服务器提交设置支付密码请求
	 * 
	 * @param payPassword
	 */
	private void submitSettingPayPassword(final String payPassword) {
		// Sends the new password with the user id. On "ok" it places the order through xiaDan and
		// closes the popup; any other answer is shown as a toast.
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/SetUpPayMentPassWordAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {

						String result = null;

						try {
							LogUtils.e("设置密码", arg0);
							JSONObject json = new JSONObject(arg0);
							result = json.getString("yes");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (TextUtils.equals(result, "ok")) {

							// xiaDan may throw, for example when the balance does not parse as a
							// float; the exception is logged and no order is sent.
							try {
								// 密码设置完成开始下单
								xiaDan();
							} catch (Exception e) {
								e.printStackTrace();
							}

							if (inputPopupWindow != null) {
								inputPopupWindow.dismiss();
								inputPopupWindow = null;
							}

						} else {
							Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("pay_password", payPassword);
				return map;
			}

		};

		requestQueue.add(stringRequest);
	}

	/**
	 * 立即支付
	 */
	private void inputPayPassword() {
		// Every change that reaches six characters is sent for checking, and the forget button
		// opens UpdatePayPwdActivity to change the password.
		inputPopupWindow = new PasswordInputPopupWindow(getActivity());
		inputPopupWindow.showPopupWindow(view);
		inputPopupWindow.setPromptContent("请输入您的账户密码");
		inputPopupWindow.setPassword(true);
		inputPopupWindow.getForgetPwdButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UpdatePayPwdActivity.class);
				startActivity(intent);
			}
		});

		inputPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

				if (inputPopupWindow != null) {
					inputPopupWindow.clearInputContent();
				}

				inputPopupWindow = null;

			}
		});
		inputPopupWindow.setOnInputContentChangeListener(new OnInputContentChangeListener() {

			@Override
			public void onInputContentChangeListener(String content) {
				if (content != null && content.length() >= 6) {
					submitPayPassword(content);
				}

			}
		});
	}

	/**
	 * 向服务器提交支付密码
	 * 
	 * @param payPassword
	 */
	private void submitPayPassword(final String payPassword) {
		// Checks the entered password on the server: "ok" places the order and closes the popup,
		// "no" shows 密码错误 and keeps it open.
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindIsPayMentPassWordAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						String result = null;

						try {
							JSONObject json = new JSONObject(arg0);
							result = json.getString("yes");
						} catch (JSONException e) {
							e.printStackTrace();
						}

						if (TextUtils.equals(result, "ok")) {
							// 密码输入正确
							try {
								// 密码输对了开始下单
								xiaDan();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (inputPopupWindow != null) {
								inputPopupWindow.dismiss();
								inputPopupWindow = null;
							}

						} else if (TextUtils.equals(result, "no")) {
							// 密码输入错误
							Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				map.put("pay_password", payPassword);
				return map;
			}

		};

		requestQueue.add(stringRequest);
	}

	/**
	 * 进行下单操作
	 */
	private void xiaDan() throws Exception {
		// 地址不为空时提交订单
		if (!"点击编辑地址".equals(end_address)) {
			// A cardholder with daoFu orders without a balance check. Everyone else needs a
			// balance at least equal to the total shown for the chosen type, which for normal
			// orders already has the voucher taken off. A balance of 30 against 35, for example,
			// shows the top-up toast.
			if (personVipCartInfo != null && !TextUtils.isEmpty(personVipCartInfo.getDaoFu())) {

				if ("团单".equals(tv_type_entity.getText().toString())) {
					submitGroupOrder();
				} else if ("普通".equals(tv_type_entity.getText().toString())) {
					submitOrder();
				}

			} else {
				if ("团单".equals(tv_type_entity.getText().toString())
						&& Float.parseFloat(info.getMoney()) >= group_price()) {
					submitGroupOrder();
				} else if ("普通".equals(tv_type_entity.getText().toString())
						&& Float.parseFloat(info.getMoney()) >= general_price()) {
					submitOrder();
				} else {
					Toast.makeText(context, "余额不足，请移至厨房钱包充值后购买", Toast.LENGTH_LONG).show();
				}
			}

		} else {
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			}
		}
	}

	/**
	 * Opens the mode menu at the button's coordinates, raised by a third of the menu's measured
	 * height; a button at y 40 with a 300 px menu shows at y -60. The button's pressed background
	 * returns when the menu closes.
	 */
	@SuppressLint("NewApi")
	private void setClassifyPop(final ImageButton view) {
		view.getHeight(); // 自身的高
		float viewY = view.getY();
		float viewX = view.getX();
		classifyPopLayout.measure(0, 0);
		// classifyPopLayout没有正常显示的宽度和高度
		int classifyPopLayoutHeight = classifyPopLayout.getMeasuredHeight();
		pop = new PopupWindow(classifyPopLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pop.showAtLocation(view, Gravity.TOP, (int) viewX, (int) viewY - classifyPopLayoutHeight / 3);
		imgBtnClassify.setBackgroundResource(R.drawable.group_purchase_switch_a);

		pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				imgBtnClassify.setBackgroundResource(R.drawable.group_purchase_switch);
			}
		});
	}

	/**
	 * @see checkbox集合
	 */
	private Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	/**
	 * Totals every checked row of list_all_shop, using the group price when a row has a group
	 * standard, then applies the card discount and fee. For 2 × 12.5 and 3 × 8 with both, 49
	 * becomes 44.1 and then 49.1. The result is not rounded, and it is 0 when any value fails to
	 * parse.
	 */
	public float jiage() {
		float f = 0f;
		try {
			double zong = 0;
			// 对普通和团单选取项统计
			for (int i = 0; i < list_all_shop.size(); i++) {
				// isCheckMap values are auto-unboxed, so a position without an entry throws inside
				// the try block and the method returns 0.
				if (isCheckMap.get(i)) {
					if (TextUtils.isEmpty(list_all_shop.get(i).getGroup_standard())) {

						String num = list_all_shop.get(i).getNum();
						String price = list_all_shop.get(i).getPrice();
						float unitPrice = Float.parseFloat(price);
						float quantity = Float.parseFloat(num);
						float dange = unitPrice * quantity;
						zong = zong + dange;
					} else {
						String num = list_all_shop.get(i).getNum();
						String price = list_all_shop.get(i).getGroupPrice();
						float unitPrice = Float.parseFloat(price);
						float quantity = Float.parseFloat(num);
						float dange = unitPrice * quantity;
						zong = zong + dange;
					}
				}
			}

			// The 5.00 fee applies only to a positive total, so an empty selection stays 0.
			f = (float) zong;

			// 小卡片计算
			if (personVipCartInfo != null && !TextUtils.isEmpty(personVipCartInfo.getDiscount())) {
				f = (float) (f * 0.9);
			}
			if (personVipCartInfo != null && TextUtils.isEmpty(personVipCartInfo.getSend()) && f > 0) {
				// 小卡片没有免费配送
				f = f + 5.00f;
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				return 0;
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}
		return f;
	}

	/**
	 * @see 计算团单选中的集合价格
	 */
	public float group_price() {
		// Same sum and card steps as jiage, over group rows only, then rounded to two decimals by
		// formatting and parsing back: 33.333 gives 33.33.
		float f = 0f;
		try {
			double zong = 0;

			for (int i = 0; i < list_group_shop.size(); i++) {
				if (isCheckMap.get(i)) {

					// 没有团单规格按普通价格计算
					if (TextUtils.isEmpty(list_group_shop.get(i).getGroup_standard())) {

						String num = list_group_shop.get(i).getNum();
						String price = list_group_shop.get(i).getPrice();
						float unitPrice = Float.parseFloat(price);
						float quantity = Float.parseFloat(num);
						float dange = unitPrice * quantity;
						zong = zong + dange;
					} else {
						String num = list_group_shop.get(i).getNum();
						String price = list_group_shop.get(i).getGroupPrice();
						float unitPrice = Float.parseFloat(price);
						float quantity = Float.parseFloat(num);
						float dange = unitPrice * quantity;
						zong = zong + dange;
					}
				}

			}
			f = (float) zong;

			// 小卡片计算
			if (personVipCartInfo != null && !TextUtils.isEmpty(personVipCartInfo.getDiscount())) {
				f = (float) (f * 0.9);
			}
			if (personVipCartInfo != null && TextUtils.isEmpty(personVipCartInfo.getSend()) && f > 0) {
				// 小卡片没有免费配送
				f = f + 5.00f;
			}

			DecimalFormat df = new DecimalFormat("#.00");
			float value = Float.parseFloat(df.format(f));
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return 0;
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}
		return 0;

	}

	/**
	 * @see 普通类选中
	 */
	public float general_price() {
		float f = 0f;
		try {
			double zong = 0;
			// 对普通单选取项统计
			for (int i = 0; i < list_shop.size(); i++) {
				// Normal row i is looked up at list_group_shop.size() + i, matching its place in
				// list_all_shop.
				if (isCheckMap.get(list_group_shop.size() + i)) {
					if (TextUtils.isEmpty(list_shop.get(i).getGroup_standard())) {
						String num = list_shop.get(i).getNum();
						String price = list_shop.get(i).getPrice();
						float unitPrice = Float.parseFloat(price);
						float quantity = Float.parseFloat(num);
						float dange = unitPrice * quantity;
						zong = zong + dange;
					} else {
						String num = list_shop.get(i).getNum();
						String price = list_shop.get(i).getGroupPrice();
						float unitPrice = Float.parseFloat(price);
						float quantity = Float.parseFloat(num);
						float dange = unitPrice * quantity;
						zong = zong + dange;
					}
				}

			}
			f = (float) zong;

			// 小卡片计算
			if (personVipCartInfo != null && !TextUtils.isEmpty(personVipCartInfo.getDiscount())) {
				f = (float) (f * 0.9);
			}
			if (personVipCartInfo != null && TextUtils.isEmpty(personVipCartInfo.getSend()) && f > 0) {
				// 小卡片没有免费配送
				f = f + 5.00f;
			}
			// 周五满减优惠
			SimpleDateFormat format = new SimpleDateFormat("E");
			// The E pattern gives the short weekday name in the default locale; the Friday rule
			// applies only when that name is 周五 and the server sent derating "1", and then 19
			// comes off totals of 20 or more, so 25 becomes 6.
			String week = format.format(System.currentTimeMillis());
			if ("周五".equals(week)) {
				if ("1".equals(derating)) {
					if (f >= 20) {
						f = f - 19;
					}

				}
			}
			// original_price is stored before the voucher so the voucher screen and
			// onActivityResult work from the undiscounted amount; every checkbox change updates it
			// through the adapter's listener.
			original_price = f;
			DecimalFormat dfs = new DecimalFormat("#.00");
			original_price = Float.parseFloat(dfs.format(original_price));
			// 代金券优惠
			if (voucher_price != 0) {
				// The voucher applies only to totals above twice its value: 30 with a 10 voucher
				// gives 20, but 18 stays 18.
				if (f > (2 * voucher_price)) {
					f = f - voucher_price;
				}
			}
			DecimalFormat df = new DecimalFormat("#.00");
			float value = Float.parseFloat(df.format(f));
			return value;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				return 0;
			} catch (Exception e2) {
				e2.printStackTrace();
			}

		}
		return f;

	}

	/**
	 * First of two chained requests for the pay list. On success it stores the group rows and
	 * calls requestGood; on error it only closes the dialog, so the list keeps its old rows.
	 */
	public void request_group_buying() {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		// 准备一个get请求
		StringRequest stringRequest = new StringRequest(Method.GET,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/GroupGetShoppingAction?" + "id=" + id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("购物车里面的详细清单信息", response);
						// list_group_shop is replaced before requestGood runs, because requestGood
						// places these rows first in list_all_shop.
						list_group_shop = mParserDatas.Goodsjsonpay(response);
						requestGood();

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						Log.e("VolleyError", "VolleyError");

						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}

					}
				});
		requestQueue.add(stringRequest);

	}

	/**
	 * Loads the normal rows, reads the Friday flag, and rebuilds list_all_shop in place as group
	 * rows followed by normal rows, then sets a new adapter or none.
	 */
	public void requestGood() {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		// 准备一个get请求
		StringRequest stringRequest = new StringRequest(Method.GET,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/Shoppingaction?" + "id=" + id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("购物车里面普通的详细清单信息", response);

						try {
							// The response's number field is the flag general_price compares with
							// "1" for the Friday reduction.
							derating = new JSONObject(response).getString("number");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						list_shop = mParserDatas.Goodsjsonpay(response);
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}

						// 处理适配器
						adapter = null;
						// The list object is cleared and refilled rather than replaced, so
						// anything holding list_all_shop sees the new rows.
						list_all_shop.clear();
						list_all_shop.addAll(list_group_shop);
						list_all_shop.addAll(list_shop);
						if (list_all_shop != null && list_all_shop.size() > 0) {
							adapter = new GoodsAdapter(getActivity(), list_all_shop);
							txtNotInfo.setVisibility(View.GONE);
							txtJieSuan.setVisibility(View.VISIBLE);
						} else {
							txtNotInfo.setVisibility(View.VISIBLE);
							txtJieSuan.setVisibility(View.GONE);
						}
						// An empty cart sets a null adapter, which empties the list, and shows the
						// no-info text instead of the checkout button.
						lv_shop.setAdapter(adapter);
						lv_shop.setSelection(listViewPosition);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");

						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}

					}
				});
		requestQueue.add(stringRequest);

	}

	/**
	 * Loads the delivery or history list from the given endpoint, choosing the parser by
	 * isSelectedHistory first and then isSend, and shows the no-info text when the result is
	 * empty.
	 */
	public void requestSend(String url) {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		// 准备一个get请求
		StringRequest stringRequest = new StringRequest(Method.GET, url + "?id=" + id, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				if (isSelectedHistory) {
					LogUtils.w("历史订单记录", response);
					list_all_shop.clear();
					list_all_shop = mParserDatas.GoodsjsonHisory(response);
					// History starts from an empty page and pullDown fills the first twelve rows
					// shortly after. The adapter is built over pullData while it is still empty,
					// so configCheckMap adds no checkbox entries here.
					pullData.clear();
					pullDown();
					adapter = null;
					System.gc();
					adapter = new GoodsAdapter(getActivity(), pullData);
					if (mPullRefreshListView != null) {
						mPullRefreshListView.onRefreshComplete();
					}
					if (dialog != null) {
						dialog.dismiss();
					}
				} else if (isSend) {
					LogUtils.e("正在派送信息", response);
					list_all_shop.clear();
					// Delivery rows are shown all at once with no paging.
					list_all_shop = mParserDatas.GoodsjsonSend(response);
					adapter = new GoodsAdapter(getActivity(), list_all_shop);
					if (dialog != null) {
						dialog.dismiss();
					}
				}
				if(list_all_shop != null && list_all_shop.size() > 0){
					txtNotInfo.setVisibility(View.GONE);
				}else{
					txtNotInfo.setVisibility(View.VISIBLE);
				}
				lv_shop.setAdapter(adapter);
				lv_shop.setSelection(listViewPosition);
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("VolleyError", "VolleyError");

				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
		requestQueue.add(stringRequest);

	}

	// item点击事件，进入商品详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A position above zero is shifted down by one before indexing list_all_shop, and any
		// lookup failure is caught and logged.
		Log.e("SSSSSSSSSSSSSSSSSSSSSSSSSSSSSS", "ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ");
		if (position > 0) {
			position = position - 1;
		}
		try {
			listViewPosition = position;
			// Rows without a material open IntegralExchangeItemActivity by name; other rows open
			// VegetableShouCangActivity with their name and image.
			String classify = list_all_shop.get(position).getMaterial();
			if (TextUtils.isEmpty(classify)) {
				Log.e("QQQQQQQQQQQQQQQQQQQQQQQQQQQQQ", "ZZZZZZZZZZZZZZZZZZZZZZZZZZZZZ");
				Intent intent = new Intent();
				intent.putExtra("gift_name", list_all_shop.get(position).getName());
				intent.setClass(getActivity(), IntegralExchangeItemActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("vegetableName", list_all_shop.get(position).getName());
				intent.putExtra("pic", list_all_shop.get(position).getImage());
				Log.e("\u56fe\u7247\u8def\u57fa\u97a5\u6492\u65e6\u53d1\u5c04\u70b9\u53d1\u793a\u8303\u70b9",
						list_all_shop.get(position).getImage());
				intent.setClass(getActivity(), VegetableShouCangActivity.class);
				startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 记录当前列表位置
		listViewPosition = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Binds Goods rows for all three modes. Its constructor rewrites isCheckMap entries 0 to n-1
	 * from the rows' stock state, so building an adapter resets every checkbox the price methods
	 * read.
	 */
	public class GoodsAdapter extends BaseAdapter {
		List<Goods> list;
		private final Context context;
		private DecimalFormat format;
		private ImageLoader imageLoader;
		private ImageSize mImageSize;
		private int imgW;
		private int imgH;

		public GoodsAdapter(Context mContext, List<Goods> lists) {
			this.context = mContext;
			list = lists;
			format = new DecimalFormat("#.00");
			// The height is 1.37 times the width after integer division: a width result of 960
			// gives imgW 320 and imgH (int) 438.4, which is 438.
			imgH = (int) (getDispaly() / 3 * 1.37);
			imgW = (getDispaly() / 3);
			new LayoutParams(imgW, imgH);
			configCheckMap();
			initImageLoder();
		}

		private void initImageLoder() {
			imageLoader = ImageLoader.getInstance();
			// Images are requested at three times the cell size.
			mImageSize = new ImageSize(imgW * 3, imgH * 3);
			new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.no_loading_shu_image)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();

		}

		/**
		 * @see 初始化状态
		 */
		public void configCheckMap() {
			// Rows whose getdown is "no" are out of stock and start unchecked; all others start
			// checked. Keys beyond the new list's size keep their old values.
			for (int i = 0; i < list.size(); i++) {
				if ("no".equals(list.get(i).getGetdown())) {
					isCheckMap.put(i, false);
				} else {
					isCheckMap.put(i, true);
				}

			}

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.pay, null);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_item_pays_image);
				holder.tName = (TextView) convertView.findViewById(R.id.name_pys);
				holder.tNoGoods = (TextView) convertView.findViewById(R.id.txt_no_goods);
				holder.tPrice = (TextView) convertView.findViewById(R.id.tv_num_pay);
				holder.txtCount = (TextView) convertView.findViewById(R.id.tv_count);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_is_check);
				holder.checkNotHave = (CheckBox) convertView.findViewById(R.id.cb_not_have);
				holder.txtKong = (TextView) convertView.findViewById(R.id.txt_kong_ge);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A group_order_num of "0" means a plain row; anything else gets an orange (团) prefix.
			final Goods info = list.get(position);
			String group_num = info.getGroup_order_num();
			if ("0".equals(group_num)) {
				holder.tName.setText(info.getName());
			} else {
				String group = "<font color='#fd8b2a'> (团)</font>" + info.getName();
				holder.tName.setText(Html.fromHtml(group));
			}

			String num = info.getNum();
			// The quantity is shown in orange before the standard, or before the group standard
			// when one exists.
			if (TextUtils.isEmpty(info.getGroup_standard())) {
				String standard = info.getStandard();
				String source = "<font color='#fd8b2a'>" + num + " * " + "</font>" + standard;
				holder.txtCount.setText(Html.fromHtml(source));
			} else {
				String group_standard = info.getGroup_standard();
				String group_source = "<font color='#fd8b2a'>" + num + " * " + "</font>" + group_standard;
				holder.txtCount.setText(Html.fromHtml(group_source));
			}

			// Out-of-stock rows swap the real checkbox for one that only shows a toast, so they
			// can never be marked in isCheckMap from the list.
			if ("no".equals(info.getGetdown())) {
				holder.tNoGoods.setVisibility(View.VISIBLE);
				holder.checkNotHave.setVisibility(View.VISIBLE);
				holder.checkBox.setVisibility(View.GONE);
			} else {
				holder.tNoGoods.setVisibility(View.GONE);
				holder.checkNotHave.setVisibility(View.GONE);
				holder.checkBox.setVisibility(View.VISIBLE);
			}

			// add listener
			holder.checkNotHave.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					Toast.makeText(getActivity(), "该商品暂时无货", Toast.LENGTH_LONG).show();
				}
			});
			// add listener
			holder.checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					// The listener is attached on every bind with this call's position, so
					// recycled rows write to the right key. Calling both price methods refreshes
					// original_price; their return values are not used.
					isCheckMap.put(position, arg1);
					group_price();
					general_price();

				}
			});
			if (isSend) {
				holder.checkBox.setVisibility(View.GONE);
				holder.txtKong.setVisibility(View.VISIBLE);
			} else if (isSelectedHistory) {
				holder.checkBox.setVisibility(View.GONE);
				holder.txtKong.setVisibility(View.VISIBLE);
			} else {
				// Because the listener is attached before setChecked, a recycled checkbox in a
				// different state fires it, but it only writes back the value just read for this
				// position.
				holder.checkBox.setChecked(isCheckMap.get(position));

			}
			// Images load from the server's base path plus the row's image field, and the URL is
			// stored as the view's tag.
			String imgUrl = "http://203.0.113.10:8080/skycitykitchenbus/" + info.getImage();
			holder.image.setTag(imgUrl);
			imageLoader.displayImage(imgUrl, holder.image, mImageSize);
			// In pay mode the price column shows quantity times unit or group price, formatted and
			// parsed back so trailing zeros drop: 3 × 2.5 gives 7.50 and shows 7.5元.
			if (currentPosition == 1) {
				try {
					int numInt = Integer.parseInt(num);
					if (TextUtils.isEmpty(info.getGroup_standard())) {
						float price = Float.parseFloat(list.get(position).getPrice());
						String zongJiaStr = format.format(numInt * price);
						holder.tPrice.setText(Float.parseFloat(zongJiaStr) + yuan);
					} else {
						String priceStr = list.get(position).getGroupPrice();
						float price = Float.parseFloat(priceStr);
						String zongJiaStr = format.format(numInt * price);
						holder.tPrice.setText(Float.parseFloat(zongJiaStr) + yuan);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (currentPosition == 2) {
				// Delivery rows show their time with 送达 in grey instead of a price.
				holder.tPrice.setText(list.get(position).getTime() + "送达");
				holder.tPrice.setTextColor(Color.parseColor("#666666"));
			} else {
				// History rows show their time with 购买, or with 更换 when the price parses as zero.
				holder.tPrice.setText(list.get(position).getTime() + "购买");
				try {
					if (Float.parseFloat(list.get(position).getPrice()) == 0f) {
						holder.tPrice.setText(list.get(position).getTime() + "更换");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				holder.tPrice.setTextColor(Color.parseColor("#666666"));
			}
			if (isSelectedHistory) {
				setHistoryOrderExitGoods(position, convertView, holder, info);
			}
			return convertView;
		}

		/**
		 * @see 设置历史记录退菜
		 */

		private void setHistoryOrderExitGoods(final int position, final View convertView, final ViewHolder holder,
				final Goods info) {
			// Clicking a history row opens its detail only when getdown is empty; otherwise it
			// shows the delisted toast. It indexes pullData, which is the list the history adapter
			// shows.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listViewPosition = position;
					if (TextUtils.isEmpty(pullData.get(position).getGetdown())) {
						Intent intent = new Intent();
						intent.putExtra("vegetableName", pullData.get(position).getName());
						intent.putExtra("pic", pullData.get(position).getImage());
						intent.setClass(getActivity(), VegetableShouCangActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(context, "该商品已经下架", Toast.LENGTH_LONG).show();
					}
				}
			});

			// Long-press for a damage report needs an order time within 24 hours and a state other
			// than "1".
			long orderTime = info.getTimeLong();
			// 24 hours in milliseconds, 86,400,000.
			long timeDiscrepancy = 24 * 60 * 60 * 1000;
			long nowTime = System.currentTimeMillis();
			String state = info.getState();
			if (nowTime - orderTime <= timeDiscrepancy && !"1".equals(state)) {// 下单时间是否在24小时内
				// State "2" allows another report only after 12 hours since the check time; a
				// missing or unparsable check time counts as 0, so the wait is always over. A
				// check 14 hours ago re-enables it, while one 5 hours ago keeps the row grey.
				if ("2".equals(state)) {// 申请退货不超12小时
					long checkTime = 0;
					try {
						String checkTimeStr = info.getTimeCheck();
						if (!TextUtils.isEmpty(checkTimeStr)) {
							checkTime = Long.parseLong(checkTimeStr);
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					long timeDis = 12 * 60 * 60 * 1000;
					if (nowTime - checkTime > timeDis) {
						convertView.setOnLongClickListener(new OnLongClickListener() {

							@Override
							public boolean onLongClick(View v) {
								convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
								setChargeGoodsPop(position, info, convertView);
								return false;
							}
						});
						holder.tName.setTextColor(Color.parseColor("#df3d3e"));
						if ("0".equals(info.getGroup_order_num())) {
							holder.tName.setText(getString(R.string.history_order_state_refuse, info.getName()));
						} else {
							String group = "<font color='#fd8b2a'> (团)</font>"
									+ getString(R.string.history_order_state_refuse, info.getName());
							holder.tName.setText(Html.fromHtml(group));
						}
					} else {
						convertView.setOnLongClickListener(null);
						holder.tName.setTextColor(getResources().getColor(R.color.text_often_hui_color));
					}

				} else if ("3".equals(state)) {// 正在更换
					// State "3" means a report is already in progress, so long-press is removed
					// and a green status name is shown.
					convertView.setOnLongClickListener(null);
					holder.tName.setTextColor(Color.parseColor("#99cc33"));
					if ("0".equals(info.getGroup_order_num())) {
						holder.tName.setText(getString(R.string.history_order_state_changeing, info.getName()));
					} else {
						String group = "<font color='#fd8b2a'> (团)</font>"
								+ getString(R.string.history_order_state_changeing, info.getName());
						holder.tName.setText(Html.fromHtml(group));
					}
				} else {
					// Any other state within the window can be reported.
					holder.tName.setTextColor(Color.BLACK);
					convertView.setOnLongClickListener(new OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
							setChargeGoodsPop(position, info, convertView);
							return false;
						}
					});
				}

			} else {
				// Rows outside the window, or in state "1", lose the long-press and show grey
				// text.
				convertView.setOnLongClickListener(null);
				holder.tName.setTextColor(getResources().getColor(R.color.text_often_hui_color));
			}

		}

		/**
		 * Caches row views through the convertView tag so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView tName;
			TextView txtCount;
			TextView tPrice;
			// 图片信息
			ImageView image;
			// 选框信息
			CheckBox checkBox;
			// 现在空白
			TextView txtKong;
			// 历史订单和已派送
			TextView tNoGoods;
			// 选框信息
			CheckBox checkNotHave;
		}
	}

	// 退款扣款操作

	/**
	 * @see 扣款或者退款点击事件
	 * @param position
	 * @param goods
	 * @param convertView
	 */
	@SuppressLint("NewApi")
	private void setChargeGoodsPop(final int position, final Goods goods, final View convertView) {
		// The cause form needs at least two characters after trimming. The keyboard is forced
		// open, and the popup resizes for it.
		final View viewPartner = inflater.inflate(R.layout.pop_exit_goods_select_cause, null);
		edtCause = (EditText) viewPartner.findViewById(R.id.edt_exit_goods_cause);
		btnSubmitCharge = (Button) viewPartner.findViewById(R.id.btn_submit_exit_goods);
		btnSubmitCharge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String cause = edtCause.getText().toString().trim();
				if (TextUtils.isEmpty(cause) || cause.length() < 2) {
					Toast.makeText(context, "请输入破损原因", Toast.LENGTH_SHORT).show();
				} else {
					submitExitGoods(goods, cause);
				}

			}
		});
		InputMethodManager manager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
		pop = new PopupWindow(viewPartner, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// Dismissing restores the row colour and drops the form views and the pop reference.
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				convertView.setBackgroundColor(Color.WHITE);
				edtCause = null;
				btnSubmitCharge = null;
				pop = null;
			}
		});
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		pop.showAtLocation(view, Gravity.BOTTOM, 10, 5);

	}

	/**
	 * 提交退菜
	 */
	protected void submitExitGoods(final Goods goods, final String cause) {
		// Posts the damage cause with the row's name and order number and toasts the parsed
		// result. If the form is still open, the row is marked state "3" whatever the result, so
		// it redraws as in progress.
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		// 准备一个post请求
		StringRequest stringRequest = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/BrokenAction",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Toast.makeText(context, parseGetBack(response), Toast.LENGTH_SHORT).show();
						if (pop != null) {
							goods.setState("3");
							adapter.notifyDataSetChanged();
							pop.dismiss();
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
				map.put("name", goods.getName());
				map.put("orderNumber", goods.getOrderNum());
				map.put("cause", cause);
				return map;
			}

		};
		requestQueue.add(stringRequest);

	}

	/*
	 * 解析回执
	 */
	private String parseGetBack(String json) {
		// Maps a "yes" of "ok" to 提交成功, and anything else, unreadable JSON included, to 提交失败.
		String s = null;
		try {
			JSONObject object = new JSONObject(json);
			String yes = object.getString("yes");
			if ("ok".equals(yes)) {
				s = "提交成功";
			} else {
				s = "提交失败";
			}
		} catch (JSONException e) {
			s = "提交失败";
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Shifts the position like onItemClick and disables item clicks until the delete menu's
	 * dismiss listener restores them. It highlights the pressed row, whitens the previous one, and
	 * returns false.
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(position>0){
			position = position -1;
		}
		lv_shop.setOnItemClickListener(null);
		setDeletePop(position);
		try{
			if(parentView != null){
				parentView.setBackgroundColor(Color.WHITE);
			}
			view.setBackgroundColor(Color.parseColor("#eeeeee"));
		}catch (NullPointerException e) {
			e.printStackTrace();
		}
		parentView = view;
		return false;
	}

	private void deleteVegetable(int position) {
		// The name is captured in a field when the request is built, and getParams reads it when
		// the request is sent.
		deleteName = list_all_shop.get(position).getName();
		RequestQueue queue = KitchenApplication.getRequestQueue();
		StringRequest request = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/DeletePayorCollection",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						System.err.println(arg0);
						try {
							String result = new JSONObject(arg0).getString("yes");
							if ("ok".equals(result)) {
								onClick(tv_pay);
							}

						} catch (JSONException e) {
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
				map.put("id", id);
				map.put("name", deleteName);
				// The falg value is deleteTableName, "pay" in cart mode.
				map.put("falg", deleteTableName);
				return map;
			}
		};

		queue.add(request);

	}

	/**
	 * @see 删除或者修改
	 */
	private void setDeletePop(final int position) {
		// Offers delete or change quantity. A first tap on delete turns the two buttons into
		// cancel and confirm, so removing a row takes two taps.
		View viewDelete = inflater.inflate(R.layout.pop_shopping_car_delete, null);
		final TextView txtDelete = (TextView) viewDelete.findViewById(R.id.txt_shopping_car_pop_delete);
		final TextView txtNumber = (TextView) viewDelete.findViewById(R.id.txt_shopping_car_pop_update_number);
		txtDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				txtDelete.setText("取  消");
				txtDelete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						pop.dismiss();
						pop = null;
					}
				});
				txtNumber.setText("确认删除");
				txtNumber.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteVegetable(position);
						pop.dismiss();
						pop = null;
					}
				});
			}
		});
		// Change quantity opens the count popup over the delete menu, and closing the count popup
		// also closes this menu.
		txtNumber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setCountPop(position);
			}
		});
		pop = new PopupWindow(viewDelete, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// Closing restores item clicks and the row colour.
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				lv_shop.setOnItemClickListener(ShoppingCartFragment.this);
				if (parentView != null) {
					parentView.setBackgroundColor(Color.WHITE);
				}
				pop = null;
			}
		});
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Lists the counts 1 to 20 between a fixed header and a 更多 footer. The header takes position
	 * 0, so a tapped row's position equals its count, and position 21 is the footer, which sets
	 * isDazong and blocks the confirm button.
	 */
	private void setCountPop(final int position) {
		final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.pop_setting_shopping_car_vegetable_count,
				null);
		String[] data = new String[20];
		for (int i = 0; i < data.length; i++) {
			data[i] = (i + 1) + "";
		}
		final PopupWindow countPop = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				true);
		ListView lv = (ListView) layout.findViewById(R.id.horsv_setting_vegetable_count);
		TextView headerView = new TextView(context);
		headerView.setText("大宗采购请下载“厨房快送”应用");
		headerView.setGravity(Gravity.CENTER);
		headerView.setBackgroundColor(Color.WHITE);
		headerView.setClickable(false);
		headerView.setEnabled(false);
		headerView.setTextColor(Color.parseColor("#999999"));
		TextView footView = new TextView(context);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtil.dip2px(context, 45));
		headerView.setLayoutParams(params);
		footView.setText("更多");
		footView.setGravity(Gravity.CENTER);
		footView.setLayoutParams(params);
		footView.setBackgroundColor(Color.WHITE);
		footView.setTextColor(Color.parseColor("#999999"));
		try {
			lv.removeFooterView(footView);
			lv.removeHeaderView(headerView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		lv.addHeaderView(headerView);
		lv.addFooterView(footView);
		TextView txtDelete = (TextView) layout.findViewById(R.id.txt_shopping_car_pop_delete);
		txtDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				countPop.dismiss();
			}
		});
		final TextView txtNumber = (TextView) layout.findViewById(R.id.txt_shopping_car_pop_update_number);
		txtNumber.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming with a count above zero sends the update; without a pick the popup
				// just closes. While the footer is selected the button does nothing.
				if (!isDazong) {
					if (number > 0) {
						submitUpdateCount(position);
					}
					countPop.dismiss();
				}
			}
		});
		SettingCountAdapter adapter = new SettingCountAdapter(data, context, txtNumber);
		lv.setAdapter(adapter);
		headerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		countPop.setBackgroundDrawable(new BitmapDrawable());
		countPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// Closing the count popup also closes the delete menu behind it and whitens the row.
		countPop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (parentView != null) {
					parentView.setBackgroundColor(Color.WHITE);
				}
				if (pop != null) {
					pop.dismiss();
					pop = null;
				}
			}
		});
		lv.setSelector(new BitmapDrawable());
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (lastView != null) {
					lastView.setBackgroundColor(Color.WHITE);
				}
				isDazong = false;
				lastView = view;

				view.setBackgroundColor(Color.parseColor("#eeeeee"));
				if (position > 20) {
					isDazong = true;
					txtNumber.setText("厨房快送暂未上线");
					txtNumber.setTextColor(Color.parseColor("#666666"));
				} else {
					// Tapping 3 lands at position 3 and sets number to 3.
					number = position;
					txtNumber.setText("确  定");
					txtNumber.setTextColor(Color.parseColor("#fd8b2a"));
				}
			}
		});
	}

	protected void submitUpdateCount(final int position) {
		final String num = number + "";
		// The count is copied into num and reset at once, so a later popup starts with nothing
		// picked.
		number = 0;
		RequestQueue queue = KitchenApplication.getRequestQueue();
		StringRequest request = new StringRequest(Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/UpdateShoppingAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						String result = null;
						try {
							JSONObject json = new JSONObject(response);
							result = json.getString("yes");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if ("ok".equals(result)) {
							onClick(tv_pay);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.err.println("VolleyError");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {

				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				// The row name is read from list_all_shop when the request is sent; success
				// reloads the pay tab.
				map.put("name", list_all_shop.get(position).getName());
				map.put("num", num);
				LogUtils.w("*****", map.toString());
				return map;
			}
		};
		// 20-second timeout per attempt, the default retry count and no backoff growth.
		request.setRetryPolicy(new DefaultRetryPolicy(20000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
		queue.add(request);
	}

	// 启动切配端
	protected void startChopperApp() {
		// Launches a given companion app's activity when its package is installed, otherwise opens
		// a download link in the browser. Activity.RESULT_OK is -1, and a negative request code
		// starts the activity without a result coming back.
		boolean isInstall = isAvilible(getActivity(), "com.kitchen.kitchenpartner");
		if (isInstall) {
			Intent i = new Intent();
			ComponentName cn = new ComponentName("com.kitchen.kitchenpartner",
					"com.kitchen.kitchenpartner.logo.LogoActivity");
			i.setComponent(cn);
			startActivityForResult(i, Activity.RESULT_OK);
		} else {
			Uri uri = Uri.parse("http://downloads.example/KitchenExpresss.apk");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}

	}

	/**
	 * 判断APP是否安装
	 * 
	 * @param context
	 * @param packageName
	 * @return true :安装 否则没有安装
	 */
	private boolean isAvilible(Context context, String packageName) {
		// 获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		// 获取所有已安装程序的包信息
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		// Walks every installed package and compares names case-insensitively; the first match
		// returns true.
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}

	/**
	 * Clears the normal-row list and the history page when the fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (list_shop != null) {
			list_shop.clear();
		}
		if (pullData != null) {
			pullData.clear();
		}
		System.gc();
	}

	/**
	 * Feeds the count popup its 1-to-20 labels. It inflates a new row on every call and keeps the
	 * confirm button passed in, though getView never uses it.
	 */
	class SettingCountAdapter extends BaseAdapter {

		private String[] data;
		private Context context;
		private TextView btnPopSubmin;

		public SettingCountAdapter(String[] data, Context context, TextView txtNumber) {
			super();
			this.data = data;
			this.context = context;
			this.btnPopSubmin = txtNumber;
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
			View view = LayoutInflater.from(context).inflate(R.layout.pop_list_item_num, null);
			TextView textView = (TextView) view.findViewById(R.id.txt_setting_num);
			textView.setText(data[position]);
			return view;
		}

	}

}
