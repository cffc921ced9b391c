package com.melladex.dianjinshou.server;

import static com.melladex.dianjinshou.server.Store.empty;
import static com.melladex.dianjinshou.server.Store.fail;
import static com.melladex.dianjinshou.server.Store.filter;
import static com.melladex.dianjinshou.server.Store.find;
import static com.melladex.dianjinshou.server.Store.fmt;
import static com.melladex.dianjinshou.server.Store.ok;
import static com.melladex.dianjinshou.server.Store.str;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The account side of the stub server: users and their SMS codes, addresses, money (income and
 * payments), campaigns and coupons, and the stored forms and uploads.
 */
class AccountApi {
	/** An SMS code stays valid this long, unless a newer one replaces it. */
	private static final long SMS_VALID_MS = 10 * 60 * 1000L;
	private final Store s;
	private final Random random = new Random();

	AccountApi(Store s) {
		this.s = s;
	}

	/** The reply for route "action.method", or null when the route is not an account one. */
	JsonObject handle(String route, Req r) {
		switch (route) {
		case "userinfo.sendSms":
			return sendSms(r);
		case "userinfo.checkSmsCode":
			return checkSmsCode(r);
		case "userinfo.registe":
			return register(r);
		case "userinfo.login":
			return login(r);
		case "userinfo.findPwd":
			return findPwd(r);
		case "userinfo.updatePwd":
			return updatePwd(r);
		case "userinfo.update":
			return update(r);
		case "userinfo.findById":
			JsonObject u = s.user(r.get("id"));
			return u == null ? fail("用户不存在") : ok("查询成功", userBean(u));
		case "userinfo.savepic":
			return savePic(r);
		case "userAddress.addAddress":
			return addAddress(r);
		case "userAddress.updateAddress":
			return updateAddress(r);
		case "userAddress.delAddress":
			return delAddress(r);
		case "userAddress.getMyAddress":
			return ok("查询成功", Store.arr(filter(s.addresses, "userid", r.get("userid"))));
		case "userAddress.getMyDefaultAddress":
			return ok("查询成功", Store.arr(filter(filter(s.addresses, "userid", r.get("userid")), "first", "true")));
		case "userAddress.updateDefaultAddress":
			return setDefaultAddress(r);
		case "userIncome.currentMonth":
			return currentMonth(r);
		case "userIncome.getPayRecord":
			return ok("查询成功", Store.arr(Store.page(filter(s.payRecords, "userid", r.get("userid")), r)));
		case "userIncome.findPrevious":
			return incomeHistory(r);
		case "hongbao.findAllGame":
		case "daijinquan.findAllGame":
		case "zhekouquan.findAllGame":
			return ok("查询成功", Store.arr(s.games.get(r.action)));
		case "hongbao.playByGameId":
		case "daijinquan.playByGameId":
		case "zhekouquan.playByGameId":
			return play(r);
		case "daijinquan.findLogByUserId":
		case "zhekouquan.findLogByUserId":
			List<JsonObject> mine = filter(filter(s.quans, "kind", r.action), "userid", r.get("userid"));
			return ok("查询成功", Store.arr(Store.page(filter(mine, "status", r.get("status", "0")), r)));
		case "opinion.add":
			return storeForm(r, "反馈成功", "tscontent");
		case "feedBack.add":
			return storeForm(r, "投诉成功", "shopid", "tscontent");
		case "baoming.add":
			return storeForm(r, "报名成功", "bmrname", "bmrcontact", "bmcontent");
		case "kuaidi.createkuaidi":
			return storeForm(r, "提交成功", "fname", "fphone", "faddress", "tname", "tphone", "taddress", "btime");
		case "selfCreateShop.createShop":
			return storeForm(r, "提交成功", "shopname", "name", "mobile", "shopaddress");
		default:
			return null;
		}
	}

