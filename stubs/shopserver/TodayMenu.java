/*
 * Part of the shop-server stand-in (not the real server): today's menu. Recipes and the goods their ingredients are
 * sold as come from the catalogue ("recipes", "recipeGoods", "recipePoints"); favourites, the ingredient lines put
 * into the cart and the points for them are kept on the User.
 */
package shopserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopserver.ShopServer.Handler;
import shopserver.ShopServer.State;

class TodayMenu {

	static void register(Map<String, Handler> h) {
		h.put("TadaymenuAction", TodayMenu::random);
		h.put("FindShoucangTodayAction", TodayMenu::favourites);
		h.put("TodayMenusAction", TodayMenu::forPerson);
		h.put("RecipeSecondAction", TodayMenu::recipe);
		h.put("FindShoucang", TodayMenu::isFavourite);
		h.put("TodayMenusAddAction", TodayMenu::addFavourite);
		h.put("deleteShoucang", TodayMenu::deleteFavourite);
		h.put("TodayShiFouAction", TodayMenu::inCart);
		h.put("TadayGouwu", TodayMenu::addToCart);
		h.put("TadayIsAddAction", TodayMenu::removeFromCart);
	}

	static List<JSONObject> recipes(State s) throws JSONException {
		return Common.objects(s.catalogue.getJSONArray("recipes"));
	}

	static JSONObject recipe(State s, String name) throws JSONException {
		return Common.find(recipes(s), "NAME", name);
	}

