/*
 * Shows the signed-in user's vouchers and, when opened from a shopping cart, lets the user pick
 * one and returns it as the activity result. onCreate reads the stored user id and starts a Volley
 * GET request. The response is parsed into the shared list field, reordered so entries with qiXian
 * "no" come first, and handed to VoucherAdapter by updateVoucherView. onItemClick indexes that
 * same list, so its order must match the adapter's rows. onPostCreate wraps the content in a
 * SlidingPaneLayout, and opening that pane fully finishes the activity.
 */
package com.sky.city.personal.center;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.sky.city.KitchenApplication;
import com.sky.city.parser.ParserDatas;

import java.util.ArrayList;
import java.util.List;

import name.teze.layout.lib.SlidingPaneLayout;
import name.teze.layout.lib.ViewHelper;

/**
 * 我的代金券
 *
 */
public class VoucherActivity extends Activity implements
		SlidingPaneLayout.PanelSlideListener,OnItemClickListener {
	/**
	 * Preferences file "test"; its "id" entry identifies the user in the voucher query.
	 */
	SharedPreferences sharedPreferencess;
	/**
	 * Stored user id, or "" when none is saved; it is appended unencoded as the id query
	 * parameter.
	 */
	String id;
	ListView mListVourcher;
	VoucherAdapter voucherAdapter;
	ParserDatas parserDatas;
	/**
	 * Parsed vouchers shared by onResponse, updateVoucherView and onItemClick; it stays null until
	 * the first successful response.
	 */
	List<VourcherInfo> list;
	private TextView localViewTemp;
	//无消息提示
	private TextView txtVoucherNoMessage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher);
		sharedPreferencess = getSharedPreferences("test", MODE_PRIVATE);
		id = sharedPreferencess.getString("id", "");
		parserDatas = new ParserDatas(this);
		mListVourcher=(ListView) findViewById(R.id.lv_voucher);
		mListVourcher.setOnItemClickListener(this);
		mListVourcher.setSelector(R.drawable.null_selector);
		txtVoucherNoMessage=(TextView) findViewById(R.id.txt_voucher_no_message);
		initVoucherData();
	}

	/**
	 * 获取代金券的数据
	 */
	private void initVoucherData() {
		// 代金券
		final RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		// The request runs asynchronously, and both listeners end in updateVoucherView, so the
		// screen is refreshed on success and on failure.
		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/VoucherFindAction?id=" + id,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						list = parserDatas.vourcherjson(response);
						// Both groups are copied out before list is cleared, because list is also
						// the destination. For example [A yes, B no, C no] becomes [B, C, A], and
						// order is kept inside each group.
						ArrayList<VourcherInfo> mUseList=new ArrayList<VourcherInfo>();
						ArrayList<VourcherInfo> mNoUseList=new ArrayList<VourcherInfo>();
						for (int i = 0; i < list.size(); i++) {
							if("no".equals(list.get(i).getQiXian())){
								mUseList.add(list.get(i));
							}else{
								mNoUseList.add(list.get(i));	
							}
						}
						//没有过期和已使用的区分出来
						list.clear();
						// Refilling rather than replacing keeps the very list object the parser
						// returned.
						list.addAll(mUseList);
						list.addAll(mNoUseList);
						
						updateVoucherView();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure list keeps its previous value, so an error before any success
						// shows the empty message and sets no adapter.
						Log.e("VolleyError", "VolleyError");
						updateVoucherView();
					}
				});
		requestQueue.add(stringRequest);
	}

	/**
	 * 更新代金券界面
	 */
	public void updateVoucherView(){
		// A null list means no successful response yet: only the empty message is shown and the
		// ListView gets no new adapter.
		if(list==null){
			txtVoucherNoMessage.setVisibility(View.VISIBLE);			
		}else{
			if(list.size()==0){
				txtVoucherNoMessage.setVisibility(View.VISIBLE);				
			}else{
				txtVoucherNoMessage.setVisibility(View.GONE);				
			}
			// 动态设置listViewItem的高度
			int displayWidth = getDispaly();
			// Row height is 0.364 of the usable width. For example, a usable width of 990 px gives
			// (int) 360.36 = 360 px per row.
			int convertViewHeight = (int) (displayWidth * 0.364);
			VoucherAdapter voucherAdapter = new VoucherAdapter(VoucherActivity.this, list,
					convertViewHeight);
			mListVourcher.setAdapter(voucherAdapter);
		}
	}
	
	@Override
	public void onPanelClosed(View arg0) {
	}

	@Override
	public void onPanelOpened(View arg0) {
		// Fully opening the sliding pane, that is swiping the content away, closes the screen.
		super.finish();
	}

	@Override
	public void onPanelSlide(View arg0, float arg1) {
	}

	/**
	 * Usable width is the screen width minus the current width of txt_leaving_blank_30dp, which is
	 * 0 until that view has been laid out.
	 */
	public int getDispaly() {
		int dispalyWidth = getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		TextView dispalyExcess = (TextView) findViewById(R.id.txt_leaving_blank_30dp);
		return dispalyWidth - dispalyExcess.getWidth();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// onPostCreate runs after onCreate, so the decor view's first child already holds the
		// layout set there.
		ViewGroup localViewGroup = (ViewGroup) getWindow().getDecorView();

		View localView = localViewGroup.getChildAt(0);
		// The content has to be detached before it is added to the sliding layout, because a view
		// can have only one parent.
		localViewGroup.removeView(localView);

		SlidingPaneLayout localSlidingPaneLayout = new SlidingPaneLayout(this);
		localSlidingPaneLayout.setPanelSlideListener(this);
		localSlidingPaneLayout.setSliderFadeColor(Color.TRANSPARENT);
		localSlidingPaneLayout.setShadowDrawable(getResources().getDrawable(
				R.color.beta));
		localSlidingPaneLayout.setCoveredFadeColor(Color.GREEN);
		// An invisible full-size placeholder is added first, underneath the real content that is
		// added after it.
		localViewTemp = new TextView(this);
		// localViewTemp里面添加的参数
		ViewHelper.setAlpha(localViewTemp, 0.0f);

		ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		localSlidingPaneLayout.addView(localViewTemp, localLayoutParams);
		localSlidingPaneLayout.addView(localView);
		localViewGroup.addView(localSlidingPaneLayout);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Selection applies only when the launching intent's "voucher" extra is "shop_voucher";
		// otherwise taps do nothing.
		if ("shop_voucher".equals(getIntent().getStringExtra("voucher"))) {
			int money = 0;
			try {
				// A face value that is not an integer leaves money at 0.
				money = Integer.parseInt(list.get(position).getVoucher());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// An empty voucher number is treated as a used voucher, and the toast appears only if
			// a face value is present.
			if (TextUtils.isEmpty(list.get(position).getVoucherNum())) {
				if (!TextUtils.isEmpty(list.get(position).getVoucher())) {
					Toast.makeText(VoucherActivity.this, "该代金券已使用", Toast.LENGTH_SHORT).show();
				}
			} else {
				/*
				 * 如果符合使用规则(这里满足2倍关系)是两种情况 yes 表示代金券已过期,不可使用
				 * no 表示代金券有效
				 */
				if ("no".equals(list.get(position).getQiXian())) {
					// The check below needs the cart price to be strictly more than twice the face
					// value. Price 25 with a 10 voucher passes (25 > 20), while price 20 does not.
					// A missing "price" extra reads as 0, so it fails for any face value of zero
					// or more.
					Log.e("money-----------", getIntent().getFloatExtra("price", 0f)+"");
					Log.e("money_tow-----------", money+"");
					Log.e("money_three-----------", list.get(position).getQiXian());
					// 购物车中商品的价格大于代金券的两倍时
					if (getIntent().getFloatExtra("price", 0f) > money * 2.0f) {
						// 把代金券的面值价格存储起来
						Intent intent = new Intent();
						// The caller receives the face value under "voucher_shop" and the
						// voucher's time string under "out_time", together with RESULT_OK.
						intent.putExtra("voucher_shop", money);
						intent.putExtra("out_time", list.get(position).getTime());
						setResult(RESULT_OK, intent);
						finish();
					} else {
						Toast.makeText(VoucherActivity.this, "消费不足,无法使用该代金券", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(VoucherActivity.this, "该代金券已过期", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
