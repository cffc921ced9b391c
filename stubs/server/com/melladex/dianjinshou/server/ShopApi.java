package com.melladex.dianjinshou.server;

import static com.melladex.dianjinshou.server.Store.arr;
import static com.melladex.dianjinshou.server.Store.empty;
import static com.melladex.dianjinshou.server.Store.fail;
import static com.melladex.dianjinshou.server.Store.filter;
import static com.melladex.dianjinshou.server.Store.find;
import static com.melladex.dianjinshou.server.Store.fmt;
import static com.melladex.dianjinshou.server.Store.ok;
import static com.melladex.dianjinshou.server.Store.page;
import static com.melladex.dianjinshou.server.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The shopping side of the stub server: menus, areas, ads, brands, shops, goods and comments,
 * favourites, the cart, orders (with the merchant's shipping call fahuo) and shop payments.
 */
class ShopApi {
	private final Store s;

	ShopApi(Store s) {
		this.s = s;
	}

	/** The reply for route "action.method", or null when the route is not a shopping one. */
	JsonObject handle(String route, Req r) {
		switch (route) {
		case "topad.findAll":
			return ok("查询成功", arr(s.ads));
		case "menu.getAll":
			return ok("查询成功", s.menus);
		case "areainfo.findAll":
			return ok("查询成功", s.areas);
		case "vipShop.findAll":
			return ok("查询成功", arr(page(s.vipShops, r)));
		case "shop.findByCategory":
		case "shop.findByKeywords":
			return shops(r, "id");
		case "shop.nearby":
			return shops(r, "juli");
		case "shop.findById":
			JsonObject shop = find(s.shops, "id", r.get("id"));
			if (shop == null) {
				return fail("商家不存在");
			}
			shop.addProperty("pageview", String.valueOf(Integer.parseInt(str(shop, "pageview")) + 1));
			return ok("查询成功", shop);
		case "goods.findByShopId":
			return goods(s.goods, r, r.get("shopid", ""));
		case "goods.findByKeywords":
			return goods(s.goods, r, null);
		case "zglGoods.findByCategory":
		case "zglGoods.findByKeywords":
			return goods(s.zglGoods, r, null);
		case "zglGoods.findAll":
			return ok("查询成功", arr(page(s.zglGoods, r)));
		case "goods.findById":
			return goodsDetail(r);
		case "appraise.findByShopid":
			return comments(r, "shopid");
		case "appraise.findByGoodsid":
			return comments(r, "goodsid");
		case "collection.add":
		case "goodsCollection.add":
			return favAdd(r);
		case "collection.delete":
		case "goodsCollection.delete":
			return favDelete(r);
		case "collection.findByUserid":
		case "goodsCollection.findByUserid":
			List<JsonObject> views = new ArrayList<JsonObject>();
			for (JsonObject rec : filter(favs(r), "userid", r.get("userid"))) {
				views.add(favView(rec));
			}
			return ok("查询成功", arr(page(views, r)));
		case "collection.isExist":
		case "goodsCollection.isExist":
			JsonObject rec = favFind(r, r.get(favKey(r)));
			return rec == null ? fail("未收藏") : ok("已收藏", favView(rec));
		case "shoppingCart.add":
			return cartAdd(r);
		case "shoppingCart.findByUserid":
			return cartList(r);
		case "shoppingCart.delete":
			return cartDelete(r);
		case "order.add":
			return orderAdd(r);
		case "order.findByState":
			return orderList(r);
		case "order.findById":
			JsonObject order = find(s.orders, "id", r.get("id"));
			return order == null ? fail("订单不存在") : ok("查询成功", order);
		case "order.yezf":
			return orderPay(r);
		case "order.fahuo":
			return orderMove(r, "2", "3", "发货成功");
		case "order.update2Ysh":
			return orderMove(r, "3", "4", "确认收货成功");
		case "order.appraise":
			return orderAppraise(r);
		case "shopOrder.yezf":
			return shopPay(r);
		default:
			return null;
		}
	}

	private static boolean matches(JsonObject o, String keyword) {
		String k = keyword.trim().toLowerCase();
		return str(o, "name").toLowerCase().contains(k) || str(o, "description").toLowerCase().contains(k);
	}

	/**
	 * Shops filtered by category (with its children), areaid (a city, or a province/county of
	 * it) and keyword when sent; sorted by pxzd (id, juli = distance from
	 * latitude/longitude, positive; else defField) in pxgz order; paged.
	 */
	private JsonObject shops(Req r, String defField) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : s.shops) {
			if ((empty(r.get("categoryid")) || s.under(str(o, "categoryid"), r.get("categoryid")))
					&& (empty(r.get("areaid")) || s.under(str(o, "areaid"), r.get("areaid")) || s.under(r.get("areaid"), str(o, "areaid")))
					&& (empty(r.get("keyword")) || matches(o, r.get("keyword")))) {
				list.add(o);
			}
		}
		String field = empty(r.get("pxzd")) ? defField : r.get("pxzd");
		Store.sort(list, field, !"desc".equals(r.get("pxgz")), r.real("latitude"), r.real("longitude"));
		return ok("查询成功", arr(page(list, r)));
	}

	/** Goods of a shop (shopid not null) or of a category (with its children) or matching a keyword. */
	private JsonObject goods(List<JsonObject> from, Req r, String shopid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject o : from) {
			if ((shopid == null || shopid.equals(str(o, "shopid")))
					&& (empty(r.get("categoryid")) || s.under(str(o, "categoryid"), r.get("categoryid")))
					&& (empty(r.get("keyword")) || matches(o, r.get("keyword")))) {
				list.add(o);
			}
		}
		Store.sort(list, empty(r.get("pxzd")) ? "id" : r.get("pxzd"), !"desc".equals(r.get("pxgz")), 0, 0);
		return ok("查询成功", arr(page(list, r)));
	}

	/** The goods (shop or zgl) with its specs as attributes {"goodsattr": [...]}. */
	private JsonObject goodsDetail(Req r) {
		JsonObject g = s.goodsById(r.get("id"));
		if (g == null) {
			return fail("商品不存在");
		}
		JsonObject reply = ok("查询成功", g);
		JsonObject attrs = new JsonObject();
		attrs.add("goodsattr", g.has("specs") ? g.get("specs") : new JsonArray());
		reply.add("attributes", attrs);
		return reply;
	}

	/** Comments of a shop or goods, by time in pxgz order (asc when not sent), paged. */
	private JsonObject comments(Req r, String key) {
		List<JsonObject> list = filter(s.comments, key, r.get(key));
		Store.sort(list, "pjsj", !"desc".equals(r.get("pxgz")), 0, 0);
		return ok("查询成功", arr(page(list, r)));
	}

	// ---- favourites: records {id, userid, shopid} or {id, userid, goodsid, zgl} ----

	private List<JsonObject> favs(Req r) {
		return "collection".equals(r.action) ? s.favShops : s.favGoods;
	}

	private static String favKey(Req r) {
		return "collection".equals(r.action) ? "shopid" : "goodsid";
	}

	/** The user's record whose id, or shop/goods id, is the given one. */
	private JsonObject favFind(Req r, String id) {
		for (JsonObject rec : filter(favs(r), "userid", r.get("userid"))) {
			if (str(rec, "id").equals(id) || str(rec, favKey(r)).equals(id)) {
				return rec;
			}
		}
		return null;
	}

	/** StoredShopBean {id, shop} or StoredGoodsBean {id, zgl, goods | zglgoods}. */
	private JsonObject favView(JsonObject rec) {
		JsonObject v = new JsonObject();
		v.addProperty("id", str(rec, "id"));
		if (rec.has("shopid")) {
			v.addProperty("shopid", str(rec, "shopid"));
			v.add("shop", find(s.shops, "id", str(rec, "shopid")));
		} else {
			boolean zgl = rec.get("zgl").getAsBoolean();
			v.addProperty("goodsid", str(rec, "goodsid"));
			v.addProperty("zgl", zgl);
			v.add(zgl ? "zglgoods" : "goods", s.goodsById(str(rec, "goodsid")));
		}
		return v;
	}

	private JsonObject favAdd(Req r) {
		String key = favKey(r);
		String id = r.get(key);
		if (s.user(r.get("userid")) == null) {
			return fail("请先登录");
		}
		if ("shopid".equals(key) ? find(s.shops, "id", id) == null : s.goodsById(id) == null) {
			return fail("shopid".equals(key) ? "商家不存在" : "商品不存在");
		}
		JsonObject rec = favFind(r, id);
		if (rec == null) {
			rec = new JsonObject();
			rec.addProperty("id", s.newId());
			rec.addProperty("userid", r.get("userid"));
			rec.addProperty(key, id);
			if ("goodsid".equals(key)) {
				rec.addProperty("zgl", "1".equals(r.get("zgl")));
			}
			favs(r).add(0, rec);
		}
		return ok("收藏成功", favView(rec));
	}

	/** ids = comma-separated record ids or shop/goods ids of this user's favourites. */
	private JsonObject favDelete(Req r) {
		int removed = 0;
		for (String id : r.get("ids", "").split(",")) {
			JsonObject rec = favFind(r, id.trim());
			if (rec != null) {
				favs(r).remove(rec);
				removed++;
			}
		}
		return removed == 0 ? fail("收藏不存在") : ok("取消收藏成功", null);
	}

	// ---- cart: records {id, userid, goodsid, goodsname, goodsnum, temp1, temp2} ----

	/** The same goods with the same spec and size adds to the count of its row. */
	private JsonObject cartAdd(Req r) {
		String uid = r.get("userid");
		JsonObject g = s.goodsById(r.get("goodsid"));
		int num = r.num("goodsnum", 1);
		if (s.user(uid) == null) {
			return fail("请先登录");
		}
		if (g == null) {
			return fail("商品不存在");
		}
		if (num < 1) {
			return fail("商品数量不正确");
		}
		for (JsonObject row : filter(s.cart, "userid", uid)) {
			if (str(row, "goodsid").equals(str(g, "id")) && str(row, "temp1").equals(r.get("temp1", ""))
					&& str(row, "temp2").equals(r.get("temp2", ""))) {
				row.addProperty("goodsnum", row.get("goodsnum").getAsInt() + num);
				return ok("加入购物车成功", null);
			}
		}
		JsonObject row = new JsonObject();
		row.addProperty("id", s.newId());
		row.addProperty("userid", uid);
		row.addProperty("goodsid", str(g, "id"));
		row.addProperty("goodsname", empty(r.get("goodsname")) ? str(g, "name") : r.get("goodsname"));
		row.addProperty("goodsnum", num);
		row.addProperty("temp1", r.get("temp1", ""));
		row.addProperty("temp2", r.get("temp2", ""));
		s.cart.add(row);
		return ok("加入购物车成功", null);
	}

	/** BuyListBean rows with the goods nested. */
	private JsonObject cartList(Req r) {
		JsonArray a = new JsonArray();
		for (JsonObject row : filter(s.cart, "userid", r.get("userid"))) {
			JsonObject v = new JsonObject();
			for (String k : new String[] { "id", "goodsid", "goodsname", "goodsnum", "temp1", "temp2" }) {
				v.add(k, row.get(k));
			}
			v.add("goods", s.goodsById(str(row, "goodsid")));
			a.add(v);
		}
		return ok("查询成功", a);
	}

	private JsonObject cartDelete(Req r) {
		List<String> ids = Arrays.asList(r.get("ids", "").split(","));
		int before = s.cart.size();
		for (JsonObject row : new ArrayList<JsonObject>(s.cart)) {
			if (ids.contains(str(row, "id"))) {
				s.cart.remove(row);
			}
		}
		return s.cart.size() == before ? fail("购物车中没有这些商品") : ok("删除成功", null);
	}

	// ---- orders: OrderBean records, status 1 待付款, 2 待发货, 3 待收货, 4 待评价, 5 结束 ----

	/** The order's goods lines (OrderBean.goods is a JSON string of OrderListBean). */
	private static JsonArray lines(JsonObject order) {
		JsonElement g = order.get("goods");
		if (g != null && g.isJsonPrimitive()) {
			g = new JsonParser().parse(g.getAsString());
		}
		return g != null && g.isJsonArray() ? g.getAsJsonArray() : new JsonArray();
	}

	/**
	 * The JSON body of an OrderBean (userid in it, or as a query parameter). The total is the
	 * lines' currentprice × goodsnum plus freight unless totalprice is sent; lines from the cart
	 * (temp3 "1") leave the cart. obj = the new order id.
	 */
	private JsonObject orderAdd(Req r) {
		JsonObject in = r.json;
		if (in == null) {
			return fail("订单数据错误");
		}
		String uid = empty(str(in, "userid")) ? r.get("userid") : str(in, "userid");
		if (s.user(uid) == null) {
			return fail("请先登录");
		}
		JsonArray lines;
		try {
			lines = lines(in);
		} catch (RuntimeException e) {
			return fail("订单数据错误");
		}
		if (lines.size() == 0) {
			return fail("订单中没有商品");
		}
		String id = Store.now("yyyyMMddHHmmss") + s.newId();
		BigDecimal freight = Store.money(str(in, "freight"));
		freight = freight == null ? BigDecimal.ZERO : freight;
		BigDecimal total = freight;
		for (JsonElement e : lines) {
			JsonObject line = e.getAsJsonObject();
			BigDecimal price = Store.money(str(line, "currentprice"));
			if (price == null) {
				price = Store.money(str(s.goodsById(str(line, "goodsid")), "currentprice"));
			}
			BigDecimal num = Store.money(str(line, "goodsnum"));
			total = total.add((price == null ? BigDecimal.ZERO : price).multiply(num == null ? BigDecimal.ONE : num));
			line.addProperty("orderid", id);
			if ("1".equals(str(in, "temp3"))) {
				s.cart.remove(find(filter(s.cart, "userid", uid), "id", str(line, "id")));
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("userid", uid);
		BigDecimal sent = Store.money(str(in, "totalprice"));
		o.addProperty("totalprice", fmt(sent == null ? total : sent));
		o.addProperty("freight", fmt(freight));
		o.addProperty("goods", Store.GSON.toJson(lines));
		for (String k : new String[] { "paymethod", "shopname", "shopid", "shr", "shrphone", "shraddress", "temp3" }) {
			o.addProperty(k, str(in, k));
		}
		o.addProperty("xdsj", Store.now("yyyy-MM-dd HH:mm:ss"));
		o.addProperty("status", "1");
		s.orders.add(0, o);
		return ok("下单成功", new JsonPrimitive(id));
	}

	/** state 0 = all, else that status; newest first; paged when curpage/pagesize are sent. */
	private JsonObject orderList(Req r) {
		List<JsonObject> list = filter(s.orders, "userid", r.get("userid"));
		String state = r.get("state", "0");
		if (!"0".equals(state)) {
			list = filter(list, "status", state);
		}
		return ok("查询成功", arr(page(list, r)));
	}

	/** Pays a 待付款 order from the balance: status 2, a pay record, sales raised; obj = the new balance. */
	private JsonObject orderPay(Req r) {
		JsonObject o = find(s.orders, "id", r.get("id"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (!"1".equals(str(o, "status"))) {
			return fail("订单状态不正确");
		}
		JsonObject u = s.user(str(o, "userid"));
		if (!s.pay(u, Store.money(str(o, "totalprice")), "订单" + str(o, "id"))) {
			return fail("余额不足");
		}
		o.addProperty("status", "2");
		for (JsonElement e : lines(o)) {
			JsonObject g = s.goodsById(str(e.getAsJsonObject(), "goodsid"));
			BigDecimal num = Store.money(str(e.getAsJsonObject(), "goodsnum"));
			if (g != null && num != null) {
				g.addProperty("salesvolume", Store.money(str(g, "salesvolume")).add(num).toPlainString());
			}
		}
		return ok("支付成功", new JsonPrimitive(str(u, "zhye")));
	}

	/** Moves an order from one status to the next (fahuo: the merchant ships; update2Ysh: received). */
	private JsonObject orderMove(Req r, String from, String to, String done) {
		JsonObject o = find(s.orders, "id", r.get("id"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (!from.equals(str(o, "status"))) {
			return fail("订单状态不正确");
		}
		o.addProperty("status", to);
		return ok(done, null);
	}

	/** Ends a 待评价 order with one comment for each of its goods and one for its shop. */
	private JsonObject orderAppraise(Req r) {
		JsonObject o = find(s.orders, "id", r.get("orderid"));
		if (o == null) {
			return fail("订单不存在");
		}
		if (!"4".equals(str(o, "status"))) {
			return fail("订单状态不正确");
		}
		if (empty(r.get("pjnr"))) {
			return fail("请输入评价内容");
		}
		List<String> targets = new ArrayList<String>();
		for (JsonElement e : lines(o)) {
			String gid = str(e.getAsJsonObject(), "goodsid");
			if (!targets.contains(gid) && s.goodsById(gid) != null) {
				targets.add(gid);
			}
		}
		if (find(s.shops, "id", str(o, "shopid")) != null) {
			targets.add(null);
		}
		String nickname = empty(r.get("nickname")) ? str(s.user(str(o, "userid")), "nickname") : r.get("nickname");
		for (String gid : targets) {
			JsonObject c = new JsonObject();
			c.addProperty("id", s.newId());
			c.addProperty(gid == null ? "shopid" : "goodsid", gid == null ? str(o, "shopid") : gid);
			c.addProperty("orderid", str(o, "id"));
			c.addProperty("nickname", nickname);
			c.addProperty("pjnr", r.get("pjnr"));
			c.addProperty("pjlx", "0".equals(r.get("pjlx")) ? "0" : "1");
			c.addProperty("pjsj", Store.now("yyyy-MM-dd HH:mm"));
			s.comments.add(c);
			s.count(c);
		}
		o.addProperty("status", "5");
		return ok("评价成功", null);
	}

	/** Pays a shop from the balance: a pay record, the shop's deals raised; obj = the new balance. */
	private JsonObject shopPay(Req r) {
		JsonObject shop = find(s.shops, "id", r.get("shopid"));
		JsonObject u = s.user(r.get("userid"));
		BigDecimal amount = Store.money(r.get("totalprice", ""));
		if (shop == null) {
			return fail("商家不存在");
		}
		if (u == null) {
			return fail("请先登录");
		}
		if (amount == null || amount.signum() <= 0) {
			return fail("支付金额不正确");
		}
		if (!s.pay(u, amount, str(shop, "name"))) {
			return fail("余额不足");
		}
		shop.addProperty("deal", String.valueOf(Integer.parseInt(str(shop, "deal")) + 1));
		return ok("支付成功", new JsonPrimitive(str(u, "zhye")));
	}
}
