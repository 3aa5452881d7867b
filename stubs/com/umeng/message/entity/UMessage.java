// Stand-in for the Umeng push SDK (the push service can't be had): one push message, parsed from
// the JSON that the push intent service receives. Absent fields stay null.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class UMessage {
	public String msg_id;
	public String ticker;
	public String title;
	public String text;
	public String custom;

	public UMessage(JSONObject json) throws JSONException {
		if (json == null) {
			throw new JSONException("no message");
		}
		msg_id = json.optString("msg_id", null);
		ticker = json.optString("ticker", null);
		title = json.optString("title", null);
		text = json.optString("text", null);
		custom = json.optString("custom", null);
	}
}
