/*
 * Shows the details of one points-exchange gift and walks the user through redeeming it: choosing
 * a quantity, a delivery time slot and an address, then checking a payment password before
 * submitting the exchange. onCreate starts asynchronous Volley requests for the gift details, the
 * delivery status, the profile, the VIP card and the default address. Their responses fill fields
 * that the popups read later. The exchange popup (setExchangePop) hosts the quantity popup, the
 * time popup and the address picker activity. Pressing submit runs isExistPayPassword, then either
 * inputPayPassword or settingPayPassword, and only a confirmed password reaches send_ok. All state
 * is kept in activity fields, because popups, Volley callbacks and onActivityResult all run later
 * on the main thread and read what earlier steps stored.
 */
package com.sky.city.personal.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.city.KitchenApplication;
import com.sky.city.parser.ParserDatas;
import com.sky.city.pay.password.PasswordInputPopupWindow;
import com.sky.city.pay.password.PasswordInputPopupWindow.OnInputContentChangeListener;
import com.sky.city.pay.password.PasswordUtil;
import com.sky.city.pay.password.UpdatePayPwdActivity;
import com.sky.city.today.menu.SildingFinishLayout;
import com.sky.city.today.menu.SildingFinishLayout.OnSildingFinishListener;
import com.sky.city.until.DisplayUtil;
import com.sky.city.until.LogUtils;
import com.sky.city.until.PersonalInfos;
import com.sky.city.until.SharedPreferencesInfo;
import com.sky.city.until.Users;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the time-slot buttons, the quantity controls and the
 * submit text. Those views are registered with this, so their clicks all arrive in the single
 * onClick switch below.
 */
public class IntegralExchangeItemActivity extends Activity implements OnClickListener {

	TextView submitDuiHuan,tv_time;
	LinearLayout submitOrderView;
	Button btn_ok;
	Context context;
	TextView tv_name;
	TextView tv_introduce;
	ImageView iv_image;
	ImageView iv_imageTwo;
	Users users;
	/**
	 * User id read from the "test" preferences in initClass. Every request in this class sends it,
	 * so initClass must run before any request is queued.
	 */
	String id;
	String tag;
	ParserDatas datas;
	/**
	 * Gift name taken from the launching intent. It is sent as "name" to the detail, status and
	 * exchange requests and is also shown as the title.
	 */
	String gift_name;
	/**
	 * Stays null until the FindCardAction response arrives. A null card, or one with an empty
	 * getAtonce, is treated as a non-member, which hides all same-day delivery slots.
	 */
	protected PersonVipCardInfo personVipCartInfo;
	private PopupWindow pop;
	 /**
	  * A value of 0 means no row has been picked. The adapter sets it to position+1, and
	  * dismissing the exchange popup resets it to 0.
	  */
	 int number;//记录选择的份数
	   View viewSendTime;
	    TextView tv_ok;
	    TextView txt_qu;
	    TextView tvCount;
	    ParserDatas  mParserDatas;
		/**
		 * Default address chosen by initAdderss. It stays null if the response arrives late or
		 * matches none of its branches, and setExchangePop then shows null in the address field.
		 */
		String delivery_address;
		String city_address;
		String end_address;
		TextView tv_address_entity;
		String select_time;
		String name;
		String submit_name;
		String submit_phone;
		/**
		 * Address returned by the picker in onActivityResult. When it is non-empty, setExchangePop
		 * shows it in preference to delivery_address.
		 */
		String shop_address;
		String default_phone;
		PersonalInfos  infos;
		/**
		 * Slot text followed by a date in parentheses. setExchangePop sets it and the time popup's
		 * OK overwrites it, and send_ok sends it as the "time" parameter.
		 */
		String send_times;
		
		/**
		 * Request code for SelectAddressActivity. onActivityResult reacts only to this code
		 * combined with RESULT_OK.
		 */
		public static final int REQUSET = 1;
		
		public static final int REQUSET_CODE = 2;
		private PopupWindow popCount;
		private Button btnPopSubmin;
		
	   /**
	    * True when the chosen slot button belongs to today's group (five to eight) and false for
	    * tomorrow's group (one to four). The time popup's OK handler uses it to choose which date
	    * to append.
	    */
	   boolean pan_duan_time;
	    private Button btnTimeOne;
	    private Button btnTimeTwo;
	    private Button btnTimeThree;
	    private Button btnTimeFour;
	    private Button btnTimeFive;
	    private Button btnTimeSix;
	    private Button btnTimeSeven;
	    private Button btnTimeEieht;
	    private PopupWindow popTime;//弹出窗
	    /**
	     * The currently highlighted slot button. A new pick resets the previous one to white.
	     * While it is null, OK only closes the popup and leaves send_times unchanged.
	     */
	    private Button btnSelectedTime;//记录选择的时间
	    
