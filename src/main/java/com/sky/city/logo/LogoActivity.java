/*
 * A splash screen that checks connectivity and then opens BottomMenuActivity after a short pause.
 * When online, isTrue posts the city to a server with welcomeUI, saves the city in two preference
 * files, and displays the image URL the server returns. When offline, or when the request fails,
 * it shows a no-internet background instead. Every path schedules handler message 0 two seconds
 * later, which starts the next screen. The resume counter in onResume decides when tapping the
 * logo navigates again.
 */
package com.sky.city.logo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.kitchenexpress.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sky.city.KitchenApplication;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.umPush.MyPushIntentService;
import com.sky.city.until.SharedPreferencesInfo;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoActivity extends Activity {

	ImageView mLogo;
	/**
	 * Incremented on every onResume; the first resume is the initial display, so a value of 2 or
	 * more means the user came back here from the next screen.
	 */
	int count = 0;
	int network;
	/**
	 * Sent as the "address" form field and written to preferences; nothing shown here changes it.
	 */
	String city = "西安市";
	/**
	 * Created on the main thread, so handleMessage runs there. The values of what are: 0 starts
	 * the next screen, 1 shows the no-internet background, and 3 loads the URL carried in obj into
	 * the logo.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				welcomeFunction();
				break;
			case 1:
				mLogo.setBackgroundResource(R.drawable.no_internet);
				break;
			case 3:
				String url = (String) msg.obj;
				ImageLoader.getInstance().displayImage(url, mLogo);
				break;

			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mLogo = null;
		// Leaving this activity (back on the splash) ends the whole app process; a rotation or the system's
		// reclaiming it does not.
		if (isFinishing()) {
			Process.killProcess(Process.myPid());
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logo);
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		int MAX = am.getMemoryClass();
		Log.e("Max Memory = ", MAX + "MB");
		String systemEncoding = System.getProperty("file.encoding");
		System.out.println("Default System Encoding:" + systemEncoding);
		Log.e("Default System Encoding:", systemEncoding);

        // Push is enabled on every creation, and incoming messages are routed to
        // MyPushIntentService.
        PushAgent.getInstance(this).enable();
        PushAgent.getInstance(this).setPushIntentServiceClass(MyPushIntentService.class);


		mLogo = (ImageView) findViewById(R.id.img_logo);
		// Must run after mLogo is bound, because the offline branch sets its background directly.
		isTrue();

	}
	
	private void welcomeUI(){
		// Uses the application-wide queue; Volley delivers both listeners on the main thread.
		RequestQueue mQueue = KitchenApplication.getRequestQueue();
		StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://203.0.113.10:8080/skycitykitchenbus/servlet/RandomMainImgAction",				
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if(response!=null){
							System.err.println(response);
							String pic = null;
							try {
								// If the body is not JSON or has no "pic", pic stays null and
								// the URL ends in the text "null".
								pic = new JSONObject(response).getString("pic");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							// The server's relative path is appended to the base path, so a pic of
							// "img/a.jpg" becomes the base path followed by "img/a.jpg".
							String urlPic = "http://203.0.113.10:8080/skycitykitchenbus/"+pic;
							Log.e("asdfasdfasdfasdfasfasdasdfasasfsafd", urlPic);
							
							
							Message message = new Message();
							message.what = 3;
							message.obj = urlPic;
							mHandler.sendMessage(message);
							
							// The thread only schedules message 0; the two-second delay lives in
							// the handler, so navigation follows about two seconds after the image
							// load is requested.
							new Thread(new Runnable() {
								
								@Override
								public void run() {
									mHandler.sendEmptyMessageDelayed(0, 2000);
								}
							}).start();
							
						}else{
							mHandler.sendEmptyMessage(1);
							no_welcomeUI();
						}
					}
				}, new Response.ErrorListener(){

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failure takes the same visible path as having no network: the
						// no-internet image, then delayed navigation.
						mHandler.sendEmptyMessage(1);
						no_welcomeUI();
					}
			
		})
		{
			// Volley form-encodes these pairs as the POST body.
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				params.put("address", city);
				return params;

			};
		};
		mQueue.add(stringRequest);
	}

	/**
	 * This activity is not finished here, so Back from the next screen resumes it and raises
	 * count.
	 */
	public void welcomeFunction() {
		Intent mIntent = new Intent();
		mIntent.setClass(this, BottomMenuActivity.class);
		mIntent.putExtra("id", "1");
		startActivity(mIntent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		count++;
		start();
	}

	public void start() {
		// From the second resume onward, a logo tap navigates again, and the toast appears on
		// every resume after that.
		if (count >= 2) {
			mLogo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					welcomeFunction();

				}
			});
			Toast.makeText(this, "再按次退出键退出程序", Toast.LENGTH_SHORT).show();
		}
	}

	// 判断网络
	public void isTrue() {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so both checks are needed.
		if (netInfo == null || !netInfo.isConnected()) {
			network = 0;
			mLogo.setBackgroundResource(R.drawable.no_internet);
			no_welcomeUI();
		} else {
			network = 1;
			welcomeUI();
			// The city is stored only on the online path; the offline path writes nothing.
			SharedPreferencesInfo.putSharePre(LogoActivity.this, "address_info", "address", city);
			SharedPreferencesInfo.putSharePre(LogoActivity.this, "city_go", "address", city);
		}
	}
	
	/**
	 * Gives the offline and failure paths the same two-second pause that the success path has.
	 */
	private void no_welcomeUI(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessageDelayed(0, 2000);
			}
		}).start();
	}
	
	
}
