/*
 * Collects a name for a finished health test and posts the test result to a server. On success it
 * clears the stored answers and returns RESULT_OK to the activity that started it. onCreate runs
 * init, which reads the "select" and "named" intent extras and locks the name field to the passed
 * name when select is "yes". The submit button checks that the trimmed name is not empty before
 * getTest queues a POST on the application-wide Volley queue. getParams builds the form from
 * intent extras, a stored id, the name and today's date, and the response callback maps the
 * reply's "yes" field to a toast and, for "ok", to finishing.
 */
package com.sky.city.health.life;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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
import com.sky.city.until.LogUtils;
import com.sky.city.until.SharedPreferencesInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import name.teze.layout.lib.SwipeBackActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交答案界面
 */

public class SubmitAnswerActivity extends SwipeBackActivity implements View.OnClickListener {
    SharedPreferences answerPreferences;
    Button mBtnTiJiao;//提交答案(上传数据)
    EditText mEdtName; //编辑名字
    Button mBtnBack; //返回
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_answer);
        init();
    }

    /**
     * init must run after setContentView, because every findViewById here looks in that layout.
     * answerPreferences is kept so the success path can clear it.
     */
    public void init() {
        answerPreferences = getSharedPreferences("ABCD", MODE_PRIVATE);
        mEdtName = (EditText) findViewById(R.id.edt_answer_name_ok);
        requestQueue = KitchenApplication.getRequestQueue();

        //判断该测试结果是否选择了账号
        String select = getIntent().getStringExtra("select");
        // Comparing from the literal side means a missing "select" extra (null) just leaves the
        // field editable.
        if ("yes".equals(select)) {
            mEdtName.setEnabled(false);
            String named = getIntent().getStringExtra("named");

            mEdtName.setText(named);
        }

        //确认提交答案的事件
        mBtnTiJiao = (Button) findViewById(R.id.btn_ti_jiao);
        mBtnTiJiao.setOnClickListener(this);

        //返回上一个界面
        mBtnBack = (Button) findViewById(R.id.btn_back_question);
        mBtnBack.setOnClickListener(this);


        // Returning false lets the EditText still handle the touch, so it gains focus and the
        // keyboard. The cursor is shown and the hint cleared on each touch.
        mEdtName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mEdtName.setCursorVisible(true);
                mEdtName.setHint("");
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ti_jiao:
                // getParams sends the name trimmed, so the trimmed name is checked.
                if (!TextUtils.isEmpty(mEdtName.getText().toString().trim())) {
                    getTest();
                } else {
                    Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_back_question:
                finish();
                break;
        }
    }


    /**
     * 上传测试结果给服务器
     */
    private void getTest() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                "http://203.0.113.1:8080/skycitykitchenbus/servlet/Healthyliving", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // result stays null if the reply is not JSON or has no "yes" key. In that case no
                // branch below matches and the user sees nothing.
                String result =null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    result= jsonObject.getString("yes");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only "ok" clears the saved answers and finishes with the "ok"="good" extra. "no"
                // and the third value only show a toast and leave the screen open for another try.
                if("ok".equals(result)){
                    Toast.makeText(SubmitAnswerActivity.this, "测试成功", 1000).show();
                    answerPreferences.edit().clear().commit();
                    Intent intent = new Intent();
                    intent.putExtra("ok","good");
                    setResult(RESULT_OK, intent);
                    finish();
                }else if("no".equals(result)){
                    Toast.makeText(SubmitAnswerActivity.this, "网络异常", 1000).show();
                }else if("fuck".equals(result)){
                    Toast.makeText(SubmitAnswerActivity.this, "此名字已存在", 1000).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e("VolleyError","VolleyError");
                Toast.makeText(SubmitAnswerActivity.this, "网络异常", 1000).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The id comes from the "test" preferences through SharedPreferencesInfo.
                String id = SharedPreferencesInfo.getSharePreStr(SubmitAnswerActivity.this, "test", "id");
                String mamed = mEdtName.getText().toString().trim();
                // The result is a four-digit year, two-digit month and two-digit day joined by
                // dots.
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy.MM.dd");
                String date = sDateFormat.format(new Date());

                map.put("id", id);
                map.put("testresult", getIntent().getStringExtra("ti_zhi"));
                // When the name is locked, the extra is sent instead of the field text. The two
                // match, because init filled the field from that same extra.
                if ("yes".equals(getIntent().getStringExtra("select"))) {
                    map.put("named", getIntent().getStringExtra("named"));
                } else {
                    map.put("named", mamed);
                }
                map.put("time", date);
                map.put("select", getIntent().getStringExtra("select"));
                map.put("address", "西安市");

                LogUtils.e("shu_ju---", map.toString());
                return map;
            }
        };

        // Tagging with the activity lets the queue cancel this screen's requests by tag.
        stringRequest.setTag(this);
        requestQueue.add(stringRequest);
    }

}
