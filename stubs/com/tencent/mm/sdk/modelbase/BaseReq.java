// Stand-in for the WeChat SDK (the WeChat sign-in and share service is not rebuilt): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
