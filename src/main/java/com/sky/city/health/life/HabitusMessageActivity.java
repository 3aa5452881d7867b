/*
 * Shows the habit test's intro screen and routes its button. A visitor, marked by a stored id of
 * "0", goes to BottomMenuActivity with id "0". Other users open HealthLifeAnswerActivity unless
 * the launching intent's list_size is above 5. The id is read once in onCreate before initView, so
 * the click handler uses the value stored when the screen was created. A SildingFinishLayout
 * closes the screen when its slide-to-finish callback fires.
 */
package com.sky.city.health.life;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Toast;

import com.example.kitchenexpress.R;
import com.sky.city.bottom.menu.BottomMenuActivity;
import com.sky.city.today.menu.SildingFinishLayout;
import com.sky.city.until.SharedPreferencesInfo;

/**
 * 生活习惯测试消息Activity
 *
 */
public class HabitusMessageActivity extends Activity {
	
	Button mBtnTest;
	SharedPreferencesInfo preferencesInfo;
	/**
	 * The id comes from the "test" preferences, and "0" marks a visitor.
	 */
	String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_habitus_message);
		preferencesInfo = new SharedPreferencesInfo();
		// 获得储存的id值
		id = SharedPreferencesInfo.getSharePreStr(this, "test", "id");
		initView();
		
		ScrollView scrollView = (ScrollView)findViewById(R.id.sv_text);  
        SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) this.findViewById(R.id.message);  
        mSildingFinishLayout.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {  
  
            @Override  
            public void onSildingFinish() {  
                HabitusMessageActivity.this.finish();  
            }  
        });  
  
        // 设置可滑动的界面，默认全屏可滑动。  
        mSildingFinishLayout.setTouchView(scrollView);  
        mSildingFinishLayout.setTouchView(mSildingFinishLayout);  
		
	}
	
	/**
	 * 初始化界面
	 */
	public void initView(){
		mBtnTest = (Button)findViewById(R.id.btn_test);
		mBtnTest.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 判断当前是否是游客
				if("0".equals(id)){
					Intent mIntent = new Intent();
					mIntent.setClass(HabitusMessageActivity.this, BottomMenuActivity.class);
					// 传入id值
					mIntent.putExtra("id", "0");
					startActivity(mIntent);
				}else{
					// 返回测试到第几题[size]
					int size = getIntent().getIntExtra("list_size", 0);
					Log.e("数量-------------",size+"");
					// 判断当答案题目答完的时候，点击按钮禁止它继续操作
					if(size>5){
						Toast.makeText(HabitusMessageActivity.this, R.string.health_test_limit, Toast.LENGTH_SHORT).show();
					}else{
						// 跳转到测试界面
						Intent intent = new Intent();
						intent.setClass(HabitusMessageActivity.this, HealthLifeAnswerActivity.class);
						// 设定标志
						intent.putExtra("select", "no");
						startActivity(intent);
						// Finishing here removes this screen, so Back from the test does not
						// return to it. The visitor branch leaves it open.
						HabitusMessageActivity.this.finish();
					}
				}
				
			}
		});
	}
}
