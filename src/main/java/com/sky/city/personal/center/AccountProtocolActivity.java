/*
 * Shows the account agreement text in a scroll view placed inside a SildingFinishLayout, and
 * closes the activity when that layout reports a finished slide gesture; the scroll view is handed
 * to the layout with setTouchView once the listener is in place.
 */
package com.sky.city.personal.center;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;

import com.example.kitchenexpress.R;
import com.sky.city.today.menu.SildingFinishLayout;

/**
 * 个人中心--账户协议
 * 
 */
public class AccountProtocolActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_protocol);
		ScrollView layout = (ScrollView) findViewById(R.id.scroll_account);
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.lay_account_tcp);
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {
					
					@Override
					public void onSildingFinish() {
						AccountProtocolActivity.this.finish();	
					}
				});
		mSildingFinishLayout.setTouchView(layout);
	}

}
