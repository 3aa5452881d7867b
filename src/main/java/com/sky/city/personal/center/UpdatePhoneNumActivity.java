/*
 * Lets a user move their account to a new phone number. On start it reads the stored id and asks
 * the server for the profile, and the phone number in that reply becomes the expected old number.
 * Each "get code" button posts a request for a verification code and starts a 60-step countdown.
 * In the countdown, a one-second task on the thread pool decrements a shared counter and messages
 * the main-thread handler, which shows the count and schedules the next step or resets the button.
 * Submit sends both numbers and both codes. The touch listeners only juggle hints, cursors and the
 * soft keyboard.
 */
package com.sky.city.personal.center;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.sky.city.KitchenApplication;
import com.sky.city.parser.ParserDatas;
import com.sky.city.until.SharedPreferencesInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import name.teze.layout.lib.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description:修改手机号码
 */
public class UpdatePhoneNumActivity extends SwipeBackActivity implements
		View.OnClickListener
{
	/**
	 * Kept so initEditTouch can attach the tap-outside listener that hides the keyboard and
	 * restores all hints.
	 */
	private View rootView;

	private EditText edtPhoneOld;
	private EditText edtCodeOld;
	private EditText edtPhoneNew;
	private EditText edtCodeNew;

	private Button btnGetCodeNew;
	private Button btnGetCodeOld;
	private Button btnSubmit;

	/**
	 * Read from the "test" preferences file and sent as the only parameter of the profile request
	 * in initData.
	 */
	private String id;

	/**
	 * The current number reported by the server in initData. It stays null until that reply
	 * arrives, so until then the old-number check in onClick always shows the mismatch toast.
	 * getOldPhoneCode sends this value, not the typed text.
	 */
	private String phoneNum;
	
	/**
	 * Each countdown has at most one one-second task pending at a time, so the two countdowns need
	 * at most two of these threads together.
	 */
	private static final int MAX_THREAD_NUM = 3;
	/* 线程池 */
	private ExecutorService threadPools = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		rootView = getLayoutInflater().inflate(
				R.layout.activity_update_phone_number, null);
		setContentView(rootView);
		id = SharedPreferencesInfo.getSharePreStr(getApplicationContext(),
				"test", "id");

		/* 启动线程池 */
		threadPools = Executors.newFixedThreadPool(MAX_THREAD_NUM);
		
		// initView must run first, because initData's reply and initEditTouch both use the
		// EditText fields that it looks up.
		initView();

		initData();
		
		initEditTouch();

	}

	private void initEditTouch()
	{
		// A touch anywhere on the background restores every hint, hides every cursor and closes
		// the soft keyboard through the touched view's window token.
		rootView.setOnTouchListener(new View.OnTouchListener()
		{

			@Override
			public boolean onTouch(View v, MotionEvent paramMotionEvent)
			{
				edtCodeNew.setHint("验证码");
				edtCodeOld.setHint("验证码");
				edtPhoneNew.setHint("新手机号");
				edtPhoneOld.setHint("原手机号");
				edtCodeNew.setCursorVisible(false);
				edtCodeOld.setCursorVisible(false);
				edtPhoneNew.setCursorVisible(false);
				edtPhoneOld.setCursorVisible(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				// Returning false leaves the event unconsumed, so normal touch handling still
				// runs.
				return false;
			}
		});
		
		// Each field's listener clears its own hint, shows only its own cursor and restores the
		// other fields' hints. Returning false lets the EditText still take focus and open the
		// keyboard.
		edtCodeNew.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				edtCodeNew.setHint(null);
				edtPhoneNew.setHint("新手机号");
				edtPhoneOld.setHint("原手机号");
				edtCodeOld.setCursorVisible(false);
				edtPhoneNew.setCursorVisible(false);
				edtPhoneOld.setCursorVisible(false);
				edtCodeNew.setCursorVisible(true);
				edtCodeOld.setHint("验证码");
				return false;
			}
		});
		
		edtCodeOld.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				edtCodeOld.setHint(null);
				edtPhoneNew.setHint("新手机号");
				edtPhoneOld.setHint("原手机号");
				edtCodeOld.setCursorVisible(true);
				edtPhoneNew.setCursorVisible(false);
				edtPhoneOld.setCursorVisible(false);
				edtCodeNew.setCursorVisible(false);
				edtCodeNew.setHint("验证码");
					return false;
			}
		});
		
		edtPhoneNew.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				edtPhoneNew.setHint(null);
				edtPhoneOld.setHint("原手机号");
				edtCodeOld.setCursorVisible(false);
				edtPhoneNew.setCursorVisible(true);
				edtPhoneOld.setCursorVisible(false);
				edtCodeNew.setCursorVisible(false);
				edtCodeNew.setHint("验证码");
				edtCodeOld.setHint("验证码");
					return false;
			}
		});
		
		edtPhoneOld.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1)
			{
				edtPhoneOld.setHint(null);
				edtPhoneNew.setHint("新手机号");
				edtCodeOld.setCursorVisible(false);
				edtPhoneNew.setCursorVisible(false);
				edtPhoneOld.setCursorVisible(true);
				edtCodeNew.setCursorVisible(false);
				edtCodeNew.setHint("验证码");
				edtCodeOld.setHint("验证码");
					return false;
			}
		});
	}

	private void initData()
	{
		RequestQueue requestQueue;
		requestQueue = KitchenApplication.getRequestQueue();

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/PersonAction",
				new Response.Listener<String>()
				{

					@Override
					public void onResponse(String arg0)
					{
						// The reply is parsed into a PersonalResult, and only its PersonalInfo
						// phone number is used here.
						PersonalResult personalResult = new ParserDatas(
								UpdatePhoneNumActivity.this)
								.peronalCenterJson(arg0);

						PersonalInfo info = new PersonalInfo();

						info = personalResult.getInfo();

						phoneNum = info.getPhoneNum();

						// Pre-fills the old-number field, so a user who leaves it untouched passes
						// the match check in onClick.
						edtPhoneOld.setText(phoneNum);

					}
				}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						Log.e("VolleyError", "VolleyError");
					}
				})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> map = new HashMap<String, String>();

				map.put("id", id);

				return map;
			}
		};

		requestQueue.add(stringRequest);
	}

	private void initView()
	{
		edtPhoneOld = (EditText) findViewById(R.id.edt_phone_number_old);
		edtCodeOld = (EditText) findViewById(R.id.edt_code_old);

		edtPhoneNew = (EditText) findViewById(R.id.edt_phone_number_new);
		edtCodeNew = (EditText) findViewById(R.id.edt_code_new);

		btnGetCodeNew = (Button) findViewById(R.id.login_yan_zheng_ma_new);
		btnGetCodeOld = (Button) findViewById(R.id.login_yan_zheng_ma_old);
		btnGetCodeNew.setOnClickListener(this);
		btnGetCodeOld.setOnClickListener(this);

		btnSubmit = (Button) findViewById(R.id.btn_update_phone_submit);
		btnSubmit.setOnClickListener(this);

		Button btnExit = (Button) findViewById(R.id.btn_update_phone_exit);
		btnExit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		// Read before the switch because both the old-code branch and the submit branch need the
		// typed numbers.
		String old = edtPhoneOld.getText().toString().trim();
		String phoneNumNew = edtPhoneNew.getText().toString().trim();

		switch (v.getId())
		{
		
		case R.id.login_yan_zheng_ma_old:
			// The typed old number must equal the server's number exactly after trimming. A null
			// phoneNum never equals the typed text.
			if (!TextUtils.equals(phoneNum, old))
			{
				Toast.makeText(UpdatePhoneNumActivity.this, "您输入的手机号码不匹配", 1000)
						.show();
			} else
			{
				// The countdown starts, and detaches this button, before the request is sent, so
				// the button stays locked for the full countdown whether the request succeeds or
				// fails.
				sendCodeCountdownOld();
				getOldPhoneCode();
								
			}
			break;
		case R.id.login_yan_zheng_ma_new:

			// Anchored by matches(), so the whole input must be 11 digits: a 1, then one of 3, 4,
			// 5, 7 or 8, then nine more digits. A number whose second digit is 6 fails.
			String regex = "[1][34578]\\d{9}";
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(phoneNumNew);
			if (m.matches())
			{
				// Detached while the request is in flight so repeated taps cannot send duplicates.
				// Both listeners of getNewPhoneCode reattach it.
				btnGetCodeNew.setOnClickListener(null);
				getNewPhoneCode();
			} else
			{
				Toast.makeText(this, "手机号不正确", 1000).show();
			}
			break;

		case R.id.btn_update_phone_submit:
			String codeNew = edtCodeNew.getText().toString().trim();
			String codeOld = edtCodeOld.getText().toString().trim();
			
			// Only emptiness is checked here. Whether the codes are correct is left to the server.
			if (TextUtils.isEmpty(old) || TextUtils.isEmpty(phoneNumNew)
					|| TextUtils.isEmpty(codeNew) || TextUtils.isEmpty(codeOld))
			{
				Toast.makeText(UpdatePhoneNumActivity.this, "手机号或验证码为空", 1000)
						.show();
			} else
			{
				submitUpdatePhone();
			}
			break;

		default:
			break;
		}
	}

	private void submitUpdatePhone()
	{
		RequestQueue requestQueue;
		requestQueue = KitchenApplication.getRequestQueue();

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/ChangePhonenumberAction",
				new Response.Listener<String>()
				{

					@Override
					public void onResponse(String arg0)
					{
						System.err.println(arg0);
						String result = null;
						try
						{
							// The server signals success with the value "ok" under the key "yes".
							// If parsing fails, result stays null and the else branch runs.
							result = new JSONObject(arg0).getString("yes");
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						if (TextUtils.equals(result, "ok"))
						{
							Toast.makeText(UpdatePhoneNumActivity.this,
									"修改成功", Toast.LENGTH_SHORT).show();
							// Closes the screen only after a confirmed change. Any other reply is
							// shown as a toast and the form is kept.
							finish();
						}else
						{
							Toast.makeText(UpdatePhoneNumActivity.this,
									result, Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						Log.e("VolleyError", "VolleyError");
					}
				})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> map = new HashMap<String, String>();
				// Fields are re-read when Volley builds the request body, so the values sent are
				// the ones present at send time.
				String old = edtPhoneOld.getText().toString().trim();
				String phoneNumNew = edtPhoneNew.getText().toString().trim();
				String codeNew = edtCodeNew.getText().toString().trim();
				String codeOld = edtCodeOld.getText().toString().trim();

				map.put("old_phone", old);
				map.put("new_phone", phoneNumNew);
				map.put("old_code", codeOld);
				map.put("new_code", codeNew);

				return map;
			}
		};

		requestQueue.add(stringRequest);
	}

	private void getOldPhoneCode()
	{
		RequestQueue requestQueue;
		requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/Huoquyanzhengma",
				new Response.Listener<String>()
				{

					@Override
					public void onResponse(String arg0)
					{
					}
				}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						Log.e("VolleyError", "VolleyError");
					}
				})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> map = new HashMap<String, String>();

				// Uses the server-loaded number. onClick has already ensured it equals the typed
				// old number.
				map.put("old_phone", phoneNum);

				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
	private void getNewPhoneCode()
	{
		RequestQueue requestQueue;
		requestQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.10:8080/skycitykitchenbus/servlet/NewHuoquyanzhengmaAction",
				new Response.Listener<String>()
				{

					@Override
					public void onResponse(String arg0)
					{
						// Reattached before the result is checked, so a rejected request leaves
						// the button usable. On success, sendCodeCountdownNew detaches it again at
						// once.
						btnGetCodeNew.setOnClickListener(UpdatePhoneNumActivity.this);
						System.err.println(arg0);
						String result = null;
						try
						{
							result = new JSONObject(arg0).getString("yes");
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						if (TextUtils.equals(result, "ok"))
						{
							// The new-number countdown starts only after the server accepts the
							// request, unlike the old-number countdown.
							sendCodeCountdownNew();
						}else
						{
							Toast.makeText(UpdatePhoneNumActivity.this,
									result, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener()
				{

					@Override
					public void onErrorResponse(VolleyError arg0)
					{
						Log.e("VolleyError", "VolleyError");
						btnGetCodeNew.setOnClickListener(UpdatePhoneNumActivity.this);
					}
				})
		{
			@Override
			protected Map<String, String> getParams() throws AuthFailureError
			{
				Map<String, String> map = new HashMap<String, String>();
				String new_phone = edtPhoneNew.getText().toString().trim();

				map.put("new_phone", new_phone);

				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
	/**
	 * Shared between pool threads, which decrement them, and the main-thread handler, which reads
	 * and resets them. Each counter runs from 60 down to 0.
	 */
	private int countOld = 60;
	private int countNew = 60;
	/**
	 * Created during activity construction, so it runs on the main thread's looper and may touch
	 * the views. Message 0 drives the new-number countdown and message 2 drives the old-number
	 * one.
	 */
	Handler mHandlerCode = new Handler()
	{
		@SuppressLint("ShowToast")
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				// Trace from 60: the first task makes it 59 and the button shows "59". The steps
				// continue down to a label of "1", and the next task makes it 0. This branch then
				// resets it to 60, restores the label and reattaches the listener, about 60
				// seconds after the start.
				if (countNew != 0)
				{
					sendCodeCountdownNew();
					btnGetCodeNew.setText(String.valueOf(countNew));
				}else if (countNew == 0)
				{
					countNew = 60;
					btnGetCodeNew.setText("获取");
					btnGetCodeNew.setOnClickListener(UpdatePhoneNumActivity.this);
				}
			}else if (msg.what == 2)
			{
				if (countOld != 0)
				{
					sendCodeCountdownOld();
					btnGetCodeOld.setText(String.valueOf(countOld));
				}else if (countOld == 0)
				{
					countOld = 60;
					btnGetCodeOld.setText("获取");
					btnGetCodeOld.setOnClickListener(UpdatePhoneNumActivity.this);
				}
			}
				
		};
	};
	
	private void sendCodeCountdownOld()
	{
		// Detaches the button again on every one-second step. The handler reattaches it only when
		// the count reaches 0.
		btnGetCodeOld.setOnClickListener(null);
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// Decremented on the pool thread after the sleep. The handler then reads the new
				// value on the main thread.
				countOld--;
				if (mHandlerCode != null)
				{
					mHandlerCode.sendEmptyMessage(2);
				}
			}
		});
		threadPools.execute(thread);
	}
	
	private void sendCodeCountdownNew()
	{
		btnGetCodeNew.setOnClickListener(null);
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Thread.sleep(1000);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				// Mirrors the old-number step, but posts message 0 so the handler updates the
				// new-number button.
				countNew--;
				if (mHandlerCode != null)
				{
					mHandlerCode.sendEmptyMessage(0);
				}
			}
		});
		threadPools.execute(thread);
	}
}
