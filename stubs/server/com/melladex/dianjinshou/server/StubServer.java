package com.melladex.dianjinshou.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A small replacement of the app's server, run in-process (JDK HttpServer on 127.0.0.1) by tests
 * and the start example, or alone through main. It answers /d/djsapi/&lt;name&gt;Action.do?&lt;method&gt;&amp;…
 * with the envelope {success, msg, obj, attributes}, /d/phone (plain text), /d/menu.json and the
 * files under /d/ (shipped placeholder images, uploads). Its state is in memory, one per instance,
 * seeded from seed.json; every reply is computed from it. The SMS gateway is a stand-in: codes are
 * logged and kept for smsCode(phone). Unknown URLs get 404. Tests read the access log
 * (log) and may make routes fail as the network does (refuse, counted by refusals).
 */
public class StubServer {
	private static final String API = "/d/djsapi/";
	private final HttpServer http;
	private final Store store = new Store();
	private final AccountApi account = new AccountApi(store);
	private final ShopApi shop = new ShopApi(store);
	/** Request lines as they arrived ("GET /d/djsapi/userinfoAction.do?login&..."), like an access log. */
	private final List<String> log = new ArrayList<String>();
	/** Routes ("shop.findByCategory") answered 503, as when the network fails. */
	private final Set<String> refused = new HashSet<String>();
	private int refusals;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
	}

	/** Starts a server on 127.0.0.1; port 0 takes any free port. */
	public static StubServer start(int port) {
		try {
			StubServer server = new StubServer(port);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new IllegalStateException("cannot listen on 127.0.0.1:" + port, e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** The last code "sent" to that phone, or null. */
	public String smsCode(String phone) {
		synchronized (store) {
			return store.smsCodes.get(phone);
		}
	}

	/** A copy of the user record with that mobile (id, password, zhye, headphoto…), or null. */
	public JsonObject user(String phone) {
		synchronized (store) {
			JsonObject u = Store.find(store.users, "telphone", phone);
			return u == null ? null : new JsonParser().parse(u.toString()).getAsJsonObject();
		}
	}

	/**
	 * Copies of the stored forms of an action: "opinion", "feedBack", "baoming", "kuaidi",
	 * "selfCreateShop" (each record: the sent fields, id, time; a file part holds its upload path).
	 */
	public List<JsonObject> forms(String action) {
		synchronized (store) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			if (store.forms.containsKey(action)) {
				for (JsonObject f : store.forms.get(action)) {
					l.add(new JsonParser().parse(f.toString()).getAsJsonObject());
				}
			}
			return l;
		}
	}

	/** A copy of the access log. */
	public List<String> log() {
		synchronized (store) {
			return new ArrayList<String>(log);
		}
	}

	/** Tests: the given routes fail with 503 from now on, as when the network fails; no routes: none fail. */
	public void refuse(String... routes) {
		synchronized (store) {
			refused.clear();
			refused.addAll(Arrays.asList(routes));
		}
	}

	/** How many requests the server has refused (see refuse) since it started. */
	public int refusals() {
		synchronized (store) {
			return refusals;
		}
	}

	/** The bytes served under /d/&lt;path&gt; (e.g. "upload/face_10003.jpg", "img/red.png"), or null. */
	public byte[] file(String path) {
		synchronized (store) {
			return store.file(path);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			byte[] body = null;
			String type = "application/json;charset=UTF-8";
			synchronized (store) {
				log.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath()
						+ (ex.getRequestURI().getRawQuery() == null ? "" : "?" + ex.getRequestURI().getRawQuery()));
				if (path.startsWith(API) && path.endsWith("Action.do")) {
					Req r = Req.parse(ex, path.substring(API.length(), path.length() - "Action.do".length()));
					if (refused.contains(r.route())) {
						refusals++;
						send(ex, 503, "text/plain;charset=UTF-8", "refused".getBytes(Req.UTF8));
						return;
					}
					JsonObject reply = account.handle(r.route(), r);
					if (reply == null) {
						reply = shop.handle(r.route(), r);
					}
					body = reply == null ? null : Store.GSON.toJson(reply).getBytes(Req.UTF8);
				} else if (path.equals("/d/phone")) {
					body = store.phone.getBytes(Req.UTF8);
					type = "text/plain;charset=UTF-8";
				} else if (path.equals("/d/menu.json")) {
					body = Store.GSON.toJson(Store.ok("查询成功", store.zglMenus)).getBytes(Req.UTF8);
				} else if (path.startsWith("/d/") && !path.contains("..")) {
					body = store.file(path.substring(3));
					type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
				}
			}
			if (body == null) {
				send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes(Req.UTF8));
			} else {
				send(ex, 200, type, body);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(Req.UTF8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Runs the server alone: port from args[0], default 8080. */
	public static void main(String[] args) {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("StubServer listening on http://127.0.0.1:" + server.getPort() + "/d/djsapi/"
				+ " (seed user 13800000000 / 123456)");
	}
}
