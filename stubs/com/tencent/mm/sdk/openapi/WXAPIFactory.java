// Stand-in for the WeChat SDK (the WeChat sign-in and share service is not rebuilt). It plays the
// installed WeChat app: share requests are accepted; a sign-in request is answered the way WeChat
// does, by starting the app's own <package>.wxapi.WXEntryActivity (when the app has one) with the
// response in the Intent's extras, which handleIntent turns back into a SendAuth.Resp. The code
// stands for this device's WeChat account for the given app id, so the same account gives the same code.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
	private static final String EXTRA_TYPE = "wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_err_code";
	private static final String EXTRA_TRANSACTION = "wxapi_transaction";
	private static final String EXTRA_CODE = "wxapi_auth_code";
	private static final String EXTRA_STATE = "wxapi_auth_state";
	private static final String TYPE_AUTH = "auth";

	/**
	 * checkSignature is ignored in this stub, while the SDK uses it to decide whether WeChat's app
	 * signature is checked.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context, appId);
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			Context app = context.getApplicationContext();
			this.context = app != null ? app : context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (req instanceof SendAuth.Req) {
				String pkg = context.getPackageName();
				Intent intent = new Intent();
				intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_TYPE, TYPE_AUTH);
				intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
				intent.putExtra(EXTRA_TRANSACTION, req.transaction);
				intent.putExtra(EXTRA_CODE, Integer.toHexString((appId + "/" + pkg).hashCode()));
				intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
				if (context.getPackageManager().resolveActivity(intent, 0) != null) {
					context.startActivity(intent);
				}
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !TYPE_AUTH.equals(intent.getStringExtra(EXTRA_TYPE))) {
				return false;
			}
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			resp.code = intent.getStringExtra(EXTRA_CODE);
			resp.state = intent.getStringExtra(EXTRA_STATE);
			handler.onResp(resp);
			return true;
		}
	}
}
