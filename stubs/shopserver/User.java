/*
 * Part of the shop-server stand-in (not the real server): one account and everything the server keeps for it.
 * Lists hold JSONObjects with the keys that the app's parsers read, so a handler can send them as they are.
 */
package shopserver;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	/** The address slots, in the order the app numbers them in AdressAction ("0" family, "1" my, ...). */
	public static final String[] SLOTS = { "family", "my", "company", "friends" };

	public final String id;
	public String phone;
	/** The WeChat openid bound to the account, "" when none. */
	public String openid = "";
	/** The 6-digit pay password, "" when none is set. */
	public String payPassword = "";
	public double money;
	public int integral;
	public String grade = "0";
	public double rechargeSum;
	/** The VIP card's perks, as FindCardAction sends them: send, clean, cooking, discount, topay, atonce ("" = absent). */
	public final JSONObject card = new JSONObject();
	/** Slot name -> {flag "ok"/"no", default1 "yes"/"", REALNAME, RECEIVERNUMBER, ADDRESS}. */
	public final Map<String, JSONObject> addresses = new LinkedHashMap<String, JSONObject>();
	/** {VOUCHER face, DATE1, DATE2 "yyyy-MM-dd HH:mm:ss", FROM1 "" or "partner"}, plus "used" (epoch ms) once used. */
	public final List<JSONObject> vouchers = new ArrayList<JSONObject>();
	/**
	 * Cart lines as Shoppingaction and GroupGetShoppingAction send them: NAME, PIC2, NUMBER1, price ("12.5元/斤"),
	 * group_number ("0" for a normal line), group_price ("" for a normal line), classify ("" = points gift), not_have.
	 */
	public final List<JSONObject> cart = new ArrayList<JSONObject>();
	/**
	 * Ordered lines: NAME, NUMBER, PIC, COST, group_number, classify, standard, TIME (epoch ms), NO, sign, checktime,
	 * getdown, bespoketime (the slot text) and until (epoch ms at the slot's end): in delivery until then, history after.
	 */
	public final List<JSONObject> orders = new ArrayList<JSONObject>();
	/** Constitution test records in the user's order: NAME, TIME ("yyyy.MM.dd"), CONSTITUTION. */
	public final List<JSONObject> health = new ArrayList<JSONObject>();
	/** The stars (1 to 5) the user gave deliveries with ServiceStarAction, oldest first. */
	public final List<Integer> ratings = new ArrayList<Integer>();
	/** Today's menu: favourite recipe name -> its picture path (as TodayMenusAddAction got it), in the order added. */
	public final Map<String, String> favouriteRecipes = new LinkedHashMap<String, String>();
	/** Today's menu: recipe name -> the ingredient names that TadayGouwu put into the cart for it. */
	public final Map<String, List<String>> recipeCart = new LinkedHashMap<String, List<String>>();
	/** Today's menu: the day ("yyyy-MM-dd") the user last got points for putting a recipe into the cart. */
	public String recipePointsDay = "";
	/** Points ledger in the user's order, as IntegralAction sends it: ID, TIME, OUT_NUM, IN_NUM ("" for the unused side). */
	public final List<JSONObject> integralLog = new ArrayList<JSONObject>();
	/** Balance ledger in the user's order, as FindRechargeAction sends it: id, time, out_money, in_money, get_cash, sign ("" when unused, sign "return" = refund). */
	public final List<JSONObject> moneyLog = new ArrayList<JSONObject>();
	/** Market favourites in the order added, as FindMarketsShouCangAction sends them: NAME, pic, group_price. */
	public final List<JSONObject> favourites = new ArrayList<JSONObject>();
	/** The group buys the user belongs to, each the same object in every member's list: see Market.createGroup. */
	public final List<JSONObject> groups = new ArrayList<JSONObject>();

	public User(String id, String phone) throws JSONException {
		this.id = id;
		this.phone = phone;
		for (String key : new String[] { "send", "clean", "cooking", "discount", "topay", "atonce" }) {
			card.put(key, "");
		}
		for (String slot : SLOTS) {
			addresses.put(slot, new JSONObject().put("flag", "no").put("default1", "").put("REALNAME", "")
					.put("RECEIVERNUMBER", "").put("ADDRESS", ""));
		}
	}

	/** Books points taken (out) or given (in) in the points ledger, "" on the unused side. */
	public void bookPoints(String out, String in) throws JSONException {
		integralLog.add(new JSONObject().put("ID", String.valueOf(integralLog.size() + 1))
				.put("TIME", LocalDateTime.now().format(ShopServer.TIME)).put("OUT_NUM", out).put("IN_NUM", in));
	}

	/** Books money paid (out) or recharged (in) in the balance ledger, "" on the unused side. */
	public void bookMoney(String out, String in) throws JSONException {
		moneyLog.add(new JSONObject().put("id", String.valueOf(moneyLog.size() + 1))
				.put("time", LocalDateTime.now().format(ShopServer.TIME)).put("out_money", out).put("in_money", in)
				.put("get_cash", "").put("sign", ""));
	}

	/** The lines being delivered at the time (ms): their slot has not ended yet. */
	public List<JSONObject> inDelivery(long now) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : orders) {
			if (o.getLong("until") > now) {
				l.add(o);
			}
		}
		return l;
	}
}
