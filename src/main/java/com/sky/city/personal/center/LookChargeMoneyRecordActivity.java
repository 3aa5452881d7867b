/*
 * Displays the user's recharge, withdrawal and spending records fetched from the server. onCreate
 * queues a Volley POST carrying the stored user id, then looks up the views. When the response
 * arrives, it is parsed into IntegralInfo records, and updateView binds them through the inner
 * LookChargeMoneyAdapter or shows the no-record message. A SildingFinishLayout closes the activity
 * on a swipe, with the list as its touch view. The file also holds fields and a SetOrderAdapter
 * for a list of recharge codes with withdrawal state, whose rows read list_order and btn_withdraw
 * from the activity.
 */
package com.sky.city.personal.center;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.sky.city.until.LogUtils;
import com.sky.city.until.Users;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LookChargeMoneyRecordActivity extends Activity {

	/**
	 * 消费和充值记录的listview
	 */
	private ListView listView;
	
	/**
	 * 标记是否显示数据
	 */
	private TextView txtNoRecordMessage;
	
	/**
	 * 充值记录的集合
	 */
	private ArrayList<IntegralInfo> datas;

	/**
	 * 充值数据的适配器
	 */
	private LookChargeMoneyAdapter adapter;

	private PopupWindow pop;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_money_record);
		// initData runs before initView but only queues the request. Volley delivers the response
		// on the main thread, which is busy until onCreate returns, so the views are found before
		// updateView uses them.
		initData();
		initView();
		
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.sildingFinishLayout_charge_money);

        mSildingFinishLayout
                .setOnSildingFinishListener(new OnSildingFinishListener() {

                    @Override
                    public void onSildingFinish() {
                        finish();
                    }
                });
        
		mSildingFinishLayout.setTouchView(listView);
	}

	/**
	 * 更新界面
	 */
	private void updateView() {
		
		// A null parse result and an empty list both show the no-record text. Only a non-null
		// result installs an adapter, so a null result leaves any earlier adapter in place.
		if(datas==null){
			txtNoRecordMessage.setVisibility(View.VISIBLE);
		}else{
			if(datas.size() == 0){
				txtNoRecordMessage.setVisibility(View.VISIBLE);
			}else{
				txtNoRecordMessage.setVisibility(View.GONE);
			}
			// Each response builds a new adapter over the current list instead of notifying the
			// old one.
			adapter = new LookChargeMoneyAdapter(this, datas) ;
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 加载数据的方法
	 */
	private void initData() {
		// 创建一个请求队列
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		String url = "http://203.0.113.10:8080/app/servlet/FindRechargeAction";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// datas is replaced with the parsed result before updateView reads it.
						datas = new ParserDatas(LookChargeMoneyRecordActivity.this).chargeMoneyRecordJsom(response);
						LogUtils.e("充值消费记录" ,response);
						updateView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network or server error only a log entry is written. updateView is
						// not called, so the list and the message keep their layout defaults.
						LogUtils.e("VolleyError","VolleyError");
					}
				}) {
			/**
			 * 重写getParams方法，设置用户id
			 */
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the body, so the id is read from the
				// "test" preferences at send time. With no stored id, "0" is sent.
				Map<String, String> map = new HashMap<String, String>();
				SharedPreferences userPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
				String id = userPreferences.getString("id", "0");
				map.put("id", id);
				return map;
			}
		};
		// 添加到requestQueue里面
		requestQueue.add(stringRequest);
	}

	
	private void initView() {
		listView = (ListView) findViewById(R.id.lst_look_charge_money);
		// These objects serve the recharge-code section and are created here so SetOrderAdapter
		// finds list_order non-null.
		parserDatas = new ParserDatas(this);
		map_ti_xian = new HashMap<String, String>();
		list_order = new ArrayList<Users>();
		txtNoRecordMessage = (TextView) findViewById(R.id.txt_charge_money_no_message);
	}
	/**
	 * 充值的适配器
	 */
	class LookChargeMoneyAdapter extends BaseAdapter {

		private final Context context;

		private final ArrayList<IntegralInfo> datas;

		/**
		 * 用来展开layout的，初始化view
		 */
		private final LayoutInflater inflater;

		/**
		 * Keeps the given list as is, so the adapter shows whatever that list holds. The list must
		 * not be null, because getCount calls size on it.
		 */
		public LookChargeMoneyAdapter(Context context,
				ArrayList<IntegralInfo> chargeMoneyRecordInfo) {
			this.context = context;
			this.datas = chargeMoneyRecordInfo;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int postion) {
			return postion;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			ViewHHolder holder = null;
			// A row is inflated only when no recycled view is passed in. Reused rows take their
			// ViewHHolder from the tag.
			if (null == converView) {
				holder = new ViewHHolder();

				converView = inflater.inflate(R.layout.item_look_integral,
						null);

				holder.txtIntegralState = (TextView) converView
						.findViewById(R.id.txt_look_integral_state);
				holder.txtDate = (TextView) converView
						.findViewById(R.id.txt_look_integral_date);

				converView.setTag(holder);
			} else {
				holder = (ViewHHolder) converView.getTag();
			}

			setView(holder,position);

			return converView;
		}

		private void setView(ViewHHolder holder,int position) {
			IntegralInfo chargeMoneyRecord = datas.get(position);
			String formatDate = null;
			// There are three cases. With no IntNum and no GetMoney, the record is spending, shown
			// as "- " plus OutNum. With no IntNum and a GetMoney, it is a withdrawal, shown as "-
			// " plus GetMoney. With a non-empty IntNum, it is income, shown as "+ " plus IntNum.
			// Each string resource is a format pattern that receives the time.
			if(TextUtils.isEmpty(chargeMoneyRecord.getIntNum())){
				String consume_integral = context.getString(R.string.look_integral_consume);
				// The full time string is used, unlike LookIntegralAdapter, which keeps only the
				// text before the first space.
				formatDate =  chargeMoneyRecord.getTime();
				if(TextUtils.isEmpty(chargeMoneyRecord.getGetMoney())){
					holder.txtDate.setText(String.format(consume_integral, formatDate));
					holder.txtIntegralState.setText("- "+ chargeMoneyRecord.getOutNum());
				}else{
					String charger_money = context.getString(R.string.look_integral_ti_xian);
					holder.txtDate.setText(String.format(charger_money, formatDate));
					holder.txtIntegralState.setText("- "+chargeMoneyRecord.getGetMoney());
				}
				
				
			}else {
				String income_integral = null;
				// TextUtils.equals treats a null sign as not matching, so records without a sign
				// get the plain income text.
				if(TextUtils.equals(chargeMoneyRecord.getSign(), "return")){//退换金币
					income_integral =  context.getString(R.string.look_charger_money_return);
				}else{//没有退换金币和提现
					income_integral =  context.getString(R.string.look_charger_money_income);
				}
				formatDate = chargeMoneyRecord.getTime();
				holder.txtDate.setText(String.format(income_integral, formatDate));
				holder.txtIntegralState.setText("+ "
								+ chargeMoneyRecord.getIntNum());
			} 
			
		}
		class ViewHHolder {
			/**
			 * 充值消费的状态
			 */
			TextView txtIntegralState;

			/**
			 * 充值消费的时间
			 */
			TextView txtDate;
		}
	}
	
	/**提现界面*/
	/**充值码的列表*/
	List<Users> list_order;
	/**充值码显示的listView*/
	ListView lv_withdraw_show;
	/**确认提现*/
	Button btn_withdraw;
	
	SetOrderAdapter countAdapter;
	/** 解析网络请求的数据 */
	ParserDatas parserDatas;
	/**保存用户选中的编号*/
	Map<String ,String> map_ti_xian;
	
	/**
	 * Builds recharge-code rows from the activity's list_order; the list argument is not stored.
	 * Changes to list_order therefore appear after a refresh. btn_withdraw must be assigned before
	 * a checked row is bound, because getView writes to it.
	 */
	class SetOrderAdapter extends BaseAdapter {
		/** 上下文 */
		private Context context;

		public SetOrderAdapter(List<Users> list, Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return list_order.size();
		}

		@Override
		public Object getItem(int position) {
			return list_order.get(position);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Each call inflates a new row and ignores the recycled view passed in, so text colour
			// and enabled state never carry over from another position.
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.list_setting_vegetable_count, null);
			TextView tv_count = (TextView) view.findViewById(R.id.txt_setting_num);
			TextView tv_time = (TextView) view.findViewById(R.id.txt_set_time);
			
			Users users = list_order.get(position);


			/**提现分为可提现的和不可提现的两种*/
			if ("0".equals(users.getRtmsg())) {
				if ("用户".equals(users.getIs_or_no())) {
					tv_count.setText("+" + users.getRt());
				}else {
					tv_count.setText("+" + users.getRt());
					tv_count.setTextColor(Color.RED);
				}
				
			}else {
				if ("用户".equals(users.getIs_or_no())) {
					NumberFormat numberFormat = NumberFormat.getNumberInstance();
					numberFormat.setMaximumFractionDigits(2);
					// Double.parseDouble throws NumberFormatException on a non-numeric Rtmsg. It
					// also throws on a null Rtmsg.
					String sub = numberFormat.format(Double.parseDouble(users.getRtmsg()));
					if (TextUtils.equals(sub, "0")) {
						tv_count.setText("+" + users.getRt());
					}else {
						tv_count.setText("+" + users.getRt()+ "(-" + sub + ")");
					}
					
				}else {
					NumberFormat numberFormat = NumberFormat.getNumberInstance();
					numberFormat.setMaximumFractionDigits(2);
					String sub = numberFormat.format(Double.parseDouble(users.getRtmsg()));
					
					tv_count.setText("+" + users.getRt()+ "(-" + sub + "不可提现)");
					tv_count.setTextColor(Color.RED);
				}
			}
			
			tv_time.setText(users.getId()+"充值");
			// A checked row also sets the shared btn_withdraw label and colour; unchecked rows
			// leave the button as it is. Unchecked rows whose Is_or_no is not "用户" are disabled.
			// Because each row is newly inflated, the disabled state stays with that position.
			if (users.isCheck()) {
				btn_withdraw.setText("确认提现");
				btn_withdraw.setTextColor(Color.parseColor("#fd8b2a"));
				view.setBackgroundColor(Color.parseColor("#eeeeee"));
			}else {
				if ("用户".equals(users.getIs_or_no())) {
					view.setBackgroundColor(Color.parseColor("#ffffff"));
				}else {
					view.setBackgroundColor(Color.parseColor("#ffffff"));
					view.setEnabled(false);
				}
				
			}
			return view;
		}

	}
}
