/*
 * Part of the shop-server stand-in (not the real server): the health tab's servlets, working on the constitution
 * records of the accounts in State (User.health): save a test result, reorder the records, delete one.
 */
package shopserver;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import shopserver.ShopServer.Handler;
import shopserver.ShopServer.State;

class Health {

	static void register(Map<String, Handler> h) {
		h.put("Healthyliving", Health::save);
		h.put("UpdateSequentialAction", Health::reorder);
		h.put("Twohealthy", Health::delete);
	}

	/** The user's record of the person, or null. */
	static JSONObject record(User u, String name) throws JSONException {
		for (JSONObject r : u.health) {
			if (r.getString("NAME").equals(name)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Saves a result (testresult, time) under the person's name (named): select "yes" is a re-test, which updates the
	 * person (or adds them); otherwise a new person, placed last, and "fuck" when the name is taken.
	 */
	static String save(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		String name = p.get("named"), result = p.get("testresult");
		if (u == null || name == null || name.isEmpty() || result == null) {
			return Common.yes("no").toString();
		}
		JSONObject r = record(u, name);
		if (r != null && !"yes".equals(p.get("select"))) {
			return Common.yes("fuck").toString();
		} else if (r == null) {
			r = new JSONObject().put("NAME", name);
			u.health.add(r);
		}
		r.put("TIME", String.valueOf(p.get("time"))).put("CONSTITUTION", result);
		return Common.yes("ok").toString();
	}

	/** Puts the user's records in the order of data ({"0": {"no": "1", "name": ...}, ...}); answers the tab's picture. */
	static String reorder(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		if (u != null && p.get("data") != null) {
			JSONObject data = new JSONObject(p.get("data"));
			final Map<String, Integer> no = new HashMap<String, Integer>();
			for (Iterator<String> i = data.keys(); i.hasNext();) {
				JSONObject e = data.getJSONObject(i.next());
				no.put(e.getString("name"), Integer.parseInt(e.getString("no")));
			}
			// a record the list does not name keeps its place after the others
			Collections.sort(u.health,
					Comparator.comparing((JSONObject r) -> no.getOrDefault(r.optString("NAME"), Integer.MAX_VALUE)));
		}
		JSONObject pics = s.catalogue.optJSONObject("pictures");
		return new JSONObject().put("pic", pics == null ? "" : pics.optString("health")).toString();
	}

	/** Deletes the user's record of the person (name) with the constitution (test). */
	static String delete(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject r = u == null ? null : record(u, p.get("name"));
		if (r == null || !r.getString("CONSTITUTION").equals(p.get("test"))) {
			return Common.yes("no").toString();
		}
		u.health.remove(r);
		return Common.yes("ok").toString();
	}
}
