/*
 * Part of the shop-server stand-in (not the real server): the address book's default and add/edit servlets, and
 * the user's vouchers. The served area is the catalogue's "deliveryAreas": an address naming none of them is refused.
 */
package shopserver;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopserver.ShopServer.Handler;
import shopserver.ShopServer.State;

class Addresses {

	static void register(Map<String, Handler> h) {
		h.put("DefaultAddressAction", Addresses::setDefault);
		h.put("AddAdressAction", Addresses::addOrUpdate);
		h.put("VoucherFindAction", Addresses::vouchers);
	}

	/** Makes the filled slot (type) the user's default address and the others not. */
	static String setDefault(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject slot = u == null ? null : u.addresses.get(p.get("type"));
		if (slot == null || !"ok".equals(slot.getString("flag"))) {
			return Common.yes("no").toString();
		}
		for (JSONObject a : u.addresses.values()) {
			a.put("default1", a == slot ? "yes" : "");
		}
		return Common.yes("ok").toString();
	}

	/** Writes the slot (type) with name, phones and address; "no" when the address is outside the served area. */
	static String addOrUpdate(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject slot = u == null ? null : u.addresses.get(p.get("type"));
		String address = String.valueOf(p.get("address"));
		JSONArray areas = s.catalogue.optJSONArray("deliveryAreas");
		boolean served = false;
		for (int i = 0; areas != null && i < areas.length(); i++) {
			served |= address.contains(areas.getString(i));
		}
		if (slot == null || !served) {
			return Common.yes("no").toString();
		}
		slot.put("flag", "ok").put("REALNAME", p.get("name")).put("RECEIVERNUMBER", p.get("phones")).put("ADDRESS", address);
		return Common.yes("ok").toString();
	}

	/**
	 * The user's vouchers: the unused ones of the same face, dates and origin as one entry with their count NUM and
	 * Y_N "yes" once expired; a used one as its face (out_voucher) and the time it was used.
	 */
	static String vouchers(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONArray entries = new JSONArray();
		Map<String, JSONObject> batches = new HashMap<String, JSONObject>();
		String now = LocalDateTime.now().format(ShopServer.TIME);
		for (JSONObject v : u == null ? new User("0", "").vouchers : u.vouchers) {
			String batch = v.getString("VOUCHER") + "|" + v.getString("DATE1") + "|" + v.getString("DATE2") + "|" + v.optString("FROM1");
			if (v.has("used")) {
				entries.put(new JSONObject().put("out_voucher", v.getString("VOUCHER")).put("time", v.getLong("used")));
			} else if (batches.containsKey(batch)) {
				batches.get(batch).put("NUM", String.valueOf(Integer.parseInt(batches.get(batch).getString("NUM")) + 1));
			} else {
				batches.put(batch, new JSONObject().put("NUM", "1").put("DATE1", v.getString("DATE1")).put("VOUCHER", v.getString("VOUCHER"))
						.put("DATE2", v.getString("DATE2")).put("Y_N", v.getString("DATE2").compareTo(now) < 0 ? "yes" : "no")
						.put("FROM1", v.optString("FROM1")));
				entries.put(batches.get(batch));
			}
		}
		return Common.list(entries, "").toString();
	}
}
