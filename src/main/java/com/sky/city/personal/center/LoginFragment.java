/*
 * Drives a phone-and-SMS-code login screen and a WeChat login path from one fragment. Pressing the
 * code button checks the phone number, registers an SMS receiver and posts the phone to a code
 * endpoint on a pool thread. Meanwhile a self-rescheduling countdown relabels the button through
 * mHandlerCode. Results from both paths end in myHandler message 1, which saves the id, starts
 * push registration with the phone as alias and swaps the activity for BottomMenuActivity. The
 * WeChat path waits for an openid broadcast and asks the server whether that openid already has a
 * phone. If not, it turns the login button into a bind-phone action that reuses the same fields
 * and the shared user object.
 */
package com.sky.city.personal.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.sky.city.KitchenApplication;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.custom.broadcast.LoginBroadcastReceiver;
import com.sky.city.custom.broadcast.SMSBroadcastReceiver;
import com.sky.city.parser.ParserDatas;
import com.sky.city.umPush.MyPushIntentService;
import com.sky.city.until.CustomProgress;
import com.sky.city.until.SharedPreferencesInfo;
import com.sky.city.until.Users;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心登录界面
 */
@SuppressLint("ShowToast")
public class LoginFragment extends Fragment implements View.OnClickListener {
	// 获取验证码按钮
	Button loginYan;

	ParserDatas mParserData;

	/**
	 * Shared result object that mParserData fills on pool threads or in Volley callbacks and that
	 * myHandler reads afterwards; one instance serves every request, so each response overwrites
	 * the fields of the previous one.
	 */
	Users user;

	// 登录注册界面
	View mR_login_layout;

	EditText mEdtPhone;
	EditText mEdtPassWord;

	Button mBtnDengLu;
	Button mBtnDengLuWeiXin;

	TextView mTxtUserTcp;

	SharedPreferencesInfo sharedPreferencesInfo;

	Context context;

	private CustomProgress dialog;

