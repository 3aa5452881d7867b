/*
 * A bottom popup with an on-screen keypad that collects at most six digits into the groupNumber
 * buffer. It mirrors them into six boxes, as digits or "*" depending on isPassword. Only the
 * Activity constructors inflate the layout and bind the views and keys; every key press goes to
 * onClick. onClick edits the buffer, then calls setGroupNumberInputString to redraw the boxes and
 * pass the non-empty content to the listener. clearInputContent empties the buffer and blanks the
 * boxes through the handler, and setPassword changes the masking and reveals the forgot-password
 * button.
 */
package com.sky.city.pay.password;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.kitchenexpress.R;

public class PasswordInputPopupWindow extends PopupWindow implements
		View.OnClickListener {

	private TextView txtGroupNum1;
	private TextView txtGroupNum2;
	private TextView txtGroupNum3;
	private TextView txtGroupNum4;
	private TextView txtGroupNum5;
	private TextView txtGroupNum6;
	private TextView txtInputDialog;
	private Button btnForgetPwd;
	
	private OnInputContentChangeListener contentChangeListener;
	/**
	 * Defaults to false, so digits are shown until setPassword(true) is called; the value is read
	 * at each redraw, so existing boxes change only on the next key press.
	 */
	private boolean isPassword;  //用来控制显示的是星号还是数字
	
	/**
	 * Blanks all six boxes whatever the message is; it is bound to the looper of the thread that
	 * builds the popup.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			txtGroupNum1.setText(null);
			txtGroupNum2.setText(null);
			txtGroupNum3.setText(null);
			txtGroupNum4.setText(null);
			txtGroupNum5.setText(null);
			txtGroupNum6.setText(null);
			
		};
	};
	
	/**
	 * Sets no content view and binds no views, so the view fields stay null.
	 */
	public PasswordInputPopupWindow() {
		super();
	}

	public PasswordInputPopupWindow(Activity context) {

		// Outside touches dismiss the popup by default.
		this(context, true);
	}

	public PasswordInputPopupWindow(Activity context,
			boolean isOutsideTouchable) {
		super();

		LinearLayout addGroupView = (LinearLayout) context.getLayoutInflater()
				.inflate(R.layout.pop_vegetable_add_group, null);
		initAddGroupView(addGroupView);
		setContentView(addGroupView);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Applies the width and height just set.
		update();
		if (isOutsideTouchable) {
			setFocusable(true);
			setOutsideTouchable(true);
			// blackgroup
			setBackgroundDrawable(new BitmapDrawable());
		}
	}

	public void showPopupWindow(View parent) {
		// Gravity.BOTTOM with zero offsets pins the popup to the bottom edge of the parent's
		// window.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	// 清除输入框的内容。
	public void clearInputContent() {
		
		System.err.println("进来了");
		// The buffer is emptied at once while the boxes are blanked later through the handler; the
		// listener is not notified of the empty content.
		groupNumber.delete(0, groupNumber.length());
		handler.sendEmptyMessage(0);
		
	}
	
	

	public void setPromptContent(String promptContent) {
		// A null prompt leaves the current text in place.
		if (promptContent != null) {
			txtInputDialog.setText(promptContent);
		}
	}
	
	public Button getForgetPwdButton(){
		return btnForgetPwd;
	}
	

	/**
	 * Declared below the constructors, but field initializers run right after super(), so the
	 * buffer is non-null when initAddGroupView uses it. It is shared by onClick, clearInputContent
	 * and the redraw, and holds zero to six digits.
	 */
	private StringBuilder groupNumber = new StringBuilder();

	private void initAddGroupView(LinearLayout addGroupView) {

		groupNumber.delete(0, groupNumber.length());

		TextView txtNumKey0 = (TextView) addGroupView
				.findViewById(R.id.txt_input_soft_key_0);
		TextView txtNumKey1 = (TextView) addGroupView
				.findViewById(R.id.txt_input_soft_key_1);
		TextView txtNumKey2 = (TextView) addGroupView
				.findViewById(R.id.txt_input_soft_key_2);
		TextView txtNumKey3 = (TextView) addGroupView
				.findViewById(R.id.txt_input_soft_key_3);
		TextView txtNumKey4 = (TextView) addGroupView
				.findViewById(R.id.txt_input_soft_key_4);
		TextView txtNumKey5 = (TextView) addGroupView
				.findViewById(R.id.txt_input_soft_key_5);
		TextView txtNumKey6 = (TextView) addGroupView
				.findViewById(R.id.txt_input_soft_key_6);
		TextView txtNumKey7 = (TextView) addGroupView
				.findViewById(R.id.txt_input_soft_key_7);
		TextView txtNumKey8 = (TextView) addGroupView
				.findViewById(R.id.txt_input_soft_key_8);
		TextView txtNumKey9 = (TextView) addGroupView
				.findViewById(R.id.txt_input_soft_key_9);
		TextView txtNumKeyDelete = (TextView) addGroupView
				.findViewById(R.id.txt_input_soft_key_delete);
		TextView txtNumKeyCancel = (TextView) addGroupView
				.findViewById(R.id.txt_input_soft_key_cancel);

		txtGroupNum1 = (TextView) addGroupView
				.findViewById(R.id.txt_group_number_input_1);
		txtGroupNum2 = (TextView) addGroupView
				.findViewById(R.id.txt_group_number_input_2);
		txtGroupNum3 = (TextView) addGroupView
				.findViewById(R.id.txt_group_number_input_3);
		txtGroupNum4 = (TextView) addGroupView
				.findViewById(R.id.txt_group_number_input_4);
		txtGroupNum5 = (TextView) addGroupView
				.findViewById(R.id.txt_group_number_input_5);
		txtGroupNum6 = (TextView) addGroupView
				.findViewById(R.id.txt_group_number_input_6);
		
		txtInputDialog = (TextView) addGroupView.findViewById(R.id.txt_input_dialog);
		
		btnForgetPwd = (Button) addGroupView.findViewById(R.id.btn_forget_pay_pwd);

		// All keys share this listener; onClick tells them apart by view id.
		txtNumKey0.setOnClickListener(this);
		txtNumKey1.setOnClickListener(this);
		txtNumKey2.setOnClickListener(this);
		txtNumKey3.setOnClickListener(this);
		txtNumKey4.setOnClickListener(this);
		txtNumKey5.setOnClickListener(this);
		txtNumKey6.setOnClickListener(this);
		txtNumKey7.setOnClickListener(this);
		txtNumKey8.setOnClickListener(this);
		txtNumKey9.setOnClickListener(this);

		txtNumKeyDelete.setOnClickListener(this);
		txtNumKeyCancel.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// The length is read before the edit. A digit key on a full buffer returns early, skipping
		// the redraw and the listener. For example, "12345" plus key 6 becomes "123456" and is
		// shown, and a further digit does nothing.
		int length = groupNumber.length();

		switch (view.getId()) {
		case R.id.txt_input_soft_key_1:
			if (length != 6) {
				groupNumber.append(1);
			} else {
				return;
			}
			break;
		case R.id.txt_input_soft_key_2:
			if (length != 6) {
				groupNumber.append(2);
			} else {
				return;
			}
			break;
		case R.id.txt_input_soft_key_3:
			if (length != 6) {
				groupNumber.append(3);
			} else {
				return;
			}
			
			break;
		case R.id.txt_input_soft_key_4:
			if (length != 6) {
				groupNumber.append(4);
			} else {
				return;
			}
			break;
		case R.id.txt_input_soft_key_5:
			if (length != 6) {
				groupNumber.append(5);
			} else {
				return;
			}
			break;
		case R.id.txt_input_soft_key_6:
			if (length != 6) {
				groupNumber.append(6);
			} else {
				return;
			}
			break;
		case R.id.txt_input_soft_key_7:
			if (length != 6) {
				groupNumber.append(7);
			} else {
				return;
			}
			break;
		case R.id.txt_input_soft_key_8:
			if (length != 6) {
				groupNumber.append(8);
			} else {
				return;
			}
			break;
		case R.id.txt_input_soft_key_9:
			if (length != 6) {
				groupNumber.append(9);
			} else {
				return;
			}			
			break;
		case R.id.txt_input_soft_key_0:
			if (length != 6) {
				groupNumber.append(0);
			} else {
				return;
			}			
			break;
		case R.id.txt_input_soft_key_delete:
			if(length!=0){
				System.err.println(length);
				// Removes the newest digit; on an empty buffer nothing is removed, but the redraw
				// below still runs and leaves every box blank.
				groupNumber.deleteCharAt(groupNumber.length() - 1);
			}			
			break;
		case R.id.txt_input_soft_key_cancel:
			// If the popup is not showing, cancel changes nothing, although the redraw still runs.
			if (isShowing()) {
				dismiss();
				groupNumber.delete(0, groupNumber.length());
			}
			break;
		}

		// Every branch that does not return ends here, including an id not matched by any case.
		setGroupNumberInputString(groupNumber);
	}

	/**
	 * Box k shows the character at index k-1, and boxes past the length are cleared. For example,
	 * "4071" fills boxes 1 to 4 with 4, 0, 7, 1 and blanks boxes 5 and 6.
	 */
	private void setGroupNumberInputString(StringBuilder groupNumber) {

		if (groupNumber != null) {

			int length = groupNumber.length();
			// 应该在这里设置一个变量即是数字还是字母。

			if (length == 7) {
				System.err.println(length);
			} else {
				// The listener is called before the boxes are redrawn, and never for an empty
				// buffer, so deleting the last digit sends no update.
				if (length > 0) {
					if (contentChangeListener != null)
						contentChangeListener
								.onInputContentChangeListener(groupNumber
										.toString());
				}

				if (length == 0) {
					txtGroupNum1.setText(null);
					txtGroupNum2.setText(null);
					txtGroupNum3.setText(null);
					txtGroupNum4.setText(null);
					txtGroupNum5.setText(null);
					txtGroupNum6.setText(null);
				}

				if (length == 1) {
					txtGroupNum1
							.setText(isPassword ? "*" : isPassword ? "*"
									: String.valueOf(groupNumber
											.charAt(length - 1)));
					txtGroupNum2.setText(null);
					txtGroupNum3.setText(null);
					txtGroupNum4.setText(null);
					txtGroupNum5.setText(null);
					txtGroupNum6.setText(null);
				} else if (length == 2) {
					txtGroupNum1
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 2)));
					txtGroupNum2
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 1)));
					txtGroupNum3.setText(null);
					txtGroupNum4.setText(null);
					txtGroupNum5.setText(null);
					txtGroupNum6.setText(null);
				} else if (length == 3) {
					txtGroupNum1
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 3)));
					txtGroupNum2
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 2)));
					txtGroupNum3
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 1)));
					txtGroupNum4.setText(null);
					txtGroupNum5.setText(null);
					txtGroupNum6.setText(null);
				} else if (length == 4) {
					txtGroupNum1
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 4)));
					txtGroupNum2
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 3)));
					txtGroupNum3
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 2)));
					txtGroupNum4
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 1)));
					txtGroupNum5.setText(null);
					txtGroupNum6.setText(null);
				} else if (length == 5) {
					txtGroupNum1
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 5)));
					txtGroupNum2
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 4)));
					txtGroupNum3
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 3)));
					txtGroupNum4
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 2)));
					txtGroupNum5
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 1)));
					txtGroupNum6.setText(null);
				} else if (length == 6) {
					txtGroupNum1
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 6)));
					txtGroupNum2
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 5)));
					txtGroupNum3
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 4)));
					txtGroupNum4
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 3)));
					txtGroupNum5
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 2)));
					txtGroupNum6
							.setText(isPassword ? "*" : String
									.valueOf(groupNumber.charAt(length - 1)));
				}
			}
		}
	}

	/**
	 * Receives the whole current string after each change, for example "1", then "12", then "123".
	 */
	public interface OnInputContentChangeListener {
		public void onInputContentChangeListener(String content);
	}

	public void setOnInputContentChangeListener(
			OnInputContentChangeListener contentChangeListener) {
		this.contentChangeListener = contentChangeListener;
	}

	/**
	 * Must be called after an Activity constructor, since it uses btnForgetPwd; it only ever makes
	 * the button visible and never hides it.
	 */
	public void setPassword(boolean isPassword) {
		this.isPassword = isPassword;
		if(isPassword){
			btnForgetPwd.setVisibility(View.VISIBLE);
		}
	}

}
