/*
 * Part of the shop-server stand-in (not the real server): sign-in and the account. Login by phone and SMS code (the
 * first login makes the account), WeChat login by openid and binding a phone to it, unbinding WeChat with the pay
 * password, changing the phone number, and the codes of the forgotten-pay-password screen. Codes are "sent" by
 * State.sendCode and checked by State.useCode.
 */
package shopserver;

import java.util.Map;

import org.json.JSONException;

import shopserver.ShopServer.Handler;
import shopserver.ShopServer.State;

class Account {

	static void register(Map<String, Handler> h) {
		h.put("LoginCode", Account::sendLoginCode);
		h.put("LoginServlet", Account::login);
		h.put("LoginWeiXinAction", Account::loginWeiXin);
		h.put("LoginPhoneIsBoundAction", Account::sendBindCode);
		h.put("LoginBoundPhoneAction", Account::bindPhone);
		h.put("RemoveWeiXinAction", Account::removeWeiXin);
		h.put("Huoquyanzhengma", Account::sendOldPhoneCode);
		h.put("NewHuoquyanzhengmaAction", Account::sendNewPhoneCode);
		h.put("ChangePhonenumberAction", Account::changePhone);
		h.put("UpdatePayMentPasswordGetCodeAction", Account::sendPayPasswordCode);
		h.put("UpdateIsCodeAction", Account::checkPayPasswordCode);
	}

	static final String WRONG_CODE = "验证码不正确";
	static final String BOUND = "该手机号已绑定其他微信";

	static String sendLoginCode(Map<String, String> p, State s) throws JSONException {
		s.sendCode(p.get("phone"));
		return Common.yes("ok").toString();
	}

	/** Checks the code sent to the phone; the phone's account, made at its first login, signs in. */
	static String login(Map<String, String> p, State s) throws JSONException {
		String phone = p.get("phone");
		if (!s.useCode(phone, p.get("code"))) {
			return Common.yes(WRONG_CODE).toString();
		}
		User u = s.userByPhone(phone);
		return Common.yes("ok").put("id", (u == null ? s.newUser(phone) : u).id).toString();
	}

	/** The account bound to the openid signs in ("ok", id, phone); "no" when none is. */
	static String loginWeiXin(Map<String, String> p, State s) throws JSONException {
		User u = byOpenid(s, p.get("openid"));
		return u == null ? Common.yes("no").toString() : Common.yes("ok").put("id", u.id).put("phone", u.phone).toString();
	}

	/** Sends a code to a phone that is to be bound to a WeChat account, unless its account has one already. */
	static String sendBindCode(Map<String, String> p, State s) throws JSONException {
		User u = s.userByPhone(p.get("phone"));
		if (u != null && !u.openid.isEmpty()) {
			return Common.yes(BOUND).toString();
		}
		s.sendCode(p.get("phone"));
		return Common.yes("ok").toString();
	}

	/** Binds the openid to the phone's account (made when the phone has none) once the code is right. */
	static String bindPhone(Map<String, String> p, State s) throws JSONException {
		String phone = p.get("phone");
		String openid = p.get("openid");
		User u = s.userByPhone(phone);
		if (openid == null || openid.isEmpty() || u != null && !u.openid.isEmpty() && !u.openid.equals(openid)) {
			return Common.yes(BOUND).toString();
		} else if (!s.useCode(phone, p.get("code"))) {
			return Common.yes(WRONG_CODE).toString();
		}
		u = u == null ? s.newUser(phone) : u;
		u.openid = openid;
		return Common.yes("ok").put("id", u.id).toString();
	}

	static String removeWeiXin(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		if (u == null) {
			return Common.yes("用户不存在").toString();
		} else if (u.payPassword.isEmpty() || !u.payPassword.equals(p.get("pay_password"))) {
			return Common.yes("支付密码不正确").toString();
		}
		u.openid = "";
		return Common.yes("ok").toString();
	}

	/** A code to the account's present phone, for changing it. */
	static String sendOldPhoneCode(Map<String, String> p, State s) throws JSONException {
		if (s.userByPhone(p.get("old_phone")) == null) {
			return Common.yes("该手机号未注册").toString();
		}
		s.sendCode(p.get("old_phone"));
		return Common.yes("ok").toString();
	}

	/** A code to the new phone, which no account may have yet. */
	static String sendNewPhoneCode(Map<String, String> p, State s) throws JSONException {
		if (s.userByPhone(p.get("new_phone")) != null) {
			return Common.yes("该手机号已被注册").toString();
		}
		s.sendCode(p.get("new_phone"));
		return Common.yes("ok").toString();
	}

	/** Moves the account of old_phone to new_phone when both codes are right. */
	static String changePhone(Map<String, String> p, State s) throws JSONException {
		String oldPhone = p.get("old_phone");
		String newPhone = p.get("new_phone");
		User u = s.userByPhone(oldPhone);
		if (u == null) {
			return Common.yes("该手机号未注册").toString();
		} else if (s.userByPhone(newPhone) != null) {
			return Common.yes("该手机号已被注册").toString();
		} else if (!sent(s, oldPhone, p.get("old_code")) || !sent(s, newPhone, p.get("new_code"))) {
			return Common.yes(WRONG_CODE).toString();
		}
		s.useCode(oldPhone, p.get("old_code"));
		s.useCode(newPhone, p.get("new_code"));
		u.phone = newPhone;
		return Common.yes("ok").toString();
	}

	/** A code to the phone of the account (id), for setting a new pay password. */
	static String sendPayPasswordCode(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		if (u == null || !u.phone.equals(p.get("phone"))) {
			return Common.yes("手机号与账户不符").toString();
		}
		s.sendCode(u.phone);
		return Common.yes("ok").toString();
	}

	static String checkPayPasswordCode(Map<String, String> p, State s) throws JSONException {
		User u = s.user(p.get("id"));
		return Common.yes(u != null && s.useCode(u.phone, p.get("code")) ? "ok" : WRONG_CODE).toString();
	}

	/** Whether the code is the one sent to the phone (it stays until used). */
	static boolean sent(State s, String phone, String code) {
		return code != null && code.equals(s.codes.get(phone));
	}

	static User byOpenid(State s, String openid) {
		for (User u : s.users.values()) {
			if (!u.openid.isEmpty() && u.openid.equals(openid)) {
				return u;
			}
		}
		return null;
	}
}
