/*
 * Part of the shop-server stand-in (not the real server): the vegetable market. Products come from the catalogue's
 * "market" {groupMinutes, recommend, products: [{CLASSIFY, NAME, pic, price, group_price ("" = none), number_person
 * (people a group needs), not_have ("no" = out of stock), EXPLAIN1, nutrition}]}; favourites, cart lines and group
 * buys live on the accounts. A group is open until its time; its six-digit number is unique among the open ones.
 */
package shopserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopserver.ShopServer.Handler;
import shopserver.ShopServer.State;

class Market {

	/** The category servlets and the CLASSIFY that each lists. */
	static final String[][] CATEGORIES = { { "MarketsVegetables", "蔬菜" }, { "Marketsfruit", "水果" },
			{ "Marketsmeat", "肉类" }, { "Marketsseafood", "海鲜" }, { "Marketsdrysaltery", "干货" },
			{ "Marketsspices", "调料" }, { "Marketsgaren", "粮油" }, { "Marketsdrink", "饮料" }, { "Marketswine", "酒水" },
			{ "Marketsmilk", "奶品" } };

	static void register(Map<String, Handler> h) {
		h.put("Markets", Market::recommend);
		for (String[] c : CATEGORIES) {
			h.put(c[0], (p, s) -> category(c[1], s));
		}
		h.put("FindSouSuo", Market::search);
		h.put("ShoppingSecond", Market::product);
		h.put("FindMarketsShouCangAction", Market::favourites);
		h.put("ShiFouShouCang", Market::isFavourite);
		h.put("MarketsShoucangAction", Market::addFavourite);
		h.put("DeleteMarketsShouCang", Market::deleteFavourite);
		h.put("FindIsAddCleaning", Market::isInCart);
		h.put("GroupIsShoppingAciton", Market::isGroupInCart);
		h.put("ShoppingGetAction", Market::addToCart);
		h.put("GroupShoppingAction", Market::addGroupToCart);
		h.put("CreateGroupAction", Market::createGroup);
		h.put("JoinGroupAction", Market::joinGroup);
		h.put("FindNameFromGroupAction", Market::findGroup);
		h.put("FindIdGroupAction", Market::myGroupOf);
		h.put("FindNowGroupAction", Market::myGroups);
		h.put("GroupNearbyAction", Market::nearbyGroups);
		h.put("ReturnGroupPeopleNumberAction", Market::groupPeople);
		h.put("FindIsAddGroupBuyAction", Market::isGroupOrdered);
	}

	static List<JSONObject> products(State s) throws JSONException {
		return Common.objects(s.catalogue.getJSONObject("market").getJSONArray("products"));
	}

	static JSONObject product(State s, String name) throws JSONException {
		return Common.find(products(s), "NAME", name);
	}

	/** A new recommendation each time: "recommend" products at random, in groups of three keyed " 0", " 1"... */
	static String recommend(Map<String, String> p, State s) throws JSONException {
		List<JSONObject> l = products(s);
		Collections.shuffle(l, ShopServer.RANDOM);
		int groups = Math.min(l.size(), s.catalogue.getJSONObject("market").getInt("recommend")) / 3;
		JSONObject o = new JSONObject().put("size", groups);
		for (int g = 0; g < groups; g++) {
			o.put(" " + g, Common.list(new JSONArray(l.subList(g * 3, g * 3 + 3)), " "));
		}
		return o.toString();
	}

