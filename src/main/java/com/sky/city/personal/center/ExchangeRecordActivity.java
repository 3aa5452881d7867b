/*
 * Lists the user's exchange records, loading them once and then showing them one page at a time.
 * requestGood posts the stored user id through Volley and parses the reply into list_date, which
 * holds the full record set. It then clears pullData and calls pullDown, which asks DataService on
 * a worker thread for the next slice of list_date. mHandler appends that slice to pullData on the
 * main thread. GoodsAdapter wraps pullData itself, so each append only needs notifyDataSetChanged.
 * requestGood runs before the views are looked up, which works because onCreate finishes on the
 * main thread before Volley can deliver the response there.
 */
package com.sky.city.personal.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.sky.city.KitchenApplication;
import com.sky.city.parser.ParserDatas;
import com.sky.city.shopping.cart.Goods;
import com.sky.city.until.SharedPreferencesInfo;
import com.sky.city.vegetable.market.DataService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import name.teze.layout.lib.SwipeBackActivity;

public class ExchangeRecordActivity extends SwipeBackActivity implements
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
	
	/**
	 * The value of Message.what on messages that carry a page of goods from pullDown's worker
	 * thread to mHandler.
	 */
	protected static final int SUCCESS_GET_DATA = 0;
	
	
	GoodsAdapter adapter;
	ListView lv_exchange;
	
	String id;
	/**
	 * The full parsed record set; pullData holds only the part of it shown so far.
	 */
	List<Goods> list_date;
	TextView tv_no_date;
	ParserDatas mParserDatas;
	LinearLayout footer;
	
	/**
	 * The list position last clicked; requestGood passes it to setSelection.
	 */
	private int listViewPosition;
	private List<Goods> pullData;
	private PullToRefreshListView mPullRefreshListView;
	private DataService service;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_exchange_record);
		service = new DataService();
		mParserDatas = new ParserDatas(this);
		id = SharedPreferencesInfo.getSharePreStr(getApplicationContext(), "test", "id");
		pullData = new ArrayList<Goods>();
		list_date = new ArrayList<Goods>();
		requestGood();
		
		tv_no_date = (TextView) findViewById(R.id.txt_no_date);
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_item_exchange);
		// Only pulling up from the end fires a callback, which loads the next page;
		// onPullDownToRefresh is left empty.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
		         @Override
		         public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		         }
				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					pullDown();
				}
		});                
		lv_exchange = mPullRefreshListView.getRefreshableView();
		lv_exchange.setPadding(0, 0, 0, 0);
		lv_exchange.setOnItemClickListener(this) ;
		lv_exchange.setOnScrollListener(this) ;
		footer = (LinearLayout) getLayoutInflater().inflate(
				R.layout.footer_view_shopping_car_pull_down_not_data, null);
		LinearLayout header = (LinearLayout) getLayoutInflater().inflate(
				R.layout.exchange_record_header, null);
		// Passing false makes the header row unselectable; together with the refresh view's own
		// header it shifts adapter positions by two.
		lv_exchange.addHeaderView(header, null, false);
		lv_exchange.addFooterView(footer, null, false);
		// The footer starts hidden; mHandler shows it only once every record is on screen.
		footer.setVisibility(View.GONE);
	}
	/**
	 * Waits 500 ms, then requests the range that starts at the number of rows already shown and
	 * runs twelve further; for example, with 12 shown it asks for 12 to 24. The slice is posted to
	 * mHandler because views may only be changed on the main thread.
	 */
	private void pullDown() {
		new Thread(){
		  @Override
	      public void run () {
			  try {
				 Thread.sleep(500);
		      } catch (InterruptedException e) {
				 e.printStackTrace();
		      }
	    	  List<Goods> plist = service.getGoodsData(pullData.size(), pullData.size()+12,list_date);
	    	  Message msg = new Message();
	    	  msg.what = SUCCESS_GET_DATA;
	    	  msg.obj = plist;
	    	  mHandler.sendMessage(msg);
		   }
		   }.start();
    }
	private Handler mHandler = new Handler() {
	@SuppressLint("NewApi")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case SUCCESS_GET_DATA: 
			@SuppressWarnings("unchecked")
			ArrayList<Goods> result = (ArrayList<Goods>) msg.obj;
			// Assumes the worker thread sent an ArrayList; the slice is added after the rows
			// already shown.
			pullData.addAll(result);
			// Shows the end-of-data footer only when more than six rows are shown and all of
			// list_date is on screen. With 8 of 8 shown it appears; with 5 of 5 or 12 of 20 it
			// stays hidden.
			if (pullData.size() > 6
					&& pullData.size() == list_date.size()) {
				footer.setVisibility(View.VISIBLE);
			} else {
				if (footer.getVisibility() == View.VISIBLE) {
					footer.setVisibility(View.GONE);
				}
			}
			// adapter is null until a non-empty response creates one, and again when the reply has
			// no records.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			 // Ends the refresh indicator for both the first page and every later pull-up page.
			 mPullRefreshListView.onRefreshComplete();
		   break;
		  }
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowID) {
		listViewPosition = position;
		Intent intent = new Intent();
		// skip the pull-to-refresh header and the list header
		intent.putExtra("gift_name", pullData.get(position-2).getName());
		intent.setClass(this, IntegralExchangeItemActivity.class);
		startActivity(intent);
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}
	
	/**
	 * Appends the id to the query string. The response replaces list_date and restarts paging from
	 * an empty pullData.
	 */
	public void requestGood() {
		
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/FindIntegralRecordAction?id="+id,
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("积分兑换里面普通的详细清单信息", response);
				list_date = mParserDatas.GoodsExchange(response);
				pullData.clear();
				pullDown();
				// Reset so that an empty reply leaves a null adapter, which setAdapter below then
				// installs.
				adapter = null;
				if (list_date != null && list_date.size() > 0) {
					tv_no_date.setVisibility(View.GONE);
					// Created over pullData while it is still empty; rows appear once mHandler
					// appends the first page.
					adapter = new GoodsAdapter(ExchangeRecordActivity.this, pullData);
					if (mPullRefreshListView != null) {
						 mPullRefreshListView.onRefreshComplete();
					}
				} else {
					tv_no_date.setVisibility(View.VISIBLE);
					// With no records, the list is hidden and only the no-data text is shown.
					lv_exchange.setVisibility(View.GONE);
				}
				lv_exchange.setAdapter(adapter);
				lv_exchange.setSelection(listViewPosition);
			}
		}, new Response.ErrorListener() {	
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("VolleyError", "VolleyError");
			}
		});
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Renders Goods rows. It keeps the caller's list by reference, so items appended to that list
	 * show up after notifyDataSetChanged.
	 */
	public class GoodsAdapter extends BaseAdapter {
		private final Context context;
		List<Goods> list;
		private SimpleDateFormat dateFormat;
		private ImageLoader imageLoader;
		private ImageSize mImageSize;
		
		public GoodsAdapter(Context mContext, List<Goods> lists) {
			this.context = mContext;
			this.list = lists;
			// Formats as hour:minute, followed by month and day in brackets.
			dateFormat = new SimpleDateFormat("HH:mm(MM月dd日)");
			initImageLoder();
		}
		private void initImageLoder() {
			imageLoader = ImageLoader.getInstance();
			// The 180 by 120 target size passed to every displayImage call.
			mImageSize = new ImageSize(180, 120);
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.no_loading_image).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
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
			// The row position doubles as its id.
			return position;
		}
		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches the child views only for new rows; recycled rows reuse the
			// ViewHolder stored in the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_exchange_record, null);
				holder.image = (ImageView) convertView
						.findViewById(R.id.iv_item_pays_image);
				holder.tName = (TextView) convertView
						.findViewById(R.id.name_pys);
				holder.tTime = (TextView) convertView
						.findViewById(R.id.tv_num_pay);
				holder.txtCount = (TextView) convertView
						.findViewById(R.id.tv_count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Goods info = list.get(position);
			holder.tName.setText(info.getName());
			String num = info.getNum();
			String group_standard = info.getStandard();
			// The quantity and a multiplication sign are coloured orange before the standard; num
			// "2" with standard "500g" reads "2 * 500g".
			String group_source = "<font color='#fd8b2a'>" + num
					+ " * " + "</font>" + group_standard;
			holder.txtCount.setText(Html.fromHtml(group_source));
			String imgUrl = "http://203.0.113.10:8080/skycitykitchenbus/"+info.getImage();
			holder.image.setTag(imgUrl);
			imageLoader.displayImage(imgUrl, holder.image, mImageSize);
			// The material field selects the time text. With "send" the raw time is shown before
			// the suffix. With "history" the time is read as epoch milliseconds and formatted. Any
			// other value leaves tTime unchanged.
			if("send".equals(info.getMaterial())){
				holder.tTime.setText(list.get(position).getTime() + "送达");
				holder.tTime.setTextColor(Color.parseColor("#666666"));
			}else if("history".equals(info.getMaterial())){
				// Long.parseLong throws NumberFormatException if the time is not a whole number.
				holder.tTime.setText(dateFormat.format(Long.parseLong(info.getTime())) + "购买");
				holder.tTime.setTextColor(Color.parseColor("#666666"));
			}
			return convertView;
		}
		class ViewHolder {
			ImageView image;
			TextView tName;
			TextView tTime;
			TextView txtCount;

		}
	}
	/**
	 * Returns the screen width minus the natural width of display_exchange_excess; measure(0,0)
	 * passes UNSPECIFIED on both axes. For a 1080 px screen and a 200 px label the result is 880.
	 * If that view is not in the current layout, the NullPointerException is caught and 0 is
	 * returned.
	 */
	public int getDispaly() {
		int width = 0;
		try {
			int dispalyWidth = this.getWindow()
					.getWindowManager().getDefaultDisplay().getWidth();
			TextView dispalyExcess = (TextView) this.findViewById(R.id.display_exchange_excess);
			dispalyExcess.measure(0,0);  
			width = dispalyWidth - dispalyExcess.getMeasuredWidth();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return width;
	}
}
