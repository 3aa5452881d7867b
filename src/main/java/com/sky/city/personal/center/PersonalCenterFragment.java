/*
 * Shows the personal-center screen. On every resume it posts the stored user id to the server,
 * parses the reply into a PersonalInfo and shows the points value; the address row is filled from
 * a city stored in preferences. All row clicks go through one onClick switch, which opens other
 * screens, a customer-service dial popup or an account popup anchored at the back button. From the
 * account popup the user can log out, which clears the "test" preferences and JPush records and
 * restarts BottomMenuActivity with id "0". The user can also unbind WeChat, which first asks the
 * server whether a pay password exists and then either collects that password or has the user set
 * a new one before posting the unbind request.
 */
package com.sky.city.personal.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.sky.city.parser.ParserDatas;
import com.sky.city.pay.password.PasswordInputPopupWindow;
import com.sky.city.pay.password.PasswordUtil;
import com.sky.city.pay.password.UpdatePayPwdActivity;
import com.sky.city.push.db.JPushDBUtil;
import com.sky.city.until.LogUtils;
import com.sky.city.until.SharedPreferencesInfo;
import com.sky.city.until.Users;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心
 */
public class PersonalCenterFragment extends Fragment implements OnClickListener{

    private ImageButton ll_back;//退出
    private LinearLayout mBtnYuE;//余额
    /**
     * User id read from the "test" preferences in onCreateView, or "" when absent; every request
     * sends it as "id".
     */
    String id;
    /**
     * Password entry window for the WeChat-unbind flow; its dismiss listeners reset this field to
     * null.
     */
    private PasswordInputPopupWindow inputPopupWindow;
    /**
     * Last parsed server reply; updateView does nothing while it is null.
     */
    private PersonalResult result;
    SharedPreferences sharedPreferencess;
    /**
     * Taken from result after each successful fetch and null until the first reply arrives, so
     * until then the balance row and the account popup ignore clicks.
     */
    private PersonalInfo info;
    private LinearLayout ll_phone;
    private LinearLayout ll_address;
    private LinearLayout ll_ji_fen;
    private LinearLayout llServiceTel;//客服电话
    /**积分*/
    TextView mTxtAddress,mPersonIntegral;
    TextView tv_phone;
    private Context context;
    Users users;
    SharedPreferencesInfo preferencesInfo;
    ParserDatas parserDatas;
    /**
     * Holds whichever PopupWindow is currently shown (account, logout confirmation or dial); the
     * dismiss listeners and handlers set it back to null.
     */
    PopupWindow pop;//PopupWindow
    View view;
	String names;
	String balance;//余额
	String vipLevel;//VIP等级
	String price;
	String city;
	Button btnChangeName;
	Button mBtnchongzhi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so the Toasts raised inside anonymous listeners have a Context.
        context=getActivity();
        view = inflater.inflate(R.layout.activity_personal_center, container,false);
        parserDatas = new ParserDatas(getActivity());
        preferencesInfo = new SharedPreferencesInfo();
        users = new Users();
        // The same private "test" store that the logout confirmation clears, so after logout id
        // reads as "".
        sharedPreferencess = getActivity().getSharedPreferences("test",
                Context.MODE_PRIVATE);
        id = sharedPreferencess.getString("id", "");
        // Must run after the inflate above because initView looks its views up through the view
        // field.
        initView();
        return view;
    }

    /**
     * Posts the id as a form parameter and hands the raw reply to ParserDatas; Volley delivers the
     * callbacks on the main thread, so updateView can touch the views directly.
     */
    private void initData() {
        RequestQueue requestQueue = KitchenApplication.getRequestQueue();
        String url = "http://203.0.113.10:8080/skycitykitchenbus/servlet/PersonAction";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                    	LogUtils.e("个人中心数据", response);
                        ParserDatas parserDatas = new ParserDatas(getActivity());
                        result = parserDatas.peronalCenterJson(response);
                        info = new PersonalInfo();
                        // info becomes whatever the parsed result holds, which may be null;
                        // updateView checks for that.
                        info = result.getInfo();
                        updateView();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A failed request is only logged, so result and info keep their previous values
                // and the screen is not cleared.
                Log.e("VolleyError", "VolleyError");
            }
        }) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // The form body carries only the id, and an empty id is sent as-is when no user is
                // stored.
                Map<String, String> map = new HashMap<String, String>();
                map.put("id", id);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    public void initView() {
    	// Reads key "address" from the "city_go" preference file; this local variable shadows the
    	// city field, which stays unset.
    	String city = SharedPreferencesInfo.getSharePreStr(getActivity(), "city_go", "address");
        mPersonIntegral = (TextView) view.findViewById(R.id.txt_ji_fen);
        ll_address = (LinearLayout) view.findViewById(R.id.ll_address);
        ll_address.setOnClickListener(this);
        ll_back = (ImageButton) view.findViewById(R.id.ll_come_back);
        ll_back.setOnClickListener(this);
        mBtnYuE = (LinearLayout) view.findViewById(R.id.ll_yu_e);
        mBtnYuE.setOnClickListener(this);
        ll_ji_fen = (LinearLayout) view.findViewById(R.id.ll_ji_fen);
        ll_ji_fen.setOnClickListener(this);
        mTxtAddress = (TextView) view.findViewById(R.id.txt_address);
        mTxtAddress.setText(city);
        llServiceTel = (LinearLayout) view
                .findViewById(R.id.ll_service_tel);
        llServiceTel.setOnClickListener(this);
    }

	@Override
	public void onResume() {
		super.onResume();
        // The fetch runs on every resume rather than once in onCreateView, so values changed in
        // screens opened from here are reloaded when the user comes back.
        initData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    private void updateView() {
        // Guards against a reply that failed to parse or carried no info object.
        if (result == null || info == null)
            return;
		// 设置此处的更新操作;
		mPersonIntegral.setText(info.getIntegral());
    }

    @Override
    public void onClick(View v) {
        // One handler serves both the fragment's rows and the two text views of the dial popup,
        // which callPhone registers with this fragment.
        int key=v.getId();
        switch (key) {
            case R.id.ll_yu_e:
                // The balance screen needs the charge sum from info, so the tap is ignored until
                // the first reply has arrived.
                if (info!= null) {
                    Intent intentChargeMoneys = new Intent(getActivity(), ChargeMoneyActivity.class);
                    intentChargeMoneys.putExtra("id", id);
                    // Passes the value of getChargeMoneySum under the extra key "isVoucher".
                    intentChargeMoneys.putExtra("isVoucher", info.getChargeMoneySum());
                    startActivity(intentChargeMoneys);
                }
                break;
            case R.id.ll_address:
                Intent intentAddress = new Intent();
                intentAddress.setClass(getActivity(), SelectAddressActivity.class);
                startActivity(intentAddress);
                break;
            case R.id.ll_ji_fen:
                Intent intents = new Intent(getActivity(),IntegralExchangeActivity.class);
                startActivity(intents);
                break;
            case R.id.ll_service_tel:
                callPhone();
                break;
            case R.id.ll_come_back: // 退出
                setExitPop();
                break;
            // These two ids belong to the pop_call_phone layout; both cases close that popup
            // through the shared pop field.
            case R.id.tv_call_phone:
                callUpByNumber("400-0000-123");
                if (pop != null) {
                    pop.dismiss();
                }
                break;
            case R.id.tv_call_off:
                if (pop != null) {
                    pop.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The whole account popup is built only when info is non-null; before the first reply a tap on
     * the back button shows nothing.
     */
    private void setExitPop() {
        View layout = getActivity().getLayoutInflater().inflate(
                R.layout.pop_exit_is_ok, null);
        TextView phoneNum = (TextView) layout.findViewById(R.id.txt_exit_phone_number);
        TextView ok_exit = (TextView) layout.findViewById(R.id.ok_exit);
        if (info != null) {
            String phone = info.getPhoneNum();
            if (phone != null) {
                phoneNum.setText(phone);
            }
            // Tapping the phone number only closes the popup.
            phoneNum.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pop != null) {
                        pop.dismiss();
                        pop = null;
                        System.gc();
                    }
                }
            });
            // Closes this popup before opening the confirmation, because both popups are stored in
            // the same pop field.
            ok_exit.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    if (pop != null) {
                        pop.dismiss();
                        pop = null;
                        System.gc();
                    }
                    setIsExitPop();
                }
            });

            Button btnUpdatePhone = (Button) layout.findViewById(R.id.btn_exit_update_phone);
            btnUpdatePhone.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    // Opens the phone-change screen with request code 88, then closes the popup.
                    startActivityForResult(new Intent(getActivity(), UpdatePhoneNumActivity.class), 88);
                    if (pop != null) {
                        pop.dismiss();
                        pop = null;
                        System.gc();
                    }
                }
            });
            Button btnRemoveWeixin = (Button) layout.findViewById(R.id.btn_exit_remove_weixin);
            // The unbind button is hidden when info reports no bound WeChat account, so the
            // password flow is reachable only for bound users.
            if (!info.isBoundWeiXin()) {
                btnRemoveWeixin.setVisibility(View.GONE);
            }
            btnRemoveWeixin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View paramView) {
                    if (pop != null) {
                        pop.dismiss();
                        pop = null;
                        System.gc();
                    }
                    // After the popup closes, the server is asked whether a pay password exists,
                    // and that answer decides the next step.
                    isExistPayPassword();
                }
            });

            // Passing true makes the window focusable, and together with the background drawable
            // set below this lets the back key and outside touches dismiss it.
            pop = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // The back button shows a highlighted drawable while the popup is open, and the
            // dismiss listener restores the normal one.
            ll_back.setBackgroundResource(R.drawable.group_purchase_switch_a);
            pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                public void onDismiss() {
                    ll_back.setBackgroundResource(R.drawable.group_purchase_switch);
                    pop = null;
                }
            });
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setAnimationStyle(R.style.customDialog);
            // The position comes from the anchor's coordinates within its parent, used as offsets
            // from the top of the window.
            int height = ll_back.getHeight();
            float viewY = ll_back.getY();
            float viewX = ll_back.getX();

            // With viewX 20, viewY 100 and height 48, the bound branch shows the popup at x 20 and
            // y offset 52; the other branch subtracts a third of the layout's measured height
            // instead.
            if (info.isBoundWeiXin()) {
                layout.measure(0,0);
                pop.showAtLocation(ll_back, Gravity.TOP, (int)viewX, (int)viewY - height);
            } else {
                pop.showAtLocation(ll_back, Gravity.TOP, (int) viewX, (int) viewY - layout.getMeasuredHeight() / 3);
            }
        }
    }
	
	/**
	 * 退出
	 */
	protected void setIsExitPop() {
		// Logout confirmation. It reads info without a null check because it is opened only from
		// setExitPop, which has already checked it.
		View layout = getActivity().getLayoutInflater().inflate(
				R.layout.pop_exit_is_user, null);
        TextView phoneNum = (TextView) layout.findViewById(R.id.txt_exit_phone_number);
		TextView ok_exit = (TextView) layout.findViewById(R.id.btn_exit_user_ok);
		TextView no_exit=(TextView) layout.findViewById(R.id.btn_exit_user_no);
        String phone = info.getPhoneNum();
        if (phone != null) {
            phoneNum.setText(phone);
        }
        phoneNum.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pop != null) {
                    pop.dismiss();
                    pop = null;
                    System.gc();
                }
            }
        });

		// Declining only closes the popup and stays logged in.
		no_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pop != null) {
					pop.dismiss();
					pop = null;
					System.gc();
				}
			}
		});
		ok_exit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				// Clearing the preferences removes the stored id along with everything else in the
				// "test" store.
				sharedPreferencess.edit()
						.clear().commit();
				pop.dismiss();
				pop = null;
				Intent mBack = new Intent();
				// Finishes the host activity, then starts BottomMenuActivity with id "0".
				getActivity().finish();
				mBack.setClass(getActivity(), BottomMenuActivity.class);
				mBack.putExtra("id","0");
				startActivity(mBack);
				//清空JPush字段
				JPushDBUtil.getInstance(getActivity()).deleteAll();
			}
		});
		// Full-width popup anchored to the bottom of the fragment's root view.
		pop = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				pop = null;
			}
		});
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.customDialog);
		pop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

    /**
     * The id travels in the query string rather than in form parameters. The reply's "yes" field
     * decides the next step: "ok" asks for the existing password and "no" starts setting one. Any
     * other value, a JSON error or a network error leaves the user with no popup and no message.
     */
    private void isExistPayPassword() {
        RequestQueue requestQueue = KitchenApplication.getRequestQueue();
        String url = "http://203.0.113.10:8080/skycitykitchenbus/servlet/FindPayMentPassWordAction?id=" + id;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = null;
                        try {
                            result = new JSONObject(response).getString("yes");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(result, "ok")) {
                            inputPayPassword();
                        } else if (TextUtils.equals(result, "no")) {
                            settingPayPassword();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * The forget-password button is made invisible because there is no password to reset yet.
     */
    private void settingPayPassword() {
        inputPopupWindow = new PasswordInputPopupWindow(getActivity());
        inputPopupWindow.showPopupWindow(view);
        inputPopupWindow.setPromptContent("请设置您的账户密码");
        inputPopupWindow.setPassword(true);
        inputPopupWindow.getForgetPwdButton().setVisibility(View.INVISIBLE);
        // On dismiss the typed digits are cleared and the field is nulled, so a later flow builds
        // a fresh window.
        inputPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (inputPopupWindow != null) {
                    inputPopupWindow.clearInputContent();
                }
                inputPopupWindow = null;
            }
        });
        // This anonymous listener keeps state across calls: next is 0 while waiting for the first
        // entry and 1 while waiting for the confirmation, and lastPayPwd holds the first entry.
        inputPopupWindow.setOnInputContentChangeListener(new PasswordInputPopupWindow.OnInputContentChangeListener() {
            String lastPayPwd;

            int next = 0;

            @Override
            public void onInputContentChangeListener(String content) {
                // Acts only once six characters are present; shorter input is ignored.
                if (content == null || content.length() < 6)
                    return;
                // Input rejected by the PasswordUtil checks only raises a toast and keeps the
                // current step.
                if (PasswordUtil.equalStr(content)
                        || PasswordUtil.isOrderNumeric(content)) {
                    Toast.makeText(context, "密码过于简单", Toast.LENGTH_SHORT).show();
                } else if (PasswordUtil.isOrderNumeric_(content)) {
                    Toast.makeText(context, "密码过于简单", Toast.LENGTH_SHORT).show();
                } else {
                    // For example, a first entry of 135792 is stored, the field is cleared and
                    // next becomes 1. A matching second entry is submitted; a different one shows
                    // a toast, clears the field and resets next to 0.
                    if (next == 1) {
                        if (TextUtils.equals(content, lastPayPwd)) {
                            submitSettingPayPassword(content);
                            if (inputPopupWindow != null) {
                                // Dismissing here also runs the dismiss listener, which nulls
                                // inputPopupWindow before the server replies.
                                inputPopupWindow.dismiss();
                            }
                        } else {
                            Toast.makeText(context, "两次密码不一致", Toast.LENGTH_SHORT).show();
                            inputPopupWindow.clearInputContent();
                            inputPopupWindow.setPromptContent("请设置您的账户密码");
                            next = 0;
                        }
                    } else {
                        inputPopupWindow.clearInputContent();
                        inputPopupWindow.setPromptContent("请再次输入密码");
                        lastPayPwd = content;
                        next++;
                    }
                }
            }
        });
    }

    /**
     * Posts the id and the new password. On "ok" it goes straight on to unbinding with that same
     * password; otherwise the toast shows the "yes" text, which is null when the reply could not
     * be parsed.
     */
    private void submitSettingPayPassword(final String payPassword) {
        RequestQueue requestQueue = KitchenApplication.getRequestQueue();
        String url = "http://203.0.113.10:8080/skycitykitchenbus/servlet/SetUpPayMentPassWordAction";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String result = null;
                        try {
                            result = new JSONObject(response).getString("yes");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(result, "ok")) {
                            submitRemoveWeixin(payPassword);
                            if (inputPopupWindow != null) {
                                inputPopupWindow.dismiss();
                                inputPopupWindow = null;
                            }
                        } else {
                            Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("pay_password", payPassword);
                return map;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Asks for the existing password, and the forget button opens UpdatePayPwdActivity so it can
     * be reset.
     */
    private void inputPayPassword() {
        inputPopupWindow = new PasswordInputPopupWindow(getActivity());
        inputPopupWindow.showPopupWindow(view);
        inputPopupWindow.setPromptContent("请输入您的账户密码");
        inputPopupWindow.setPassword(true);
        inputPopupWindow.getForgetPwdButton().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UpdatePayPwdActivity.class);
                startActivity(intent);
            }
        });

        inputPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (inputPopupWindow != null) {
                    inputPopupWindow.clearInputContent();
                }
                inputPopupWindow = null;
            }
        });

        inputPopupWindow.setOnInputContentChangeListener(new PasswordInputPopupWindow
                .OnInputContentChangeListener() {
            @Override
            public void onInputContentChangeListener(String content) {
                // Each time the input reaches six characters the unbind request is sent. After a
                // rejected attempt the window stays open with the server's message shown.
                if (content == null || content.length() < 6)
                    return;
                submitRemoveWeixin(content);
            }
        });
    }

    /**
     * Posts the password and the id. On "ok" it marks info as unbound, so the next account popup
     * hides the unbind button, and it closes the password window. Any other result is shown as a
     * toast, and a malformed reply is only logged.
     */
    protected void submitRemoveWeixin(final String payPwd) {
        RequestQueue queue = KitchenApplication.getRequestQueue();
        String url = "http://203.0.113.10:8080/skycitykitchenbus/servlet/RemoveWeiXinAction";
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    String result = new JSONObject(response).getString("yes");
                    if (TextUtils.equals(result, "ok")) {
                        Toast.makeText(getActivity(), "解除成功", Toast.LENGTH_LONG).show();
                        info.setBoundWeiXin(false);
                        if (inputPopupWindow != null) {
                            inputPopupWindow.dismiss();
                            inputPopupWindow = null;
                        }
                    } else {
                        Toast.makeText(getActivity(), result, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {}
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("pay_password", payPwd);
                map.put("id", id);
                return map;
            }
        };
        queue.add(request);
    }

	//拨打客服电话对话框
	public void callPhone(){
		// Builds the customer-service popup. Its two text views use this fragment as their
		// listener, so their taps arrive in onClick's tv_call_phone and tv_call_off cases.
		View layout_call_phone = getActivity().getLayoutInflater().inflate(R.layout.pop_call_phone, null);
		TextView tv_call = (TextView) layout_call_phone.findViewById(R.id.tv_call_phone);
		tv_call.setOnClickListener(PersonalCenterFragment.this);
		TextView tv_call_off = (TextView) layout_call_phone.findViewById(R.id.tv_call_off);
		tv_call_off.setOnClickListener(PersonalCenterFragment.this);
		pop = new PopupWindow(layout_call_phone, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Shown full width at the bottom of the window, anchored to the service-phone row, with
		// its own animation style.
		pop.showAtLocation(llServiceTel, Gravity.BOTTOM, 0, 0);

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (pop != null) {
					pop.dismiss();
				}
				System.gc();
			}
		});
	}

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself,
     * so no call permission is needed.
     */
    private void callUpByNumber(String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }
	
}
