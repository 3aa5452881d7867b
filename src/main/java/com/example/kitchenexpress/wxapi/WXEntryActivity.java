package com.example.kitchenexpress.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sky.city.custom.broadcast.LoginBroadcastReceiver;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAuthService;

/**
 * 微信回调界面：WeChat answers the login request here; the code is turned into the user's openid, which goes to the
 * login screen by the LOGIN_ACTION broadcast.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			String openid = WXAuthService.openid(APP_ID, ((SendAuth.Resp) resp).code);
			if (openid != null) {
				sendBroadcast(new Intent(LoginBroadcastReceiver.LOGIN_ACTION).putExtra("openid", openid));
			}
		}
		finish();
	}
}
