/*
 * Stand-in for the shop's server (not the real one): a small HTTP server on 127.0.0.1 that answers the app's
 * servlet calls and serves its pictures. The app keeps its own addresses (http://203.0.113.10:8080/..., .1, /app);
 * the JVM proxy setting (http.proxyHost/http.proxyPort, see startProxy) sends every such request here. A servlet is
 * found by the last path segment, whatever the host or context. The catalogue is read from catalogue.json (or the
 * file in the system property shopserver.data), the pictures from images/ beside it; everything else the server
 * knows lives in memory (State). Each servlet is one Handler in HANDLERS.
 */
package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ShopServer {

	/** Answers one servlet: gets the request's parameters and the server's state, returns the JSON text. */
	public interface Handler {
		String handle(Map<String, String> p, State s) throws Exception;
	}

	/** What the server knows: the catalogue, and what the app has changed since the start or the last reset. */
	public static class State {
		public final JSONObject catalogue;
		/** Accounts by id, in the order they were made. */
		public final Map<String, User> users = new LinkedHashMap<String, User>();
		/** The last code sent to each phone, until it is used. */
		public final Map<String, String> codes = new HashMap<String, String>();

		State(JSONObject catalogue) {
			this.catalogue = catalogue;
		}

		/** The account with the id, or null (a guest's id "0", an unknown id). */
		public User user(String id) {
			return id == null ? null : users.get(id);
		}

		/** The account with the phone number, or null. */
		public User userByPhone(String phone) {
			for (User u : users.values()) {
				if (u.phone.equals(phone)) {
					return u;
				}
			}
			return null;
		}

		/** A new account for the phone, with what the catalogue's "newAccount" gives one: money, integral, vouchers. */
		public User newUser(String phone) throws JSONException {
			User u = new User(String.valueOf(users.size() + 1), phone);
			JSONObject gift = catalogue.optJSONObject("newAccount");
			if (gift != null) {
				u.money = gift.optDouble("money", 0);
				u.integral = gift.optInt("integral", 0);
				JSONArray vouchers = gift.optJSONArray("vouchers");
				for (int i = 0; vouchers != null && i < vouchers.length(); i++) {
					JSONObject v = vouchers.getJSONObject(i);
					LocalDateTime now = LocalDateTime.now();
					u.vouchers.add(new JSONObject().put("VOUCHER", v.getString("VOUCHER")).put("DATE1", now.format(TIME))
							.put("DATE2", now.plusDays(v.getInt("days")).format(TIME)).put("FROM1", v.optString("FROM1")));
				}
			}
			users.put(u.id, u);
			return u;
		}

		/** Makes a 4-digit code for the phone, keeps it and "sends" it by SMS. */
		public String sendCode(String phone) {
			String code = String.format("%04d", RANDOM.nextInt(10000));
			codes.put(phone, code);
			send(phone, "您的验证码是" + code);
			return code;
		}

		/** Whether the code is the one sent to the phone; a right code is used up. */
		public boolean useCode(String phone, String code) {
			boolean ok = code != null && code.equals(codes.get(phone));
			if (ok) {
				codes.remove(phone);
			}
			return ok;
		}

		/** The catalogue's entry of a city the shop serves, or null. */
		public JSONObject city(String name) throws JSONException {
			JSONArray cities = catalogue.getJSONArray("cities");
			for (int i = 0; i < cities.length(); i++) {
				if (cities.getJSONObject(i).getString("city").equals(name)) {
					return cities.getJSONObject(i);
				}
			}
			return null;
		}
	}

	/** Servlet name -> handler. */
	static final Map<String, Handler> HANDLERS = new HashMap<String, Handler>();
	static {
		HANDLERS.put("RandomMainImgAction", ShopServer::randomMainImg);
		HANDLERS.put("FindSupportCityAction", ShopServer::findSupportCity);
		Common.register(HANDLERS);
		Addresses.register(HANDLERS);
		Health.register(HANDLERS);
		Push.register(HANDLERS);
		TodayMenu.register(HANDLERS);
		Cart.register(HANDLERS);
		Points.register(HANDLERS);
		Account.register(HANDLERS);
		Market.register(HANDLERS);
	}

	static final Random RANDOM = new Random();
	/** The server's date-time format ("2016-05-01 12:00:00"). */
	public static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final String HTML = "text/html;charset=UTF-8";

	private final HttpServer server;
	private final File data = new File(System.getProperty("shopserver.data", "stubs/shopserver/catalogue.json"));
	private final File images = new File(data.getAbsoluteFile().getParentFile(), "images");
	private State state;

	/** A server on 127.0.0.1 at the given port (0: a free one), its state loaded; start() lets it answer. */
	public ShopServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::serve);
		reset();
	}

	public void start() {
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Forgets everything the app has changed and reads the catalogue again. */
	public synchronized void reset() throws IOException {
		try {
			state = new State(new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)));
		} catch (JSONException e) {
			throw new IOException(data + ": " + e.getMessage(), e);
		}
	}

	public synchronized State state() {
		return state;
	}

	/** Starts a server on the port (0: a free one) and points the JVM's HTTP proxy setting at it. */
	public static ShopServer startProxy(int port) throws IOException {
		ShopServer s = new ShopServer(port);
		s.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(s.port()));
		return s;
	}

	/** What the real server would send by SMS or push goes to the console instead. */
	public static void send(String to, String text) {
		System.out.println("[shopserver] sends to " + to + ": " + text);
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] body = ex.getRequestBody().readAllBytes();
		int code = 404;
		String type = HTML;
		byte[] answer = new byte[0];
		try {
			Handler h = HANDLERS.get(name);
			File pic = new File(images, name);
			if (path.matches(".*/servlet/[^/]+") && h != null) {
				Map<String, String> p = new LinkedHashMap<String, String>();
				parse(ex.getRequestURI().getRawQuery(), p);
				parse(new String(body, StandardCharsets.ISO_8859_1), p);
				synchronized (this) {
					answer = h.handle(p, state).getBytes(StandardCharsets.UTF_8);
				}
				code = 200;
			} else if (path.matches("(?i)/(skycitykitchenbus|app|images)/.*[^/]\\.(png|jpe?g|gif)") && pic.isFile()) {
				answer = Files.readAllBytes(pic.toPath());
				type = name.toLowerCase().endsWith(".png") ? "image/png" : name.toLowerCase().endsWith(".gif") ? "image/gif" : "image/jpeg";
				code = 200;
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		System.out.println("[shopserver] " + ex.getRequestMethod() + " " + path + " " + code);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(answer);
		}
	}

	/** Adds the pairs of a query or form body (its bytes as ISO-8859-1 chars) to p. */
	static void parse(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (!pair.isEmpty()) {
				p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
	}

	/** URL-decodes to UTF-8, leniently: a '%' without two hex digits and any other byte stay as they are. */
	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			int hi = i + 2 < s.length() ? Character.digit(s.charAt(i + 1), 16) : -1;
			int lo = i + 2 < s.length() ? Character.digit(s.charAt(i + 2), 16) : -1;
			if (c == '%' && hi >= 0 && lo >= 0) {
				b.write(hi * 16 + lo);
				i += 2;
			} else {
				b.write(c == '+' ? ' ' : c);
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	/** A random splash picture of the city (address), relative to /skycitykitchenbus/; "" for a city not served. */
	static String randomMainImg(Map<String, String> p, State s) throws JSONException {
		JSONObject city = s.city(p.get("address"));
		JSONArray pics = city == null ? new JSONArray() : city.getJSONArray("splash");
		String pic = pics.length() == 0 ? "" : pics.getString(RANDOM.nextInt(pics.length()));
		return new JSONObject().put("pic", pic).toString();
	}

	/** The cities the shop serves; "yes" says whether it serves the city asked (address): "ok" or "no". */
	static String findSupportCity(Map<String, String> p, State s) throws JSONException {
		JSONArray cities = s.catalogue.getJSONArray("cities");
		JSONObject o = new JSONObject().put("size", cities.length());
		for (int i = 0; i < cities.length(); i++) {
			o.put("" + i, new JSONObject().put("city", cities.getJSONObject(i).getString("city")));
		}
		return o.put("yes", s.city(p.get("address")) == null ? "no" : "ok").toString();
	}
}
