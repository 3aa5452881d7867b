/*
 * Runs a 60-question questionnaire one question at a time and turns the answers into one of nine
 * body-type labels. Each answer (1 to 5) is written into the matching Choice in list and into the
 * "ABCD" preferences under the question number, and init() redraws the screen from QuestionsIndex
 * and those saved values. Picking an option starts a 600 ms timer thread whose message, handled on
 * the main thread, clicks the next button, so the screen moves on by itself. Once question 60 is
 * answered, tong() scores everything through life() and opens SubmitAnswerActivity with the label.
 * A "good" reply from that screen closes this one, and leaving by swipe or back key wipes the
 * saved answers.
 */
package com.sky.city.health.life;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kitchenexpress.R;
import com.sky.city.health.life.data.HealthLifeData;
import com.sky.city.health.life.entity.Choice;
import com.sky.city.parser.ParserDatas;
import com.sky.city.today.menu.SildingFinishLayout;
import com.sky.city.until.HealthInfo;
import com.sky.city.until.LogUtils;
import com.sky.city.until.SharedPreferencesInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as both the click listener and the RadioGroup listener, so all navigation
 * and answering funnel through onClick and onCheckedChanged with QuestionsIndex as the shared
 * cursor.
 */
@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
public class HealthLifeAnswerActivity extends Activity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	// 定义查询问题的索引
	public int QuestionsIndex = 0;
	// Request code for SubmitAnswerActivity; onActivityResult matches on it to decide whether to
	// close this screen too.
	public static final int REQUSET = 1;
	// 定义变量
	RadioButton mRbNo;
	RadioButton mRbLittle;
	RadioButton mRAtTime;
	RadioButton mRbJingChang;
	RadioButton mRbAlways;
	LinearLayout mBtnLast;
	LinearLayout mBtnNext;
	LinearLayout mLayQuestion;
	RadioGroup mRgroup;
	TextView mTxtQuestion;
	ImageView mImageBack;
	// Saved answer for the current question as read in init(), -1 when none has been stored yet.
	int abcd;
	String yes;
	// Taken from the launching intent and handed on unchanged to SubmitAnswerActivity.
	String select;
	SharedPreferences answerPreferences;
	// Filled by life() and sent to the submit screen as "ti_zhi".
	String testResult;
	String mamed;
	// Set once the submit screen has been started so that repeated tong() calls open it only once;
	// onResume clears it again.
	boolean isStart;
	String id;
	// 获得数据
	HealthInfo healthinfo;
	// Indexed by question number, so list.get(n) is question n for n from 1 to 60.
	List<Choice> list;
	TextView txtNext;
	List<HealthInfo> infos = new ArrayList<HealthInfo>();

	ParserDatas mParserData;
	String date;

	// The list must be filled and QuestionsIndex set before init(), because init() reads
	// list.get(QuestionsIndex) for the header text.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_life_answer);
		mParserData = new ParserDatas(this);
		id = SharedPreferencesInfo.getSharePreStr(this, "test", "id");
		// 创建存储数据的链表
		list = new ArrayList<Choice>();
		// 链表初始化数据
		list.addAll(HealthLifeData.getTestData());
		select = getIntent().getStringExtra("select");
		// Questions are numbered from 1, and that number is used both as the list index and as the
		// preference key.
		QuestionsIndex = 1;
		healthinfo = new HealthInfo();
		init();
	}

	// Only RESULT_OK with an "ok" extra equal to "good" closes this screen; writing
	// "good".equals(...) keeps a missing extra from throwing.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 接收activity的回传值
		case REQUSET:
			if (resultCode == Activity.RESULT_OK) {
				if ("good".equals(data.getStringExtra("ok"))) {
					LogUtils.e("进来了---", data.getStringExtra("ok"));
					finish();
				}
			}
			break;
		}
	}

	// 解析json数据
	private CharSequence getMessage(String json) {
		// Returns null when the text is not valid JSON or has no "message" key, because getString
		// then throws a JSONException that is caught here.
		String message = null;
		try {
			JSONObject jsonObject = new JSONObject(json);
			message = jsonObject.getString("message");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return message;
	}

	// Runs on every move between questions, not only at start, so each call looks up the views
	// again, redraws the icons and re-registers the listeners for the new QuestionsIndex.
	public void init() {
		// 查询问题的初始化---逐个查询链表内容
		mTxtQuestion = (TextView) findViewById(R.id.array_title);
		// For question 7 the header reads "7/60" followed by two spaces and the text of
		// list.get(7).
		mTxtQuestion.setText(QuestionsIndex + "/60" + "  "
				+ list.get(QuestionsIndex).getQuestion());
		// 问题布局
		mLayQuestion = (LinearLayout) findViewById(R.id.lay_question);
		// 五个选项按钮
		mRbNo = (RadioButton) findViewById(R.id.rb_no);
		mRbLittle = (RadioButton) findViewById(R.id.rb_little);
		mRAtTime = (RadioButton) findViewById(R.id.rb_at_time);
		mRbJingChang = (RadioButton) findViewById(R.id.rb_jing_chang);
		mRbAlways = (RadioButton) findViewById(R.id.rb_always);
		// 上一题和下一题按钮
		mBtnLast = (LinearLayout) findViewById(R.id.btn_up);
		mBtnNext = (LinearLayout) findViewById(R.id.btn_next);
		txtNext = (TextView) findViewById(R.id.txt_next);
		// 管理按钮组
		mRgroup = (RadioGroup) findViewById(R.id.rg);
		// 滑动结束
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.lin_health_life);
		// A finishing swipe clears every saved answer before closing, so the next visit starts
		// with all icons grey.
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						if (answerPreferences != null) {
							answerPreferences.edit().clear().commit();
						}
						finish();
					}
				});
		// 返回上一界面
		mSildingFinishLayout.setTouchView(mSildingFinishLayout);
		// 创建选项存储的命名空间
		answerPreferences = getSharedPreferences("ABCD", Context.MODE_PRIVATE);

		// 读取本题已保存的选项并设置按钮图标
		abcd = answerPreferences.getInt(QuestionsIndex + "", -1);

		// Stored values 1 to 5 map in order to the No, Little, AtTime, JingChang and Always
		// buttons turning green; -1 leaves all five grey.
		if (abcd == -1) {
			mRbNo.setButtonDrawable(R.drawable.c_hui);
			mRbLittle.setButtonDrawable(R.drawable.c_hui);
			mRAtTime.setButtonDrawable(R.drawable.c_hui);
			mRbJingChang.setButtonDrawable(R.drawable.c_hui);
			mRbAlways.setButtonDrawable(R.drawable.c_hui);
		}
		if (abcd == 1) {
			mRbNo.setButtonDrawable(R.drawable.c_green);
			mRbLittle.setButtonDrawable(R.drawable.c_hui);
			mRAtTime.setButtonDrawable(R.drawable.c_hui);
			mRbJingChang.setButtonDrawable(R.drawable.c_hui);
			mRbAlways.setButtonDrawable(R.drawable.c_hui);
		}
		if (abcd == 2) {
			mRbNo.setButtonDrawable(R.drawable.c_hui);
			mRbLittle.setButtonDrawable(R.drawable.c_green);
			mRAtTime.setButtonDrawable(R.drawable.c_hui);
			mRbJingChang.setButtonDrawable(R.drawable.c_hui);
			mRbAlways.setButtonDrawable(R.drawable.c_hui);
		}
		if (abcd == 3) {
			mRbNo.setButtonDrawable(R.drawable.c_hui);
			mRbLittle.setButtonDrawable(R.drawable.c_hui);
			mRAtTime.setButtonDrawable(R.drawable.c_green);
			mRbJingChang.setButtonDrawable(R.drawable.c_hui);
			mRbAlways.setButtonDrawable(R.drawable.c_hui);
		}
		if (abcd == 4) {
			mRbNo.setButtonDrawable(R.drawable.c_hui);
			mRbLittle.setButtonDrawable(R.drawable.c_hui);
			mRAtTime.setButtonDrawable(R.drawable.c_hui);
			mRbJingChang.setButtonDrawable(R.drawable.c_green);
			mRbAlways.setButtonDrawable(R.drawable.c_hui);
		}
		if (abcd == 5) {
			mRbNo.setButtonDrawable(R.drawable.c_hui);
			mRbLittle.setButtonDrawable(R.drawable.c_hui);
			mRAtTime.setButtonDrawable(R.drawable.c_hui);
			mRbJingChang.setButtonDrawable(R.drawable.c_hui);
			mRbAlways.setButtonDrawable(R.drawable.c_green);
		}

		// 清除五个按钮原有选择，方便储存用户选择结果
		mRgroup.clearCheck();

		// From the second init() call on, this listener is already registered when clearCheck
		// runs, so clearCheck fires onCheckedChanged with no button checked; no answer branch
		// matches then, and at question 60 it only relabels the next button.
		mRgroup.setOnCheckedChangeListener(this);

		// Clicks on the options also reach onClick, but their ids match none of its branches, so
		// answers are recorded only in onCheckedChanged.
		mRbNo.setOnClickListener(this);
		mRbLittle.setOnClickListener(this);
		mRAtTime.setOnClickListener(this);
		mRbJingChang.setOnClickListener(this);
		mRbAlways.setOnClickListener(this);
		// 上一题下一题按钮的监听
		mBtnLast.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	// 计算检测状态
	public void life() {
		// 阳虚质
		int yang = list.get(1).getChoice() + list.get(2).getChoice()
				+ list.get(3).getChoice() + list.get(4).getChoice()
				+ list.get(5).getChoice() + list.get(6).getChoice()
				+ list.get(7).getChoice();
		// Each answer is 1 to 5, so seven answers sum to 7..35; subtracting the minimum and
		// dividing by the range gives 0..100, truncated by the cast. A sum of 21 gives 14/28*100 =
		// 50, and a sum of 20 gives 46.4, which becomes 46.
		int yang_xu_zhi = (int) (100 * (yang - 7.00) / 28.00);
		Log.e("yang", yang_xu_zhi + "");
		// 阴虚质
		int yin = list.get(8).getChoice() + list.get(9).getChoice()
				+ list.get(10).getChoice() + list.get(11).getChoice()
				+ list.get(12).getChoice() + list.get(13).getChoice()
				+ list.get(14).getChoice() + list.get(15).getChoice();
		// Eight answers span 8..40; a sum of 25 gives 17/32*100 = 53.125, truncated to 53.
		int yin_xu_zhi = (int) (100 * (yin - 8.0) / 32.0);
		Log.e("yin", yin_xu_zhi + "");
		// 气虚质
		int qi = list.get(5).getChoice() + list.get(16).getChoice()
				+ list.get(17).getChoice() + list.get(18).getChoice()
				+ list.get(19).getChoice() + list.get(20).getChoice()
				+ list.get(21).getChoice() + list.get(22).getChoice();
		// Question 5 is also counted in the yang score, so that single answer moves both scores.
		int qi_xu_zhi = (int) (100 * (qi - 8.0) / 32.0);
		Log.e("qi", qi_xu_zhi + "");
		// 痰湿质
		int tan = list.get(23).getChoice() + list.get(24).getChoice()
				+ list.get(25).getChoice() + list.get(26).getChoice()
				+ list.get(27).getChoice() + list.get(28).getChoice()
				+ list.get(29).getChoice() + list.get(30).getChoice();
		int tan_shi_zhi = (int) (100 * (tan - 8.0) / 32.0);
		Log.e("tan", tan_shi_zhi + "");
		// 湿热质
		int shi = list.get(31).getChoice() + list.get(32).getChoice()
				+ list.get(33).getChoice() + list.get(34).getChoice()
				+ list.get(35).getChoice() + list.get(36).getChoice();
		// Six answers span 6..30, hence the offset of 6 and the range of 24.
		int shi_re_zhi = (int) (100 * (shi - 6.0) / 24.0);
		Log.e("shi", shi_re_zhi + "");
		// 血瘀质
		int xue = list.get(37).getChoice() + list.get(38).getChoice()
				+ list.get(39).getChoice() + list.get(40).getChoice()
				+ list.get(41).getChoice() + list.get(42).getChoice()
				+ list.get(43).getChoice();
		int xue_yu_zhi = (int) (100 * (xue - 7.0) / 28.0);
		Log.e("xue", xue_yu_zhi + "");
		// 特禀质
		int te = list.get(44).getChoice() + list.get(45).getChoice()
				+ list.get(46).getChoice() + list.get(47).getChoice()
				+ list.get(48).getChoice() + list.get(49).getChoice()
				+ list.get(50).getChoice();
		int te_bing_zhi = (int) (100 * (te - 7.0) / 28.0);
		Log.e("te", te_bing_zhi + "");
		// 气郁质
		int yu = list.get(51).getChoice() + list.get(52).getChoice()
				+ list.get(53).getChoice() + list.get(54).getChoice()
				+ list.get(55).getChoice() + list.get(56).getChoice()
				+ list.get(57).getChoice();
		int qi_yu_zhi = (int) (100 * (yu - 7.0) / 28.0);
		Log.e("qi", qi_yu_zhi + "");
		// 平和质
		int ping = list.get(4).getChoice() + list.get(16).getChoice()
				+ list.get(22).getChoice() + list.get(43).getChoice()
				+ list.get(52).getChoice() + list.get(58).getChoice()
				+ list.get(59).getChoice() + list.get(60).getChoice();
		// Questions 4, 16, 22, 43 and 52 also count toward the yang, qi, xue and yu scores; only
		// 58 to 60 belong to ping alone.
		int ping_he_zhi = (int) (100 * (ping - 8.0) / 32.0);
		Log.e("ping", ping_he_zhi + "");

		// Branch order decides the result. First, a type wins only if its score is at least 40 and
		// strictly above the seven other non-ping scores. Next comes 平和质, when all eight are under
		// 40 or ping is at least 60. Then come ties: a type scoring at least 40 that beats one
		// score and equals a later-listed one wins over it. Last, when all eight are equal, the
		// first-listed type wins.
		if (yang_xu_zhi >= 40 && yang_xu_zhi > yin_xu_zhi
				&& yang_xu_zhi > qi_xu_zhi && yang_xu_zhi > tan_shi_zhi
				&& yang_xu_zhi > shi_re_zhi && yang_xu_zhi > xue_yu_zhi
				&& yang_xu_zhi > te_bing_zhi && yang_xu_zhi > qi_yu_zhi)

			testResult = "阳虚质";
		else if (yin_xu_zhi >= 40 && yin_xu_zhi > yang_xu_zhi
				&& yin_xu_zhi > qi_xu_zhi && yin_xu_zhi > tan_shi_zhi
				&& yin_xu_zhi > shi_re_zhi && yin_xu_zhi > xue_yu_zhi
				&& yin_xu_zhi > te_bing_zhi && yin_xu_zhi > qi_yu_zhi)
			testResult = "阴虚质";
		else if (qi_xu_zhi >= 40 && qi_xu_zhi > yang_xu_zhi
				&& qi_xu_zhi > yin_xu_zhi && qi_xu_zhi > tan_shi_zhi
				&& qi_xu_zhi > shi_re_zhi && qi_xu_zhi > xue_yu_zhi
				&& qi_xu_zhi > te_bing_zhi && qi_xu_zhi > qi_yu_zhi)

			testResult = "气虚质";
		else if (tan_shi_zhi >= 40 && tan_shi_zhi > yang_xu_zhi
				&& tan_shi_zhi > yin_xu_zhi && tan_shi_zhi > qi_xu_zhi
				&& tan_shi_zhi > shi_re_zhi && tan_shi_zhi > xue_yu_zhi
				&& tan_shi_zhi > te_bing_zhi && tan_shi_zhi > qi_yu_zhi)
			testResult = "痰湿质";
		else if (shi_re_zhi >= 40 && shi_re_zhi > yang_xu_zhi
				&& shi_re_zhi > yin_xu_zhi && shi_re_zhi > tan_shi_zhi
				&& shi_re_zhi > qi_xu_zhi && shi_re_zhi > xue_yu_zhi
				&& shi_re_zhi > te_bing_zhi && shi_re_zhi > qi_yu_zhi)
			testResult = "湿热质";
		else if (xue_yu_zhi >= 40 && xue_yu_zhi > yang_xu_zhi
				&& xue_yu_zhi > yin_xu_zhi && xue_yu_zhi > tan_shi_zhi
				&& xue_yu_zhi > shi_re_zhi && xue_yu_zhi > qi_xu_zhi
				&& xue_yu_zhi > te_bing_zhi && xue_yu_zhi > qi_yu_zhi)
			testResult = "血瘀质";
		else if (te_bing_zhi >= 40 && te_bing_zhi > yang_xu_zhi
				&& te_bing_zhi > yin_xu_zhi && te_bing_zhi > tan_shi_zhi
				&& te_bing_zhi > shi_re_zhi && te_bing_zhi > xue_yu_zhi
				&& te_bing_zhi > qi_xu_zhi && te_bing_zhi > qi_yu_zhi)
			testResult = "特禀质";
		else if (qi_yu_zhi >= 40 && qi_yu_zhi > yang_xu_zhi
				&& qi_yu_zhi > yin_xu_zhi && qi_yu_zhi > tan_shi_zhi
				&& qi_yu_zhi > shi_re_zhi && qi_yu_zhi > xue_yu_zhi
				&& qi_yu_zhi > te_bing_zhi && qi_yu_zhi > qi_xu_zhi)
			testResult = "气郁质";
		else if ((yang_xu_zhi < 40 && yin_xu_zhi < 40 && qi_xu_zhi < 40
				&& tan_shi_zhi < 40 && shi_re_zhi < 40 && xue_yu_zhi < 40
				&& te_bing_zhi < 40 && qi_yu_zhi < 40)
				|| ping_he_zhi >= 60)
			testResult = "平和质";
		else if (yang_xu_zhi >= 40
				&& (yang_xu_zhi > yin_xu_zhi || yang_xu_zhi > qi_xu_zhi
						|| yang_xu_zhi > tan_shi_zhi
						|| yang_xu_zhi > shi_re_zhi
						|| yang_xu_zhi > xue_yu_zhi
						|| yang_xu_zhi > te_bing_zhi || yang_xu_zhi > qi_yu_zhi)
				&& (yang_xu_zhi == yin_xu_zhi || yang_xu_zhi == qi_xu_zhi
						|| yang_xu_zhi == tan_shi_zhi
						|| yang_xu_zhi == shi_re_zhi
						|| yang_xu_zhi == xue_yu_zhi
						|| yang_xu_zhi == te_bing_zhi || yang_xu_zhi == qi_yu_zhi))
			testResult = "阳虚质";
		else if (yin_xu_zhi >= 40
				&& (yin_xu_zhi > yang_xu_zhi || yin_xu_zhi > qi_xu_zhi
						|| yin_xu_zhi > tan_shi_zhi || yin_xu_zhi > shi_re_zhi
						|| yin_xu_zhi > xue_yu_zhi
						|| yin_xu_zhi > te_bing_zhi || yin_xu_zhi > qi_yu_zhi)
				&& (yin_xu_zhi == qi_xu_zhi || yin_xu_zhi == tan_shi_zhi
						|| yin_xu_zhi == shi_re_zhi
						|| yin_xu_zhi == xue_yu_zhi
						|| yin_xu_zhi == te_bing_zhi || yin_xu_zhi == qi_yu_zhi))
			testResult = "阴虚质";
		else if (qi_xu_zhi >= 40
				&& (qi_xu_zhi > yang_xu_zhi || qi_xu_zhi > yin_xu_zhi
						|| qi_xu_zhi > tan_shi_zhi || qi_xu_zhi > shi_re_zhi
						|| qi_xu_zhi > xue_yu_zhi || qi_xu_zhi > te_bing_zhi || qi_xu_zhi > qi_yu_zhi)
				&& (qi_xu_zhi == tan_shi_zhi || qi_xu_zhi == shi_re_zhi
						|| qi_xu_zhi == xue_yu_zhi
						|| qi_xu_zhi == te_bing_zhi || qi_xu_zhi == qi_yu_zhi))
			testResult = "气虚质";
		else if (tan_shi_zhi >= 40
				&& (tan_shi_zhi > yang_xu_zhi || tan_shi_zhi > yin_xu_zhi
						|| tan_shi_zhi > qi_xu_zhi
						|| tan_shi_zhi > shi_re_zhi
						|| tan_shi_zhi > xue_yu_zhi
						|| tan_shi_zhi > te_bing_zhi || tan_shi_zhi > qi_yu_zhi)
				&& (tan_shi_zhi == shi_re_zhi || tan_shi_zhi == xue_yu_zhi
						|| tan_shi_zhi == te_bing_zhi || tan_shi_zhi == qi_yu_zhi))
			testResult = "痰湿质";
		else if (shi_re_zhi >= 40
				&& (shi_re_zhi > yang_xu_zhi || shi_re_zhi > yin_xu_zhi
						|| shi_re_zhi > tan_shi_zhi || shi_re_zhi > qi_xu_zhi
						|| shi_re_zhi > xue_yu_zhi
						|| shi_re_zhi > te_bing_zhi || shi_re_zhi > qi_yu_zhi)
				&& (shi_re_zhi == xue_yu_zhi || shi_re_zhi == te_bing_zhi || shi_re_zhi == qi_yu_zhi))
			testResult = "湿热质";
		else if (xue_yu_zhi >= 40
				&& (xue_yu_zhi > yang_xu_zhi || xue_yu_zhi > yin_xu_zhi
						|| xue_yu_zhi > tan_shi_zhi
						|| xue_yu_zhi > shi_re_zhi
						|| xue_yu_zhi > qi_xu_zhi
						|| xue_yu_zhi > te_bing_zhi || xue_yu_zhi > qi_yu_zhi)
				&& (xue_yu_zhi == te_bing_zhi || xue_yu_zhi == qi_yu_zhi))
			testResult = "血瘀质";
		else if (qi_yu_zhi >= 40
				&& (qi_yu_zhi > yang_xu_zhi || qi_yu_zhi > yin_xu_zhi
						|| qi_yu_zhi > tan_shi_zhi || qi_yu_zhi > shi_re_zhi
						|| qi_yu_zhi > xue_yu_zhi || qi_yu_zhi > te_bing_zhi || qi_yu_zhi > qi_xu_zhi)
				&& (te_bing_zhi == qi_yu_zhi)) {

			// Example: qi_yu_zhi and te_bing_zhi both at 50, all other scores 0 and ping 0. Every
			// strict branch fails, the ping branch fails, and no earlier tie branch has a score of
			// 40 or more, so this branch matches and returns the te_bing label.
			testResult = "特禀质";
		} else {
			// Example: all eight scores at 50 with ping under 60. No score beats another, so every
			// branch above fails and the result lands here.
			testResult = "阳虚质";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Coming back from the submit screen lets a later tong() call open it again.
		isStart = false;
	}

	// 按钮监听
	@Override
	public void onClick(View v) {
		// Going back always restores the "下一题" label, since reaching question 60 may have changed
		// it to "完  成".
		if (v.getId() == R.id.btn_up) {
			if (!TextUtils.equals(txtNext.getText(), "下一题"))
				txtNext.setText("下一题");
			// 上一题
			if (QuestionsIndex > 1) {
				QuestionsIndex--;

			} else {
				QuestionsIndex = 1;
				Toast.makeText(this, "已到第一题", 200).show();
			}
			init();
		}
		if (v.getId() == R.id.btn_back_question) {
			QuestionsIndex--;
			init();
		}
		// 下一题
		if (v.getId() == R.id.btn_next) {
			// Moving forward needs an answer to the current question; at question 60 the else
			// branch finishes the test instead of advancing.
			if (QuestionsIndex < 60
					&& list.get(QuestionsIndex).getChoice() != -1) {
				QuestionsIndex++;
			} else {
				if (list.get(QuestionsIndex).getChoice() != -1) {
					// For example, with question 60 answered, the index stays at 60, the label
					// changes and the result is computed and submitted.
					QuestionsIndex = 60;
					txtNext.setText("完  成");
					tong();
				} else {
					Toast.makeText(this, "当前题未做选择", 200).show();
				}
			}
			// Runs even when the index did not change, such as after the "not answered" toast, so
			// the screen is simply redrawn.
			init();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int arg1) {

		// Opens the same "ABCD" store that init() reads, so the icons shown on a later visit to
		// this question come from what is committed here.
		answerPreferences = getSharedPreferences("ABCD", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = answerPreferences.edit();
		// The Choice for the current question; setting it here is what life() later sums.
		Choice item = list.get(QuestionsIndex);
		// Question 60 is the last one, so the forward button turns into a finish button as soon as
		// it is answered.
		if (QuestionsIndex == 60) {
			txtNext.setText("完  成");
		}
		// 获取并且根据本道题目设置颜色
		if (mRbNo.isChecked()) {
			Log.e("点击了第", QuestionsIndex + "题");
			item.setChoice(1);
			mRbNo.setButtonDrawable(R.drawable.c_green);
			mRbLittle.setButtonDrawable(R.drawable.c_hui);
			mRAtTime.setButtonDrawable(R.drawable.c_hui);
			mRbJingChang.setButtonDrawable(R.drawable.c_hui);
			mRbAlways.setButtonDrawable(R.drawable.c_hui);
			// 进行数据储存
			editor.putInt(QuestionsIndex + "", 1);
			editor.commit();
			// 线程等待
			if (item.getChoice() != -1) {
				welcomeUI();
			}
			// On the last question tong() runs straight away and again about 600 ms later through
			// the automatic next click; isStart keeps the second call from opening the submit
			// screen twice.
			if (QuestionsIndex == 60) {
				tong();
			}

		} else if (mRbLittle.isChecked()) {
			Log.e("点击了第", QuestionsIndex + "题");
			item.setChoice(2);
			mRbLittle.setButtonDrawable(R.drawable.c_green);
			mRbNo.setButtonDrawable(R.drawable.c_hui);
			mRAtTime.setButtonDrawable(R.drawable.c_hui);
			mRbJingChang.setButtonDrawable(R.drawable.c_hui);
			mRbAlways.setButtonDrawable(R.drawable.c_hui);
			editor.putInt(QuestionsIndex + "", 2);
			editor.commit();
			if (item.getChoice() != -1) {
				welcomeUI();
			}
			if (QuestionsIndex == 60) {
				tong();
			}

		} else if (mRAtTime.isChecked()) {

			Log.e("点击了第", QuestionsIndex + "题");
			item.setChoice(3);
			mRAtTime.setButtonDrawable(R.drawable.c_green);
			mRbNo.setButtonDrawable(R.drawable.c_hui);
			mRbLittle.setButtonDrawable(R.drawable.c_hui);
			mRbJingChang.setButtonDrawable(R.drawable.c_hui);
			mRbAlways.setButtonDrawable(R.drawable.c_hui);
			editor.putInt(QuestionsIndex + "", 3);
			editor.commit();
			if (item.getChoice() != -1) {
				welcomeUI();
			}
			if (QuestionsIndex == 60) {

				tong();
			}

		} else if (mRbJingChang.isChecked()) {

			Log.e("点击了第", QuestionsIndex + "题");
			item.setChoice(4);
			mRbJingChang.setButtonDrawable(R.drawable.c_green);
			mRbNo.setButtonDrawable(R.drawable.c_hui);
			mRbLittle.setButtonDrawable(R.drawable.c_hui);
			mRAtTime.setButtonDrawable(R.drawable.c_hui);
			mRbAlways.setButtonDrawable(R.drawable.c_hui);
			editor.putInt(QuestionsIndex + "", 4);
			editor.commit();
			if (item.getChoice() != -1) {
				welcomeUI();
			}
			if (QuestionsIndex == 60) {
				tong();
			}

		} else if (mRbAlways.isChecked()) {

			Log.e("点击了第", QuestionsIndex + "题");

			item.setChoice(5);
			mRbAlways.setButtonDrawable(R.drawable.c_green);

			mRbNo.setButtonDrawable(R.drawable.c_hui);
			mRbLittle.setButtonDrawable(R.drawable.c_hui);
			mRAtTime.setButtonDrawable(R.drawable.c_hui);
			mRbJingChang.setButtonDrawable(R.drawable.c_hui);
			editor.putInt(QuestionsIndex + "", 5);
			editor.commit();
			if (item.getChoice() != -1) {
				welcomeUI();
			}
			if (QuestionsIndex == 60) {
				tong();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Leaving with the back key also wipes all saved answers; returning true consumes the
			// event so the default back handling is skipped.
			if (answerPreferences != null) {
				answerPreferences.edit().clear().commit();
				finish();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	// Created together with the activity on the main thread, so handleMessage runs where views may
	// be touched; a plain new Message() has what set to 0, which is the case handled here.
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) { // handle message
			switch (msg.what) {
			case 0:
				welcomeFunction();
				break;
			}

		}
	};

	// 延时后自动跳到下一题
	private void welcomeUI() {
		// Each answer starts its own thread, so answering twice within 600 ms queues two next
		// clicks.
		new Thread(new Runnable() { // open a new thread
					@Override
					public void run() {
						try {
							Thread.sleep(600);// wait a moment
							Message message = new Message();
							mHandler.sendMessage(message);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
	}

	public void welcomeFunction() {
		// Goes through the btn_next branch of onClick, so the same "must be answered" check and
		// the finish at question 60 apply.
		mBtnNext.performClick();
	}

	// life() runs on every call, but the submit screen is opened only while isStart is false.
	public void tong() {
		life();
		if (!isStart) {
			Intent intent = new Intent();
			intent.setClass(HealthLifeAnswerActivity.this,
					SubmitAnswerActivity.class);
			intent.putExtra("ti_zhi", testResult);
			intent.putExtra("select", select);
			// Passes on the "username" extra this screen was started with, under the key "named".
			intent.putExtra("named",
					getIntent().getStringExtra("username"));
			// Started for a result with REQUSET so that a "good" reply also closes this
			// questionnaire.
			startActivityForResult(intent, REQUSET);
			isStart = true;
		}

	}

	public static final String FILENAME = "/mnt/sdcard/progress/progress.txt";

}
