/*
 * Part of the shop-server stand-in (not the real server): the shopping cart's servlets, working on the accounts in
 * State: the cart lines (normal and group), the usable voucher, the orders of both kinds (charged to the balance, the
 * voucher used, the lines moved into the deliveries), the order history and the damage reports.
 */
package shopserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopserver.ShopServer.Handler;
import shopserver.ShopServer.State;

class Cart {

	/** A delivery slot as the app sends it: "06:30-08:00(12月16日)". */
	static final Pattern SLOT = Pattern.compile("\\d\\d:\\d\\d-(\\d\\d):(\\d\\d)\\((\\d\\d)月(\\d\\d)日\\)");
	static final long HOUR = 60 * 60 * 1000L;

	static void register(Map<String, Handler> h) {
		h.put("GroupGetShoppingAction", (p, s) -> lines(p, s, true).toString());
		h.put("Shoppingaction", (p, s) -> lines(p, s, false).put("number", s.catalogue.optString("fridayDerating", "0"))
				.toString());
		h.put("ReturnVoucherAction", Cart::returnVoucher);
		h.put("CleanAction", (p, s) -> order(p, s, false));
		h.put("GroupBuyingCleaningAction", (p, s) -> order(p, s, true));
		h.put("ShoppingHistory", Cart::history);
		h.put("BrokenAction", Cart::broken);
	}

	static boolean isGroup(JSONObject line) throws JSONException {
		return !"0".equals(line.getString("group_number"));
	}

	/** The user's group lines or normal lines, keyed "0", "1"... */
	static JSONObject lines(Map<String, String> p, State s, boolean group) throws JSONException {
		User u = s.user(p.get("id"));
		JSONArray l = new JSONArray();
		for (JSONObject line : u == null ? new ArrayList<JSONObject>() : u.cart) {
			if (isGroup(line) == group) {
				l.put(line);
			}
		}
		return Common.list(l, "");
	}

	/** The unused voucher that expires first of those the price allows (price > 2 x face): {yes 1, VOUCHER, DATE2}; else yes 0. */
	static String returnVoucher(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject best = null;
		for (JSONObject v : u == null ? new ArrayList<JSONObject>() : u.vouchers) {
			int face = Integer.parseInt(v.getString("VOUCHER"));
			if (usable(v) && Double.parseDouble(p.get("price")) > 2 * face
					&& (best == null || v.getString("DATE2").compareTo(best.getString("DATE2")) < 0)) {
				best = v;
			}
		}
		return best == null ? Common.yes("0").toString()
				: Common.yes("1").put("VOUCHER", best.getString("VOUCHER")).put("DATE2", best.getString("DATE2")).toString();
	}

	static boolean usable(JSONObject v) throws JSONException {
		return !v.has("used") && v.getString("DATE2").compareTo(LocalDateTime.now().format(ShopServer.TIME)) >= 0;
	}

	/** A line's unit price: the number before "元" of its group price, or of its price when it has none. */
	static double unit(JSONObject line) throws JSONException {
		String text = line.getString("group_price").isEmpty() ? line.getString("price") : line.getString("group_price");
		return Double.parseDouble(text.split("元")[0]);
	}

