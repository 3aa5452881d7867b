/*
 * Part of the shop-server stand-in (not the real server): the servlet of the push messages' follow-up, the rating
 * of a delivery, kept with the account in State.
 */
package shopserver;

import java.util.Map;

import org.json.JSONException;

import shopserver.ShopServer.Handler;
import shopserver.ShopServer.State;

class Push {

	static void register(Map<String, Handler> h) {
		h.put("ServiceStarAction", Push::serviceStar);
	}

	/** Stores the user's rating (num, 1 to 5 stars) of a delivery: "ok", or "no" for a guest or another num. */
	static String serviceStar(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		String num = String.valueOf(p.get("num"));
		if (u == null || !num.matches("[1-5]")) {
			return Common.yes("no").toString();
		}
		u.ratings.add(Integer.parseInt(num));
		return Common.yes("ok").toString();
	}
}