	/**
	 * Parameters for the phone login, refilled on every login tap before the pool thread reads
	 * them, so the values from the latest tap are the ones sent.
	 */
	Map<String, String> map = new HashMap<String, String>();
	/**
	 * Fixed pool of MAX_THREAD_NUM workers created in onCreateView; it runs both countdown ticks
	 * and blocking HTTP calls, and shutDownThreadPool sets it back to null.
	 */
	private ExecutorService threadPools = null;
	/**
	 * Created on the main thread, so it handles messages there: what 0 makes the code button
	 * clickable again after a code request ends, and what 2 is one countdown tick.
	 */
	Handler mHandlerCode = new Handler() {
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				loginYan.setClickable(true);
			}else if (msg.what==2) {
				// Each tick with count above zero schedules the next one, so count steps 60, 59 …
				// 0 about once a second; at 0 the label resets and the listener that
				// sendCodeCountdown removed is attached again.
				if (count != 0) {
					sendCodeCountdown(loginYan);
					loginYan.setText(count+"");
				}else if (count == 0) {
					// Reset so that the next press starts a full 60-second run again.
					count = 60;
					loginYan.setText("获取");
					
					loginYan.setOnClickListener(LoginFragment.this);
				}
			}

		}
	};

	String id;

	/**
	 * 获取的验证码
	 */
	String loginWord;

	private LoginBroadcastReceiver loginBroadcastReceiver;

	/**
	 * Seconds left on the code button; a pool thread decrements it and the main-thread handler
	 * reads it.
	 */
	private int count = 60;

	private PushAgent mPushAgent;

	/**
	 * Phone returned by a successful WeChat login; when set, addAlias uses it instead of the typed
	 * phone field.
	 */
	private String xwLoginNum;

	/**
	 * Becomes true once the server reports that the WeChat openid has no phone; from then on the
	 * code button calls the bound-check endpoint instead of the plain code endpoint.
	 */
	private boolean isBoundPhone;

	private SMSBroadcastReceiver mSMSBroadcastReceiver;
	// 短信接收广播
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
	private static final int MAX_THREAD_NUM = 3;

	private ImageButton imgBtnClassify;
	/**
	 * 接收从子线程发送过来的验证码返回值的handler
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Codes: 1 means a login response has already been parsed into user, 4 carries a code
			// taken from an SMS, 5 shows the server's rtmsg, and 6 carries a WeChat openid.
			switch (msg.what) {
			// 登录请求返回的值
			case 1:
				// When the request returned null the parse was skipped, so this reads whatever rt
				// the shared user already holds; any value other than the two recognised strings
				// falls through to the network-error toast.
				String fags = user.getRt();

				if ("ok".equals(fags)) {

					id = user.getId();
					Toast.makeText(context, "登录成功", 1000).show();

					// Must run before finish(), because printKeyValue needs getActivity() and
					// addAlias reads the phone field of this fragment.
					initPush();

					// 将登录成功的id存入本地
					SharedPreferences mySharedPreferences = context
							.getSharedPreferences("test", Context.MODE_PRIVATE);

					// 实例化SharedPreferences.Editor对象
					SharedPreferences.Editor editor = mySharedPreferences.edit();

					// 用putString的方法保存数据
					editor.putString("id", id);

					// 提交当前数据
					editor.commit();

					// The extra handed to the next screen is the value stored under "num" in the
					// "falgs" preferences, not the id saved just above.
					String num = SharedPreferencesInfo.getSharePreStr(context,
							"falgs", "num");

					Intent intent = new Intent();
					// 跳转登录成功后展示的界面
					intent.setClass(getActivity(), BottomMenuActivity.class);
					intent.putExtra("id", num);
					getActivity().finish();
					startActivity(intent);
					
					// Only the WeChat path shows a dialog, so it is null after a plain phone
					// login.
					if (dialog!=null) {
						dialog.dismiss();
					}
				} else if ("验证码不正确".equals(fags)) {
					Toast.makeText(context, "验证码不正确", 1000).show();
				} else {
					Toast.makeText(context, "网络异常", 1000).show();
				}
				break;
			// 手机接收到验证码，传递回本界面edt控件
			case 4:
				String yzm = (String) msg.obj;
				mEdtPassWord.setText(yzm);
				break;
			case 5:
				// rtmsg is set by ForgetJson when the bound-check request does not answer "ok".
				Toast.makeText(context, user.getRtmsg(), 1000).show();
				break;
			case 6:
				String openid = (String) msg.obj;
				
				// Only queues an asynchronous Volley request; the outcome comes back later through
				// that request's listeners.
				weiXinLoginLocalServer(openid);
				
				break;
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.activity_login, container, false);

		context = getActivity();
		mEdtPhone = (EditText) mView.findViewById(R.id.n_p);
		loginYan = (Button) mView.findViewById(R.id.login_yan_zheng_ma);

		// 登录注册界面
		mR_login_layout = mView.findViewById(R.id.r_login_layout);

		mBtnDengLu = (Button) mView.findViewById(R.id.txt_login);
		
		mBtnDengLuWeiXin = (Button)mView.findViewById(R.id.btn_wei_xin_login);
		mBtnDengLuWeiXin.setOnClickListener(this);
		mEdtPassWord = (EditText) mView.findViewById(R.id.edt_pass_words);

		mTxtUserTcp = (TextView) mView.findViewById(R.id.txt_user_tcp);

		// The pool has to exist before init(), because the listeners that init installs submit
		// work to it.
		threadPools = Executors.newFixedThreadPool(MAX_THREAD_NUM);
		// init() needs every view found above; user and mParserData are created afterwards but are
		// used only inside later clicks.
		init();

		user = new Users();
		mParserData = new ParserDatas(getActivity());

		sharedPreferencesInfo = new SharedPreferencesInfo();

		return mView;
	}

	/**
	 * 获取验证码倒计时60s,60s后重新获取验证码
	 * 
	 * @param mBtnSend 获取验证码按钮
	 */

	private void sendCodeCountdown(final Button mBtnSend) {

		try {

			// Detaching the listener keeps taps during the countdown from starting another request
			// or a second tick chain; mHandlerCode attaches it again when count reaches 0.
			mBtnSend.setOnClickListener(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// One tick: sleep one second on a pool worker, decrement count, then post what 2 so the
		// main thread updates the label and schedules the next tick.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				count--;
				if (mHandlerCode != null)
					mHandlerCode.sendEmptyMessage(2);

			}

		});

		// The Thread object serves only as a Runnable; a pool worker runs it and start() is never
		// called on it.
		threadPools.execute(thread);

	}

	/**
	 * 关闭线程池
	 */
	public void shutDownThreadPool() {
		// The null check lets repeated calls do nothing after the first one.
		if (threadPools != null) {
			threadPools.shutdown();
			threadPools = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Both receivers were registered on the activity, so they are unregistered through it
		// while it still exists in onDestroy.
		if (mSMSBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mSMSBroadcastReceiver);
			mSMSBroadcastReceiver = null;
		}
		if (loginBroadcastReceiver!=null) {
			getActivity().unregisterReceiver(loginBroadcastReceiver);
			loginBroadcastReceiver = null;
		}

	}
	private void initBroadcastReceiver() {
		// Called on every code-button press; unregistering the old receiver first stops repeated
		// presses from leaving several receivers registered.
		if (mSMSBroadcastReceiver != null) {
			getActivity().unregisterReceiver(mSMSBroadcastReceiver);
		}
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(ACTION);
		// Highest priority, so this receiver is among the first ordered receivers for incoming
		// SMS.
		intentFilter.setPriority(Integer.MAX_VALUE);
		getActivity().registerReceiver(mSMSBroadcastReceiver, intentFilter);
		mSMSBroadcastReceiver
				.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {

					@Override
					public void onReceived(String message) {
						// 匹配4位验证码
						Pattern p = Pattern
								.compile("(?<![a-zA-Z0-9])([a-zA-Z0-9]{4})(?![a-zA-Z0-9])");

						// The lookarounds require the four alphanumerics to sit between
						// non-alphanumerics or the ends of the text: "code 7A3K, valid" yields
						// 7A3K, while "12345" yields nothing. find() takes the first such token,
						// which can be an ordinary four-letter word.
						Matcher m = p.matcher(message);

						if (m.find()) {

							Message msg = new Message();
							// Handed to myHandler as what 4, which writes the code into the code
							// field.
							msg.what = 4;
							msg.obj = m.group();

							myHandler.sendMessage(msg);
						}

					}
				});

	}

	/**
	 * 发送获取验证码的请求
	 */
	public String postYanZheng(String path) {

		// Blocking network call; the callers run it on pool threads, and it reads the phone field
		// from that thread.
		String oldPhone;
		oldPhone = mEdtPhone.getText().toString().trim();
		try {

			String falg = "old";

			URL url = new URL(path);

			// 打开连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 请求方式，记得要大写
			conn.setRequestMethod("POST");
			// 设置读取超时
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			// 拿到输出流，
			OutputStream outPut = conn.getOutputStream();

			// Form body with the phone URL-encoded, the fixed falg "old" and a trailing "&"; for
			// example 13800000000 gives "phone=13800000000&falg=old&".
			outPut.write(("phone=" + URLEncoder.encode(oldPhone, "UTF-8") + "&falg=" + falg + "&")
					.getBytes());

			// 拿到响应码
			Log.d("responseCode", conn.getResponseCode() + "");
			// 如果响应码是200则请求成功
			if (conn.getResponseCode() == 200) {
				// 拿过来的数据是二进制
				InputStream input = conn.getInputStream();

				String s = "";
				byte[] bs = new byte[1024];
				// Appends each chunk of up to 1024 bytes, decoded with the platform default
				// charset; an empty body returns "".
				for (int len = -1; (len = input.read(bs)) != -1; s = s
						+ new String(bs, 0, len))
					;

				return s;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null means a non-200 status or an exception; callers skip parsing when they get it.
		return null;

	}

	/**
	 * 初始化
	 */

	public void init() {
		// 获取验证码按钮
		loginYan.setOnClickListener(this);


		// 用户条约
		mTxtUserTcp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntentTcp = new Intent();
				mIntentTcp.setClass(context,
						AccountProtocolActivity.class);
				startActivity(mIntentTcp);
			}
		});

		// 点击登录界面隐藏软键盘
		mR_login_layout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A touch on the background restores both hints, hides the cursors and closes the
				// keyboard; returning false lets the touch go on to other handlers.
				mEdtPassWord.setHint("验证码");
				mEdtPassWord.setCursorVisible(false);

				mEdtPhone.setHint("手机号");
				mEdtPhone.setCursorVisible(false);

				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});

		// 登录按钮
		mBtnDengLu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String code = mEdtPassWord.getText().toString().trim();
				String loginNumber = mEdtPhone.getText().toString().trim();

				map.put("code", code);
				map.put("phone", loginNumber);

				// Neither field may be empty; this checks only that they are filled, and leaves
				// the phone format unchecked.
				if (TextUtils.isEmpty(loginNumber)||TextUtils.isEmpty(code)) {
					Toast.makeText(context, "手机号或验证码为空", 1000).show();
				}else {

					Thread thread = new Thread() {
						public void run() {
							// 登录请求 提交数据到服务器，判断用户名与验证码是否在数据库存在
							String ss = loginGetRequest(
									"http://203.0.113.10:8080/app/servlet/LoginServlet",
									map);

							// When there is no response the parse is skipped, but message 1 is
							// still sent, so every tap gets a toast.
							if (ss != null) {
								// 解析登录请求返回的ok或者验证码不正确
								mParserData.parserJson(ss, user);
							}
							myHandler.sendEmptyMessage(1);

						};
					};
					threadPools.execute(thread);
				}

			}
		});

		// Touching the phone field clears its own hint and puts back the code field's hint;
		// touching the code field does the reverse.
		mEdtPhone.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEdtPhone.setHint(null);
				mEdtPhone.setCursorVisible(true);

				mEdtPassWord.setHint("验证码");

				return false;
			}
		});

		mEdtPassWord.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mEdtPassWord.setHint(null);
				mEdtPassWord.setCursorVisible(true);
				mEdtPhone.setHint("手机号");
				return false;
			}
		});

	}

	/**
	 * 登录请求 提交数据到服务器，判断用户名与验证码是否在数据库存在
	 */

	public String loginGetRequest(String path, Map<String, String> map) {

		// Builds "path?k=v&k=v": with code 1234 and phone 13800000000 the query holds both pairs
		// in HashMap order. deleteCharAt then drops the last "&".
		StringBuffer buffer = new StringBuffer();
		buffer.append(path + "?");
		Set<Map.Entry<String, String>> entrySet = map.entrySet();
		for (Map.Entry<String, String> v : entrySet) {
			String key = v.getKey();
			String value = v.getValue();
			// The one-argument URLEncoder.encode uses the platform default charset.
			buffer.append(key).append("=").append(URLEncoder.encode(value)).append("&");
		}
		buffer.deleteCharAt(buffer.length() - 1);

		String finalPath = buffer.toString();
		HttpURLConnection conn = null;
		InputStream input = null;
		try {
			URL url = new URL(finalPath);
			// 打开连接
			conn = (HttpURLConnection) url.openConnection();
			// 请求方式，记得要大写
			conn.setRequestMethod("GET");
			// 设置读取超时
			conn.setReadTimeout(5000);
			// 拿到响应码
			Log.d("responseCode", conn.getResponseCode() + "");
			// 如果响应码是200则请求成功
			if (conn.getResponseCode() == 200) {
				// 拿过来的数据是二进制
				input = conn.getInputStream();

				String s = "";
				byte[] bs = new byte[1024];
				for (int len = -1; (len = input.read(bs)) != -1; s = s
						+ new String(bs, 0, len))
					;

				return s;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The finally block runs on the early return too, so the connection is disconnected
			// and the stream closed either way.
			if (conn != null) {
				conn.disconnect();
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;

	}

	/**
	 * 首先开启SDK 将用户手机号传递数友盟后台
	 * 
	 */
	private void initPush() {
		// Logs every extra of the launching intent under TAG before push setup starts.
		printKeyValue();

		mPushAgent = PushAgent.getInstance(context);
		// 关闭调试模式
		mPushAgent.setDebugMode(false);
		//统计应用启动
		mPushAgent.onAppStart();
		//开启推送并设置注册的回调处理  
		mPushAgent.enable(mRegisterCallback); 
		
		// Runs after enable(), so the alias is added once the agent has been enabled.
		addAlias();

		mPushAgent.setPushIntentServiceClass(MyPushIntentService.class);
	}

	/**
	 * 获取消息数据
	 */
	private void printKeyValue() {

		Bundle bun = getActivity().getIntent().getExtras();
		if (bun != null) {
			Set<String> keys = bun.keySet();
			for (String key : keys) {
				// Bundle.getString returns null for extras that are not strings, so those are
				// logged as "key:null".
				String value = bun.getString(key);
				Log.i(TAG, key + ":" + value);
			}
		}
	}

	protected final String ALIAS_TYPE = "phoneNumber";
	/**
	 * 添加别名
	 */
	private void addAlias() {
		// Uses the typed phone for a phone login, or the server's phone after a WeChat login,
		// where the phone field may be empty.
		String loginNumber = mEdtPhone.getText().toString().trim();
		if (TextUtils.isEmpty(xwLoginNum)) {
			new AddAliasTask(loginNumber, ALIAS_TYPE).execute();
		}else {
			new AddAliasTask(xwLoginNum, ALIAS_TYPE).execute();
		}
		

	}

	/**
	 * 注册的回调
	 *
	 */
	public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

		@Override
		public void onRegistered(String registrationId) {
			Log.w(TAG, registrationId);

		}
	};

	/**
	 * 注销的回调
	 */
	public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {

		@Override
		public void onUnregistered(String registrationId) {
		}
	};

	/**
	 * 设置用户别名对象
	 */
	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {

		String alias;

		String aliasType;

		public AddAliasTask(String aliasString, String aliasTypeString) {
			alias = aliasString;
			aliasType = aliasTypeString;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Starts false so that an exception from addAlias reports failure.
			Boolean boo = false;
			// alias:添加的别名 aliasType:自定义的别名，若要唯一，自定义即可
			System.err.println(alias+"_____________________________"+aliasType);
			try {
				// addAlias is called inside an AsyncTask so that it runs off the main thread.
				boo = mPushAgent.addAlias(alias, aliasType);
			} catch (Exception e) {
				e.printStackTrace();
				return boo;
			}
			
			return boo;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Boolean.TRUE.equals also covers a null result.
			if (Boolean.TRUE.equals(result)) {
				Log.e(TAG, "alias was set successfully.");
			}
		}

	}

	class AddTagTask extends AsyncTask<Void, Void, String> {
		String[] tags;

		String tagString;

		public AddTagTask(String tag) {
			tagString = tag;
			// "a,b" becomes the tags ["a","b"]; a string with no comma gives one tag.
			tags = tagString.split(",");
		}

		@Override
		protected String doInBackground(Void... params) {
			String msg = "";
			try {
				TagManager.Result result = mPushAgent.getTagManager().add(tags);
				Log.d(TAG, result.toString());
				msg = result.toString();
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception is reported to onPostExecute as the string "Fail".
				msg = "Fail";
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.w(TAG, result);
		}
	}

	class ListTagTask extends AsyncTask<Void, Void, List<String>> {
		@Override
		protected List<String> doInBackground(Void... params) {
			// If list() throws, the empty list created here is what gets returned.
			List<String> tags = new ArrayList<String>();
			try {
				tags = mPushAgent.getTagManager().list();
				Log.d(TAG, String.format("list tags: %s", TextUtils.join(",", tags)));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return tags;
		}

		@Override
		protected void onPostExecute(List<String> result) {

		}
	}

	protected static final String TAG = "UMeng Push LoginFragment...";

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.login_yan_zheng_ma:
			
			//获取本地输入的手机号
			String phone = mEdtPhone.getText().toString().trim();
			//判断手机号是否正确
			String telRegex = "[1][34578]\\d{9}";// "[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位.
			// matches() needs the whole trimmed text to fit, so extra digits or inner spaces fail;
			// 13812345678 passes and 12812345678 does not.
			Pattern p = Pattern.compile(telRegex);
			Matcher m = p.matcher(phone);
			
			// The SMS receiver is registered before the number is checked, so a press with an
			// invalid number still registers it again.
			initBroadcastReceiver();
			
			if (m.matches()) {
				// Stays unclickable until the worker's final what 0 message arrives.
				loginYan.setClickable(false);
				//启动线程
				Thread thread = new Thread() {
					public void run() {
						String rut = "";
						//如果需要绑定手机号
						if (isBoundPhone) {
							
							// Bind mode: the server checks the phone first, and the countdown
							// starts only when it answers "ok"; any other answer shows the
							// server's message through what 5.
							rut = postYanZheng("http://203.0.113.10:8080/app/servlet/LoginPhoneIsBoundAction");
							
							if (rut != null) {
								Log.e("code = ", rut);
							
								mParserData.ForgetJson(rut, user);
								
								if (TextUtils.equals(user.getRtmsg(), "ok")) {// 手机号未被注册
									sendCodeCountdown(loginYan);
								} else {
									myHandler.sendEmptyMessage(5);
								}
							}
						}else {
							//发送验证码返回值
							sendCodeCountdown(loginYan);
							
							rut = postYanZheng("http://203.0.113.10:8080/app/servlet/LoginCode");
							if (rut != null) {
								System.err.println(rut);
								mParserData.ForgetJson(rut, user);
								
							}
						}
						
						// Sent whatever the outcome, so the button becomes clickable again after
						// every attempt.
						mHandlerCode.sendEmptyMessage(0);

					};
				};

				threadPools.execute(thread);

			} else {
				Toast.makeText(context, "手机号不正确", 1000).show();
			}

			break;

		case R.id.btn_wei_xin_login:
			//显示加载框
			dialog = CustomProgress.show(getActivity(),
					getString(R.string.network_access_hint), true, null);
			
			weiXinloginAsk();
			
			// Registered after the auth request is sent; the openid arrives later as a broadcast.
			initLoginBroadcast();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// 如果存在加载框，停止加载
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 得到微信用户信息广播
	 */
	private void initLoginBroadcast() {
		// Unregisters the earlier receiver so that repeated WeChat taps leave only one registered.
		if (loginBroadcastReceiver != null) {
			context.unregisterReceiver(loginBroadcastReceiver);
		}
		loginBroadcastReceiver = new LoginBroadcastReceiver();
		
		IntentFilter intentFilter = new IntentFilter("com.sky.city.broadcastreceiver.action.LOGIN_ACTION");
		intentFilter.setPriority(Integer.MAX_VALUE);
		// 只接收持有本应用签名级权限的发送者(本应用的WXEntryActivity)的广播
		context.registerReceiver(loginBroadcastReceiver, intentFilter, "com.example.kitchenexpress.permission.LOGIN", null);
		/**
		 * 实现广播的接口回调方法
		 */
		loginBroadcastReceiver.setOnReceivedMessageListener(new LoginBroadcastReceiver.MessageListener() {
			
			@Override
			public void onReceived(Intent intent) {
				
				// An empty or missing openid is ignored; otherwise a new dialog is shown and the
				// openid is handed to myHandler as what 6.
				if (intent != null) {
					//获得openid
					String openid = intent.getStringExtra("openid");
					
					//如果openid不为空，去服务器比对，是否第一次登陆，若有id，则不为第一次登陆，可直接跳入首页，否则为第一次登陆，需绑定手机号
					if (!TextUtils.isEmpty(openid)) {
						//加载框
						dialog = CustomProgress.show(getActivity(),
								getString(R.string.network_access_hint), true, null);
						Message msg = new Message();
						msg.obj = openid;
						msg.what = 6;
						myHandler.sendMessage(msg);
						
					}
				}
				
			}
		});
	}
	
	/**
	 * 微信登陆 本地服务器验证
	 * @param openid 
	 */
	protected void weiXinLoginLocalServer(String openid) {
		// The app-wide Volley queue; Volley delivers onResponse and onErrorResponse on the main
		// thread.
		RequestQueue queue = KitchenApplication.getRequestQueue();

		StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10:8080/app/servlet/LoginWeiXinAction", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				Log.e("response = ", response);
				try {
					JSONObject jsonObject = new JSONObject(response);

					// A response without a "yes" key throws JSONException, which is only logged
					// below.
					String result = jsonObject.getString("yes");
					
					if (TextUtils.equals(result, "ok")) {//数据库有手机号，可直接登陆
						
						mParserData.parserJson(response, user);
						
						// The message is handled after this callback returns, so xwLoginNum,
						// assigned on the next line, is already set when initPush reaches
						// addAlias.
						myHandler.sendEmptyMessage(1);
						//数据库登录成功手机号赋值给方法
						xwLoginNum = jsonObject.getString("phone");
						
					}else if (TextUtils.equals(result, "no")) {//需要绑定手机号
						if (dialog != null) {
							dialog.dismiss();
						}
						// Switches the screen into bind mode: the code button now uses the
						// bound-check endpoint, and the login button sends the bind request for
						// this openid.
						isBoundPhone = true;
						mBtnDengLu.setText("绑定手机号");
						mBtnDengLuWeiXin.setVisibility(View.GONE);
						
						mBtnDengLu.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								
								weiXinBoundPhone(openid);
								
							}
						});
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed request only closes the dialog; no message is shown.
				if (dialog != null) {
					dialog.dismiss();
				}
				
			}
		}){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("openid", openid);
				
				return map;
			}
			
		};
		queue.add(request);

	}
	
	/**
	 * 微信登陆，绑定手机号
	 * @param openid 用户微信唯一表示
	 */
	private void weiXinBoundPhone(final String openid) {
		String code = mEdtPassWord.getText().toString().trim();
		String loginNumber = mEdtPhone.getText().toString().trim();
		
		
		// Same empty check as the phone login; nothing is sent when either field is empty.
		if (TextUtils.isEmpty(loginNumber)||TextUtils.isEmpty(code)) {
			Toast.makeText(context, "手机号或验证码为空", 1000).show();
		}else {
			RequestQueue queue = KitchenApplication.getRequestQueue();
			
			StringRequest request = new StringRequest(Request.Method.POST, "http://203.0.113.10:8080/app/servlet/LoginBoundPhoneAction", new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					
					Log.e("response = ", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						
						String result = jsonObject.getString("yes");
						
						// On "ok" the response goes through the same parse and message 1 as a
						// normal login.
						if (TextUtils.equals(result, "ok")) {//数据库有手机号，可直接登陆
							
							mParserData.parserJson(response, user);
							
							myHandler.sendEmptyMessage(1);
							
						}else {
							if (dialog != null) {
								dialog.dismiss();
							}
							// Any other value of "yes" is shown to the user as the message text.
							Toast.makeText(context, result, Toast.LENGTH_LONG).show();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					
					
				}
			}){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					// Volley calls getParams when it builds the body, so the fields are read again
					// at that moment rather than reusing the values checked above.
					String code = mEdtPassWord.getText().toString().trim();
					String loginNumber = mEdtPhone.getText().toString().trim();
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("openid", openid);
					map.put("phone", loginNumber);
					map.put("code", code);
					
					return map;
				}
				
			};
			queue.add(request);
		}
	}

	/**
	 * 微信登陆
	 */
	private void weiXinloginAsk() {
		// 微信第三方登录接口
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
		api.registerApp("YOUR_WECHAT_APP_ID");
		// 微信登录请求
		if (!api.isWXAppInstalled()) {
			// Without the WeChat client no request is sent, and the dialog opened by onClick is
			// closed here.
			Toast.makeText(context, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			if (dialog!=null) {//如果存在加载框，停止加载框
				dialog.dismiss();
			}
			return;
		}else {
			SendAuth.Req req = new SendAuth.Req();
			// snsapi_userinfo授权域用于获取用户个人信息
			req.scope = "snsapi_userinfo";
			// 自定义的唯一值，它会在授权回调中再次传回  
			req.state = String.valueOf(System.currentTimeMillis());
			// The result does not come back from this call; the fragment receives the openid only
			// through the LOGIN_ACTION broadcast that initLoginBroadcast registers.
			api.sendReq(req);
		}
		
	}

}