	    /**
	     * The count-list row that is currently highlighted. It is shared by all rows the adapter
	     * creates, so tapping a new row can clear the old highlight.
	     */
	    private View lastView;
	/**
	 * The current password popup. Both dismiss listeners set it to null, so every callback checks
	 * it before use.
	 */
	private PasswordInputPopupWindow inputPopupWindow;
	
	    
		/**
		 * 个人中心信息对象封装的数据
		 */
		private PersonalInfo info;
		
		
		/**
		 * The order matters here. context is assigned first because initClass builds a parser from
		 * it; initClass supplies id and datas before any request is built; initView binds the
		 * views before setData queues requests whose responses write into them.
		 */
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			context=this;
			setContentView(R.layout.activity_imtegral_exchange_item);
			// 初始化类
			initClass();
			initView();
			//请求网络数据
			setData();
			// Swiping the sliding layout finishes the activity. Both the layout itself and the
			// scroll view are registered as touch views, so the swipe is detected over either.
			SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout_integral_item);
			mSildingFinishLayout.setOnSildingFinishListener(new OnSildingFinishListener() {
				public void onSildingFinish() {
					finish();
				}
			});
			mSildingFinishLayout.setTouchView(mSildingFinishLayout);
			mSildingFinishLayout.setTouchView(findViewById(R.id.scor_view));
			
			
			//获取个人信息和VIP卡数据
			initPersonalInfoAndVipCard();
			initAdderss();
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// A picked address replaces shop_address with its phone and name, and the submit text
			// is relabelled to the confirm string. The submit branch in onClick compares against
			// that string before starting the payment-password flow.
			if (requestCode == REQUSET) {
				if (resultCode == Activity.RESULT_OK) {
					// 获取选择的地址数据
					shop_address = data.getStringExtra("address_shop");
					submit_phone=data.getStringExtra("phone_shop");
					submit_name=data.getStringExtra("name_shop");
					
					tv_address_entity.setText(shop_address);
					submitDuiHuan.setText("确认兑换");
					submitDuiHuan.setTextColor(Color.parseColor("#fd8b2a"));
				}
			}
		}
		
        //初始化个人信息和vip卡数据
		private void initPersonalInfoAndVipCard() {
			// Queues two independent POSTs, the profile and the VIP card, each carrying id. Their
			// responses may arrive in either order and at any time relative to the user opening
			// the exchange popup.
			final RequestQueue requestQueue = KitchenApplication.getRequestQueue();
			StringRequest userRequest = new StringRequest(
					Method.POST,
					"http://203.0.113.10:8080/skycitykitchenbus/servlet/PersonAction",
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							ParserDatas data=new ParserDatas(context);
							//解析个人中心的数据
							PersonalResult result = data.peronalCenterJson(response);
							//个人中心信息对象
							info = new PersonalInfo();
							info = result.getInfo();
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Log.e("VolleyError", "VolleyError");
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", id);
					return maps;
				}
			};
			
			StringRequest stringRequest = new StringRequest(Method.POST,"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindCardAction", 
					new Listener<String>() {
			
						@Override
						public void onResponse(String response) {
							
							// Once this runs, the exchange and time popups can treat the user as a
							// member. A popup opened before this point still uses the non-member
							// slots.
							personVipCartInfo=new ParserDatas(context).getPersonVipCartInfoParse(response);
							
							Log.e("person_vip", response);
						}}, new Response.ErrorListener() {
			
							@Override
							public void onErrorResponse(VolleyError error) {
								Log.e("VolleyError", "VolleyError");
							}
						})
					{
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String>param=new HashMap<String, String>();
							param.put("id", id);
							return param;
						}
						
					};
					
			requestQueue.add(userRequest);
			requestQueue.add(stringRequest);
			
		}
	
		//联系服务器获取默认地址
		private void initAdderss() {
			final RequestQueue requestQueue = KitchenApplication.getRequestQueue();
			StringRequest userRequest = new StringRequest(
					Method.POST,
					"http://203.0.113.10:8080/skycitykitchenbus/servlet/AdressAction",
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							
							//解析地址数据
							 infos = mParserDatas.PersonAddressJson(response);
							
							//保存地址于delivery_address
							if ("yes".equals(infos.getDefault_my())) {
								delivery_address = infos.getAddress();
								default_phone=infos.getPhone();
								name=infos.getName();
							}else if ("yes".equals(infos.getDefault_company())){
								delivery_address = infos.getCompany_address();
								default_phone=infos.getCompany_phone();
								name=infos.getCompany_name();
							}else if ("yes".equals(infos.getDefault_family())) {
								delivery_address = infos.getFamily_address();
								default_phone=infos.getFamily_phone();
								name=infos.getFamily_name();
								
							}else if ("yes".equals(infos.getDefault_friend())){
								delivery_address = infos.getFriend_address();
								default_phone=infos.getFriend_phone();
								name=infos.getFriend_name();
							}else if (TextUtils.isEmpty(infos.getDefault_my())
									&& TextUtils.isEmpty(infos.getDefault_company())
									&& TextUtils.isEmpty(infos.getDefault_family())
									&& TextUtils.isEmpty(infos.getDefault_friend())){
								delivery_address = "点击编辑地址";
							}
						
						
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Log.e("VolleyError", "VolleyError");
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", id);
					return maps;
				}
			};
			requestQueue.add(userRequest);
		}

		/**
		 * 初始化操作
		 */
		public void initClass() {
			//用于解析data的类
			datas = new ParserDatas(this);
			//用于解析数据封装success和add的类
			users = new Users();
			//定义id
			
			id = SharedPreferencesInfo.getSharePreStr(this, "test", "id");
			// context was already set to this activity in onCreate, so this parser and datas both
			// hold the activity.
			mParserDatas=new ParserDatas(context);
		}
		

		/**
		 * 布局的初始化的处理
		 */
		public void initView() {
			// Read here, before setData is called, because setData sends gift_name and its
			// response displays it.
			gift_name = getIntent().getStringExtra("gift_name");
			tv_name = (TextView) findViewById(R.id.txt_exchange_name);
			iv_image = (ImageView) findViewById(R.id.image_exchange);
			iv_imageTwo=(ImageView) findViewById(R.id.image_exchange_two);
			tv_introduce = (TextView) findViewById(R.id.txt_exchange_introduce);
			
			//图片宽度为屏幕宽度减去excess的宽度，高度为宽度的0.67倍
			LayoutParams params = new LayoutParams(getDispaly(),
					(int) (getDispaly() * 0.67));
			// Both images share one params object: the width is the screen width minus the excess
			// view, and the height is that width times 0.67. For example, a 1080 px screen with a
			// 40 px excess view gives 1040 px wide and (int)696.8 = 696 px tall.
			iv_image.setLayoutParams(params);
			iv_imageTwo.setLayoutParams(params);
			btn_ok = (Button) findViewById(R.id.btn_exchange_ok);
			btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The exchange popup opens only while the button text equals the
					// interge_exchange string. Once setData or send_ok relabel it to the
					// delivering text, taps do nothing.
					if (TextUtils.equals(getString(R.string.interge_exchange), btn_ok.getText())) {
						
						
						setExchangePop();
					}

				}
			});

		}
		    
		   /*
		    * 积分兑换弹出框，里面包括选择份数，选择送货时间，选择送货地址
		    */
			protected void setExchangePop() {
				// Reuses the shopping-cart submit layout. The coupon rows are hidden, the quantity
				// row is relabelled, and the count starts at "1".
				submitOrderView=(LinearLayout) getLayoutInflater().inflate(R.layout.pop_shopping_car_submit_ouder, null);
				
				LinearLayout lay_scope_order=(LinearLayout) submitOrderView.findViewById(R.id.lay_dui_huan);
				lay_scope_order.setVisibility(View.VISIBLE);
				tvCount = (TextView) submitOrderView.findViewById(R.id.tv_scope_of_order);//显示订餐份数
				TextView txt_scope_order=(TextView) submitOrderView.findViewById(R.id.txt_xia_dan_fan_wei);//选择订餐份数，改为选择份数
				TextView tv_select_voucher=(TextView) submitOrderView.findViewById(R.id.tv_select_voucher);//选择优惠券，改为隐藏掉
				TextView txt_xian_ze_dai_jin=(TextView) submitOrderView.findViewById(R.id.txt_xian_ze_dai_jin);//选择优惠券，改为隐藏掉
				LinearLayout layBottomHeight=(LinearLayout) submitOrderView.findViewById(R.id.lay_bottom_height);//选择优惠券，改为隐藏掉
				txt_scope_order.setText("选择份数");
				tvCount.setText("1");
				tvCount.setOnClickListener(IntegralExchangeItemActivity.this);
				tv_select_voucher.setVisibility(View.GONE);
				txt_xian_ze_dai_jin.setVisibility(View.GONE);
				layBottomHeight.setVisibility(View.GONE);
				txt_qu=(TextView) submitOrderView.findViewById(R.id.txt_qu_xiao);//显示所需积分
				// Points needed = count × the "integral" extra, which setData's response stored in
				// this activity's own intent. For example, count "1" with integral "200" shows 200
				// followed by the points suffix.
				txt_qu.setText(Integer.parseInt(tvCount.getText().toString()) * Integer.parseInt(getIntent().getStringExtra("integral"))+"积分");
				txt_qu.setTextColor(Color.parseColor("#fd8b2a"));
				submitDuiHuan=(TextView) submitOrderView.findViewById(R.id.txt_kai_shi_dui_huan);
				submitDuiHuan.setOnClickListener(IntegralExchangeItemActivity.this);
				// The focusable flag lets the popup take key and touch focus while it is shown.
				pop = new PopupWindow(submitOrderView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						true);
				tv_time=(TextView) submitOrderView.findViewById(R.id.tv_select_time);
				//如果用户现在不是会员，或者当天已无送货时段（20点以后），那么就设置送货时间为当前时间的第二天
				if (personVipCartInfo==null||TextUtils.isEmpty(personVipCartInfo.getAtonce())||Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 20) {
					Calendar ca = Calendar.getInstance();
					ca.setTimeInMillis(System.currentTimeMillis());
					ca.set(Calendar.DAY_OF_YEAR, ca.get(Calendar.DAY_OF_YEAR)+1);
					long timelong=ca.getTimeInMillis();
					SimpleDateFormat sdf_week = new SimpleDateFormat("(MM月dd日)");
					String date_week = sdf_week.format(timelong);
					send_times = "06:30-08:00" + date_week;
					tv_time.setText(send_times);
				}else{
				// This branch is reached only by members before 20:00, so exactly one of the four
				// hour ranges below matches and send_times is always set. For example, at 10:30
				// the slot is 15:00-18:00 with today's date.
				Calendar ca = Calendar.getInstance();
				ca.setTimeInMillis(System.currentTimeMillis());
				int day = ca.get(Calendar.DAY_OF_YEAR);
				ca.set(Calendar.DAY_OF_YEAR, day);
				SimpleDateFormat sdf_week = new SimpleDateFormat("(MM月dd日)");
				String date_week = sdf_week.format(new Date(System.currentTimeMillis()));
				int hour = ca.get(Calendar.HOUR_OF_DAY);//获取当前的时间返回的都是24小时之类小时
				if (hour < 6) {
					send_times = "06:30-08:00" + date_week;
					tv_time.setText(send_times);
				}
				if (hour >= 6 && hour < 9) {
					send_times = "09:00-12:00" + date_week;
					tv_time.setText(send_times);
				}
				if (hour >= 9 && hour < 15) {
					send_times = "15:00-18:00" + date_week;
					tv_time.setText(send_times);
				}
				if (hour >= 15 && hour < 20) {
					send_times = "20:00-22:00" + date_week;
					tv_time.setText(send_times);
				}
				
				}
				// Tapping the time hides the exchange popup's content without dismissing the popup
				// itself. The time popup's exit and OK handlers make that content visible again.
				tv_time.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						initSendTimeView();
						submitOrderView.setVisibility(View.GONE);
					}
				});
				
				tv_address_entity = (TextView) submitOrderView.findViewById(R.id.tv_select_address);
				// Address precedence is the picker result first, then the default from
				// initAdderss. The default may be the placeholder, which the submit click later
				// detects and answers by opening the picker.
				if (!TextUtils.isEmpty(shop_address)) {
					tv_address_entity.setText(shop_address);
					end_address=shop_address;
				}else {
					if ("点击编辑地址".equals(delivery_address)) {
						
						tv_address_entity.setText(delivery_address);
						end_address=delivery_address;
					}else {
						tv_address_entity.setText(delivery_address);
						end_address=delivery_address;
					}
				}
				// Opens the address picker with REQUSET. The chosen address comes back through
				// onActivityResult, which updates this same TextView.
				tv_address_entity.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,SelectAddressActivity.class);
						intent.putExtra("shop", "shop_address");
						startActivityForResult(intent, REQUSET);
					}
				});
				//设置背景，点击外部可关闭
				pop.setBackgroundDrawable(new BitmapDrawable());
				//给PopupWindow加上动画
				pop.setAnimationStyle(R.style.mypopwindow_anim_style);
				//在底部显示popwindow
				pop.showAtLocation(btn_ok, Gravity.BOTTOM, 0, 0);
				/*
				 * pop弹窗消失
				 */
				pop.setOnDismissListener(new OnDismissListener() {
					// Resetting number means a later quantity confirm without a new pick keeps the
					// current count. Nulling pop lets the submit and send_ok null checks skip a
					// popup that is already gone.
					@Override
					public void onDismiss() {
						number = 0;
						pop = null;
					}
				});
			}
			
			//选择送货时间的页面
		    private void initSendTimeView() {
		        // Builds two groups of slots: today's (buttons five to eight under txt) and
		        // tomorrow's (buttons one to four under txtSendTimeItem). Every button reports its
		        // click to this activity's onClick.
		        viewSendTime = getLayoutInflater().inflate(R.layout.pop_reserver_time, null);
		        popTime = new PopupWindow(viewSendTime, LayoutParams.MATCH_PARENT,
		                LayoutParams.WRAP_CONTENT, true);
		        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
		                LayoutParams.WRAP_CONTENT);
		        params.setMargins(0, btn_ok.getHeight(), 0, 0);
		        TextView txt = (TextView) viewSendTime
		                .findViewById(R.id.txt_ji_dao_send_time_item);
		        btnTimeFive = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_five);
		        btnTimeSix = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_six);
		        btnTimeSeven = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_seven);
		        btnTimeEieht = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_eight);
		        TextView txtJiDaoTimeItem = (TextView) viewSendTime
		                .findViewById(R.id.txt_ji_dao_send_time_item);
		        btnTimeFive.setOnClickListener(this);
		        btnTimeSix.setOnClickListener(this);
		        btnTimeSeven.setOnClickListener(this);
		        btnTimeEieht.setOnClickListener(this);
		        //如果不是会员：隐藏当天的时间段
		        if (personVipCartInfo == null||TextUtils.isEmpty(personVipCartInfo.getAtonce())) {
		            txt.setVisibility(View.GONE);
		            btnTimeFive.setVisibility(View.GONE);
		            btnTimeSix.setVisibility(View.GONE);
		            btnTimeSeven.setVisibility(View.GONE);
		            btnTimeEieht.setVisibility(View.GONE);
		        } else {
		        	//如果是会员：
		            SimpleDateFormat sdf_week = new SimpleDateFormat("yyyy年-MM月-dd日");
		            String date_week = sdf_week.format(new Date(System.currentTimeMillis()));
		            txt.setText(date_week);
		            //获取当前时间
		            Calendar ca = Calendar.getInstance();
		            ca.setTimeInMillis(System.currentTimeMillis());
		            int hour = ca.get(Calendar.HOUR_OF_DAY);
		            // 满足下面的条件就把上面的按钮隐藏掉，如果满足条件就显示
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

		            // From 20:00 on there is nothing left today, so the header is hidden along
		            // with all four buttons.
		            if (hour >= 20 && hour < 24) { // 当天已无送货时段
		                txt.setVisibility(View.GONE);
		                btnTimeFive.setVisibility(View.GONE);
		                btnTimeSix.setVisibility(View.GONE);
		                btnTimeSeven.setVisibility(View.GONE);
		                btnTimeEieht.setVisibility(View.GONE);
		            }
		        }
		        btnTimeOne = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_one);
		        btnTimeTwo = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_two);
		        btnTimeThree = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_three);
		        btnTimeFour = (Button) viewSendTime.findViewById(R.id.btn_reserver_time_four);
		        TextView txtSendTimeItem = (TextView) viewSendTime
		                .findViewById(R.id.txt_send_time_item);
		        //退出文本框，退出送货时间弹出框
		        TextView tv_exit = (TextView) viewSendTime.findViewById(R.id.txt_pop_off);
		        // Exit closes only the time popup and shows the exchange content again. The
		        // current send_times is kept.
		        tv_exit.setOnClickListener(new OnClickListener() {
		            public void onClick(View v) {
		                if (popTime != null) {
		                    popTime.dismiss();
		                    submitOrderView.setVisibility(View.VISIBLE);
		                }
		            }
		        });
		        //送货时间弹出框，确定按钮
		        tv_ok = (TextView) viewSendTime.findViewById(R.id.txt_pop_ok);
		        tv_ok.setOnClickListener(new OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                // With no selection the popup just closes. A tomorrow slot gets tomorrow's
		                // date appended and a today slot gets today's date. For example, picking
		                // button one at 21:00 on 31 Dec appends (01月01日) through Calendar's
		                // lenient rollover.
		                if (btnSelectedTime != null) {
		                    if (!pan_duan_time) {
		                        String time;
		                        time = btnSelectedTime.getText().toString();
		                        Calendar ca = Calendar.getInstance();
		                        ca.setTimeInMillis(System.currentTimeMillis());
		                        int day=ca.get(Calendar.DAY_OF_YEAR);
		                        ca.set(Calendar.DAY_OF_YEAR, day+1);
		                        long timelong=ca.getTimeInMillis();
		                        SimpleDateFormat sdf_week = new SimpleDateFormat("(MM月dd日)");
		                        String date_week = sdf_week.format(timelong);
		                        send_times = time + date_week;
		                        tv_time.setText(send_times);
		                    } else if (pan_duan_time) {
		                        String time;
		                        time = btnSelectedTime.getText().toString();
		                        SimpleDateFormat sdf_week = new SimpleDateFormat("(MM月dd日)");
		                        String date_week = sdf_week.format(new Date(System.currentTimeMillis()));
		                        send_times = time + date_week;
		                        tv_time.setText(send_times);
		                    }
		                }
		                popTime.dismiss();
		                submitOrderView.setVisibility(View.VISIBLE);
		            }
		        });
		        btnTimeOne.setOnClickListener(this);
		        btnTimeTwo.setOnClickListener(this);
		        btnTimeThree.setOnClickListener(this);
		        btnTimeFour.setOnClickListener(this);
		        // The tomorrow header shows tomorrow's full date using the same lenient
		        // day-of-year increment.
		        Calendar calendar_tomorrow = Calendar.getInstance();
		        calendar_tomorrow.setTimeInMillis(System.currentTimeMillis());
		        calendar_tomorrow.set(Calendar.DAY_OF_YEAR, calendar_tomorrow.get(Calendar.DAY_OF_YEAR) + 1);
		        SimpleDateFormat format_tomorrow = new SimpleDateFormat(
		                "yyyy年-MM月-dd日");
		        String time_tomorrow = format_tomorrow.format(calendar_tomorrow
		                .getTime());
		        txtSendTimeItem.setText(time_tomorrow);
		        //设置背景，点击外部可关闭
		        popTime.setBackgroundDrawable(new BitmapDrawable());
		        //给PopupWindow加上动画
		        popTime.setAnimationStyle(R.style.mypopwindow_anim_style);
		        //在底部显示popwindow
		        popTime.showAtLocation(btn_ok, Gravity.BOTTOM, 0, 0);
		    }
		//获取屏幕的宽度
		public int getDispaly() {
			// Result = screen width minus the excess view's natural width. Measuring with (0, 0)
			// passes UNSPECIFIED specs, so the view reports its wrap-content width even before
			// layout.
			int disWidth = getWindow().getWindowManager().getDefaultDisplay()
					.getWidth();
			// 测量出excess元素的宽
			TextView excess = (TextView) findViewById(R.id.display_excess1);
			excess.measure(0, 0);

			// 一个页面的宽度 = 手机屏幕宽度 - excess的宽度
			return disWidth - excess.getMeasuredWidth();
		}

		/**
		 * 向服务端发送请求 详细信息
		 */
		public void setData() {
			// Queues two requests that both send id and gift name. The first fills the detail
			// views and the integral extra; the second checks whether this gift is already being
			// delivered.
			final RequestQueue requestQueue = KitchenApplication.getRequestQueue();
			StringRequest userRequest = new StringRequest(
					Method.POST,
					"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindGoodsNameAction",
					new Listener<String>() {

						@Override
						public void onResponse(String response) {
							LogUtils.w("积分二级界面数据", response);
							// An empty body leaves the views and the integral extra unset.
							if (!TextUtils.isEmpty(response)) {
								IntegralExchangeInfo data = datas
										.integralTwo(response);// 解析返回的data
								// The server returns relative image paths, so each one is prefixed
								// with the service base before ImageLoader loads it into its view.
								String url = "http://203.0.113.10:8080/skycitykitchenbus/"+ data.getImage();
								String url2 = "http://203.0.113.10:8080/skycitykitchenbus/" + data.getImageTwo();
								ImageLoader.getInstance().displayImage(url,iv_image);
								ImageLoader.getInstance().displayImage(url2,iv_imageTwo);
								tv_name.setText(gift_name);
								tv_introduce.setText(data.getIntroduce());
								// Stores the point cost in this activity's intent so that
								// setExchangePop and the quantity confirm can read it with
								// getIntent later.
								getIntent().putExtra("integral", data.getIntegral());
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							Log.e("VolleyError", "VolleyError");
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", id);
					maps.put("name", gift_name);
					return maps;
				}
			};
			requestQueue.add(userRequest);
			
			StringRequest goodsIntegraRequest = new StringRequest(Method.POST,
					"http://203.0.113.10:8080/skycitykitchenbus/servlet/GoodsIntegralIsSendAction",
					new Listener<String>() {

						@Override
						public void onResponse(String response) {
							// A JSON "yes" equal to "ok" means a delivery is in progress.
							// Relabelling btn_ok also blocks new exchanges through the text check
							// in initView. A parse failure leaves isOK null and changes nothing.
							if (!TextUtils.isEmpty(response)) {
								String isOK = null;
								try {
									JSONObject json = new JSONObject(response);
									isOK=json.getString("yes");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if (TextUtils.equals(isOK, "ok")) {
									btn_ok.setText("正在派送");
									btn_ok.setTextColor(Color.parseColor("#fd8b2a"));
								}
							}
						}
					}, new ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							Log.e("VolleyError", "VolleyError");
						}
					}) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					Map<String, String> maps = new HashMap<String, String>();
					maps.put("id", id);
					maps.put("name", gift_name);
					return maps;
				}
			};
			requestQueue.add(goodsIntegraRequest);
		}

        //积分兑换的提交网络请求   送货份数  送货地址   送货时间
		
				public void send_ok() {
					// Final exchange submission, reached only after the payment password is
					// verified or newly set.
					final RequestQueue requestQueue = KitchenApplication.getRequestQueue();
					StringRequest userRequest = new StringRequest(
							Method.POST,
							"http://203.0.113.10:8080/skycitykitchenbus/servlet/GoodsIntegralAction",
							new Listener<String>() {
								@Override
								public void onResponse(String response) {
									System.err.println(response);
									// SendgetJson fills users, and its rt value selects the
									// outcome: "ok" is success, the address-match string means no
									// usable address, and any other value is reported as
									// insufficient points.
									datas.SendgetJson(response, users);
									tag = users.getRt();
									if ("ok".equals(tag)) {
										Toast.makeText(IntegralExchangeItemActivity.this,
												"兑换成功", 1000 * 1).show();
										// On success the content is hidden, btn_ok is relabelled,
										// and the popup is dismissed if it still exists.
										submitOrderView.setVisibility(View.GONE);
										btn_ok.setText("正在派送");
										btn_ok.setTextColor(Color.parseColor("#fd8b2a"));
										if (pop != null){
											pop.dismiss();
										}
									}else if ("匹配地址".equals(tag)) {
										Toast.makeText(IntegralExchangeItemActivity.this,
												"地址为空,请添加地址", 1000 * 1).show();
										submitOrderView.setVisibility(View.GONE);
									}else {
										Toast.makeText(IntegralExchangeItemActivity.this,
												"您的积分不够无法兑换", 1000 * 1).show();
										submitOrderView.setVisibility(View.GONE);
									}
								}
							}, new ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
									Log.e("VolleyError", "VolleyError");
								}
							}) {
						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							// Volley calls getParams when it builds the body, so count, address
							// text and send_times are read at send time rather than when the
							// request was created.
							Map<String, String> maps = new HashMap<String, String>();
							maps.put("id", id);
							maps.put("name", gift_name);
							maps.put("number", tvCount.getText().toString());
							maps.put("address", tv_address_entity.getText().toString());
							maps.put("time", send_times);
							System.err.println(maps);
							return maps;
						}
					};
					requestQueue.add(userRequest);
				}
				
				private void setCountPop() {
					// Quantity picker with the rows "1" to "20". A row tap sets number, and the
					// confirm button is handled by the btn_integral_exchange_ok case in onClick.
					LinearLayout lay=(LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop_setting_integral_exchange_count, null);
					String[] data=new String[20];
					for (int i = 0; i < data.length; i++) {
						// Index i holds i+1, so index 0 is "1" and index 19 is "20", which matches
						// the adapter's number = position+1.
						data[i]=(i+1)+"";
					}
					lay.measure(0, 0);
					ListView lv=(ListView) lay.findViewById(R.id.lv_integral_exchange_count);
					SettingCountAdapter adapter=new SettingCountAdapter(data, this);
					lv.setAdapter(adapter);
					new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(this, 45));
					Button btn_off=(Button) lay.findViewById(R.id.btn_off_exit);
					btn_off.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (popCount != null) {
								popCount.dismiss();
								}
						}
					});
					btnPopSubmin=(Button) lay.findViewById(R.id.btn_integral_exchange_ok);
					btnPopSubmin.setOnClickListener(this);
					btnPopSubmin.setText("确  定");
					popCount = new PopupWindow(lay, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
					// 设置背景，点击外部可关闭
					popCount.setBackgroundDrawable(new BitmapDrawable());
					// 给PopupWindow加上动画
					popCount.setAnimationStyle(R.style.mypopwindow_anim_style);
					// 在底部显示popwindow
					popCount.showAtLocation(btnPopSubmin, Gravity.BOTTOM, 0, 0);
			}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each of today's buttons clears the previous highlight, marks itself, sets
			// pan_duan_time to true and tints the OK text.
			case R.id.btn_reserver_time_five:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = true;
				btnTimeFive.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#fd8b2a"));
				btnSelectedTime = btnTimeFive;
				break;
			case R.id.btn_reserver_time_six:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = true;
				btnTimeSix.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#fd8b2a"));
				btnSelectedTime = btnTimeSix;
				break;
			case R.id.btn_reserver_time_seven:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = true;
				btnTimeSeven.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#fd8b2a"));
				btnSelectedTime = btnTimeSeven;
				break;
			case R.id.btn_reserver_time_eight:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = true;
				btnTimeEieht.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#fd8b2a"));
				btnSelectedTime = btnTimeEieht;
				break;

			// Each of tomorrow's buttons does the same but sets pan_duan_time to false, so OK
			// appends tomorrow's date.
			case R.id.btn_reserver_time_four:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = false;
				btnTimeFour.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#fd8b2a"));
				btnSelectedTime = btnTimeFour;
				break;
			case R.id.btn_reserver_time_three:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = false;
				btnTimeThree.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#fd8b2a"));
				btnSelectedTime = btnTimeThree;
				break;
			case R.id.btn_reserver_time_two:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = false;
				btnTimeTwo.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#fd8b2a"));
				btnSelectedTime = btnTimeTwo;
				break;
			case R.id.btn_reserver_time_one:
				if (btnSelectedTime != null) {
					btnSelectedTime.setBackgroundColor(Color.WHITE);
				}
				pan_duan_time = false;
				btnTimeOne.setBackgroundColor(Color.parseColor("#eeeeee"));
				tv_ok.setTextColor(Color.parseColor("#fd8b2a"));
				btnSelectedTime = btnTimeOne;
				break;
			case R.id.btn_integral_exchange_ok: //确定份数，关闭份数弹出框
				if (popCount != null) {
					popCount.dismiss();
					}
				// A number of 0 means nothing was picked since the exchange popup opened, so the
				// count and the points stay as they are. For example, number 3 with integral 150
				// shows 450 points.
				if (this.number!=0) {
					tvCount.setText(number+"");
					txt_qu.setText(Integer.parseInt(tvCount.getText().toString()) * Integer.parseInt(getIntent().getStringExtra("integral"))+"积分");
				}
			    break;
			
			case R.id.tv_scope_of_order: //选择份数
				setCountPop();
			    break;
			// A placeholder address redirects to the picker instead of submitting. Otherwise
			// submitting proceeds only while the label equals the confirm string, as set by
			// onActivityResult.
			case R.id.txt_kai_shi_dui_huan:
				if (TextUtils.equals(tv_address_entity.getText(), "点击编辑地址")) {
					Toast.makeText(this, "地址为空,请添加地址", 1000 * 1).show();
					Intent intent = new Intent(context, SelectAddressActivity.class);
					intent.putExtra("shop", "shop_address");
					startActivityForResult(intent, REQUSET);
				} else {
					if (submitDuiHuan.getText().equals("确认兑换")) {
						// Dismissing fires the dismiss listener, which resets number and sets pop
						// to null. The second check therefore guards against pop having already
						// been cleared.
						if (pop != null) {
							pop.dismiss();
						}
						if (pop != null) {
							pop.dismiss();
							pop = null;
						}
						
						isExistPayPassword();
						
					}
				}
				break;

			}
		}
		
		
		
		/**
		 * 判断当前用户用否设置密码
		 */
		private void isExistPayPassword() {
			// Sends id in the query string rather than in a parameter map. "ok" leads to password
			// entry and "no" to password setup; any other value, a parse failure or a network
			// error does nothing.
			final RequestQueue requestQueue = KitchenApplication.getRequestQueue();
			// 联系服务器
			StringRequest stringRequest = new StringRequest(Method.POST,"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindPayMentPassWordAction?id="+id,
							new Listener<String>() {
								@Override
								public void onResponse(String response) {
									
									String isOK = null;
									try {
										JSONObject json = new JSONObject(response);
										isOK=json.getString("yes");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (TextUtils.equals(isOK, "ok")) {
										inputPayPassword();
									}else if (TextUtils.equals(isOK, "no")){
										settingPayPassword();
									}
								}
							}, new ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
								
								}
							});
			requestQueue.add(stringRequest);
		}
		
		/**
		 * 设置支付密码
		 */
		private void settingPayPassword() {
			// The forget button is hidden here because no password exists yet to recover.
			inputPopupWindow = new PasswordInputPopupWindow(IntegralExchangeItemActivity.this);
			inputPopupWindow.showPopupWindow(btn_ok);
			
			inputPopupWindow.setPromptContent("请设置您的账户密码");
			inputPopupWindow.setPassword(true);
			inputPopupWindow.getForgetPwdButton().setVisibility(View.INVISIBLE);
			inputPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (inputPopupWindow != null) {
						inputPopupWindow.clearInputContent();
					}
					inputPopupWindow = null;
				}
			});
			
			inputPopupWindow.setOnInputContentChangeListener(new OnInputContentChangeListener() {
				// next and lastPayPwd live inside this listener instance, so each new setup popup
				// starts again at the first entry.
				int next = 0;
				String lastPayPwd;
				@Override
				public void onInputContentChangeListener(String content) {
					// Checks run once the content reaches six characters. PasswordUtil rejects
					// repeated or sequential digits with a toast, and the input is not cleared in
					// that case.
					if (content != null && content.length() >= 6) {
						//判断设置的密码是否过于简单
						if (PasswordUtil.equalStr(content)
								|| PasswordUtil.isOrderNumeric(content)
								|| PasswordUtil.isOrderNumeric_(content)) {
							Toast.makeText(context, "密码过于简单", Toast.LENGTH_SHORT).show();
						}else {
							// This is a two-step confirmation: the first accepted entry is stored,
							// the field is cleared and the prompt asks again. A matching second
							// entry is submitted, and a mismatch returns to step one. For example,
							// 135790 followed by 135790 submits, while 135790 followed by 246802
							// starts over.
							if (next==1) {
								if (TextUtils.equals(content, lastPayPwd)) {
									submitSettingPayPassword(content);
									if (inputPopupWindow != null) {
										inputPopupWindow.dismiss();
									}
								}else {
									Toast.makeText(context, "两次密码不一致", Toast.LENGTH_SHORT).show();
									inputPopupWindow.clearInputContent();
									inputPopupWindow.setPromptContent("请设置您的账户密码");
									next = 0;
								}
							}else {
								inputPopupWindow.clearInputContent();
								inputPopupWindow.setPromptContent("请再次输入密码");
								lastPayPwd = content;
								next++;
							}
						}
					}
				}
			});
		}
		
		/**
		 *提交设置的密码
		 * @param payPassword 用户设置的密码
		 */
		private void submitSettingPayPassword(final String payPassword) {
			// On "ok", send_ok runs immediately, so setting a password also completes the pending
			// exchange without a second entry.
			final RequestQueue requestQueue = KitchenApplication.getRequestQueue();
			// 联系服务器
			StringRequest stringRequest = new StringRequest(Method.POST,"http://203.0.113.10:8080/skycitykitchenbus/servlet/SetUpPayMentPassWordAction",
							new Listener<String>() {
								@Override
								public void onResponse(String response) {
									String isOK = null;
									try {
										JSONObject json = new JSONObject(response);
										isOK=json.getString("yes");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if (TextUtils.equals(isOK, "ok")) {
										send_ok();
										if (inputPopupWindow != null) {
											inputPopupWindow.dismiss();
											inputPopupWindow = null;
										}
									}else {
										// Any other reply, including null after a parse failure,
										// is shown directly in the toast.
										Toast.makeText(context, isOK, Toast.LENGTH_SHORT).show();
									}
								}
							}, new ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
								
								}
							}){
								@Override
								protected Map<String, String> getParams()
										throws AuthFailureError {
									Map<String, String> maps = new HashMap<String, String>();
									maps.put("id", id);
									maps.put("pay_password", payPassword);
									return maps;
								}
							};
			requestQueue.add(stringRequest);
		}

		/**
		 * 弹出输入密码的布局
		 */
		private void inputPayPassword() {
			inputPopupWindow = new PasswordInputPopupWindow(IntegralExchangeItemActivity.this);
			inputPopupWindow.showPopupWindow(btn_ok);
			inputPopupWindow.setPromptContent("请输入您的账户密码");
			inputPopupWindow.setPassword(true);
			// Forget opens UpdatePayPwdActivity while leaving this popup open.
			inputPopupWindow.getForgetPwdButton().setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//去设置页面
					Intent intent = new Intent(context, UpdatePayPwdActivity.class);
					startActivity(intent);
				}
			});
			inputPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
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
					// Every content change at six or more characters sends a verification request.
					if (content != null && content.length() >= 6) {
						submitPayPassword(content);
					}
				}
			});
		}
		
		/**
		 * 提交支付密码,以验证密码的正确性
		 */
		private void submitPayPassword(final String payPassword) {
			final RequestQueue requestQueue = KitchenApplication.getRequestQueue();
			// 联系服务器
			StringRequest stringRequest = new StringRequest(Method.POST,"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindIsPayMentPassWordAction",
							new Listener<String>() {

								@Override
								public void onResponse(String response) {
									String isOK = null;
									try {
										JSONObject json = new JSONObject(response);
										isOK=json.getString("yes");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// "ok" submits the exchange and closes the popup. "no" only
									// shows a toast, and the popup stays open for another attempt.
									if (TextUtils.equals(isOK, "ok")) {
										send_ok();
										if (inputPopupWindow != null) {
											inputPopupWindow.dismiss();
											inputPopupWindow = null;
										}
									}else if (TextUtils.equals(isOK, "no")){
										Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
									}
								}
							}, new ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
								
								}
							}){
								@Override
								protected Map<String, String> getParams()
										throws AuthFailureError {
									Map<String, String> maps = new HashMap<String, String>();
									maps.put("id", id);
									maps.put("pay_password", payPassword);
									return maps;
								}
							};
			requestQueue.add(stringRequest);
		}
		
		
	/**
	 * Rows are inflated fresh on every getView call without reusing convertView. The click is
	 * attached to each row's TextView and writes the activity's number and lastView fields.
	 */
	class SettingCountAdapter extends BaseAdapter{
		private String[] data;
		private Context context;
		
		public SettingCountAdapter(String[] data, Context context) {
			super();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final View view = LayoutInflater.from(context).inflate(R.layout.pop_list_item_num, null);
			TextView txt=(TextView) view.findViewById(R.id.txt_setting_num);
			txt.setText(data[position]);
			txt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (lastView != null) {
						lastView.setBackgroundColor(Color.parseColor("#ffffff"));
					}
					lastView = view;
					view.setBackgroundColor(Color.parseColor("#eeeeee"));
					// Converts the zero-based position into a quantity, so the first row gives 1.
					// The confirm button is then tinted to show that a choice exists.
					number = position+1;
					btnPopSubmin.setText("确  定");
					btnPopSubmin.setTextColor(Color.parseColor("#fd8b2a"));
				}
			});
			return view;
		}
		
	}

}
