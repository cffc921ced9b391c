package com.melladex.dianjinshou.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stub server's data: the seed read from /seed.json and everything the requests change,
 * kept in memory for one server instance; plus the helpers both APIs use (envelope, paging,
 * sorting, money, times, ids).
 */
class Store {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	String phone;
	JsonArray areas, menus, zglMenus;
	final List<JsonObject> shops, goods, zglGoods, ads, vipShops, comments, users, addresses, incomes, quans;
	final Map<String, List<JsonObject>> games = new HashMap<String, List<JsonObject>>();
	final List<JsonObject> cart = new ArrayList<JsonObject>();
	final List<JsonObject> orders = new ArrayList<JsonObject>();
	final List<JsonObject> payRecords = new ArrayList<JsonObject>();
	final List<JsonObject> favShops = new ArrayList<JsonObject>();
	final List<JsonObject> favGoods = new ArrayList<JsonObject>();
	final List<JsonObject> grabs = new ArrayList<JsonObject>();
	/** Stored forms by action name: opinion, feedBack, baoming, kuaidi, selfCreateShop. */
	final Map<String, List<JsonObject>> forms = new LinkedHashMap<String, List<JsonObject>>();
	/** Uploaded files by their path under /d/ ("upload/face_10003.jpg"). */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, Long> smsTimes = new HashMap<String, Long>();
	/** Parent id of every menu and area id, for "this category or one below it". */
	private final Map<String, String> parents = new HashMap<String, String>();
	private long lastId = 10000;

	Store() {
		JsonObject seed;
		try {
			InputStream in = Store.class.getResourceAsStream("/seed.json");
			seed = new JsonParser().parse(new InputStreamReader(in, Req.UTF8)).getAsJsonObject();
			in.close();
		} catch (IOException e) {
			throw new IllegalStateException("seed.json not readable", e);
		}
		phone = str(seed, "phone");
		areas = seed.getAsJsonArray("areas");
		menus = seed.getAsJsonArray("menus");
		zglMenus = seed.getAsJsonArray("zglmenus");
		walk(areas, null);
		walk(menus, null);
		walk(zglMenus, null);
		shops = list(seed, "shops");
		goods = list(seed, "goods");
		zglGoods = list(seed, "zglgoods");
		ads = list(seed, "ads");
		vipShops = list(seed, "vipshops");
		comments = list(seed, "comments");
		users = list(seed, "users");
		addresses = list(seed, "addresses");
		incomes = list(seed, "incomes");
		quans = list(seed, "quans");
		JsonObject g = seed.getAsJsonObject("games");
		for (Map.Entry<String, JsonElement> e : g.entrySet()) {
			games.put(e.getKey(), list(g, e.getKey()));
		}
		for (JsonObject o : goods) {
			JsonObject shop = find(shops, "id", str(o, "shopid"));
			o.addProperty("shopname", str(shop, "name"));
			o.addProperty("categoryid", str(shop, "categoryid"));
		}
		for (JsonObject o : shops) {
			o.addProperty("positive", 0);
			o.addProperty("negative", 0);
		}
		for (JsonObject o : goods) {
			o.addProperty("positive", 0);
			o.addProperty("negative", 0);
		}
		for (JsonObject o : zglGoods) {
			o.addProperty("positive", 0);
			o.addProperty("negative", 0);
		}
		for (JsonObject c : comments) {
			count(c);
		}
		for (JsonObject o : incomes) {
			long days = o.remove("daysAgo").getAsLong();
			o.addProperty("time", time(System.currentTimeMillis() - days * 86400000L, "yyyy-MM-dd HH:mm:ss"));
		}
	}

	private void walk(JsonArray tree, String parent) {
		for (JsonElement e : tree) {
			JsonObject o = e.getAsJsonObject();
			parents.put(str(o, "id"), parent);
			if (o.has("children")) {
				walk(o.getAsJsonArray("children"), str(o, "id"));
			}
		}
	}