	/** The UserBean the app reads (no password); tjrzs = users registered with this user's code. */
	JsonObject userBean(JsonObject u) {
		JsonObject b = new JsonObject();
		for (String k : new String[] { "id", "nickname", "telphone", "headphoto", "mycode", "zhye", "area", "type" }) {
			b.addProperty(k, str(u, k));
		}
		b.addProperty("tjrzs", filter(s.users, "tjrcode", str(u, "mycode")).size());
		return b;
	}

	private static boolean isMobile(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** flag 0 = register or new mobile (the number must be free), 1 = find password (must be known), 2 = change mobile. */
	private JsonObject sendSms(Req r) {
		String phone = r.get("username");
		if (!isMobile(phone)) {
			return fail("手机号码格式不正确");
		}
		JsonObject user = find(s.users, "telphone", phone);
		int flag = r.num("flag", 0);
		if (flag == 0 && user != null) {
			return fail("该手机号已注册");
		}
		if (flag == 1 && user == null) {
			return fail("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		s.smsCodes.put(phone, code);
		s.smsTimes.put(phone, System.currentTimeMillis());
		System.out.println("SMS to " + phone + ": " + code);
		return ok("验证码已发送，请注意查收", null);
	}

	private JsonObject checkSmsCode(Req r) {
		String phone = r.get("username");
		String code = s.smsCodes.get(phone);
		if (code == null) {
			return fail("请先获取验证码");
		}
		if (System.currentTimeMillis() - s.smsTimes.get(phone) > SMS_VALID_MS) {
			return fail("验证码已过期，请重新获取");
		}
		if (!code.equals(r.get("smscode"))) {
			return fail("验证码错误");
		}
		return ok("验证成功", null);
	}

	private JsonObject register(Req r) {
		String phone = r.get("username");
		if (!isMobile(phone)) {
			return fail("手机号码格式不正确");
		}
		if (empty(r.get("password"))) {
			return fail("密码不能为空");
		}
		if (find(s.users, "telphone", phone) != null) {
			return fail("该手机号已注册");
		}
		String tjrcode = r.get("tjrcode", "").trim();
		if (tjrcode.length() > 0 && find(s.users, "mycode", tjrcode) == null) {
			return fail("推荐人编号不存在");
		}
		JsonObject u = new JsonObject();
		String id = s.newId();
		u.addProperty("id", id);
		u.addProperty("telphone", phone);
		u.addProperty("password", r.get("password"));
		u.addProperty("nickname", empty(r.get("realname")) ? phone : r.get("realname"));
		u.addProperty("mycode", "DJ" + id);
		u.addProperty("zhye", "0.00");
		u.addProperty("area", r.get("area", ""));
		u.addProperty("type", "1");
		u.addProperty("headphoto", "");
		u.addProperty("tjrcode", tjrcode);
		s.users.add(u);
		return ok("注册成功", userBean(u));
	}

	private JsonObject login(Req r) {
		JsonObject u = find(s.users, "telphone", r.get("username"));
		if (u == null || !str(u, "password").equals(r.get("password"))) {
			return fail("用户名或密码错误");
		}
		return ok("登录成功", userBean(u));
	}

	private JsonObject findPwd(Req r) {
		JsonObject u = find(s.users, "telphone", r.get("username"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (empty(r.get("newpwd"))) {
			return fail("新密码不能为空");
		}
		u.addProperty("password", r.get("newpwd"));
		return ok("密码重置成功", null);
	}

	private JsonObject updatePwd(Req r) {
		JsonObject u = s.user(r.get("id"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!str(u, "password").equals(r.get("oldpwd"))) {
			return fail("原密码错误");
		}
		if (empty(r.get("newpwd"))) {
			return fail("新密码不能为空");
		}
		u.addProperty("password", r.get("newpwd"));
		return ok("修改成功", null);
	}

	/** Changes the nickname and/or the mobile (username) of user id. */
	private JsonObject update(Req r) {
		JsonObject u = s.user(r.get("id"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (r.get("nickname") != null && empty(r.get("nickname"))) {
			return fail("昵称不能为空");
		}
		String phone = r.get("username");
		if (phone != null) {
			JsonObject other = find(s.users, "telphone", phone);
			if (!isMobile(phone)) {
				return fail("手机号码格式不正确");
			}
			if (other != null && other != u) {
				return fail("该手机号已被使用");
			}
			u.addProperty("telphone", phone);
		}
		if (!empty(r.get("nickname"))) {
			u.addProperty("nickname", r.get("nickname"));
		}
		return ok("修改成功", userBean(u));
	}

	/** Multipart userid + myFile: keeps the face, serves it under /d/upload/, obj = its path. */
	private JsonObject savePic(Req r) {
		JsonObject u = s.user(r.get("userid"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (!r.files.containsKey("myFile")) {
			return fail("没有收到图片");
		}
		String path = s.saveFile("face", r.fileNames.get("myFile"), r.files.get("myFile"));
		u.addProperty("headphoto", path);
		return ok("上传成功", new JsonPrimitive(path));
	}

	private static void setAddressFields(JsonObject a, Req r) {
		for (String k : new String[] { "name", "phone", "province", "city", "conty", "detail" }) {
			if (r.get(k) != null) {
				a.addProperty(k, r.get(k));
			}
		}
	}

	/** A user's first address becomes the default; later ones are added unticked. */
	private JsonObject addAddress(Req r) {
		String uid = r.get("userid");
		if (s.user(uid) == null) {
			return fail("用户不存在");
		}
		JsonObject a = new JsonObject();
		a.addProperty("id", s.newId());
		a.addProperty("userid", uid);
		setAddressFields(a, r);
		a.addProperty("first", filter(filter(s.addresses, "userid", uid), "first", "true").isEmpty());
		s.addresses.add(a);
		return ok("添加成功", a);
	}

	/** Changes the fields; the default tick stays as it was (the app always sends first=false). */
	private JsonObject updateAddress(Req r) {
		JsonObject a = find(s.addresses, "id", r.get("id"));
		if (a == null || !str(a, "userid").equals(r.get("userid", str(a, "userid")))) {
			return fail("地址不存在");
		}
		setAddressFields(a, r);
		return ok("修改成功", a);
	}

	/** Deleting the default passes the tick to the user's first remaining address. */
	private JsonObject delAddress(Req r) {
		JsonObject a = find(s.addresses, "id", r.get("id"));
		if (a == null) {
			return fail("地址不存在");
		}
		s.addresses.remove(a);
		List<JsonObject> rest = filter(s.addresses, "userid", str(a, "userid"));
		if (a.get("first").getAsBoolean() && !rest.isEmpty()) {
			rest.get(0).addProperty("first", true);
		}
		return ok("删除成功", null);
	}

	private JsonObject setDefaultAddress(Req r) {
		List<JsonObject> mine = filter(s.addresses, "userid", r.get("userid"));
		JsonObject a = find(mine, "id", r.get("id"));
		if (a == null) {
			return fail("地址不存在");
		}
		for (JsonObject o : mine) {
			o.addProperty("first", o == a);
		}
		return ok("设置成功", null);
	}

	/**
	 * This month's figures, in the order MyMoneyActivity shows them: income1 消费 (payments),
	 * income2 推广, income3 入驻, income4 分红, income5 年金, income6 红包 (income of that type),
	 * income7 终身 (all income ever); income8 = all income this month; tjsj = the month.
	 */
	private JsonObject currentMonth(Req r) {
		String uid = r.get("userid");
		if (s.user(uid) == null) {
			return fail("用户不存在");
		}
		String month = Store.now("yyyy-MM");
		String[] types = { "", "", "推广", "入驻", "分红", "年金", "红包" };
		BigDecimal[] sum = new BigDecimal[9];
		for (int i = 0; i < sum.length; i++) {
			sum[i] = BigDecimal.ZERO;
		}
		for (JsonObject p : filter(s.payRecords, "userid", uid)) {
			if (str(p, "zfsj").startsWith(month)) {
				sum[1] = sum[1].add(Store.money(str(p, "totalprice")));
			}
		}
		for (JsonObject in : filter(s.incomes, "userid", uid)) {
			BigDecimal m = Store.money(str(in, "money"));
			sum[7] = sum[7].add(m);
			if (str(in, "time").startsWith(month)) {
				sum[8] = sum[8].add(m);
				for (int i = 2; i <= 6; i++) {
					if (types[i].equals(str(in, "type"))) {
						sum[i] = sum[i].add(m);
					}
				}
			}
		}
		JsonObject b = new JsonObject();
		for (int i = 1; i <= 8; i++) {
			b.add("income" + i, Store.number(sum[i]));
		}
		b.addProperty("tjsj", month);
		return ok("查询成功", b);
	}

	/** The user's income records, newest first, as ShouyiHistoryBean (income8 = amount, tjsj = time). */
	private JsonObject incomeHistory(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject in : filter(s.incomes, "userid", r.get("userid"))) {
			JsonObject b = new JsonObject();
			b.add("income8", Store.number(Store.money(str(in, "money"))));
			b.addProperty("tjsj", str(in, "time"));
			list.add(b);
		}
		return ok("查询成功", Store.arr(Store.page(list, r)));
	}

	/** One grab per user and game: a red packet goes to the balance and income, a coupon to the user's coupons. */
	private JsonObject play(Req r) {
		JsonObject game = find(s.games.get(r.action), "id", r.get("gameid"));
		JsonObject u = s.user(r.get("userid"));
		if (game == null) {
			return fail("活动不存在");
		}
		if (u == null) {
			return fail("请先登录");
		}
		if (!"1".equals(str(game, "status"))) {
			return fail("活动已结束");
		}
		for (JsonObject g : filter(s.grabs, "gameid", str(game, "id"))) {
			if (str(g, "userid").equals(str(u, "id"))) {
				return fail("您已经参加过该活动了");
			}
		}
		JsonObject grab = new JsonObject();
		grab.addProperty("gameid", str(game, "id"));
		grab.addProperty("userid", str(u, "id"));
		grab.addProperty("time", Store.now("yyyy-MM-dd HH:mm:ss"));
		s.grabs.add(grab);
		if ("hongbao".equals(r.action)) {
			BigDecimal money = Store.money(str(game, "money"));
			s.credit(u, money, "红包", str(game, "name"));
			JsonObject b = new JsonObject();
			b.addProperty("money", fmt(money));
			return ok("恭喜获得" + fmt(money) + "元的红包", b);
		}
		boolean voucher = "daijinquan".equals(r.action);
		JsonObject q = new JsonObject();
		q.addProperty("id", s.newId());
		q.addProperty("userid", str(u, "id"));
		q.addProperty("kind", r.action);
		q.addProperty("name", str(game, "name"));
		q.addProperty("money", voucher ? str(game, "money") : "");
		q.addProperty("zhekou", voucher ? "" : str(game, "zhekou"));
		q.addProperty("status", "0");
		q.addProperty("yxq", Store.time(System.currentTimeMillis() + game.get("days").getAsLong() * 86400000L, "yyyy-MM-dd"));
		s.quans.add(0, q);
		return ok("恭喜您获得" + str(game, "name") + "，已放入您的" + (voucher ? "代金券" : "折扣券"), q);
	}

	/** Every parameter of the request (and its files, kept as uploads) as one record. */
	private JsonObject form(Req r) {
		JsonObject f = new JsonObject();
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			f.addProperty(e.getKey(), e.getValue());
		}
		for (Map.Entry<String, byte[]> e : r.files.entrySet()) {
			f.addProperty(e.getKey(), s.saveFile(r.action, r.fileNames.get(e.getKey()), e.getValue()));
		}
		f.addProperty("id", s.newId());
		f.addProperty("time", Store.now("yyyy-MM-dd HH:mm:ss"));
		return f;
	}

	private JsonObject storeForm(Req r, String done, String... required) {
		for (String k : required) {
			if (empty(r.get(k))) {
				return fail("请填写完整的信息");
			}
		}
		if (!s.forms.containsKey(r.action)) {
			s.forms.put(r.action, new ArrayList<JsonObject>());
		}
		s.forms.get(r.action).add(form(r));
		return ok(done, null);
	}
}
