/*
 * Shows a fragment with a classify button that opens a popup of three order filters: pending
 * payment, pending delivery and history. onCreateView inflates the fragment layout and the popup
 * layout once, wiring every clickable view to this fragment's onClick. Pressing the button builds
 * a new PopupWindow near the button and switches the button's background. Choosing any filter only
 * dismisses the popup, and the dismiss listener restores the button's original background.
 */
package com.sky.city.personal.center;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.example.kitchenexpress.R;

@SuppressLint("ShowToast")
public class LoginFragmentTwo extends Fragment implements OnClickListener {

	// 父容器
	View mR_login_layout;
	
	/**
	 * 筛选
	 */
	private ImageButton imgBtnClassify;
	private LinearLayout classifyPopLayout;
	TextView tv_pay,tv_send,tv_history;
	/**
	 * Holds the most recently shown popup. It stays null until the classify button is first
	 * pressed, which is why each filter case checks it before dismissing.
	 */
	private PopupWindow pop;//popwindow控件

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.activity_login_two, container,
				false);
		
		mR_login_layout = view.findViewById(R.id.r_login_layout);
		

		imgBtnClassify = (ImageButton) view.findViewById(R.id.img_no_shopping_car_classify);
		imgBtnClassify.setOnClickListener(this);
		
		// Inflated with no parent so it can later become a PopupWindow's content. The same view
		// instance serves as content for every popup created.
		classifyPopLayout = (LinearLayout) inflater.inflate(R.layout.pop_shopping_car_classify, null);
		
		tv_pay= (TextView) classifyPopLayout.findViewById(R.id.pay);//待支付
		tv_send= (TextView) classifyPopLayout.findViewById(R.id.send);//待配送
		tv_history= (TextView) classifyPopLayout.findViewById(R.id.history);//历史订单
		
		tv_pay .setOnClickListener(this);
		tv_send.setOnClickListener(this);
		tv_history.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View view) {
		// All three filter entries behave the same: they close the popup if one has been shown.
		switch (view.getId()) {
		// 物品分类
		case R.id.img_no_shopping_car_classify:
			setClassifyPop(imgBtnClassify);
			break;
			
		case R.id.pay ://待支付
        	 if (pop != null) {
					pop.dismiss();
				}
			break;
			
		case  R.id.send ://待配送
			if (pop != null) {
				pop.dismiss();
			}
			break;
			
		case  R.id.history ://历史订单
			if (pop != null) {
				pop.dismiss();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 物品分类弹出框 
	 */
	private void setClassifyPop(ImageButton view) {

		// 获取当前view的高度
		int BtnHeight = view.getHeight();

		float BtnY = view.getY();//view中Y轴的坐标

		float BtnX = view.getX();
		
		// Measuring with unspecified specs (0, 0) gives the popup's natural height before it is
		// attached, which the vertical offset below needs.
		classifyPopLayout.measure(0, 0);
		int popHeight = classifyPopLayout.getMeasuredHeight();
		

		// A new window is built on each press. The true focusable flag lets it take touch and key
		// focus while shown.
		pop = new PopupWindow(classifyPopLayout, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		
		System.err.println(popHeight);
		System.err.println(BtnY);
		System.err.println(BtnX);

		// 显示窗口，弹出菜单在指定的位置 .获取view在屏幕中的y轴。
		pop.setBackgroundDrawable(new BitmapDrawable()); // 只有添加了背景属性之后，touchable才生效
		// The position uses the button's x and y relative to its parent, moved up by a third of
		// the popup height. With button y 400 and popup height 300, the popup is placed at y 300.
		pop.showAtLocation(view, Gravity.TOP, (int) BtnX,
				(int) BtnY - popHeight/3);

		// Switches to the pressed-state background. onDismiss sets it back, so every way of
		// closing the popup restores it.
		imgBtnClassify.setBackgroundResource(R.drawable.group_purchase_switch_a);
		pop.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				imgBtnClassify.setBackgroundResource(R.drawable.group_purchase_switch);
			}
		});

	}
}