	private static List<JsonObject> list(JsonObject seed, String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : seed.getAsJsonArray(key)) {
			l.add(e.getAsJsonObject());
		}
		return l;
	}

	/** True when id is root or lies below it in the menu or area tree. */
	boolean under(String id, String root) {
		while (id != null) {
			if (id.equals(root)) {
				return true;
			}
			id = parents.get(id);
		}
		return false;
	}

	/** Raises the positive or negative counter of the comment's goods or shop. */
	void count(JsonObject comment) {
		JsonObject target = comment.has("goodsid") ? goodsById(str(comment, "goodsid")) : find(shops, "id", str(comment, "shopid"));
		if (target != null) {
			String key = "1".equals(str(comment, "pjlx")) ? "positive" : "negative";
			target.addProperty(key, target.get(key).getAsInt() + 1);
		}
	}

	String newId() {
		return String.valueOf(++lastId);
	}

	JsonObject user(String id) {
		return find(users, "id", id);
	}

	JsonObject goodsById(String id) {
		JsonObject g = find(goods, "id", id);
		return g != null ? g : find(zglGoods, "id", id);
	}

	/** Takes amount from the user's balance and records the payment; false when too little. */
	boolean pay(JsonObject user, BigDecimal amount, String name) {
		BigDecimal balance = money(str(user, "zhye"));
		if (balance.compareTo(amount) < 0) {
			return false;
		}
		user.addProperty("zhye", fmt(balance.subtract(amount)));
		JsonObject rec = new JsonObject();
		rec.addProperty("id", newId());
		rec.addProperty("userid", str(user, "id"));
		rec.addProperty("name", name);
		rec.addProperty("totalprice", fmt(amount));
		rec.addProperty("zfsj", now("yyyy-MM-dd HH:mm:ss"));
		payRecords.add(0, rec);
		return true;
	}

	/** Adds amount to the user's balance and records it as income of the given type. */
	void credit(JsonObject user, BigDecimal amount, String type, String name) {
		user.addProperty("zhye", fmt(money(str(user, "zhye")).add(amount)));
		JsonObject rec = new JsonObject();
		rec.addProperty("id", newId());
		rec.addProperty("userid", str(user, "id"));
		rec.addProperty("type", type);
		rec.addProperty("name", name);
		rec.addProperty("money", fmt(amount));
		rec.addProperty("time", now("yyyy-MM-dd HH:mm:ss"));
		incomes.add(0, rec);
	}

	/** Keeps an uploaded file and returns its path under /d/. */
	String saveFile(String prefix, String fileName, byte[] data) {
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String ext = dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase();
		String path = "upload/" + prefix + "_" + newId() + ext;
		uploads.put(path, data);
		return path;
	}

	/** A file under /d/: an upload, else a shipped file on the class path; null when none. */
	byte[] file(String path) {
		if (uploads.containsKey(path)) {
			return uploads.get(path);
		}
		InputStream in = Store.class.getResourceAsStream("/d/" + path);
		try {
			return in == null ? null : Req.readAll(in);
		} catch (IOException e) {
			return null;
		}
	}

	// ---- helpers ----

	static JsonObject ok(String msg, JsonElement obj) {
		JsonObject r = new JsonObject();
		r.addProperty("success", true);
		r.addProperty("msg", msg);
		if (obj != null) {
			r.add("obj", obj);
		}
		return r;
	}

	static JsonObject fail(String msg) {
		JsonObject r = new JsonObject();
		r.addProperty("success", false);
		r.addProperty("msg", msg);
		return r;
	}

	/** The value as text; "" when absent or null. */
	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	static JsonObject find(List<JsonObject> list, String key, String value) {
		for (JsonObject o : list) {
			if (value != null && value.equals(str(o, key))) {
				return o;
			}
		}
		return null;
	}

	static List<JsonObject> filter(List<JsonObject> list, String key, String value) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : list) {
			if (value != null && value.equals(str(o, key))) {
				l.add(o);
			}
		}
		return l;
	}

	static JsonArray arr(List<JsonObject> list) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) {
			a.add(o);
		}
		return a;
	}

	/** One page when curpage (from 0) and pagesize are sent, else the whole list. */
	static List<JsonObject> page(List<JsonObject> list, Req r) {
		int cur = r.num("curpage", -1);
		int size = r.num("pagesize", -1);
		if (cur < 0 || size <= 0) {
			return list;
		}
		int from = Math.min(cur * size, list.size());
		return list.subList(from, Math.min(from + size, list.size()));
	}

	/** Sorts by a field (numbers as numbers), or by distance from lat/lon for "juli". */
	static void sort(List<JsonObject> list, final String field, final boolean asc, final double lat, final double lon) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				int c = "juli".equals(field) ? Double.compare(distance(a, lat, lon), distance(b, lat, lon))
						: compareValues(str(a, field), str(b, field));
				return asc ? c : -c;
			}
		});
	}

	static int compareValues(String a, String b) {
		BigDecimal x = money(a);
		BigDecimal y = money(b);
		if (x != null && y != null) {
			return x.compareTo(y);
		}
		return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
	}

	/** Metres between a shop's latitude/longitude and the given point. */
	static double distance(JsonObject shop, double lat, double lon) {
		double la = Math.toRadians(parse(str(shop, "latitude")));
		double lb = Math.toRadians(lat);
		double dl = Math.toRadians(parse(str(shop, "longitude")) - lon);
		double h = Math.pow(Math.sin((lb - la) / 2), 2) + Math.cos(la) * Math.cos(lb) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static double parse(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The amount, or null when the text is not a number. */
	static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	static String fmt(BigDecimal d) {
		return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static JsonPrimitive number(BigDecimal d) {
		return new JsonPrimitive(d.setScale(2, RoundingMode.HALF_UP));
	}

	static String now(String pattern) {
		return time(System.currentTimeMillis(), pattern);
	}

	static String time(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
