// Stand-in for the WeChat SDK (the WeChat share service is not rebuilt): a web link to share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