	/** A recipe as the lists show it: NAME, LOC, MATERIAL (its ingredients), METHOD, number (users who keep it). */
	static JSONObject row(State s, JSONObject r) throws JSONException {
		JSONArray ing = r.getJSONArray("ingredients");
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < ing.length(); i++) {
			names.add(ing.getJSONObject(i).getString("name"));
		}
		int number = 0;
		for (User u : s.users.values()) {
			number += u.favouriteRecipes.containsKey(r.getString("NAME")) ? 1 : 0;
		}
		return new JSONObject().put("NAME", r.getString("NAME")).put("LOC", r.getString("LOC"))
				.put("MATERIAL", String.join("、", names)).put("METHOD", r.getString("METHOD")).put("number", number);
	}

	/** Five recipes at random, keyed " 0".." 4"; "yes" says whether the city (address) is served. */
	static String random(Map<String, String> p, State s) throws JSONException {
		List<JSONObject> all = recipes(s);
		Collections.shuffle(all, ShopServer.RANDOM);
		JSONArray rows = new JSONArray();
		for (JSONObject r : all.subList(0, Math.min(5, all.size()))) {
			rows.put(row(s, r));
		}
		return Common.list(rows, " ").put("yes", s.city(p.get("address")) == null ? "no" : "ok").toString();
	}

	/** The user's favourite recipes, with the picture kept when each was added (LOC_1). */
	static String favourites(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONArray rows = new JSONArray();
		for (Map.Entry<String, String> f : u == null ? Collections.<String, String>emptyMap().entrySet()
				: u.favouriteRecipes.entrySet()) {
			JSONObject r = recipe(s, f.getKey());
			if (r != null) {
				rows.put(row(s, r).put("LOC_1", f.getValue()));
			}
		}
		return Common.list(rows, "").toString();
	}

	/** The recipes for the meal (time) that suit the constitution last tested for the person (names); "yes" "21" = found. */
	static String forPerson(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("phones"));
		String constitution = null;
		for (JSONObject h : u == null ? new ArrayList<JSONObject>() : u.health) {
			if (h.getString("NAME").equals(p.get("names"))) {
				constitution = h.getString("CONSTITUTION");
			}
		}
		JSONArray rows = new JSONArray();
		for (JSONObject r : recipes(s)) {
			if (constitution != null && has(r.getJSONArray("habitus"), constitution)
					&& has(r.getJSONArray("times"), p.get("time"))) {
				rows.put(row(s, r));
			}
		}
		return Common.list(rows, "").put("yes", constitution == null ? "no" : "21").toString();
	}

	static boolean has(JSONArray a, String value) throws JSONException {
		for (int i = 0; i < a.length(); i++) {
			if (a.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	/** The goods an ingredient is sold as, if the city's market (address) has them; else null. */
	static JSONObject goods(State s, String ingredient, String city) throws JSONException {
		JSONObject g = s.catalogue.getJSONObject("recipeGoods").optJSONObject(ingredient);
		return g != null && has(g.getJSONArray("cities"), city) ? g : null;
	}

	/** A recipe (menu): the constitutions it suits, and per ingredient: flag ("1" sold in the city), name, dosage, method, loc. */
	static String recipe(Map<String, String> p, State s) throws JSONException {
		JSONObject r = recipe(s, p.get("menu"));
		JSONArray rows = new JSONArray();
		JSONArray ing = r == null ? new JSONArray() : r.getJSONArray("ingredients");
		for (int i = 0; i < ing.length(); i++) {
			JSONObject g = ing.getJSONObject(i);
			rows.put(new JSONObject().put("flag", goods(s, g.getString("name"), p.get("address")) == null ? "0" : "1")
					.put("name", g.getString("name")).put("dosage", g.getString("dosage")).put("method", r.getString("METHOD"))
					.put("loc", r.getString("LOC")));
		}
		List<String> habitus = new ArrayList<String>();
		for (int i = 0; r != null && i < r.getJSONArray("habitus").length(); i++) {
			habitus.add(r.getJSONArray("habitus").getString(i));
		}
		return Common.list(rows, "").put("habitus", "适宜体质：" + String.join("、", habitus)).toString();
	}

	static String isFavourite(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		return Common.yes(u != null && u.favouriteRecipes.containsKey(p.get("name")) ? "ok" : "no").toString();
	}

	/** Keeps the recipe (name) with its picture (pic) among the user's favourites. */
	static String addFavourite(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		boolean ok = u != null && recipe(s, p.get("name")) != null;
		if (ok) {
			u.favouriteRecipes.put(p.get("name"), String.valueOf(p.get("pic")));
		}
		return Common.yes(ok ? "ok" : "no").put("integral", "no").toString();
	}

	static String deleteFavourite(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		boolean ok = u != null && u.favouriteRecipes.remove(p.get("name")) != null;
		return Common.yes(ok ? "ok" : "no").put("integral", "no").toString();
	}

	/** "ok" when lines that the recipe (name) put into the user's cart are still there. */
	static String inCart(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		boolean ok = false;
		for (String g : u == null || !u.recipeCart.containsKey(p.get("name")) ? new ArrayList<String>()
				: u.recipeCart.get(p.get("name"))) {
			ok |= line(u, g) != null;
		}
		return Common.yes(ok ? "ok" : "no").put("integral", "no").toString();
	}

	/** The user's normal cart line of the goods, or null. */
	static JSONObject line(User u, String name) throws JSONException {
		for (JSONObject l : u.cart) {
			if (l.getString("NAME").equals(name) && "0".equals(l.getString("group_number"))) {
				return l;
			}
		}
		return null;
	}

	/**
	 * Puts the chosen ingredients (date, as "{0=番茄, 2=鸡蛋}") of the recipe (menu) that the city's market sells into the
	 * cart, one of each, unless a line of them is there already (a resent request changes nothing). The first time a day
	 * this gives the catalogue's recipePoints ("fuck" "yes").
	 */
	static String addToCart(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		JSONObject r = recipe(s, p.get("menu"));
		String date = String.valueOf(p.get("date"));
		List<String> chosen = new ArrayList<String>();
		for (String pair : date.replaceAll("^\\{|\\}$", "").split(", ")) {
			String g = pair.substring(pair.indexOf('=') + 1);
			JSONObject goods = goods(s, g, p.get("address"));
			boolean inRecipe = r != null && Arrays.asList(row(s, r).getString("MATERIAL").split("、")).contains(g);
			if (u != null && inRecipe && goods != null) {
				chosen.add(g);
				if (line(u, g) == null) {
					u.cart.add(new JSONObject().put("NAME", g).put("PIC2", goods.getString("PIC2")).put("NUMBER1", "1")
							.put("price", goods.getString("price")).put("group_number", "0").put("group_price", "")
							.put("classify", goods.getString("classify")).put("not_have", "yes"));
				}
			}
		}
		if (chosen.isEmpty()) {
			return Common.yes("no").put("fuck", "no").toString();
		}
		u.recipeCart.put(p.get("menu"), chosen);
		String today = LocalDate.now().toString();
		boolean points = !today.equals(u.recipePointsDay);
		if (points) {
			u.recipePointsDay = today;
			u.integral += s.catalogue.optInt("recipePoints");
			u.bookPoints("", String.valueOf(s.catalogue.optInt("recipePoints")));
		}
		return Common.yes("ok").put("fuck", points ? "yes" : "no").toString();
	}

	/** Takes the lines that the recipe (menu) put into the cart out again, but those another recipe put there too. */
	static String removeFromCart(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		List<String> gone = u == null ? null : u.recipeCart.remove(p.get("menu"));
		for (Iterator<JSONObject> i = gone == null ? Collections.<JSONObject>emptyIterator() : u.cart.iterator(); i.hasNext();) {
			JSONObject l = i.next();
			boolean kept = false;
			for (List<String> other : u.recipeCart.values()) {
				kept |= other.contains(l.getString("NAME"));
			}
			if (gone.contains(l.getString("NAME")) && "0".equals(l.getString("group_number")) && !kept) {
				i.remove();
			}
		}
		return Common.yes(gone == null ? "no" : "ok").toString();
	}
}