	/**
	 * An order (CleanAction, or GroupBuyingCleaningAction for group lines) from the JSON "parameter": the listed lines
	 * of the cart, priced by the cart, with the card's discount and delivery fee, the Friday reduction and the voucher
	 * (face and to_date) of a normal order; charged to the balance unless the card pays on delivery.
	 */
	static String order(Map<String, String> p, State s, boolean group) throws JSONException {
		JSONObject o = new JSONObject(p.get("parameter"));
		User u = s.user(o.optString("id"));
		Matcher slot = SLOT.matcher(o.optString("time"));
		JSONArray list = o.optJSONArray("list");
		if (u == null || !slot.matches() || o.optString("address").isEmpty() || list == null || list.length() == 0) {
			return Common.yes("no").toString();
		}
		List<JSONObject> lines = new ArrayList<JSONObject>();
		double sum = 0;
		for (int i = 0; i < list.length(); i++) {
			JSONObject line = null;
			for (JSONObject l : u.cart) {
				if (l.getString("NAME").equals(list.getJSONObject(i).optString("name")) && isGroup(l) == group
						&& !lines.contains(l)) {
					line = l;
				}
			}
			if (line == null) {
				return Common.yes("no").toString();
			}
			lines.add(line);
			sum += unit(line) * Integer.parseInt(line.getString("NUMBER1"));
		}
		if (!u.card.getString("discount").isEmpty()) {
			sum *= 0.9;
		}
		if (u.card.getString("send").isEmpty()) {
			sum += 5;
		}
		if (!group && "1".equals(s.catalogue.optString("fridayDerating")) && sum >= 20
				&& LocalDate.now().getDayOfWeek() == DayOfWeek.FRIDAY) {
			sum -= 19;
		}
		JSONObject voucher = null;
		String face = group ? "0" : o.optString("voucher", "0");
		for (JSONObject v : u.vouchers) {
			if (v.getString("VOUCHER").equals(face) && v.getString("DATE2").equals(o.optString("to_date")) && usable(v)) {
				voucher = v;
			}
		}
		if (!"0".equals(face) && voucher == null) {
			return Common.yes("no").toString();
		} else if (voucher != null && sum > 2 * Integer.parseInt(face)) {
			sum -= Integer.parseInt(face);
		} else {
			voucher = null;
		}
		sum = Math.round(sum * 100) / 100.0;
		if (u.card.getString("topay").isEmpty()) {
			if (u.money < sum) {
				return Common.yes("余额不足").toString();
			}
			u.money -= sum;
			u.bookMoney(String.format("%.2f", sum), "");
		}
		long now = System.currentTimeMillis();
		if (voucher != null) {
			voucher.put("used", now);
		}
		String no = u.id + now;
		for (JSONObject line : lines) {
			u.cart.remove(line);
			u.orders.add(new JSONObject().put("NAME", line.getString("NAME")).put("NUMBER", line.getString("NUMBER1"))
					.put("PIC", line.getString("PIC2"))
					.put("COST", String.format("%.2f", unit(line) * Integer.parseInt(line.getString("NUMBER1"))))
					.put("group_number", line.getString("group_number")).put("classify", line.getString("classify"))
					.put("standard", line.getString(line.getString("group_price").isEmpty() ? "price" : "group_price"))
					.put("TIME", now).put("NO", no).put("sign", "0").put("checktime", "").put("getdown", "")
					.put("bespoketime", o.getString("time"))
					.put("until", slotEnd(slot)));
		}
		return Common.yes("ok").toString();
	}

	/** The end of a matched slot (epoch ms), in the coming year when its day has passed more than half a year ago. */
	static long slotEnd(Matcher slot) {
		LocalDateTime end = LocalDate.now().withMonth(Integer.parseInt(slot.group(3)))
				.withDayOfMonth(Integer.parseInt(slot.group(4)))
				.atTime(Integer.parseInt(slot.group(1)), Integer.parseInt(slot.group(2)));
		if (end.isBefore(LocalDateTime.now().minusMonths(6))) {
			end = end.plusYears(1);
		}
		return end.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	/** The delivered lines (their slot has ended), newest first, keyed " 0", " 1"... */
	static String history(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONArray l = new JSONArray();
		List<JSONObject> orders = new ArrayList<JSONObject>(u == null ? new ArrayList<JSONObject>() : u.orders);
		Collections.reverse(orders);
		for (JSONObject o : orders) {
			if (o.getLong("until") <= System.currentTimeMillis()) {
				l.put(o);
			}
		}
		return Common.list(l, " ").toString();
	}

	/**
	 * A damage report or exchange request (cause, 2 characters at least) on a delivered line (name, orderNumber):
	 * within 24 hours of the order, not on a closed line ("1") or one being exchanged ("3"), and on a checked one ("2")
	 * only 12 hours after the check. The line is then being exchanged ("3").
	 */
	static String broken(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		long now = System.currentTimeMillis();
		String cause = p.get("cause") == null ? "" : p.get("cause").trim();
		for (JSONObject o : u == null || cause.length() < 2 ? new ArrayList<JSONObject>() : u.orders) {
			String sign = o.getString("sign");
			if (o.getString("NO").equals(p.get("orderNumber")) && o.getString("NAME").equals(p.get("name"))
					&& o.getLong("until") <= now && now - o.getLong("TIME") <= 24 * HOUR && !"1".equals(sign)
					&& !"3".equals(sign) && (!"2".equals(sign) || o.getString("checktime").isEmpty()
							|| now - Long.parseLong(o.getString("checktime")) > 12 * HOUR)) {
				o.put("sign", "3").put("cause", cause);
				return Common.yes("ok").toString();
			}
		}
		return Common.yes("no").toString();
	}
}
