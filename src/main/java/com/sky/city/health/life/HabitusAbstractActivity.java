/*
 * Shows one saved body-constitution test result and lets the user delete it or retake the test.
 * onCreate loads the layout and initView reads the user name, result label and test time from the
 * launching Intent and a record id from shared preferences, then fills the views and wires the
 * buttons. The delete button opens a bottom popup whose confirm button calls requestDeleteData.
 * That posts the three values on a worker thread through postDelectRequest and stores the reply in
 * deleteResult, and myHandler then reads it on the main thread to either finish with RESULT_OK or
 * show a failure toast.
 */
package com.sky.city.health.life;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.kitchenexpress.R;
import com.sky.city.parser.ParserDatas;
import com.sky.city.today.menu.SildingFinishLayout;
import com.sky.city.until.SharedPreferencesInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class HabitusAbstractActivity extends Activity {

	TextView mTxtTestTime, mTxtHabitus;
	Button mBtnDelete, mBtnRestart;
	/**
	 * deleteResult is written by the worker thread and read by myHandler. falgs keeps the last
	 * parsed flag, so a reply that fails to parse leaves the previous value in place.
	 */
	String habitus, testTime, userName, deleteResult, id, falgs;
	/**
	 * Holds the delete popup while it is shown; every dismiss path sets it back to null.
	 */
	private PopupWindow pop;
	ParserDatas parserDatas;
	SharedPreferencesInfo sharedPreferencesInfo;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_habitus_abstract);
		initView();
	}

	public void initView() {
		parserDatas = new ParserDatas(this);
		sharedPreferencesInfo = new SharedPreferencesInfo();
		// The record id comes from the preferences file "test" under key "id", not from the
		// Intent, so it is whatever was stored there last.
		id = SharedPreferencesInfo.getSharePreStr(this, "test", "id");
		Intent intent = getIntent();
		userName = intent.getStringExtra("tests");
		// habitus is used as a receiver in the comparisons below, so the launching Intent must
		// supply the "habitus" extra.
		habitus = intent.getStringExtra("habitus");
		testTime = intent.getStringExtra("time");
		mTxtTestTime = (TextView) findViewById(R.id.txt_test_time);
		mTxtTestTime.setText(testTime + "测试");
		mTxtHabitus = (TextView) findViewById(R.id.txt_abstract);
		mBtnDelete = (Button) findViewById(R.id.btn_delete_test);
		ScrollView scrollView = (ScrollView) findViewById(R.id.sv_abstract);
		SildingFinishLayout mSildingFinishLayout = (SildingFinishLayout) findViewById(R.id.lay_abstract);
		// A completed slide gesture on this layout closes the screen the same way the back key
		// would.
		mSildingFinishLayout
				.setOnSildingFinishListener(new SildingFinishLayout.OnSildingFinishListener() {

					@Override
					public void onSildingFinish() {
						finish();
					}
				});
		mSildingFinishLayout.setTouchView(scrollView);

		mBtnDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDeletePop();
			}
		});

		// Each branch puts a fixed text for one result label into mTxtHabitus. A label that
		// matches none of them leaves the text the layout gave it. The texts differ in order and
		// completeness: some put the care advice before the traits, and one has only care advice.
		if (habitus.equals("平和质")) {
			mTxtHabitus.setText("平和体质的各方面特征\n\n"
					+ "总体特征：阴阳气血调和，以体态适中、面色红润、精力充沛等为主要特征。\n\n"
					+ "形体特征：体形匀称健壮。\n\n"
					+ "常见表现：面色、肤色润泽，头发稠密有光泽，目光有神，鼻色明润，嗅觉通利，唇色红润，不易疲劳，精力充沛，耐受寒热，睡眠良好，胃纳佳，二便正常，舌色淡红，苔薄白，脉和缓有力。\n\n"
					+ "心理特征：性格随和开朗。\n\n" + "发病倾向：平素患病较少。\n\n"
					+ "对外界环境适应能力：对自然环境和社会环境适应能力较强。\n\n" + "平和体质的调养\n\n"
					+ "环境起居调摄：起居顺应四时阴阳，劳逸结合。\n\n" + "体育锻炼：适度运动即可。\n\n"
					+ "精神调适：清净立志、开朗乐观、心理平衡。\n\n" + "饮食调理：食物宜多样化，不偏食，不可过饥过饱、偏寒偏热。\n");
		} else if (habitus.equals("气虚质")) {
			mTxtHabitus.setText("气虚体质的各方面特征\n\n"
					+ "总体特征：元气不足，以疲乏、气短、自汗等气虚表现为主要特征。\n\n"
					+ "形体特征：肌肉松软不实。\n\n"
					+ "常见表现：平素语音低弱，气短懒言，易疲乏，易出汗，舌淡红，脉弱。\n\n"
					+ "心理特征：性格内向，不喜冒险。\n\n" + "发病倾向：易患感冒、内脏下垂等病；病后康复缓慢。\n\n"
					+ "对外界环境适应能力：不耐受风、寒、暑、湿邪。\n\n" + "气虚体质的调养\n\n"
					+ "环境起居调摄：热则耗气，夏当避暑；冬当避寒，以防感冒；避免过劳伤正气。\n\n"
					+ "体育锻炼：起居宜柔缓，不宜剧烈运动以防耗气，应散步、慢跑、打太极、五禽戏等。\n\n"
					+ "精神调适：气虚之人多神疲乏力、四肢酸懒，应清净养藏，祛除杂念，不躁动，少思虑。\n\n"
					+ "饮食调理：常食益气健脾食物，如小米、山药、土豆、大枣、香菇、鸡肉，少吃耗气食物如生萝卜。\n");
		} else if (habitus.equals("阳虚质")) {
			mTxtHabitus.setText("阳虚体质的各方面特征\n\n"
					+ "总体特征：阳气不足，以畏寒怕冷、手足不温等虚寒表现为主要特征。\n\n"
					+ "形体特征：肌肉松软不实。\n\n"
					+ "常见表现：平素畏冷，喜热饮**神不振，舌淡胖嫩，脉沉迟。\n\n" + "心理特征：性格多沉静、内向。\n\n"
					+ "发病倾向：易患痰饮、肿胀、泄泻等病；感邪易从寒化。\n\n"
					+ "对外界环境适应能力：耐夏不耐冬；易感风、寒、湿邪。\n\n" + "阳虚体质的调养\n\n"
					+ "环境起居调摄：冬避寒就温，春夏培补阳气，多日光浴。夏不露宿室外，眠不直吹电扇，开空调室内外温差不要过大，避免在树荫、水亭及过堂风大的过道久停，注重足下、背部及丹田部位的保暖。\n\n"
					+ "体育锻炼：动则生阳，体育锻炼天天1至2次。宜舒缓柔和，如散步、慢跑、太极拳、五禽戏、八段锦等。冬天避免在大风大寒大雾大雪及空气污染的环境中锻炼。\n\n"
					+ "精神调适：这类人常情绪不佳，肝阳虚者善恐、心阳虚者善悲。应保持沉静内敛，消除不良情绪。\n\n"
					+ "饮食调理：宜食温阳食品如羊肉、狗肉、鹿肉、鸡肉，少吃西瓜等生冷食物。“春夏养阳”，夏日三伏每伏食附子粥或羊肉附子汤一次。平时可用当归生姜羊肉汤、韭菜炒胡桃仁。\n");

		} else if (habitus.equals("阴虚质")) {
			mTxtHabitus.setText("阴虚体质的各方面特征\n\n"
					+ "总体特征：阴液亏少，以口燥咽干、手足心热等虚热表现为主要特征。\n\n" + "形体特征：体形偏瘦。\n\n"
					+ "常见表现：手足心热，口燥咽干，鼻微干，喜冷饮，大便干燥，舌红少津，脉细数。\n\n"
					+ "心理特征：性情急躁，外向好动，活泼。\n\n" + "发病倾向：易患虚劳、失精、不寐等病；感邪易从热化。\n\n"
					+ "对外界环境适应能力：耐冬不耐夏；不耐受暑、热、燥邪。\n\n" + "阴虚体质的调养\n\n"
					+ "环境起居调摄：夏应避暑，多去海边高山。秋冬要养阴。居室应安静。不熬夜，不剧烈运动，不在高温下工作。\n\n"
					+ "体育锻炼：宜选动静结合项目，如太极拳、八段锦等。控制出汗量，及时补水。\n\n"
					+ "精神调适：循《内经》“恬澹虚无”、“精神内守”之法，养成冷静沉着的习惯。对非原则性问题，少与人争，少参加争胜负的文娱活动。\n\n"
					+ "饮食调理：多食梨、百合、银耳、木瓜、菠菜、无花果、冰糖、茼蒿等甘凉滋润食物，喝沙参粥、百合粥、枸杞粥、桑椹粥、山药粥。少吃葱、姜、蒜、椒等辛辣燥热品。\n");

		} else if (habitus.equals("血瘀质")) {
			mTxtHabitus.setText("血瘀体质的调养\n\n"
					+ "环境起居调摄：血得温则行，居住宜温不宜凉；冬应防寒。作息规律，睡眠足够，不可过逸免气滞血瘀。\n\n"
					+ "体育锻炼：多做益心脏血脉的活动，如舞蹈、太极拳、八段锦、保健按摩等，各部分都要活动，以助气血运行。\n\n"
					+ "精神调适：培养乐观情绪，则气血和畅，有利血瘀改善，苦闷忧郁会加重血瘀。\n\n" + "血瘀体质的各方面特征\n\n" + "总体特征：血行不畅，以肤色晦黯舌质紫黯等。\n\n"
					+ "形体特征：胖瘦均见。\n\n"
					+ "常见表现：肤色晦黯，容易出现瘀斑，口唇黯淡舌黯或有瘀点，舌下络脉紫黯或增粗，脉涩。\n\n" + "心理特征：易烦，健忘。\n\n"
					+ "发病倾向：易患症瘕及痛证、血证等。\n\n" + "对外界环境适应能力：不耐受寒邪。\n\n"
					+ "饮食调理：常食红糖、丝瓜、玫瑰花、月季花、酒、桃仁等活血祛瘀的食物，酒可少量常饮，醋可多吃，宜喝山楂粥、花生粥。\n");
		} else if (habitus.equals("痰湿质")) {
			mTxtHabitus.setText("痰湿体质的各方面特征\n\n" + "总体特征：痰湿凝聚，以形体肥胖、腹部肥满、口黏苔腻等。\n\n"
					+ "形体特征：体形肥胖，腹部肥满松软。\n\n"
					+ "常见表现：面部皮肤油脂较多，多汗且黏，胸闷，痰多，口黏腻或甜，喜食肥甘甜黏，苔腻，脉滑。\n\n" + "心理特征：性格偏温和、稳重，多善于忍耐。\n\n"
					+ "发病倾向：易患消渴、中风、胸痹等病。\n\n" + "对外界环境适应能力：对梅雨季节及湿重环境适应能力差。\n\n"
					+ "痰湿体质的调养\n\n"
					+ "环境起居调摄：远离潮湿；阴雨季避湿邪侵袭；多户外活动；穿透气散湿的棉衣；常晒太阳。\n\n"
					+ "体育锻炼：身重易倦，应长期坚持锻炼，如散步、慢跑、球类、武术、八段锦及舞蹈等。活动量应逐渐增强，让疏松的皮肉逐渐坚固致密。\n\n"
					+ "精神调适：易神疲困顿，要多参加各种活动，多听轻松音乐，以动养神。\n\n"
					+ "饮食调理：少食甜粘油腻，少喝酒勿过饱。多食健脾利湿化痰祛湿的清淡食物，如白萝卜、葱、姜、白果、红小豆等。\n");
		} else if (habitus.equals("湿热质")) {
			mTxtHabitus.setText("湿热体质的调养\n\n"
					+ "境起居调摄：避暑湿，环境宜干燥通风，不宜熬夜过劳，长夏应避湿热侵袭。\n\n"
					+ "体育锻炼：适合大量运动锻炼，如中长跑、游泳、爬山、球类等，以湿祛散热。夏季应凉爽时锻炼。\n\n"
					+ "精神调适：多参加开朗轻松的活动，放松身心。\n\n"
					+ "饮食调理：多吃西红柿、黄瓜、绿豆、芹菜、薏米、苦瓜等。忌辛温滋腻，少喝酒，少吃海鲜。\n");
		} else if (habitus.equals("气郁质")) {
			mTxtHabitus.setText("气郁体质的调养\n\n"
					+ "环境起居调摄：室内常通风，阴雨天调节好情绪。\n\n"
					+ "体育锻炼：宜动不宜静，多跑步、爬山、武术、游泳等以流通气血。着意锻炼呼吸吐纳功法，以开导郁滞。\n\n"
					+ "精神调适：“喜胜忧”，要主动寻快乐，常看喜剧、励志剧、听相声，勿看悲苦剧。多听轻松开朗音乐，多社交活动以开朗豁达。\n\n" + "气郁体质的各方面特征\n\n"
					+ "总体特征：气机郁滞，神情抑郁、忧虑脆弱等。\n\n" + "形体特征：形体瘦者为多。\n\n"
					+ "常见表现：情感脆弱，舌淡红苔薄白。\n\n" + "心理特征：性格内向不稳定、敏感多虑。\n\n"
					+ "发病倾向：易患脏躁、梅核气、百合病郁证等。\n\n" + "对外界环境适应能力：对精神刺激适应能力较差；不适应阴雨天气。\n\n"
					+ "饮食调理：少饮酒以活动血脉提情绪。多食行气食物，如佛手、橙子、柑皮、荞麦、韭菜、茴香菜、大蒜等。\n");
		} else if (habitus.equals("特禀质")) {
			mTxtHabitus.setText("特禀体质的各方面特征\n\n" + "总体特征：先天失常，以生理缺陷、过敏反应等为主要特征。\n\n"
					+ "形体特征：过敏体质者一般无特殊；先天禀赋异常者或有畸形、生理缺陷。\n\n"
					+ "常见表现：过敏体质者常见哮喘、风团、咽痒、鼻塞、喷嚏等；有垂直遗传、先天性、家族性特征；母体影响胎儿个体生长发育及相关疾病特征。\n\n"
					+ "心理特征：随禀质不同情况各异。\n\n" + "发病倾向：过敏体质者易患哮喘、荨麻疹、花粉症及药物过敏等；遗传性疾病如血友病、先天愚型等；胎传性疾病如五迟、五软、解颅、胎惊等。\n\n"
					+ "对外界环境适应能力：易致过敏季节适应能力差，易引发宿疾。\n");
		}
		// Retaking the test opens HealthLifeAnswerActivity with the same user name and select set
		// to "yes", then closes this screen at once.
		mBtnRestart = (Button) findViewById(R.id.btn_restart_test);
		mBtnRestart.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("username", userName);
				intent.setClass(HabitusAbstractActivity.this,
						HealthLifeAnswerActivity.class);
				intent.putExtra("select", "yes");
				// finish() runs right after the start, so this activity is gone before any result
				// could come back on request code 1.
				startActivityForResult(intent, 1);
				finish();
			}
		});

	}

	protected void setDeletePop() {
		// Inflated with a null parent because the PopupWindow supplies the container.
		View layout = getLayoutInflater().inflate(
				R.layout.pop_habitus_abstract_delete, null);
		Button btnDeleteOk = (Button) layout
				.findViewById(R.id.btn_habitus_delete_ok);
		btnDeleteOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirm does not dismiss the popup itself; the screen finishes on success, and
				// on failure the popup stays open for another try.
				requestDeleteData();
			}
		});
		Button btnDeleteNo = (Button) layout
				.findViewById(R.id.btn_habitus_delete_no);
		btnDeleteNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The null check makes a second tap harmless once the popup is already gone.
				if (pop != null) {
					pop.dismiss();
					pop = null;
					System.gc();
				}
			}
		});
		// The last argument makes the popup focusable, so it takes key events such as back while
		// shown.
		pop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The background drawable lets touches outside the popup and the back key dismiss it on
		// platform versions where a popup without a background ignores them.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		// mBtnRestart only supplies the window token here. The popup is placed at the bottom of
		// the window, full width.
		pop.showAtLocation(mBtnRestart, Gravity.BOTTOM, 0, 0);
		// This runs for every dismissal, including outside taps and back, so pop never refers to a
		// closed popup.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				pop = null;
				System.gc();
			}
		});
	}

	@SuppressLint("SimpleDateFormat")
	public String postDelectRequest(String path) {
		OutputStream outPut = null;
		InputStream input = null;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			// Only the read timeout is set, at 5000 ms; connecting uses the default timeout.
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			outPut = conn.getOutputStream();
			// The body is form-encoded as name, test and id, each URL-encoded through formValue,
			// with a trailing ampersand.
			outPut.write((("name=" + formValue(userName) + "&test=" + formValue(habitus))
					+ "&id="
					+ formValue(id) + "&").getBytes());
			// The response code is fetched once for the log and again for the check; the second
			// call returns the same status.
			Log.d("responseCode", conn.getResponseCode() + "");
			if (conn.getResponseCode() == 200) {
				input = conn.getInputStream();
			} else {
				return null;
			}

			byte[] buffer = new byte[1024];
			int len = 0;
			// This local shadows the deleteResult field; requestDeleteData stores the return value
			// into the field.
			String deleteResult = "";
			while ((len = input.read(buffer)) != -1) {
				// Each chunk of up to 1024 bytes is decoded separately with the platform default
				// charset and appended.
				deleteResult += new String(buffer, 0, len);
			}
			return deleteResult;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Cleanup runs on every path, including the early null return, and closes the output,
			// the input and then the connection.
			if (outPut != null) {
				try {
					outPut.flush();
					outPut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String formValue(String value)
			throws java.io.UnsupportedEncodingException {
		// String.valueOf turns a null value into the text "null", so a missing extra is sent as
		// that word rather than failing.
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/**
	 * The Handler is created during field initialisation on the main thread, so handleMessage runs
	 * there and can touch views and finish the activity.
	 */
	Handler myHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			// a failed request leaves deleteResult null
			if (deleteResult != null) {
				try {
					JSONObject json = new JSONObject(deleteResult);
					// getString throws if the reply has no "yes" key; the exception is caught and
					// falgs keeps its earlier value.
					falgs = json.getString("yes");
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}
			// Success means the "yes" field equals "ok". Null, missing or other values all lead to
			// the failure toast.
			if ("ok".equals(falgs)) {
				// RESULT_OK tells the activity that started this screen that the record was
				// deleted.
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(HabitusAbstractActivity.this, "删除失败",
						Toast.LENGTH_SHORT).show();
			}
		};
	};

	public void requestDeleteData() {
		// The request runs on a new thread because network calls are not allowed on the main
		// thread; each confirm tap starts another one.
		new Thread(new Runnable() {

			@Override
			public void run() {

				deleteResult = postDelectRequest("http://203.0.113.10:8080/skycitykitchenbus/servlet/Twohealthy");
				// The message only signals completion; handleMessage ignores its what value and
				// reads the deleteResult field.
				myHandler.sendEmptyMessage(1);

			}
		}).start();
	}

}
