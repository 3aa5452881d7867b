/*
 * Part of the shop-server stand-in (not the real server): the servlets that several screens call, working on the
 * accounts in State: profile, VIP card, pay password, address book, cart lines, deliveries, notice texts,
 * constitution records and the configured pictures.
 */
package shopserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopserver.ShopServer.Handler;
import shopserver.ShopServer.State;

class Common {

	static void register(Map<String, Handler> h) {
		h.put("PersonAction", Common::person);
		h.put("FindCardAction", Common::findCard);
		h.put("FindPayMentPassWordAction", Common::findPayPassword);
		h.put("SetUpPayMentPassWordAction", Common::setUpPayPassword);
		h.put("FindIsPayMentPassWordAction", Common::checkPayPassword);
		h.put("AdressAction", Common::addresses);
		h.put("ShoppingFahuo", Common::inDelivery);
		h.put("ActivityTextAction", Common::activityText);
		h.put("FindHealthylivingAction", Common::findHealthLiving);
		h.put("ReturnPicAction", Common::returnPic);
		h.put("DeletePayorCollection", Common::deleteFromCart);
		h.put("UpdateShoppingAction", Common::updateCartLine);
	}

	static JSONObject yes(String value) throws JSONException {
		return new JSONObject().put("yes", value);
	}

	/** The profile: grade, balance, points, valid vouchers by face, expired ones, phone, recharge sum, WeChat bound. */
	static String person(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		if (u == null) {
			return yes("no").toString();
		}
		JSONObject o = new JSONObject().put("ID", Integer.parseInt(u.id)).put("MONEY", String.format("%.2f", u.money))
				.put("INTEGRAL", String.valueOf(u.integral));
		int expired = 0;
		for (String face : new String[] { "10", "5", "30", "50", "100", "2" }) {
			o.put("VOUCHER" + face, 0);
		}
		String now = LocalDateTime.now().format(ShopServer.TIME);
		for (JSONObject v : u.vouchers) {
			if (v.has("used")) {
				continue;
			} else if (v.getString("DATE2").compareTo(now) < 0) {
				expired++;
			} else if (o.has("VOUCHER" + v.getString("VOUCHER"))) {
				o.put("VOUCHER" + v.getString("VOUCHER"), o.getInt("VOUCHER" + v.getString("VOUCHER")) + 1);
			}
		}
		return new JSONObject().put("num", u.grade).put("0", o).put("oldVoucher", expired).put("phonenumber", u.phone)
				.put("Recharge_Sum", (int) u.rechargeSum).put("isbound", u.openid.isEmpty() ? "no" : "yes").put("yes", "ok")
				.toString();
	}

	/** The VIP card's perks; every key "" for a guest. */
	static String findCard(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject o = new JSONObject(u == null ? new User("0", "").card.toString() : u.card.toString());
		return o.put("id", u == null ? 0 : Integer.parseInt(u.id)).put("yes", u == null ? "no" : "ok").toString();
	}

	/** "ok" when the user has a pay password, else "no". */
	static String findPayPassword(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		return yes(u != null && !u.payPassword.isEmpty() ? "ok" : "no").toString();
	}

	static String setUpPayPassword(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		String pwd = p.get("pay_password");
		if (u == null) {
			return yes("用户不存在").toString();
		} else if (pwd == null || !pwd.matches("\\d{6}")) {
			return yes("支付密码须为6位数字").toString();
		}
		u.payPassword = pwd;
		return yes("ok").toString();
	}

	static String checkPayPassword(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		return yes(u != null && !u.payPassword.isEmpty() && u.payPassword.equals(p.get("pay_password")) ? "ok" : "no")
				.toString();
	}

