/*
 * Shows a list of recommended dishes for the current meal of the day and lets the user switch,
 * through a popup, between these recommendations and a saved (collected) list that pages in six
 * rows at a time. Every list comes from a Volley request whose callback parses the reply with
 * ParserDatas, picks the list to show and records the choice in yesOrNo ("1" recommendations, "2"
 * recommendations for a health-test subject, "3" collected list). Item clicks remember the row in
 * index and open a detail screen; onActivityResult then adds the returned count to that same row.
 * Paging runs on a worker thread that hands each slice back through handler, so every list is only
 * changed on the main thread.
 */
package com.sky.city.today.menu;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sky.city.KitchenApplication;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.health.life.HealthLifeAnswerActivity;
import com.sky.city.parser.ParserDatas;
import com.sky.city.until.CustomProgress;
import com.sky.city.until.HealthInfo;
import com.sky.city.until.LogUtils;
import com.sky.city.until.SharedPreferencesInfo;
import com.sky.city.vegetable.market.DataService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fragment shown as a tab; it is also the click listener for list rows, the switch button and the
 * popup options.
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class TodayMenuFragment extends Fragment implements OnItemClickListener,OnClickListener {
	TextView mBtnTuiJian,mBtnShouCang;
	LinearLayout mBtnVipTuiJian;
	private PopupWindow pop;
	TodayMenuInfos menuInfo;
	ParserDatas mParserDatas;
	TodayMenuAdapter menuAdapter;
	TextView tv_bottom_pop,tv_height,tv_choose;
	List<HealthInfo> healthInfos;
	SharedPreferencesInfo preferencesInfo;
	/**
	 * id is the stored user id ("0" sends the user to BottomMenuActivity instead of loading
	 * personal data), name is the chosen health-test subject, and time is the meal label that
	 * updateDate sets and vipDate posts.
	 */
	String id,name,time,cityName,provinceName,date;
	/**
	 * Records which list is on screen and decides which list onItemClick and onActivityResult
	 * index into; it is null until the first response arrives.
	 */
	String yesOrNo;
	/**
	 * Hour of day from 0 to 23, read once in onCreateView; updateDate maps it to a meal label.
	 */
	int times;
	TodayMenuCollectAdapter menuCollectAdapter;
	TextView txtNotMessage;
	protected DataService service=new DataService();
	private final int NAME=2;
	TextView tv_news,footer;
	Button btn_click;
	String news;
	/**
	 * Full parsed list for the current mode; in collect mode it is the source that pullDown slices
	 * into pullData.
	 */
	List<TodayMenuInfos> lists=new ArrayList<TodayMenuInfos>();
	List<TodayMenuInfos> listSuiJi=new ArrayList<TodayMenuInfos>();
	List<TodayMenuInfos> listName=new ArrayList<TodayMenuInfos>();
	List<TodayMenuInfos> listShou=new ArrayList<TodayMenuInfos>();
	/**
	 * Rows of the collected list loaded so far; it grows by one slice per pullDown and is the list
	 * behind menuCollectAdapter.
	 */
	List<TodayMenuInfos> pullData=new ArrayList<TodayMenuInfos>();
	View header;
	LayoutInflater inflater;
	boolean flag=true;
	Map<String, String> map=new HashMap<String, String>();
	List<Map<String, String>> maps=new ArrayList<Map<String,String>>();
	List<Map<String, String>> maps1=new ArrayList<Map<String,String>>();
	List<String> maps2=new ArrayList<String>();
	//自己定义一个请求码，是一个>0的
	public static final int REQUSET = 1;
	private CustomProgress dialog;
	
	private Context context;
	/* (non-Javadoc)
	 * 从菜谱详情页返回后，按返回的人数更新当前列表项的收藏数
	 * @see android.support.v4.app.Fragment#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
	    // The detail screen hands back a count in "tag_num"; it is added to the collect count of
	    // the row saved in index, in the list named by yesOrNo. Any failure is swallowed, so a
	    // missing extra or a stale index leaves the list unchanged.
	    super.onActivityResult(requestCode, resultCode, data);
	    if (requestCode == REQUSET) {
	        // Only an OK result is applied; a cancelled detail screen changes no count.
	        if (getActivity().RESULT_OK == resultCode) {
	        	try {
	        		int people_num=data.getIntExtra("tag_num", 0);
	        		if("1".equals(yesOrNo)){
	        			int count=listSuiJi.get(index).getCollect_num();
	        			listSuiJi.get(index).setCollect_num(count+people_num);
	        			menuAdapter.notifyDataSetChanged();
	            	}else if("2".equals(yesOrNo)){
	            		int count=listName.get(index).getCollect_num();
	        			listName.get(index).setCollect_num(count+people_num);
	        			menuAdapter.notifyDataSetChanged();
	            	}else{
	            		int count=lists.get(index).getCollect_num();
	        			lists.get(index).setCollect_num(count+people_num);
	        			menuAdapter.notifyDataSetChanged();
	            	}
				} catch (Exception e) {
				}
	        }
	    }
	}
	private ListView lv;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Position of the last clicked row in the current list, saved by onItemClick for use in
	 * onActivityResult.
	 */
	private int index;
	/**
	 * Builds the view, reads the stored user id and the current hour, adds a header and a footer
	 * to the list and starts the first recommendation request. view must be assigned first,
	 * because getDispaly and the popups look up txt_1dp1 through it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_today_menu, container, false);  
		context=getActivity();
		menuInfo=new TodayMenuInfos();
		this.inflater=inflater;
		mParserDatas=new ParserDatas(getActivity());
		preferencesInfo=new SharedPreferencesInfo();
		id=SharedPreferencesInfo.getSharePreStr(getActivity().getApplicationContext(), "test", "id");
		healthInfos=new ArrayList<HealthInfo>();
		// Formatting the current time with the "HH" pattern gives the hour in 24-hour form, e.g.
		// 14:30 becomes "14" and times becomes 14.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
		date = simpleDateFormat.format(new Date()); 
		times=Integer.parseInt(date);
		txtNotMessage=(TextView)view.findViewById(R.id.txt_today_menu_not_messger);
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// The pull-to-refresh widget wraps an ordinary ListView; headers, footers, adapters and
		// listeners are all set on that inner list.
		lv = mPullRefreshListView.getRefreshableView();
		btn_click=(Button)view.findViewById(R.id.btn_click_kuang);
		btn_click.setOnClickListener(this);
		tv_bottom_pop=(TextView)view.findViewById(R.id.tv_pop_up);
		tv_height=(TextView)view.findViewById(R.id.tv_height);
		lv.setOnItemClickListener(this);
		header= inflater.inflate(R.layout.header_pull_down_animation_today_menu,null);
		tv_news=(TextView)header.findViewById(R.id.tv_news);
		tv_choose=(TextView)header.findViewById(R.id.tv_footers);
		tv_choose.setOnClickListener(null);
		tv_news.setOnClickListener(null);
		lv.addHeaderView(header);
		footer=(TextView)getActivity().getLayoutInflater().inflate(R.layout.footer_view_pull_down_not_data, null);
		// Passing false for selectable keeps the footer from taking clicks as a row.
		lv.addFooterView(footer, null, false);
		footer.setVisibility(View.GONE);
		// Issued before the scroll and refresh listeners are set; its reply comes back
		// asynchronously on the main thread.
		initData();
		lv.setSelector(R.drawable.null_selector);
		lv.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				// The header is hidden as soon as the first visible position is past the top and
				// shown again when the list is scrolled back to it.
				if(firstVisibleItem>0){
					header.setVisibility(View.GONE);
				}else{
					header.setVisibility(View.VISIBLE);
				}
			}
		});
	    mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initData();
				getNewsMessage();
				txtNotMessage.setVisibility(View.GONE);
				tv_choose.setVisibility(View.GONE);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up loads the next slice of the collected list; it is only available
				// after the collect option sets Mode.BOTH.
				pullDown();
			}
	    	
	    });
	    
		return view;
	}
	
	
	/**
	 * Posts the stored delivery address and turns the reply into the recommendation list, then
	 * hands it to updateDate for display. The footer is shown with its reload hint while the
	 * request runs.
	 */
	private void initData() {
	
		if (footer != null) {
			footer.setVisibility(View.VISIBLE);
			footer.setText("下拉为您重新推荐");
		}
		   RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		   StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10:8080/skycitykitchenbus/servlet/TadaymenuAction",
			      new com.android.volley.Response.Listener<String>() {
			        @Override
			        public void onResponse(String response) {
			        	// The reply can arrive after the fragment has left its activity; without
			        	// this check getActivity() in updateDate would be null.
			        	if (getActivity() == null) {
			        		return; // the tab was left before the answer came
			        	}
					    	lists=mParserDatas.TodayMenuSuiJiJson(response, menuInfo);
					    	// Both fields point to the same list object after this, so a change
					    	// through one is seen through the other.
					    	listSuiJi=lists;
					    	if(listSuiJi!=null){
					    		yesOrNo="1";
					    	}
					    	updateDate();
					    	if(mPullRefreshListView!=null){
					        	// Resets to pull-down only (collect mode allows both directions)
					        	// and ends the spinner that a pull-down refresh started.
					        	mPullRefreshListView.setMode(Mode.PULL_FROM_START);
								mPullRefreshListView.onRefreshComplete();
					        }
				    	
			        }
			      }, new com.android.volley.Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError error) {
			        	Log.e("VolleyError","VolleyError");
			        }
			      }) {
			            @Override
				        protected Map<String, String> getParams() throws AuthFailureError {
				    	  Map<String, String> map = new HashMap<String, String>();
				    	  String city=SharedPreferencesInfo.getSharePreStr(getActivity(), "address_info", "address");
				    	  map.put("address", city);
						  return map;
				        }
			      };
			  requestQueue.add(stringRequest);
	  }
		
		
	
	/**
	 * Sets the meal label from times and shows listSuiJi in a new TodayMenuAdapter. Every branch
	 * builds the same adapter; only time differs, e.g. times 14 falls in the 11 to 15 range and
	 * gives the lunch label. Hours 0 to 10 give breakfast and 16 to 23 dinner, so every hour sets
	 * a label.
	 */
	public void updateDate() {
		// 判断早中晚餐
		if (times <= 10) {
			time = "早餐";
			menuAdapter = new TodayMenuAdapter(listSuiJi, getActivity(),getDispaly());
			lv.setAdapter(menuAdapter);
			
		} else if (times > 10 && times <= 15) {
			time = "午餐";
			menuAdapter = new TodayMenuAdapter(listSuiJi, getActivity(),getDispaly());
			lv.setAdapter(menuAdapter);
		} else if (times > 15 && times < 24) {
			time = "晚餐";
			menuAdapter = new TodayMenuAdapter(listSuiJi, getActivity(),getDispaly());
			lv.setAdapter(menuAdapter);
		}

	}

	 /**
	  * Runs off the main thread, waits one second, asks the service for the slice of lists that
	  * starts at the current pullData size and ends six beyond it, and posts the result to handler
	  * with what=1. For example, with 6 rows loaded the bounds are 6 and 12. pullData is only read
	  * here; it is changed on the main thread.
	  */
	 private void pullDown() {
			new Thread() {
	
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					List<TodayMenuInfos> result =  service.getTodayMenuData(pullData.size(), pullData.size()+6,lists);
					Message msg = new Message();
					msg.what =1;
					msg.obj = result;
					handler.sendMessage(msg);
				}
			}.start();
	}
	 
	 /**
	  * Runs on the main thread. It appends each slice from pullDown to pullData, refreshes the
	  * collect adapter and then decides what the footer shows.
	  */
	 final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
					case 1: {
							List<TodayMenuInfos> result = (List<TodayMenuInfos>) msg.obj;
							pullData.addAll(result);
							if (menuCollectAdapter != null) {
								menuCollectAdapter.notifyDataSetChanged();
							}
							// The "no more data" footer shows only when more than three rows are
							// loaded and every row of lists is in pullData; e.g. with 10 collected
							// items, loads of 6 and then 4 reach 10 and show it. Otherwise a
							// visible footer is hidden.
							if (pullData.size() > 3 && pullData.size() == lists.size()) {
								footer.setVisibility(View.VISIBLE);
								footer.setText("没有更多数据了");
							} else {
								if (footer.getVisibility() == View.VISIBLE) {
									footer.setVisibility(View.GONE);
								}
							}
	
							if (pullData.size() == 0 && footer.getVisibility() == View.VISIBLE) {
								footer.setVisibility(View.GONE);
							}
							// Ends the pull-up spinner whether or not the slice added rows.
							mPullRefreshListView.onRefreshComplete();
						}
						break;
				}
			}
	 };
		
	/**
	 * Sets the texts of the start (top) loading layout and of the end (bottom) loading layout; the
	 * proxy flags select which of the two a call changes.
	 */
	private void setPullDownRefreshLable() {
		
		// 设置下拉刷新文本
	        ILoadingLayout startLabels = mPullRefreshListView
	               .getLoadingLayoutProxy(true, false);
	        startLabels.setPullLabel("向下拉刷新...");// 刚下拉时，显示的提示
	        startLabels.setRefreshingLabel("正在加载...");// 刷新时
	        startLabels.setReleaseLabel("松开更新...");// 下来达到一定距离时，显示的提示
	        
	     // 设置上拉刷新文本
	        ILoadingLayout endLabels = mPullRefreshListView
	                .getLoadingLayoutProxy(false, true);
	        endLabels.setPullLabel("向下拉刷新...");// 刚拉动时，显示的提示
	        endLabels.setRefreshingLabel("正在加载...");// 刷新时
	        endLabels.setReleaseLabel("松开更新...");// 拉动达到一定距离时，显示的提示

	  }
	
	/**
	 * Same two layouts as above with the pull-up texts.
	 */
	private void setPullUpRefreshLable() {

        // 设置下拉刷新文本
        ILoadingLayout startLabels = mPullRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("向上拉刷新...");// 刚拉动时，显示的提示
        startLabels.setRefreshingLabel("正在加载...");// 刷新时
        startLabels.setReleaseLabel("松开更新...");// 拉动达到一定距离时，显示的提示
        
     // 设置上拉刷新文本
        ILoadingLayout endLabels = mPullRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("向上拉刷新...");// 刚拉动时，显示的提示
        endLabels.setRefreshingLabel("正在加载...");// 刷新时
        endLabels.setReleaseLabel("松开更新...");// 拉动达到一定距离时，显示的提示

	}
	
   /**
    * Puts the no-more-data text in every state of both loading layouts, so pulling shows that text
    * and nothing new is loaded.
    */
   private void setPullUpRefreshLableEnd() {

        // 设置下拉刷新文本
        ILoadingLayout startLabels = mPullRefreshListView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("没有更多数据了");// 刚拉动时，显示的提示
        startLabels.setRefreshingLabel("没有更多数据了");// 刷新时
        startLabels.setReleaseLabel("没有更多数据了");// 拉动达到一定距离时，显示的提示
		
		// 设置上拉刷新文本
        ILoadingLayout endLabels = mPullRefreshListView
        .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("没有更多数据了");// 刚拉动时，显示的提示
        endLabels.setRefreshingLabel("没有更多数据了");// 刷新时
        endLabels.setReleaseLabel("没有更多数据了");// 拉动达到一定距离时，显示的提示

   }


	/**
	 * On a message with what=0, and only while the list has a footer, it sets menuAdapter back on
	 * the list and selects the position equal to the number of visible child views minus one.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (lv.getFooterViewsCount() > 0&&msg.what == 0) {
				lv.setAdapter(menuAdapter);
				lv.setSelection(lv.getChildCount() - 1);
			}
		};
	};


	/**
	 * The list index is the clicked position minus two; e.g. position 2 maps to item 0 of the list
	 * that yesOrNo names. The chosen dish name goes to TodayMenuItemClickActivity in the "dates"
	 * extra, and the request code REQUSET brings the result back to onActivityResult.
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// news holds the reply from getNewsMessage; both branches open the same screen from the
		// same lists.
		if("no".equals(news)){
			index=position-2;
			Intent mIntent=new Intent();
			if ("1".equals(yesOrNo)) {
				mIntent.putExtra("dates", listSuiJi.get(index).getMenuName());
				mIntent.setClass(getActivity(), TodayMenuItemClickActivity.class);
				startActivityForResult(mIntent, REQUSET);
			} else if ("2".equals(yesOrNo)) {
				mIntent.putExtra("dates", listName.get(index).getMenuName());
				mIntent.setClass(getActivity(), TodayMenuItemClickActivity.class);
				startActivityForResult(mIntent, REQUSET);
			}else if("3".equals(yesOrNo)){
				mIntent.putExtra("dates", lists.get(index).getMenuName());
				mIntent.setClass(getActivity(), TodayMenuItemClickActivity.class);
				startActivityForResult(mIntent, REQUSET);
			} else {
				mIntent.putExtra("dates", lists.get(index).getMenuName());
				mIntent.setClass(getActivity(), TodayMenuItemClickActivity.class);
				startActivityForResult(mIntent, REQUSET);
			}
		}else{
			index=position-2;
			Intent mIntent=new Intent();
			if ("1".equals(yesOrNo)) {
				mIntent.putExtra("dates", listSuiJi.get(index).getMenuName());
				mIntent.setClass(getActivity(), TodayMenuItemClickActivity.class);
				startActivityForResult(mIntent, REQUSET);
			} else if ("2".equals(yesOrNo)) {
				mIntent.putExtra("dates", listName.get(index).getMenuName());
				mIntent.setClass(getActivity(), TodayMenuItemClickActivity.class);
				startActivityForResult(mIntent, REQUSET);
			}else if("3".equals(yesOrNo)){
				mIntent.putExtra("dates", lists.get(index).getMenuName());
				mIntent.setClass(getActivity(), TodayMenuItemClickActivity.class);
				startActivityForResult(mIntent, REQUSET);
			}else {
				mIntent.putExtra("dates", lists.get(index).getMenuName());
				mIntent.setClass(getActivity(), TodayMenuItemClickActivity.class);
				startActivityForResult(mIntent, REQUSET);
			}
		}
		// The new screen slides in from the right while this one stays in place.
		getActivity().overridePendingTransition(R.anim.base_slide_right_in,R.anim.base_slide_remain);
	}
	
	View view;
	/**
	 * Sets the exit animation, sliding the current screen out to the right.
	 */
	private void onBackPressed() {
		getActivity().overridePendingTransition(0,R.anim.base_slide_right_out);
	}
	
	/**
	 * Returns the screen width minus the width of the txt_1dp1 view; e.g. 1080 px minus 20 px
	 * gives 1060. It needs view and a live activity, and before layout the view's width reads 0,
	 * so the result is then the full width. Every adapter gets this value as its width.
	 */
	public int getDispaly(){
		int dispalyWidth=getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
		TextView dispalyExcess=(TextView)view.findViewById(R.id.txt_1dp1);
		int dispalyReduceWidth=dispalyWidth-dispalyExcess.getWidth();
		return dispalyReduceWidth;
	}
	/* (non-Javadoc)
	 * 开启页面时，当是收藏列表时刷新数据
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		
		// Back on screen in collect mode, the loaded rows are cleared and the collected list is
		// fetched again with a progress dialog. The news line is fetched on every resume.
		super.onResume();
		if("3".equals(yesOrNo)){
			pullData.clear();
			menuCollectAdapter.notifyDataSetChanged();
			dialog = CustomProgress.show(getActivity(), getString(R.string.network_access_hint), true,null);
			requestShoucang();
		}
		getNewsMessage();
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Handles the switch button and the two options of the popup that groupPop builds;
		// mBtnTuiJian and mBtnShouCang only exist once that popup has been opened.
		int key=v.getId();
		switch (key) {
		case R.id.btn_click_kuang:
			groupPop();
			break;
		case R.id.lay_shou_cang:
			    tv_choose.setVisibility(View.GONE);
			    // Collect mode allows pulling in both directions so that pulling up can page in
			    // more rows.
			    mPullRefreshListView.setMode(Mode.BOTH);
			    mBtnTuiJian.setTextColor(Color.parseColor("#666666"));
			    mBtnShouCang.setTextColor(Color.parseColor("#fd8b2a"));
				// A user id of "0" sends the user to BottomMenuActivity instead of loading the
				// list.
				if(id.equals("0")){
					Intent mIntent=new Intent();
					mIntent.setClass(getActivity(), BottomMenuActivity.class);
					mIntent.putExtra("id", "0");
					startActivity(mIntent);
				}else{
					tv_news.setVisibility(View.GONE);
					dialog = CustomProgress.show(getActivity(), getString(R.string.network_access_hint), true,null);
					requestShoucang();
				}
				if(pop != null){
					pop.dismiss();
				}
			
			break;
		case R.id.lay_tui_jian:
			   mPullRefreshListView.setMode(Mode.PULL_FROM_START);
			   mBtnTuiJian.setTextColor(Color.parseColor("#fd8b2a"));
			   mBtnShouCang.setTextColor(Color.parseColor("#666666"));
				if(id.equals("0")){
					Intent mIntent=new Intent();
					mIntent.setClass(getActivity(), BottomMenuActivity.class);
					mIntent.putExtra("id", "0");
					startActivity(mIntent);
				}else{
					// In both branches nameDate starts the health-subject request; the list on
					// screen stays until the user picks a subject and vipDate answers.
					if("2".equals(yesOrNo)){
						nameDate();
						lv.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
						if (listName.size() == 0) {
							txtNotMessage.setVisibility(View.VISIBLE);
						} else {
							txtNotMessage.setVisibility(View.GONE);
						}
						menuAdapter = new TodayMenuAdapter(listName, getActivity(),getDispaly());
						lv.setAdapter(menuAdapter);
					}else{
						nameDate();
						lv.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
						// The empty message checks the list that is now showing: pullData in
						// collect mode, listSuiJi otherwise.
						if (("3".equals(yesOrNo) ? pullData : listSuiJi).size() == 0) {
							txtNotMessage.setVisibility(View.VISIBLE);
						} else {
							txtNotMessage.setVisibility(View.GONE);
						}
					}
				}
				if(pop != null){
					pop.dismiss();
				}
			break;

		default:
			break;
		}
	}
    /**
     * Builds the two-option popup and shows it at the switch button's position. The button gets a
     * pressed-looking background while the popup is open; the dismiss listener restores it and
     * clears pop, so later code knows no popup is open.
     */
    @SuppressLint("InflateParams")
    private void groupPop(){
    	
    	View layout = getActivity().getLayoutInflater().inflate(R.layout.pop_today_click_kuang, null);
    	mBtnTuiJian=(TextView)layout.findViewById(R.id.lay_tui_jian);
    	mBtnShouCang=(TextView)layout.findViewById(R.id.lay_shou_cang);
    	mBtnTuiJian.setOnClickListener(this);
    	mBtnShouCang.setOnClickListener(this);
    	pop = new PopupWindow(layout,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);
    	btn_click.setBackgroundResource(R.drawable.group_purchase_switch_a);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				btn_click.setBackgroundResource(R.drawable.group_purchase_switch);
				pop = null;
			}
        });
    	// A popup needs a background to be closed by a touch outside it or by the back key.
    	pop.setBackgroundDrawable(new BitmapDrawable());  
        pop.setAnimationStyle(R.style.customDialog);
    	float viewY = btn_click.getY();
		float viewX = btn_click.getX();
        pop.showAtLocation(btn_click,Gravity.TOP,(int)viewX,(int)viewY);
    }
    /**
     * Posts the user id, parses the collected list into lists, sets mode "3", takes the first
     * slice (bounds 0 and 6) as pullData and shows it in a new TodayMenuCollectAdapter. It then
     * calls pullDown, so a second slice is added one second later.
     */
    public void requestShoucang() {
		   RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		   StringRequest stringRequest = new StringRequest(Request.Method.POST,
				      "http://203.0.113.10:8080/skycitykitchenbus/servlet/FindShoucangTodayAction",
				      new com.android.volley.Response.Listener<String>() {
				        @Override
				        public void onResponse(String response) {
				        	// The progress dialog opened by the caller is closed before the
				        	// activity check, so it does not stay open if the fragment has already
				        	// left.
				        	if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
				        	if (getActivity() == null) {
				        		return;
				        	}
				        	lists=mParserDatas.Toadyjson(response);
				        	yesOrNo="3";
							if(lists!=null&&lists.size()>0){
								if(pullData!=null){
									pullData.clear();
								}
								pullData=service.getTodayMenuData(pullData.size(), pullData.size()+6,lists);
						    	menuCollectAdapter=new TodayMenuCollectAdapter(pullData, getActivity(),getDispaly());
						    	lv.setAdapter(menuCollectAdapter);
						    	txtNotMessage.setVisibility(View.GONE);
							}else{
						    	menuCollectAdapter=new TodayMenuCollectAdapter(pullData, getActivity(),getDispaly());
						    	lv.setAdapter(menuCollectAdapter);
								txtNotMessage.setVisibility(View.VISIBLE);
							}
				    	    pullDown();
				        }
				      }, new com.android.volley.Response.ErrorListener() {
				        @Override
				        public void onErrorResponse(VolleyError error) {
				        	Log.e("VolleyError","VolleyError");
				        	if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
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
	}
    
    
	/**
	 * Builds a popup with one row per name in datas and shows it above tv_bottom_pop. Each row's
	 * view id is set to its index, so its click handler reads getId to find the same entry in
	 * healthInfos; datas must therefore be built from healthInfos in the same order.
	 */
	@SuppressLint("NewApi")
	private void findPopByView(View view, List<String> datas, final int flag) {
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setLayoutParams(params1);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(R.color.background);
		layout.setPadding(1, 0, 1, 0);
		layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,btn_click.getHeight());
		TextView linview=(TextView)this.view.findViewById(R.id.txt_1dp1);
		params.setMargins(0, 0, 0, linview.getMaxHeight());
		for (int i = 0; i < datas.size(); i++) {
			TextView textView = new TextView(getActivity());
			textView.setId(i);
			textView.setText("为“" + datas.get(i) + "”推荐");
			textView.setBackgroundColor(Color.WHITE);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.CENTER);
			textView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int position = view.getId();
					// Saves the chosen subject in name for vipDate, shows progress, starts the
					// request and closes the popup.
					name=healthInfos.get(position).getNamed();
					dialog = CustomProgress.show(getActivity(), getString(R.string.network_access_hint), true,null);
					vipDate();
					pop.dismiss();
				}
			});
			layout.addView(textView);
		}
		// Measuring with unspecified sizes gives the full height of the rows before the popup is
		// shown; that height is used both for the window and for the offset below.
		layout.measure(0, 0);
		pop = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				layout.getMeasuredHeight(), true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		// A negative y offset of the popup height plus the anchor height puts the popup above
		// tv_bottom_pop; e.g. 300 px of rows and a 40 px anchor give an offset of -340.
		pop.showAsDropDown(tv_bottom_pop,0,-(layout.getMeasuredHeight()+tv_bottom_pop.getMeasuredHeight()));
	}

	/**
	 * Posts the user id, the chosen subject and the meal label to get recommendations for that
	 * subject. time is only set by updateDate, so this relies on a recommendation response having
	 * come back earlier.
	 */
	public void vipDate() {
		if (footer != null) {
			footer.setVisibility(View.VISIBLE);
			footer.setText("下拉为您重新推荐");
		}
		   RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		   StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10:8080/skycitykitchenbus/servlet/TodayMenusAction",
			      new com.android.volley.Response.Listener<String>() {
			        @Override
			        public void onResponse(String response) {
			        	if (getActivity() == null) {
			        		return;
			        	}
			        		LogUtils.w("推荐的数据", response);
							listName=mParserDatas.TodayMenuJson(response, menuInfo);
							// The list is shown only when the parser left testname "21" in
							// menuInfo; any other value leaves the list, the mode and the caption
							// unchanged.
							if(menuInfo.getTestname().equals("21")){
								yesOrNo="2";
								menuAdapter = new TodayMenuAdapter(listName, getActivity(),getDispaly());
								lv.setAdapter(menuAdapter);
								txtNotMessage.setVisibility(View.GONE);
								tv_choose.setVisibility(View.VISIBLE);
								tv_choose.setText("为“"+name+"”推荐的食谱");
							}
							// The progress dialog from findPopByView is closed on success and on
							// error alike.
							if (dialog != null) {
								dialog.dismiss();
								dialog = null;
							}
			        }
			      }, new com.android.volley.Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError error) {
			        	Log.e("VolleyError","VolleyError");
			        	if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
			        }
			      }) {
			            @Override
				        protected Map<String, String> getParams() throws AuthFailureError {
				    	  Map<String, String> map = new HashMap<String, String>();
						  map.put("phones", id);
						  map.put("names", name);
						  map.put("time", time);
						  return map;
				        }
			      };
			  requestQueue.add(stringRequest);
	}
	
	/**
	 * Fetches the user's health-test subjects with a GET that carries the id in the query. If
	 * there are any, findPopByView lists them so one can be picked; if there are none,
	 * setMyTuijianDialogs offers the test instead.
	 */
	public void nameDate(){
			  RequestQueue requestQueue = KitchenApplication.getRequestQueue();
			  StringRequest stringRequest = new StringRequest(Request.Method.GET,
			      "http://203.0.113.10:8080/skycitykitchenbus/servlet/FindHealthylivingAction?id="+id,
			      new com.android.volley.Response.Listener<String>() {
			        @Override
			        public void onResponse(String response) {
			        	if (getActivity() == null) {
			        		return;
			        	}
				        	healthInfos = mParserDatas.HealthTestNumJson(response);// 对json数据进行解析
				        	if (id.equals("0")) {
				        		Intent mIntent=new Intent();
				    			mIntent.setClass(getActivity(), BottomMenuActivity.class);
				    			mIntent.putExtra("id", "0");
				    			startActivity(mIntent);
							}else{
				            	if (healthInfos.size() != 0) {
				            		List<String> nameList = new ArrayList<String>();
				            		for (int i = 0; i < healthInfos.size(); i++) {
										nameList.add(healthInfos.get(i).getNamed());
									}
				            		findPopByView(tv_bottom_pop, nameList,2);// 弹出可选的推荐对象
				            	} else {
				            		setMyTuijianDialogs();
				            	}
							}
			        }
			      }, new com.android.volley.Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError error) {
			        	Log.e("VolleyError","VolleyError");
			        }
			      });
			    
			  requestQueue.add(stringRequest);
	 }
	/**
	 * Shows a one-row popup above tv_bottom_pop, placed the same way as in findPopByView, that
	 * opens HealthLifeAnswerActivity with "select" set to "no" and then closes itself.
	 */
	@SuppressLint("NewApi")
	private void setMyTuijianDialogs() {
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setPadding(1, 0, 1, 0);
		layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,btn_click.getHeight());
		TextView linview=(TextView)view.findViewById(R.id.txt_1dp1);
		params.setMargins(0, 0, 0, linview.getMaxHeight());
		TextView textView=new TextView(context);
		textView.setText("无体质测试数据,先做个健康检测吧!");
		textView.setBackgroundColor(Color.WHITE);
		textView.setLayoutParams(params);
		textView.setGravity(Gravity.CENTER);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mIntent=new Intent();
				mIntent.setClass(getActivity(), HealthLifeAnswerActivity.class);
				mIntent.putExtra("select", "no");
	    		startActivity(mIntent);
				pop.dismiss();
			}
		});
		layout.addView(textView);
		layout.measure(0, 0);
		pop = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				layout.getMeasuredHeight(), true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		pop.showAsDropDown(tv_bottom_pop, 0, -(layout.getMeasuredHeight()+tv_bottom_pop.getMeasuredHeight()));
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onDestroy()
	 */
	@Override
	public void onDestroy() {
		// Empties every list and map the fragment holds, then asks the runtime for a garbage
		// collection.
		super.onDestroy();
		if(lists!=null){
		lists.clear();
		}
		if(listSuiJi!=null){
		listSuiJi.clear();
		}
		if(listName!=null){
		listName.clear();
		}
		if(listShou!=null){
		listShou.clear();
		}
		if(pullData!=null){
		pullData.clear();
		}
		if(healthInfos!=null){
		healthInfos.clear();
		}
		if(map!=null){
		map.clear();
		}
		if(maps!=null){
		maps.clear();
		}
		if(maps1!=null){
		maps1.clear();
		}
		if(maps2!=null){
		maps2.clear();;
		}
		System.gc();
	}
	/**
	 * 
	* @Title:getNewsMessage
	* @Description:获取顶部显示的活动消息
	* @param 
	* @return void
	 */
    private void getNewsMessage() {
			// Posts name "today" and the user id and reads the "text" field of the JSON reply into
			// news. The value "no" hides the news line; any other value becomes its text. A reply
			// that is not JSON or has no "text" field only prints the exception.
			RequestQueue requestQueue = KitchenApplication.getRequestQueue();
			  StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10:8080/skycitykitchenbus/servlet/ActivityTextAction",
			      new com.android.volley.Response.Listener<String>() {
			        @Override
			        public void onResponse(String response) {
			        	try {
			        		JSONObject obJsonObject=new JSONObject(response);
			        		news = obJsonObject.getString("text");
			        		if("no".equals(news)){
			        			tv_news.setVisibility(View.GONE);
			        		}else{
			        			tv_news.setText(news);
			        		}
			        	}catch (Exception e) {
			        		e.printStackTrace();
			        	}
			        }
			      }, new com.android.volley.Response.ErrorListener() {
			        @Override
			        public void onErrorResponse(VolleyError error) {
			        	Log.e("VolleyError","VolleyError");
			        }
			      }) {
			            @Override
				        protected Map<String, String> getParams() throws AuthFailureError {
				    	  Map<String, String> map = new HashMap<String, String>();
						  map.put("name", "today");
						  map.put("id", id);
						  return map;
				        }
			      };
			  requestQueue.add(stringRequest);
    	}
}
