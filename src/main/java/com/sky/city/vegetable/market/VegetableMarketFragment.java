/*
 * Shows the market's goods in a pull-to-refresh grid and switches it between several modes:
 * recommended goods, one of ten category lists, the user's saved goods, nearby groups, own groups,
 * and keyword search results in a second grid. Each mode fetches its data with a Volley POST, and
 * the response callback replaces the grid's adapter. Category and saved modes then page twelve
 * items at a time out of the full parsed list, using a worker thread that hands each page to
 * mHandler. The flags isCollectCheck, isSelectedGroup and isSelectedNearby record the active mode,
 * and onItemClick and the pull-up listener read them to decide which list a grid position refers
 * to. The user id from shared preferences decides whether group and saved actions run or send the
 * user to BottomMenuActivity instead.
 */
package com.sky.city.vegetable.market;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.sky.city.KitchenApplication;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.custom.broadcast.CityRefreshDataBroadcastTwoReceiver;
import com.sky.city.parser.ParserDatas;
import com.sky.city.pay.password.PasswordInputPopupWindow;
import com.sky.city.pay.password.PasswordInputPopupWindow.OnInputContentChangeListener;
import com.sky.city.shopping.cart.Goods;
import com.sky.city.shopping.cart.VegetableShouCangActivity;
import com.sky.city.until.CustomProgress;
import com.sky.city.until.DisplayUtil;
import com.sky.city.until.LogUtils;
import com.sky.city.until.SharedPreferencesInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蔬菜集市界面
 *
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class VegetableMarketFragment extends Fragment implements OnItemClickListener,OnClickListener{

	private PullToRefreshGridView mPullRefreshGridView;
	HeaderGridView lv;
	HeaderGridView lvSearch;
	ParserDatas mParserDatas;
	/**
	 * Items already paged in from lists in category mode; the category adapter holds this very
	 * list, so mHandler appends to it and then calls notifyDataSetChanged.
	 */
	private List<VegetableInfo> pullData;
	/**
	 * Saved goods paged in from collectLists; requestVegetableCollect replaces this object and
	 * builds adapterCollect on the new one, so later pages added by mHandler land in the list the
	 * grid shows.
	 */
	protected List<Goods> collectPullData;
	/**
	 * Message code for a page of category items; pages of saved goods use the literal 2 instead.
	 */
	protected static final int SUCCESS_GET_DATA=0;
	VegetableAdapter adapter;
	protected VegetableAdapter adapterSearch;
	protected CollectVegetableAdapter adapterCollect;
	TextView footer;
	VegetableInfo vegetableInfo;

	private PopupWindow pop;
	/**
	 * User id read from shared preferences; the value "0" is treated as not logged in by the group
	 * and saved actions in onClick.
	 */
	private String id;
	/**
	 * Device time when the nearby list arrived, used in onItemClick to advance each group's server
	 * time by the milliseconds elapsed since then.
	 */
	private long nowTime;
	private TextView txtNotCollect;
	private TextView txtNotGreens;
	private TextView txtNotMyGroup;
	private TextView txtNotNearbyGroup;
	private List<Goods> collectLists;
	/**
	 * Full list from the last recommended or category response; in category mode only the slices
	 * handed out by pullDown reach the grid.
	 */
	List <VegetableInfo>lists=new ArrayList <VegetableInfo>();
	private List <VegetableInfo>listsSearch=new ArrayList <VegetableInfo>();
	/** 是否正在点击收藏 */
	private boolean isCollectCheck;
	/** 分类的RadioGroup所在的layout*/
	private LinearLayout layoutClassify;
	private EditText mEditSearch;
    Button mBtnSouSuo;
    private PullToRefreshGridView pullToRefreshGridViewSousuo;
    private DataService service;
    ImageButton imbGroupPurchaseSwitch;
    /** 记录上一个RadioButton的id */
    private int lastCheckedId;
    /**
     * Groups from the last nearby or own-group response; both modes share this list and
     * onItemClick indexes it by grid position.
     */
    private ArrayList<VegetableInfo> listGroup;
    private boolean isSelectedNearby;
    private boolean isSelectedGroup;
    private LayoutInflater inflater;
    View view;
    RelativeLayout mR_vagetable_layout;
    private CityRefreshDataBroadcastTwoReceiver cityRefreshDataBroadcastReceiver;
    private CustomProgress dialog;
    /**
     * First visible grid position, updated by the scroll listener so mHandler can scroll back
     * there after appending a page.
     */
    private int listViewPosition;
    private PasswordInputPopupWindow inputPopupWindow;
    /**
     * Returns the screen width minus the natural width of the display_excess text view, and every
     * adapter here receives that value; for example, a 1080-pixel screen and a 300-pixel text give
     * 780. measure(0, 0) passes unspecified size specs, so the view reports its unconstrained
     * width without a layout pass. If the activity or the view is missing, the
     * NullPointerException is caught and 0 is returned.
     */
    public int getDispaly(){
    	int intPading=0;
    	try {
			int screenWidth = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth();
			TextView textView = (TextView) view.findViewById(R.id.display_excess);
			textView.measure(0, 0);       //必须调用measure
			int intMeasureWidth = textView.getMeasuredWidth();
			intPading = screenWidth-intMeasureWidth;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
    	return intPading;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	// The inflater is stored before initClassifyView runs, because that method inflates the
    	// category header with it.
    	this.inflater = inflater;
    	
    	// attachToRoot is false because the fragment manager adds the returned view to the
    	// container itself.
    	view = inflater.inflate(R.layout.activity_vegetable_market, container, false);
    	
    	 initClassifyView();
    	 
    	return view;
    }

	/**
	 * 初始化蔬菜集市上方套在GridView中的线性布局view
	 */
    private void initClassifyView() {
		// Inflated without a parent; onActivityCreated adds this layout as the grid's header, so
		// it must already exist when that method runs.
		layoutClassify = (LinearLayout) inflater.inflate(R.layout.pop_vegetable_market_classify, null);
		//给蔬菜集市的分类添加点击事件
		RadioGroup rgClassify1 = (RadioGroup) layoutClassify.findViewById(R.id.rg_vegetable_classify1);
		RadioGroup rgClassify2 = (RadioGroup) layoutClassify.findViewById(R.id.rg_vegetable_classify2);
		// Both groups share one listener and one lastCheckedId, so choosing a button in one group
		// can clear the button chosen in the other group, which a single RadioGroup would not do
		// on its own.
		rgClassify1.setOnCheckedChangeListener(checkedChangeListener);
		rgClassify2.setOnCheckedChangeListener(checkedChangeListener);
	}
    
    /** 设置蔬菜集市分类刷新的RadioButton */
 	private void setClassifyRB() {
    	// 把上一个蔬菜分类选中的RadioBUtton设置为未选中
 		if(lastCheckedId!=0){
 			// Puts the previously chosen category button back to the unselected color and
 			// unchecked state, then sets lastCheckedId to 0, the value meaning no category is
 			// chosen; every other mode calls this when it takes over the grid.
 			RadioButton lastRadioButton = (RadioButton) layoutClassify.findViewById(lastCheckedId);
 			lastRadioButton.setTextColor(Color.parseColor("#666666"));
 			lastRadioButton.setChecked(false);
 			lastCheckedId=0;
 		}
	}
   
    
    @SuppressLint("NewApi")
	@Override
    public void onResume() {
    	super.onResume();
      	//获取搜索框的提示信息
      	getNewsMessage();
      	// In saved mode the saved list is fetched again each time the fragment comes back to the
      	// foreground.
      	if(isCollectCheck){
      		requestVegetableCollect();
      	}
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	    	super.onActivityCreated(savedInstanceState);
	    	// The paging lists, the data service and the parser are created here; requestVegetable
	    	// further down needs mParserDatas and the grid, so these assignments have to come
	    	// first.
	    	pullData = new ArrayList<VegetableInfo>();
	    	collectPullData=new ArrayList<Goods>();
	    	service = new DataService();
	    	//获取用户ID
	    	id = SharedPreferencesInfo.getSharePreStr(getActivity().getApplicationContext(), "test", "id");
	    	mParserDatas = new ParserDatas(getActivity());
	    	vegetableInfo = new VegetableInfo();
	    	mPullRefreshGridView = (PullToRefreshGridView) view.findViewById(R.id.pull_refresh_grid);
	    	lv= mPullRefreshGridView.getRefreshableView();
	    	// The category radio groups become the grid's first header row, so they scroll along
	    	// with the goods instead of staying fixed.
	    	lv.addHeaderView(layoutClassify);
	    	imbGroupPurchaseSwitch = (ImageButton) view.findViewById(R.id.img_vegetable_group_purchase_switch);
	    	imbGroupPurchaseSwitch.setOnClickListener(this);
	    	
	    	mEditSearch = (EditText) view.findViewById(R.id.edt_news_vegetables);
	        mBtnSouSuo = (Button) view.findViewById(R.id.btn_sou_suo);
	        initSearchView();
	        
	        //设置当前蔬菜集市模式为下拉刷新
	        mPullRefreshGridView.setMode(Mode.PULL_FROM_START);
	        	// Pull-down always returns to the recommended view: it clears every mode flag, the
	        	// empty-state texts, the search box and the category choice, then refetches.
	        	// Clearing the search text fires the TextWatcher in initSearchView, which also
	        	// empties the search results and shows this grid again. Pull-up pages the saved
	        	// list in saved mode and the category list otherwise, and it is only possible
	        	// after a mode has set Mode.BOTH.
	        	mPullRefreshGridView.setOnRefreshListener(new OnRefreshListener2() {
	        		public void onPullDownToRefresh(PullToRefreshBase refreshView) {
						//当下拉刷新的时候,重新设置为蔬菜圈的显示状态
						isSelectedGroup=false;
						isSelectedNearby=false;
						isCollectCheck=false;
						txtNotMyGroup.setVisibility(View.GONE);
						txtNotNearbyGroup.setVisibility(View.GONE);
						mEditSearch.setText(null);
						mEditSearch.setHint("搜索更多美味");
						//清除对应蔬菜分类的RB
						
						setClassifyRB();
						// Mode goes back to pull-down only, since the recommended list is shown
						// whole and has no further pages to load.
						mPullRefreshGridView.setMode(Mode.PULL_FROM_START);
						//当前下拉刷新 需要去服务器从新获取数据
						requestVegetable();
						// The cursor stays hidden until the search box is tapped again, which
						// re-enables it in initSearchView.
						mEditSearch.setCursorVisible(false);
					}
					public void onPullUpToRefresh(
							PullToRefreshBase refreshView) {
						if(isCollectCheck){
							//上拉加载更多收藏
							pullDownCollect();
							
						}else{
							pullDown();
						}
						
					}
						
				});
	        
			//listview滑动事件
			lv.setOnScrollListener(new OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}
				
				@SuppressLint("NewApi")
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					listViewPosition = firstVisibleItem;
				}
			});
			
			lv.setSelector(R.drawable.null_selector);
			lv.setOnItemClickListener(this);
			lv.setOnTouchListener(new OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		 			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// Hides the soft keyboard on any touch of the grid; returning false leaves the
					// event unconsumed, so scrolling and item clicks still work.
					return false;
				}
			});
			//给Grideview添加脚布局
			footer = (TextView) getActivity().getLayoutInflater().inflate(R.layout.footer_view_pull_down_not_data, null);
			// The footer carries the end-of-list and refresh hints; it starts hidden, and mHandler
			// and the request methods switch it on and off.
			footer.setPadding(0, 0, 0, DisplayUtil.dip2px(getActivity() , 10));
			footer.setVisibility(View.GONE);
			lv.addFooterView(footer);	
			
			//初始化城市动态切换的广播 
            initCityBroadcastReceiver();
			
			// Volley delivers the response on the main thread, so this callback can only run after
			// this method returns and the empty-state text views below have been found.
			requestVegetable();
			
			txtNotCollect = (TextView) view.findViewById(R.id.txt_not_collect);
			txtNotGreens = (TextView) view.findViewById(R.id.txt_not_greens);
			txtNotGreens.setVisibility(View.GONE);
			txtNotMyGroup = (TextView) view.findViewById(R.id.txt_not_my_group);
			txtNotNearbyGroup = (TextView) view.findViewById(R.id.txt_not_nearby_group);
	}
	    
    /**
     * 切换视图查询模式
     */
    private void setLvSearchVisibility(){
		lv.setVisibility(View.GONE);
		lvSearch.setVisibility(View.VISIBLE);
		pullToRefreshGridViewSousuo.setVisibility(View.VISIBLE);
	}
    
    /**
     * 切换正常模式
     */
    private void setLvSearchGong(){
		lv.setVisibility(View.VISIBLE);
		lvSearch.setVisibility(View.GONE);
		pullToRefreshGridViewSousuo.setVisibility(View.GONE);
	}
	
    /**
     * 推荐数据请求
     */
	private void requestVegetable(){
		// footer is null only before onActivityCreated creates it; here it shows the pull-down
		// hint under the recommended list.
		if(footer!=null){
			footer.setVisibility(View.VISIBLE);
			footer.setText("下拉为您重新推荐");
		}
    	RequestQueue requestQueue = KitchenApplication.getRequestQueue();
    	StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10:8080/skycitykitchenbus/servlet/Markets",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The recommended result replaces lists and gets a fresh adapter over that
						// same list, so it is shown whole with no paging and pullData is not used
						// in this mode.
						lists = mParserDatas.VegetablesJson(response);
						LogUtils.w("集市一级推荐", response);
						if(mPullRefreshGridView!=null){
							mPullRefreshGridView.onRefreshComplete();
						}
						if(txtNotCollect!=null){	
							txtNotCollect.setVisibility(View.GONE);
						}
						// A group popup that is still open is closed, because the grid behind it
						// now shows recommended goods.
						if(pop!=null){
							pop.dismiss();
							pop=null;
						}
						adapter = new VegetableAdapter(getActivity(),lists, getDispaly());
						lv.setAdapter(adapter);
						
						// An empty response shows the no-goods text instead of an empty grid
						// without explanation.
						if(lists.size()>0){
							txtNotGreens.setVisibility(View.GONE);
						}else{
							txtNotGreens.setVisibility(View.VISIBLE);
						}
							
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("VolleyError", "VolleyError");
						// The refresh is ended on failure too, so a failed request still finishes
						// the pull-down gesture.
						if(mPullRefreshGridView!=null){
							mPullRefreshGridView.onRefreshComplete();
						}
					}
				}) {
        	@Override
        	protected Map<String, String> getParams() throws AuthFailureError {
        		Map<String, String> map = new HashMap<String, String>();
        		// The city saved under the address_info preferences is sent as the address
        		// parameter; a city broadcast re-runs this request with the new value.
        		String city = SharedPreferencesInfo.getSharePreStr(getActivity(), "address_info", "address");
        		map.put("address",city);
        		return map;
        	}
        };
        requestQueue.add(stringRequest);
    }
	
	/**
	 * Created with the looper of the thread that constructs the fragment, which is the main
	 * thread. The worker threads in pullDown and pullDownCollect therefore hand their pages here
	 * before any adapter or view is touched.
	 */
	private final Handler mHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS_GET_DATA:
				//list 数据
				ArrayList<VegetableInfo> result = (ArrayList<VegetableInfo>)msg.obj;
				pullData.addAll(result);
					//判断显示脚布局的时机
					if (pullData.size()>9&&pullData.size()==lists.size()) {
						footer.setVisibility(View.VISIBLE);
						footer.setText("没有更多数据了");
					}else{
						if (footer.getVisibility()==View.VISIBLE) {
							footer.setVisibility(View.GONE);
						}
					}
					
					//特殊情况，服务器端没有获取数据
					if (pullData.size()==0&&footer.getVisibility()==View.VISIBLE) {
						footer.setVisibility(View.GONE);
					}
				adapter.notifyDataSetChanged();
				// Scrolls back to the first visible position recorded by the scroll listener once
				// the new rows are in.
				lv.setSelection(listViewPosition);
				mPullRefreshGridView.onRefreshComplete();
				break;
			// The same footer rules apply to the saved list, which arrives here under code 2 from
			// pullDownCollect; adapterCollect stays null until a saved-goods response has arrived.
			case 2:
				ArrayList<Goods> resultCollect = (ArrayList<Goods>)msg.obj;
				collectPullData.addAll(resultCollect);
				
					if (collectPullData.size()>9&&collectPullData.size()==collectLists.size()) {
						footer.setVisibility(View.VISIBLE);
						footer.setText("没有更多数据了");
					}else{
						if (footer.getVisibility()==View.VISIBLE) {
							footer.setVisibility(View.GONE);
						}
					}
					
					//特殊情况，服务器端没有获取数据
					if (collectPullData.size()==0&&footer.getVisibility()==View.VISIBLE) {
						footer.setVisibility(View.GONE);
					}
					if(adapterCollect!=null){
						adapterCollect.notifyDataSetChanged();
						lv.setSelection(listViewPosition);
					}
					mPullRefreshGridView.onRefreshComplete();
					break;
			}
		}
	};

    /**
     * Runs for both category groups. Picking the id that is already chosen only logs. Otherwise
     * the old button is reset by hand, which is needed because it may sit in the other group, and
     * the new one is highlighted. A progress dialog then opens, pullData is emptied and the
     * endpoint for that category is requested. Mode.BOTH lets pull-up load further pages of the
     * category.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener =new RadioGroup.OnCheckedChangeListener() {
    	@Override
    	public void onCheckedChanged(RadioGroup group, int checkedId) {
    		if (lastCheckedId==checkedId) {
    			LogUtils.w("相同的id", "相同的id");
    		}else{
    			// 把上一个蔬菜分类选中的RadioBUtton设置为未选中
    			if(lastCheckedId!=0){
    				RadioButton lastRadioButton = (RadioButton) layoutClassify.findViewById(lastCheckedId);
    				lastRadioButton.setTextColor(Color.parseColor("#666666"));
    				lastRadioButton.setChecked(false);
    			}
    			//分类模式下同时允许上拉加载
    			mPullRefreshGridView.setMode(Mode.BOTH);
    			// 设置当前蔬菜分类的RadioButton被选中
    			RadioButton rBtnVegetables = (RadioButton) layoutClassify.findViewById(checkedId);
    			rBtnVegetables.setTextColor(Color.parseColor("#fd8b2a"));
    			rBtnVegetables.setChecked(true);
    			lastCheckedId=checkedId;
    			dialog = CustomProgress.show(getActivity(), getString(R.string.network_access_hint), true, null);
    			pullData.clear();
    			// Each of the ten category buttons maps to its own endpoint, and all of them go
    			// through requestVegetableClassify.
    			switch (checkedId) {
    			case R.id.rbtn_shu_cai:
    				requestVegetableClassify("http://203.0.113.10:8080/skycitykitchenbus/servlet/MarketsVegetables");
    				break;
    			case R.id.rbtn_shui_guo:
    				requestVegetableClassify("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsfruit");
    				break;
    			case R.id.rbtn_rou:
    				requestVegetableClassify("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsmeat");
    				break;
    			case R.id.rbtn_hai_xian:
    				requestVegetableClassify("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsseafood");
    				break;
    			case R.id.rbtn_gan_huo:
    				requestVegetableClassify("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsdrysaltery");
    				break;
    			case R.id.rbtn_tiao_liao:
    				requestVegetableClassify("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsspices");
    				break;
    			case R.id.rbtn_liang_you:
    				requestVegetableClassify("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsgaren");
    				break;
    			case R.id.rbtn_yin_liao:
    				requestVegetableClassify("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsdrink");
    				break;
    			case R.id.rbtn_jiu:
    				requestVegetableClassify("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketswine");
    				break;
    			case R.id.rbtn_nai_shui:
    				requestVegetableClassify("http://203.0.113.10:8080/skycitykitchenbus/servlet/Marketsmilk");
    				break;
    			}
    		}
    	}
    };
    
    	/**
    	 * 搜索结果点击监听
    	 */
    	AdapterView.OnItemClickListener searchItemClicklistener = new OnItemClickListener() {

    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position,
    				long id) {
    			// Search results index listsSearch, the list behind adapterSearch, and open the
    			// detail screen with the item's name and picture.
    			Intent mIntent = new Intent();
    			mIntent.putExtra("vegetableName", listsSearch.get(position).getName());
    			mIntent.putExtra("pic",  listsSearch.get(position).getPic());
    			mIntent.setClass(getActivity(), VegetableShouCangActivity.class);
    			startActivity(mIntent);
    		}
    	};

    /**
     * Loads the next page of category items off the main thread. The slice runs from the current
     * pullData size to twelve past it, taken from lists; for example 12 to 24 after the first
     * page. The result goes to mHandler, which appends it on the main thread.
     */
    private void pullDown(){
    	new Thread() {
			public void run() {
				try {
					// Short pause before the slice is taken; the refresh indicator stays until
					// mHandler calls onRefreshComplete.
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				List<VegetableInfo> result=service.getData(pullData.size(),pullData.size()+12,lists);
				Message msg = new Message();
				msg.what = SUCCESS_GET_DATA;
				msg.obj = result;
				mHandler.sendMessage(msg);
			};
		}.start();
    }
    
    /**
     * 收藏上拉加载更多
     */
    protected void pullDownCollect() {
		// Same paging for saved goods out of collectLists, with a one-second pause and message
		// code 2.
		new Thread() {
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				List<Goods> result=service.getGoodsData(collectPullData.size(),collectPullData.size()+12,collectLists);
				Message msg = new Message();
				msg.what = 2;
				msg.obj = result;
				mHandler.sendMessage(msg);
			};
		}.start();
	}
    

    /**
	 * 给列表添加点击进入
	 * */
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long arg3) {
		if(position>=0){
			try {
				//当为附近模式时
		    	if(isSelectedNearby){
		    		// In nearby mode the tapped group opens the detail screen in join mode, with
		    		// its number, end time, person count and an estimate of the current server
		    		// time. That estimate is the group's server time plus the milliseconds since
		    		// nowTime; for example, a tap 30000 ms after the list arrived sends T + 30000
		    		// for a server time T.
		    		VegetableInfo group = listGroup.get(position);
		    		String vegetableName = group.getName();
		    		long groupOutTime = group.getGroupOutTime();
		    		long sysTime = System.currentTimeMillis()-nowTime+group.getNowTime();
		    		String groupNumber = group.getGroupNumber();
		    		Intent intent = new Intent(getActivity(),VegetableShouCangActivity.class);
		    		intent.putExtra("vegetableName", vegetableName);
		    		intent.putExtra("isAddGroup", true);
		    		intent.putExtra("groupNumber", groupNumber);
		    		intent.putExtra("outTime", groupOutTime);
		    		intent.putExtra("sysTime", sysTime);
		    		intent.putExtra("pic", group.getPic());
		    		intent.putExtra("person", group.getNowPersonNumber());
		    		startActivity(intent);
		    		return;
		    	}
		    	   Intent mIntent = new Intent();
		    	   // Otherwise the list is chosen by mode: collectLists in saved mode, listGroup
		    	   // in own-group mode, and lists in recommended and category mode. When that list
		    	   // is null or empty, no extras are added but the detail screen still opens.
		    	   if(isCollectCheck){
		    		   mIntent.putExtra("vegetableName", collectLists.get(position).getName());
		    		   mIntent.putExtra("pic",  collectLists.get(position).getImage());
		    		   mIntent.setClass(getActivity(), VegetableShouCangActivity.class);
		    	   }else{
		    		   if(isSelectedGroup){
		 		    		if (listGroup!=null&&listGroup.size()>0) {
		 		    			mIntent.putExtra("vegetableName", listGroup.get(position).getName());
		 		    			mIntent.putExtra("pic", listGroup.get(position).getPic());
		 		    		}
		 		    	}else{
		 		    		if (lists!=null&&lists.size()>0) {
		 		    			mIntent.putExtra("vegetableName", lists.get(position).getName());
		 		    			mIntent.putExtra("pic", lists.get(position).getPic());
		 		    		}
		 		    	} 
		    		   mIntent.setClass(getActivity(), VegetableShouCangActivity.class);
		    	   }
			    	 
			    	startActivity(mIntent);
			} catch (Exception e) {
				// Any exception while building the intent or starting the activity is printed, and
				// no screen opens.
				e.printStackTrace();
			}
		    	   // The slide transition is requested even when an exception skipped
		    	   // startActivity.
		    	   getActivity().overridePendingTransition(R.anim.base_slide_right_in,
							R.anim.base_slide_remain);
		}
	}

	@Override
	public void onClick(View view) {
		// Handles the group switch, the search button and the four entries of the group popup;
		// each popup entry closes the popup first.
		int key = view.getId();
		switch (key) {
		case R.id.img_vegetable_group_purchase_switch://拼购群
			txtNotGreens.setVisibility(View.GONE);
			groupPop();
			if(txtNotCollect.getVisibility()==View.VISIBLE){
				txtNotCollect.setVisibility(View.GONE);
			}
			if(txtNotMyGroup.getVisibility()==View.VISIBLE){
				txtNotMyGroup.setVisibility(View.GONE);
			}
			if(txtNotNearbyGroup.getVisibility()==View.VISIBLE){
				txtNotNearbyGroup.setVisibility(View.GONE);
			}
			break;
			
		case R.id.btn_sou_suo://搜索
			// An empty box sends no search; emptying the box already switches back to the main
			// grid through the TextWatcher.
			if(!TextUtils.isEmpty(mEditSearch.getText().toString())){
				requestVegetablSouSuo();
			}
			break;
		case R.id.txt_vegetable_market_group_add:
			if(pop!=null){
				pop.dismiss();
				pop=null;
			}
			// An id of "0" sends the user to BottomMenuActivity with id "0" instead of opening the
			// group-number popup.
			if (TextUtils.equals("0", id)) {
				//登陆界面
				Intent intent = new Intent();
				intent.setClass(getActivity(), BottomMenuActivity.class);
				intent.putExtra("id", "0");
	             startActivity(intent);
			}else{
				addGroupPop();
			}
			break;
		case R.id.txt_vegetable_market_group_nearby:
			if(pop!=null){
				pop.dismiss();
				pop=null;
			}
			// Nearby mode clears the category choice and saved mode, shows a progress dialog and
			// requests nearby groups. isSelectedNearby is set before the response arrives, so
			// onItemClick treats listGroup as nearby data once it is filled.
			footer.setVisibility(View.GONE);
			if (TextUtils.equals("0", id)) {
				//登陆界面
				Intent intent = new Intent();
				intent.setClass(getActivity(), BottomMenuActivity.class);
				intent.putExtra("id", "0");
	             startActivity(intent);
			}else{
				setClassifyRB();
				isCollectCheck=false;
				dialog = CustomProgress.show(getActivity(), getString(R.string.network_access_hint), true, null);
				isSelectedNearby=true;
				nearbyChannel();
				isSelectedGroup=false;
			}
			break;
		case R.id.txt_vegetable_market_group_my:
			if(pop!=null){
				pop.dismiss();
				pop=null;
			}
			footer.setVisibility(View.GONE);
			isSelectedNearby=false;
			isCollectCheck=false;
			if (TextUtils.equals("0", id)) {
				//登陆界面
				Intent intent = new Intent();
				intent.setClass(getActivity(), BottomMenuActivity.class);
				intent.putExtra("id", "0");
	             startActivity(intent);
			}
			else{
				setClassifyRB();
				dialog = CustomProgress.show(getActivity(), getString(R.string.network_access_hint), true, null);
				myGroupChannel();
				// The own-group flag is set right after the request is queued; since the response
				// arrives later on the main thread, the flag is already set when the grid is
				// filled.
				isSelectedGroup=true;
			}
			break;
			
		case R.id.txt_vegetable_market_collect:
			if(pop!=null){
				pop.dismiss();
				pop=null;
			}
			if (id.equals("0")) {
				//登陆界面
				Intent intent = new Intent();
				intent.setClass(getActivity(), BottomMenuActivity.class);
				intent.putExtra("id", "0");
	             startActivity(intent);
			}else{
				// Any search results are cleared and the main grid is shown, because saved goods
				// appear in the main grid.
				if(adapterSearch!=null){
					listsSearch.clear();
					adapterSearch.notifyDataSetChanged();
				}
				setLvSearchGong();
				// Tapping saved while already in saved mode only hides the empty text and does not
				// refetch. Otherwise the category choice is cleared and the saved list is
				// requested.
				if(isCollectCheck){
					txtNotCollect.setVisibility(View.GONE);
				}else{
					//消除蔬菜二级菜单选择的样式
					setClassifyRB();
					dialog = CustomProgress.show(getActivity(), getString(R.string.network_access_hint), true, null);
					requestVegetableCollect();
				}
				isCollectCheck=true;
				//收藏模式下同时允许上拉加载
				mPullRefreshGridView.setMode(Mode.BOTH);
				isSelectedGroup=false;
				isSelectedNearby=false;
				if(txtNotMyGroup.getVisibility()==View.VISIBLE){
					txtNotMyGroup.setVisibility(View.GONE);
				}
				if(txtNotNearbyGroup.getVisibility()==View.VISIBLE){
					txtNotNearbyGroup.setVisibility(View.GONE);
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fetches the user's own groups by id and shows them through a new VegetableAdapter over
	 * listGroup; an empty result shows the no-group text above an empty grid.
	 */
	private void myGroupChannel() {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10:8080/skycitykitchenbus/servlet/FindNowGroupAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						LogUtils.w("我的频道", response);
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						setLvSearchGong();
						ParserDatas parserDatas = new ParserDatas(getActivity());
						listGroup = parserDatas.getMyGroupData(response);
						if(listGroup.size()==0){
							txtNotMyGroup.setVisibility(View.VISIBLE);
						}
						lv.setAdapter(null);
						lv.setAdapter(new VegetableAdapter(getActivity(), listGroup, getDispaly()));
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
				}) {
        	@Override
        	protected Map<String, String> getParams() throws AuthFailureError {
        		Map<String, String> map = new HashMap<String, String>();
        		map.put("id", id);
        		return map;
        	}
        };
        // Volley's DefaultRetryPolicy with a 30000 ms timeout, one retry and multiplier 1.0. The
        // retry may wait up to 30000 + 30000 × 1.0 = 60000 ms, so the server gets two attempts
        // before the error callback closes the dialog.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f) );
        requestQueue.add(stringRequest);
	}

	/**
	 * Fetches nearby groups and records nowTime when the list arrives; onItemClick uses that time
	 * to age each group's server time.
	 */
	private void nearbyChannel() {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"http://203.0.113.10:8080/skycitykitchenbus/servlet/GroupNearbyAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						ParserDatas parserDatas = new ParserDatas(getActivity());
						listGroup = parserDatas.getNearbyGroupData(response);
						nowTime = System.currentTimeMillis();
						lv.setAdapter(null);
						lv.setAdapter(new VegetableAdapter(getActivity(), listGroup,getDispaly()));
						setLvSearchGong();
						if(listGroup.size()==0){
							txtNotNearbyGroup.setVisibility(View.VISIBLE);
						}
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
				}) {
        	@Override
        	protected Map<String, String> getParams() throws AuthFailureError {
        		Map<String, String> map = new HashMap<String, String>();
        		map.put("id", id);
        		// The address parameter here is a fixed string, not the city from preferences that
        		// the other requests send.
        		map.put("address", "曲江新区");
        		return map;
        	}
        };
        // Same two-attempt retry policy as the own-group request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,1,1.0f) );
        requestQueue.add(stringRequest);
	}
	
	/**
	 * 输入群号码对应的popupwindow
	 */
	private void addGroupPop(){
		// Opens the group-number popup over the fragment view. Every change that brings the input
		// to exactly six characters triggers a lookup, and shorter or longer input sends nothing.
		inputPopupWindow = new PasswordInputPopupWindow(getActivity());
		inputPopupWindow.showPopupWindow(view);
		inputPopupWindow.setPassword(false);
		inputPopupWindow.setOnInputContentChangeListener(new OnInputContentChangeListener() {
			
			@Override
			public void onInputContentChangeListener(String content) {
				LogUtils.i("input", content);
				if (content!=null) {
					if (content.length()==6) {
						findNumberByGroup(content);
					}
				}
			}
		});
	}
	
	/**
	 * Looks up a six-character group number and opens the detail screen in join mode when the
	 * server answers ok and the group has not expired.
	 */
	protected void findNumberByGroup(final String number) {
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10:8080/skycitykitchenbus/servlet/FindNameFromGroupAction",
				new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String result = null;
				String name = null;
				String pic = null;
				String personNumber = null;
				long outTime = 0;
				long sysTime = 0;
				
				// Fields are read in order, so a missing or malformed field stops parsing there
				// and leaves the rest at their defaults. Failing on the first field leaves result
				// null, and the lookup is reported as not found. Failing later leaves any unread
				// time at 0, so an ok result still opens the screen with the fields read so far.
				try {
					JSONObject object = new JSONObject(response);
					result = object.getString("yes");
					name = object.getString("name");
					outTime = object.getLong("time");
					sysTime = object.getLong("sys_time");
					pic = object.getString("pic");
					personNumber = object.getString("people");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A server time past the group's end time marks the group expired; for example,
				// time 1000 and sys_time 1200 turn the result into no and show the not-found
				// toast.
				if (sysTime>outTime) {
					result="no";
				}
				if (TextUtils.equals(result, "ok")) {
					Intent intent = new Intent(getActivity(), VegetableShouCangActivity.class);
					intent.putExtra("vegetableName", name);
					intent.putExtra("isAddGroup", true);
					intent.putExtra("groupNumber", number);
					intent.putExtra("outTime", outTime);
					intent.putExtra("sysTime", sysTime);
					intent.putExtra("pic", pic);
					intent.putExtra("person", personNumber);
					startActivity(intent);
					// The popup is closed only on success, so after a toast the user can still
					// correct the number.
					if(inputPopupWindow!=null){
						inputPopupWindow.dismiss();
						inputPopupWindow=null;
					}
				}else {
					Toast.makeText(getActivity(), "该频道不存在", Toast.LENGTH_SHORT).show();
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
				map.put("group", number);
				return map;
			}
		};
		// Tagged with the fragment, so cancelAll(this) in onDestroy drops the request if it is
		// still pending.
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
	}

	/**
	 * 蔬菜圈的Popupwindow在这里实现
	 */
	@SuppressLint("NewApi")
	private void groupPop(){
		// Builds the group popup anew each time. The entries for the active mode (saved, own
		// group, nearby) get the accent color and the rest get the unselected color, and every
		// entry reports to onClick.
		View v = getActivity().getLayoutInflater().inflate(R.layout.pop_vegetable_market_group, null);
		TextView add = (TextView) v.findViewById(R.id.txt_vegetable_market_group_add);
		TextView nearby = (TextView) v.findViewById(R.id.txt_vegetable_market_group_nearby);
		TextView my = (TextView) v.findViewById(R.id.txt_vegetable_market_group_my);
		TextView mTxtCollect = (TextView) v.findViewById(R.id.txt_vegetable_market_collect);
		mTxtCollect.setOnClickListener(this);
		if(isCollectCheck){
			mTxtCollect.setTextColor(Color.parseColor("#fd8b2a"));
		}else{
			mTxtCollect.setTextColor(Color.parseColor("#666666"));
		}
		
		if(isSelectedGroup){
			my.setTextColor(Color.parseColor("#fd8b2a"));
		}else{
			my.setTextColor(Color.parseColor("#666666"));
		}
		if(isSelectedNearby){
			nearby.setTextColor(Color.parseColor("#fd8b2a"));
		}else{
			nearby.setTextColor(Color.parseColor("#666666"));
		}
		add.setOnClickListener(this);
		nearby.setOnClickListener(this);
		my.setOnClickListener(this);
		// Focusable popup; its dismiss listener restores the switch icon and clears pop, so pop is
		// reset whenever the popup closes.
		pop = new PopupWindow(v, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		
		//拼购群点击事件变换
		imbGroupPurchaseSwitch.setBackgroundResource(R.drawable.group_purchase_switch_a);
		
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				imbGroupPurchaseSwitch.setBackgroundResource(R.drawable.group_purchase_switch);
				pop=null;
			}
		});
		
		// A background drawable is set because, on older Android versions, a PopupWindow without
		// one does not close on outside touches or the back key.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.customDialog);
		
		float height = imbGroupPurchaseSwitch.getHeight(); // 获取控件高度
		float y = imbGroupPurchaseSwitch.getY();
		float x = imbGroupPurchaseSwitch.getX();
		v.measure(0, 0);          //此方法必须调用，才能让v获取测量到的高度
		// The popup is placed at the switch's x and at its y minus half the popup's measured
		// height; for example, y 400 and a 300-pixel popup give 250 from the top. v.measure(0, 0)
		// is needed because the popup has not been laid out yet.
		pop.showAtLocation(imbGroupPurchaseSwitch, Gravity.TOP, (int)x,
				(int)y-v.getMeasuredHeight()/2);
	}
  
    /**
     * 初始化蔬菜搜索布局
     */
    private void initSearchView() {
        // Sets up the search grid and the search box. The search grid's pull-down does the same
        // reset as the main grid's and requests recommended goods, and clearing the text there
        // also switches back to the main grid through the TextWatcher below. Its pull-up does
        // nothing.
        pullToRefreshGridViewSousuo = (PullToRefreshGridView) view.findViewById(R.id.lv_vegetable_market_search_grid);
        lvSearch = pullToRefreshGridViewSousuo.getRefreshableView();
        //设置当前蔬菜集市模式为下拉刷新
		pullToRefreshGridViewSousuo.setMode(Mode.PULL_FROM_START);
		pullToRefreshGridViewSousuo.setOnRefreshListener(new OnRefreshListener2() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				//当下拉刷新的时候,重新设置为蔬菜圈的显示状态
				isSelectedGroup=false;
				isSelectedNearby=false;
				isCollectCheck=false;
				txtNotMyGroup.setVisibility(View.GONE);
				txtNotNearbyGroup.setVisibility(View.GONE);
				mEditSearch.setText(null);
				mEditSearch.setHint("搜索更多美味");
				//清除对应蔬菜分类的RB
				if (lastCheckedId != 0) {
					// The category button is reset here directly, so the setClassifyRB call after
					// it finds lastCheckedId already 0 and does nothing.
					RadioButton lastRadioButton = (RadioButton) layoutClassify.findViewById(lastCheckedId);
					lastRadioButton.setTextColor(Color.parseColor("#666666"));
					lastRadioButton.setChecked(false);
					lastCheckedId = 0;
				}
				//消除蔬菜二级菜单选择的样式
				setClassifyRB();
				requestVegetable();
				mEditSearch.setCursorVisible(false);
			}
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
			}
				
		});
        
		lvSearch.setOnItemClickListener(searchItemClicklistener);
		lvSearch.setSelector(R.drawable.null_selector);
       
        /**
         * 搜索方法.
         */
        mBtnSouSuo.setOnClickListener(this);

        //添加点击事件
        mEditSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                  mEditSearch.setCursorVisible(true);// 再次点击显示光标
            }

        });
        
        //输入框有无值的改变事件
        mEditSearch.addTextChangedListener(new TextWatcher() {
        	
        	@Override
        	public void onTextChanged(CharSequence s, int start, int before, int count) {
        		// Any edit hides the no-goods text. An empty box restores the default hint and
        		// search icon, empties the result list and returns to the main grid, while
        		// non-empty text switches to the active search icon.
        		txtNotGreens.setVisibility(View.GONE);
        		if (TextUtils.isEmpty(s)) {
        			mEditSearch.setHint("搜索更多美味");
        			mBtnSouSuo.setBackgroundResource(R.drawable.search);
        			listsSearch.clear();
        			if(adapterSearch!=null){
        				adapterSearch.notifyDataSetChanged();
        			}
        			setLvSearchGong();
        		}else{
        			mBtnSouSuo.setBackgroundResource(R.drawable.search_clicked);
        		}
        	}
        	
        	@Override
        	public void beforeTextChanged(CharSequence s, int start, int count,
        			int after) {
        	}
        	
        	@Override
        	public void afterTextChanged(Editable s) {
        	}
        });
    }
	
	/**
	 * 二级或者三级条目请求细分数据
	 */
	private void requestVegetableClassify(final String url) {
		// Requests one category. lists receives the full parsed result, while the grid gets an
		// adapter over pullData, which pullDown then fills twelve items at a time through
		// mHandler. The mode flags are cleared when the response arrives, not when the request is
		// sent.
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Parsed with VegetableJson, a different parser method from the one used
						// for recommended goods.
						lists = mParserDatas.VegetableJson(response);
						if(mPullRefreshGridView!=null){
							mPullRefreshGridView.onRefreshComplete();
						}
						if(txtNotCollect!=null){	
							txtNotCollect.setVisibility(View.GONE);
						}
						isCollectCheck=false;
						isSelectedGroup=false;
						isSelectedNearby=false;
						adapter = new VegetableAdapter(getActivity(), pullData, getDispaly());
						// With items, pullData is emptied and the first page is requested. With
						// none, the empty adapter stays in place and the no-goods text appears.
						if (lists.size()>0) {
							lv.setAdapter(adapter);
							pullData.clear();
							pullDown();
							txtNotGreens.setVisibility(View.GONE);
						}else{
							lv.setAdapter(adapter);
							txtNotGreens.setVisibility(View.VISIBLE);
						}
						
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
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
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				String city = SharedPreferencesInfo.getSharePreStr(getActivity(), "address_info", "address");
				map.put("address", city);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
	
	/**
	 * 蔬菜集市收藏分类
	 */
	private void requestVegetableCollect() {
		// Saved mode starts from an empty page list and a hidden footer before the request is
		// sent.
		collectPullData.clear();
		footer.setVisibility(View.GONE);
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10:8080/skycitykitchenbus/servlet/FindMarketsShouCangAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						collectLists = mParserDatas.Goodsjson(response);
						LogUtils.w("菜市场收藏", response);
						// The first page is filled right here instead of through mHandler: items 0
						// to 12 when there are at least 12, otherwise all of them, so 7 saved
						// goods give one page of 7. collectPullData is replaced by the returned
						// list and the adapter is built over that object, so later pages from
						// pullDownCollect are appended to what the grid shows.
						if (collectLists!=null&&collectLists.size()>0) {
							if(collectPullData!=null){
								collectPullData.clear();
							}
						
							LogUtils.e("collectPullData.size", collectPullData.size()+"  a");
							if(collectLists.size()>=12){
								collectPullData=service.getGoodsData(collectPullData.size(),collectPullData.size()+12,collectLists);
								LogUtils.e("collectLists.size()+", collectLists.size()+"");
							}else{
								collectPullData=service.getGoodsData(collectPullData.size(),collectLists.size(),collectLists);
								LogUtils.e("collectLists.size()+", collectLists.size()+"");
							}
							LogUtils.e("collectPullData.size", collectPullData.size()+"  b");
							adapterCollect = new CollectVegetableAdapter(getActivity(), collectPullData, getDispaly());
							LogUtils.e("adapterCollect.getCount()", adapterCollect.getCount()+"  c");
							lv.setAdapter(adapterCollect);
							LogUtils.e("lv.getCount()", lv.getCount()+"  d");
							txtNotCollect.setVisibility(View.GONE);
						}else{
							// No saved goods clears the grid and shows the empty text.
							lv.setAdapter(null);
							txtNotCollect.setVisibility(View.VISIBLE);
						}
						
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (dialog != null) {
							dialog.dismiss();
							dialog = null;
						}
						Log.e("VolleyError", "VolleyError");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", id);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Searches by the trimmed box text and the stored city. The result fills listsSearch and a new
	 * adapter on the search grid, which then takes the main grid's place.
	 */
	private void requestVegetablSouSuo() {
		// name is captured once, so getParams sends the text as it was when the search started.
		final String name = mEditSearch.getText().toString().trim();
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10:8080/skycitykitchenbus/servlet/FindSouSuo",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listsSearch = mParserDatas.VegetableSouSuoJson(response);
						LogUtils.w("搜索", response);
						InputMethodManager imm = (InputMethodManager) getActivity()
		            			.getSystemService(
		            					Context.INPUT_METHOD_SERVICE);
		            	// toggleSoftInput with HIDE_NOT_ALWAYS flips the keyboard's current state
		            	// rather than only hiding it.
		            	imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
						if(txtNotCollect!=null){	
							txtNotCollect.setVisibility(View.GONE);
						}
						if(pop!=null){
							pop.dismiss();
						}
						// The search adapter is rebuilt on every response, so adapterSearch always
						// refers to listsSearch; onClick and the TextWatcher clear that same list.
						adapterSearch = new VegetableAdapter(getActivity(), listsSearch, getDispaly());
						lvSearch.setAdapter(adapterSearch);
						
						if(pullToRefreshGridViewSousuo!=null){
							pullToRefreshGridViewSousuo.onRefreshComplete();
						}
						setLvSearchVisibility();
						txtNotMyGroup.setVisibility(View.GONE);
						txtNotNearbyGroup.setVisibility(View.GONE);
						if(listsSearch.size()>0){
							txtNotGreens.setVisibility(View.GONE);
						}else{
							txtNotGreens.setVisibility(View.VISIBLE);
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
				map.put("name", name);
				String city = SharedPreferencesInfo.getSharePreStr(getActivity(), "address_info", "address");
				map.put("address", city);
				return map;
			}
		};
		stringRequest.setTag(this);
		requestQueue.add(stringRequest);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only requests tagged with this fragment are cancelled, which here means the group lookup
		// and the search; the other requests carry no tag.
		KitchenApplication.getRequestQueue().cancelAll(this);
		if(lists!=null){
			lists.clear();
		}
		if(pullData!=null){
			pullData.clear();
		}
		if(collectPullData!=null){
			collectPullData.clear();
		}
		if(collectLists!=null){
			collectLists.clear();
		}
		// The receiver registered in onActivityCreated is unregistered here, tying the
		// registration to the fragment's lifetime.
		if(cityRefreshDataBroadcastReceiver!=null){
			getActivity().unregisterReceiver(cityRefreshDataBroadcastReceiver);
		}
	}
	
    /**
	 * 动态刷新数据广播
	 */
	private void initCityBroadcastReceiver() {
		// Registers for the custom city-change action; each such broadcast reloads the recommended
		// goods through requestVegetable.
		cityRefreshDataBroadcastReceiver = new CityRefreshDataBroadcastTwoReceiver();
		IntentFilter intentFilter = new IntentFilter("android.com.example.broadcastreceiver.action.MYACTION");
		getActivity().registerReceiver(cityRefreshDataBroadcastReceiver, intentFilter);
		cityRefreshDataBroadcastReceiver.setOnReceivedMessageTwoListener(new CityRefreshDataBroadcastTwoReceiver.MessageListener() {
			
			@Override
			public void onReceived(Intent intent) {
				requestVegetable();
			}
		});
	}
	
	/**
     * 获取搜索框的提示信息
     */
    private void getNewsMessage() {
		// Called from onResume; sets the search box hint from the response's text field, and any
		// parsing failure leaves the current hint unchanged.
		RequestQueue requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10:8080/skycitykitchenbus/servlet/ActivityTextAction",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						
						try {
							JSONObject data=new JSONObject(response);
							String textHit = data.getString("text");
							mEditSearch.setHint(textHit);
						}catch (Exception e) {
							e.printStackTrace();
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
				map.put("name", "shopping");//购物入口
				map.put("id", id);
				return map;
			}
		};
		requestQueue.add(stringRequest);
    }
	
	
}