	/** The four address slots ("0" family, "1" my, "2" company, "3" friends) and the notice "address8". */
	static String addresses(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		if (u == null) {
			u = new User("0", "");
		}
		JSONObject o = new JSONObject();
		for (int i = 0; i < User.SLOTS.length; i++) {
			JSONObject a = u.addresses.get(User.SLOTS[i]);
			o.put("" + i, new JSONObject().put(User.SLOTS[i], a.getString("flag")).put("default1", a.getString("default1"))
					.put("REALNAME", a.getString("REALNAME")).put("RECEIVERNUMBER", a.getString("RECEIVERNUMBER"))
					.put("ADDRESS", a.getString("ADDRESS")));
		}
		return o.put("address8", s.catalogue.optString("address8")).toString();
	}

	/** The lines being delivered now, keyed " 0", " 1"... (with the space the parser reads). */
	static String inDelivery(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject o = new JSONObject();
		int n = 0;
		for (JSONObject l : u == null ? new ArrayList<JSONObject>() : u.inDelivery(System.currentTimeMillis())) {
			o.put(" " + n++, new JSONObject().put("NAME", l.getString("NAME")).put("NUMBER1", l.getString("NUMBER"))
					.put("PIC1", l.getString("PIC")).put("COST1", l.getString("COST")).put("bespoketime", l.getString("bespoketime"))
					.put("group_number", l.getString("group_number")).put("classify", l.getString("classify"))
					.put("standard", l.getString("standard")));
		}
		return o.put("size", n).toString();
	}

	/** The notice of a screen (name: today, shopping, health) from the catalogue's "notices"; "no" when it has none. */
	static String activityText(Map<String, String> p, State s) throws JSONException {
		JSONObject notices = s.catalogue.optJSONObject("notices");
		String text = notices == null ? "" : notices.optString(String.valueOf(p.get("name")));
		return new JSONObject().put("text", text.isEmpty() ? "no" : text).toString();
	}

	/** The user's constitution records in their order, and the health tab's background picture "pic". */
	static String findHealthLiving(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject o = new JSONObject();
		int n = 0;
		for (JSONObject r : u == null ? new ArrayList<JSONObject>() : u.health) {
			o.put("" + n++, r);
		}
		JSONObject pics = s.catalogue.optJSONObject("pictures");
		if (pics != null && pics.has("health")) {
			o.put("pic", pics.getString("health"));
		}
		return o.put("size", n).toString();
	}

	/** The configured pictures (push, integral, ...) from the catalogue's "pictures", under "0". */
	static String returnPic(Map<String, String> p, State s) throws JSONException {
		JSONObject pics = s.catalogue.optJSONObject("pictures");
		return new JSONObject().put("0", pics == null ? new JSONObject() : pics).toString();
	}

	/** Deletes the user's cart lines (falg "pay") with the name, normal and group ones alike. */
	static String deleteFromCart(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		if (u == null || !"pay".equals(p.get("falg"))) {
			return yes("no").toString();
		}
		boolean found = false;
		for (Iterator<JSONObject> i = u.cart.iterator(); i.hasNext();) {
			if (i.next().getString("NAME").equals(p.get("name"))) {
				i.remove();
				found = true;
			}
		}
		return yes(found ? "ok" : "no").toString();
	}

	/** Sets the count (num) of the user's cart lines with the name. */
	static String updateCartLine(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		boolean found = false;
		for (JSONObject l : u == null ? new ArrayList<JSONObject>() : u.cart) {
			if (l.getString("NAME").equals(p.get("name")) && p.get("num") != null) {
				l.put("NUMBER1", p.get("num"));
				found = true;
			}
		}
		return yes(found ? "ok" : "no").toString();
	}

	/** The objects of a JSON array, as a list. */
	static List<JSONObject> objects(JSONArray a) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	/** The first of the objects whose key has the value, or null. */
	static JSONObject find(List<JSONObject> l, String key, String value) throws JSONException {
		for (JSONObject o : l) {
			if (o.getString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** A JSON list answer: "size" and the entries keyed by their index (with the prefix, "" or " "). */
	static JSONObject list(JSONArray entries, String prefix) throws JSONException {
		JSONObject o = new JSONObject().put("size", entries.length());
		for (int i = 0; i < entries.length(); i++) {
			o.put(prefix + i, entries.get(i));
		}
		return o;
	}
}