	static String category(String classify, State s) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject o : products(s)) {
			if (o.getString("CLASSIFY").equals(classify)) {
				a.put(o);
			}
		}
		return Common.list(a, " ").toString();
	}

	/** The products whose name holds the text. */
	static String search(Map<String, String> p, State s) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject o : products(s)) {
			if (o.getString("NAME").contains(String.valueOf(p.get("name")))) {
				a.put(o);
			}
		}
		return Common.list(a, "").toString();
	}

	static String product(Map<String, String> p, State s) throws JSONException {
		JSONObject o = product(s, p.get("name"));
		return o == null ? Common.yes("no").toString()
				: new JSONObject(o.toString()).put("ALONG_NUMBER", "").put("GROW_NUMBER", "").toString();
	}

	static String favourites(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		return Common.list(new JSONArray(u == null ? new ArrayList<JSONObject>() : u.favourites), "").toString();
	}

	static String isFavourite(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		return Common.yes(u != null && Common.find(u.favourites, "NAME", p.get("name")) != null ? "ok" : "no").toString();
	}

	/** Keeps the product (its picture sent as ppic) once per user; "21" = kept. */
	static String addFavourite(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject o = product(s, p.get("name"));
		if (u == null || o == null) {
			return Common.yes("no").toString();
		} else if (Common.find(u.favourites, "NAME", p.get("name")) == null) {
			u.favourites.add(new JSONObject().put("NAME", o.getString("NAME")).put("pic", String.valueOf(p.get("ppic")))
					.put("group_price", o.getString("group_price")));
		}
		return Common.yes("21").toString();
	}

	static String deleteFavourite(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject f = u == null ? null : Common.find(u.favourites, "NAME", p.get("name"));
		return Common.yes(f != null && u.favourites.remove(f) ? "ok" : "no").toString();
	}

	/** "ok" when the user's cart has a line of the product, normal or group. */
	static String isInCart(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		return Common.yes(u != null && Common.find(u.cart, "NAME", p.get("name")) != null ? "ok" : "no").toString();
	}

	static String isGroupInCart(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		for (JSONObject l : u == null ? new ArrayList<JSONObject>() : u.cart) {
			if (l.getString("NAME").equals(p.get("name")) && !"0".equals(l.getString("group_number"))) {
				return Common.yes("ok").toString();
			}
		}
		return Common.yes("no").toString();
	}

	/** Puts a cart line of the product (a count of 1 to 20) as User.cart documents it; "21" = added. */
	static String cartLine(Map<String, String> p, State s, String groupNumber, String groupPrice) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject o = product(s, p.get("name"));
		String n = String.valueOf(p.get("number"));
		if (u == null || o == null || "no".equals(o.getString("not_have")) || !n.matches("[1-9]|1[0-9]|20")) {
			return Common.yes("no").toString();
		}
		u.cart.add(new JSONObject().put("NAME", o.getString("NAME")).put("PIC2", String.valueOf(p.get("ppic")))
				.put("NUMBER1", n).put("price", o.getString("price")).put("group_number", groupNumber)
				.put("group_price", groupPrice).put("classify", o.getString("CLASSIFY")).put("not_have", o.getString("not_have")));
		return Common.yes("21").toString();
	}

	static String addToCart(Map<String, String> p, State s) throws JSONException {
		return cartLine(p, s, "0", "");
	}

	/** A line at the group price, for a member of the open group of the product. */
	static String addGroupToCart(Map<String, String> p, State s) throws JSONException {
		JSONObject g = openGroupOf(s.user(p.get("id")), p.get("name"));
		return g == null || !g.getString("group_number").equals(p.get("group_number")) ? Common.yes("no").toString()
				: cartLine(p, s, g.getString("group_number"), g.getString("group_price"));
	}

	static boolean open(JSONObject group) throws JSONException {
		return group.getLong("time") >= System.currentTimeMillis();
	}

	/** The user's open group of the product, or null. */
	static JSONObject openGroupOf(User u, String name) throws JSONException {
		for (JSONObject g : u == null ? new ArrayList<JSONObject>() : u.groups) {
			if (g.getString("name").equals(name) && open(g)) {
				return g;
			}
		}
		return null;
	}

	/** The group with the number, open or not, or null. */
	static JSONObject group(State s, String number) throws JSONException {
		for (User u : s.users.values()) {
			JSONObject g = Common.find(u.groups, "group_number", String.valueOf(number));
			if (g != null) {
				return g;
			}
		}
		return null;
	}

	/**
	 * A new group of the product at its group price, open for the catalogue's groupMinutes, the user its first member:
	 * {group_number, name, group_price, pic, address, time (ms), people (member ids)}.
	 */
	static String createGroup(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject o = product(s, p.get("name"));
		if (u == null || o == null || o.getString("group_price").isEmpty() || "no".equals(o.getString("not_have"))) {
			return Common.yes("该商品不能拼购").toString();
		} else if (openGroupOf(u, p.get("name")) != null) {
			return Common.yes("您已在该商品的拼购中").toString();
		}
		String number;
		do {
			number = String.valueOf(100000 + ShopServer.RANDOM.nextInt(900000));
		} while (group(s, number) != null && open(group(s, number)));
		long now = System.currentTimeMillis();
		JSONObject g = new JSONObject().put("group_number", number).put("name", o.getString("NAME"))
				.put("group_price", o.getString("group_price")).put("pic", String.valueOf(p.get("pic")))
				.put("address", String.valueOf(p.get("address")))
				.put("time", now + s.catalogue.getJSONObject("market").getLong("groupMinutes") * 60000)
				.put("people", new JSONArray().put(u.id));
		u.groups.add(g);
		return Common.yes("ok").put("group", number).put("time", g.getLong("time")).put("sys_time", now).toString();
	}

	static String joinGroup(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject g = group(s, p.get("number"));
		if (u == null || g == null || !open(g)) {
			return Common.yes("该频道不存在").toString();
		} else if (u.groups.contains(g) || openGroupOf(u, g.getString("name")) != null) {
			return Common.yes("您已在该商品的拼购中").toString();
		}
		u.groups.add(g);
		g.getJSONArray("people").put(u.id);
		return Common.yes("ok").toString();
	}

	/** The group with the number and its time; the app itself refuses one past its time. */
	static String findGroup(Map<String, String> p, State s) throws JSONException {
		JSONObject g = group(s, p.get("group"));
		return g == null ? Common.yes("no").toString()
				: Common.yes("ok").put("name", g.getString("name")).put("time", g.getLong("time"))
						.put("sys_time", System.currentTimeMillis()).put("pic", g.getString("pic"))
						.put("people", String.valueOf(g.getJSONArray("people").length())).toString();
	}

	static String myGroupOf(Map<String, String> p, State s) throws JSONException {
		JSONObject g = openGroupOf(s.user(p.get("id")), p.get("name"));
		return g == null ? Common.yes("no").toString()
				: Common.yes("ok").put("group", g.getString("group_number")).put("time", String.valueOf(g.getLong("time")))
						.put("sys_time", System.currentTimeMillis())
						.put("people", String.valueOf(g.getJSONArray("people").length())).toString();
	}

	static String myGroups(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONArray a = new JSONArray();
		for (JSONObject g : u == null ? new ArrayList<JSONObject>() : u.groups) {
			if (open(g)) {
				a.put(new JSONObject().put("pic", g.getString("pic")).put("name", g.getString("name")));
			}
		}
		return Common.list(a, "").toString();
	}

	/** The groups whose address holds the one asked, each once, with their times; the app drops those past it. */
	static String nearbyGroups(Map<String, String> p, State s) throws JSONException {
		List<JSONObject> seen = new ArrayList<JSONObject>();
		JSONArray a = new JSONArray();
		for (User u : s.users.values()) {
			for (JSONObject g : u.groups) {
				if (!seen.contains(g) && g.getString("address").contains(String.valueOf(p.get("address")))) {
					seen.add(g);
					a.put(new JSONObject().put("time", g.getLong("time")).put("pic", g.getString("pic"))
							.put("name", g.getString("name")).put("group_number", g.getString("group_number"))
							.put("people", String.valueOf(g.getJSONArray("people").length())));
				}
			}
		}
		return Common.list(a, "").put("sys_time", System.currentTimeMillis()).toString();
	}

	static String groupPeople(Map<String, String> p, State s) throws JSONException {
		JSONObject g = group(s, p.get("group_number"));
		return new JSONObject().put("size", g == null ? 0 : g.getJSONArray("people").length()).toString();
	}

	/** "ok" when the user has ordered the product in their open group. */
	static String isGroupOrdered(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject g = openGroupOf(u, p.get("name"));
		for (JSONObject o : g == null ? new ArrayList<JSONObject>() : u.orders) {
			if (o.getString("NAME").equals(p.get("name")) && o.getString("group_number").equals(g.getString("group_number"))) {
				return Common.yes("ok").toString();
			}
		}
		return Common.yes("no").toString();
	}
}
