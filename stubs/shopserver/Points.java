/*
 * Part of the shop-server stand-in (not the real server): the points mall and the balance. Gifts come from the
 * catalogue's "gifts"; an exchange takes the user's points, becomes a delivery (an order line with classify "", the
 * mark of a points gift) and a row of the points ledger; a recharge adds to the balance and to its ledger.
 */
package shopserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopserver.ShopServer.Handler;
import shopserver.ShopServer.State;

class Points {

	static void register(Map<String, Handler> h) {
		h.put("FindGoodsIntegralAction", Points::gifts);
		h.put("FindUserIntegralNumberAction", Points::userIntegral);
		h.put("FindGoodsNameAction", Points::gift);
		h.put("GoodsIntegralIsSendAction", Points::isSending);
		h.put("GoodsIntegralAction", Points::exchange);
		h.put("FindIntegralRecordAction", Points::exchanges);
		h.put("IntegralAction", Points::integralLog);
		h.put("FindRechargeAction", Points::moneyLog);
		h.put("RechargeAction", Points::recharge);
		h.put("FindMoneyAction", Points::money);
	}

	/** The catalogue's gift with the name, or null. */
	static JSONObject findGift(State s, String name) throws JSONException {
		return Common.find(Common.objects(s.catalogue.getJSONArray("gifts")), "name", name);
	}

	/** The points mall: every gift's picture, name and price in points. */
	static String gifts(Map<String, String> p, State s) throws JSONException {
		JSONArray gifts = s.catalogue.getJSONArray("gifts");
		JSONArray l = new JSONArray();
		for (int i = 0; i < gifts.length(); i++) {
			JSONObject g = gifts.getJSONObject(i);
			l.put(new JSONObject().put("pic", g.getString("pic")).put("name", g.getString("name"))
					.put("integral", String.valueOf(g.getInt("integral"))));
		}
		return Common.list(l, "").toString();
	}

	/** The user's points. */
	static String userIntegral(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		return Common.yes(u == null ? "no" : "ok").put("integral", String.valueOf(u == null ? 0 : u.integral)).toString();
	}

	/** A gift's page: its two pictures, its text and its price in points. */
	static String gift(Map<String, String> p, State s) throws JSONException {
		JSONObject g = findGift(s, p.get("name"));
		if (g == null) {
			return Common.yes("no").toString();
		}
		return new JSONObject().put("NAME", g.getString("name")).put("pic", g.getString("pic"))
				.put("EXPLAIN1", g.getString("explain")).put("GROW_NUMBER", g.getString("pic2"))
				.put("integral", String.valueOf(g.getInt("integral"))).toString();
	}

	/** The user's gift lines (classify ""), newest first. */
	static List<JSONObject> giftLines(User u) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : u == null ? new ArrayList<JSONObject>() : u.orders) {
			if (o.getString("classify").isEmpty()) {
				l.add(0, o);
			}
		}
		return l;
	}

	/** "ok" while the user has the gift (name) in delivery, else "no". */
	static String isSending(Map<String, String> p, State s) throws JSONException {
		long now = System.currentTimeMillis();
		for (JSONObject o : giftLines(s.user(p.get("id")))) {
			if (o.getString("NAME").equals(p.get("name")) && o.getLong("until") > now) {
				return Common.yes("ok").toString();
			}
		}
		return Common.yes("no").toString();
	}

	/**
	 * Exchanges number pieces of the gift (name) for points, delivered to the address at the time: "匹配地址" without an
	 * address, "积分不足" when the points are short, else "ok" with the points taken, the delivery and the ledger row made.
	 */
	static String exchange(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject g = findGift(s, p.get("name"));
		String address = p.get("address");
		Matcher slot = Cart.SLOT.matcher(String.valueOf(p.get("time")));
		int number = String.valueOf(p.get("number")).matches("[1-9]\\d{0,3}") ? Integer.parseInt(p.get("number")) : 0;
		if (u == null || g == null || number == 0 || !slot.matches()) {
			return Common.yes("no").toString();
		} else if (address == null || address.trim().isEmpty() || address.equals("点击编辑地址")) {
			return Common.yes("匹配地址").toString();
		}
		int cost = number * g.getInt("integral");
		if (u.integral < cost) {
			return Common.yes("积分不足").put("recharge", String.format("%.2f", u.money)).put("integral", String.valueOf(u.integral))
					.toString();
		}
		u.integral -= cost;
		long ms = System.currentTimeMillis();
		u.orders.add(new JSONObject().put("NAME", g.getString("name")).put("NUMBER", String.valueOf(number))
				.put("PIC", g.getString("pic")).put("COST", "0").put("group_number", "0").put("classify", "")
				.put("standard", g.getString("standard")).put("TIME", ms).put("NO", String.valueOf(ms)).put("sign", "0")
				.put("checktime", "").put("getdown", "").put("bespoketime", p.get("time")).put("address", address)
				.put("until", Cart.slotEnd(slot)));
		u.bookPoints(String.valueOf(cost), "");
		return Common.yes("ok").put("recharge", String.format("%.2f", u.money)).put("integral", String.valueOf(u.integral))
				.toString();
	}

	/** The user's exchanges, newest first: those in delivery with their time (bespoketime), the others with TIME. */
	static String exchanges(Map<String, String> p, State s) throws JSONException {
		long now = System.currentTimeMillis();
		JSONArray l = new JSONArray();
		for (JSONObject o : giftLines(s.user(p.get("id")))) {
			JSONObject e = new JSONObject().put("NAME", o.getString("NAME")).put("PIC", o.getString("PIC"))
					.put("NUMBER", o.getString("NUMBER")).put("standard", o.getString("standard"));
			l.put(o.getLong("until") > now ? e.put("bespoketime", o.getString("bespoketime")) : e.put("TIME", o.getLong("TIME")));
		}
		return Common.list(l, "").toString();
	}

	/** The user's points ledger. */
	static String integralLog(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		return Common.list(new JSONArray(u == null ? new ArrayList<JSONObject>() : u.integralLog), "").put("yes", "ok").toString();
	}

	/** The user's balance ledger. */
	static String moneyLog(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		return Common.list(new JSONArray(u == null ? new ArrayList<JSONObject>() : u.moneyLog), "").toString();
	}

	/** Books a paid recharge of money (yuan) to the balance and its ledger; answers the new balance. */
	static String recharge(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		if (u == null || !String.valueOf(p.get("money")).matches("[1-9]\\d{0,5}")) {
			return Common.yes("no").toString();
		}
		int money = Integer.parseInt(p.get("money"));
		u.money += money;
		u.rechargeSum += money;
		u.bookMoney("", String.valueOf(money));
		return money(p, s);
	}

	/** The user's balance. */
	static String money(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		return Common.yes(u == null ? "no" : "ok").put("money", String.format("%.2f", u == null ? 0 : u.money)).toString();
	}
}
