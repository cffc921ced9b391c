package com.melladex.dianjinshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.melladex.dianjinshou.server.StubServer;
import com.melladex.dianjinshou.server.TestServer;
import com.melladex.dianjinshou.ui.loginregist.LoginActivity;
import com.melladex.dianjinshou.view.MoMoRefreshListView;

import net.tsz.afinal.FinalHttp;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** What a user and Android do in the tests: start screens, type, wait for the server's answers. */
public class Steps {

	private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000000));

	public static StubServer server() {
		return TestServer.get();
	}

	/** Runs the main looper until the condition holds (the server's answers arrive on it); fails after 30 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("waited 30 s in vain");
			}
			Thread.sleep(10);
		}
	}

	/**
	 * Waits until every request the app has sent is answered and its answer handled on the main looper:
	 * none queued, none running, and every pool thread parked for work (one that has just taken a
	 * request counts as neither queued nor running, but is not parked).
	 */
	public static void settle() throws Exception {
		Field pool = FinalHttp.class.getDeclaredField("EXECUTOR");
		pool.setAccessible(true);
		final ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(null);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return requests.getQueue().isEmpty() && requests.getActiveCount() == 0 && poolParked();
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Every request pool thread ("afinal") waits in the pool for its next request. */
	private static boolean poolParked() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey().getName().equals("afinal")) {
				boolean waitsForWork = false;
				for (StackTraceElement frame : t.getValue()) {
					waitsForWork |= frame.getClassName().equals(ThreadPoolExecutor.class.getName())
							&& frame.getMethodName().equals("getTask");
				}
				if (!waitsForWork || t.getKey().getState() != Thread.State.WAITING) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Runs the step while the server refuses the given routes, as when the network fails; waits until
	 * the server has refused a request of the step on one of them, then for the answers.
	 */
	public static void offline(Runnable step, String... routes) throws Exception {
		server().refuse(routes);
		try {
			final int before = server().refusals();
			step.run();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return server().refusals() > before;
				}
			});
			settle();
		} finally {
			server().refuse();
		}
	}

	/** Once the list's loads are answered, its "more" row tapped fails on the network: its spinners stop. */
	public static void moreOffline(ListView lv, final View more, String... routes) throws Exception {
		settle();
		offline(new Runnable() {
			public void run() {
				more.performClick();
			}
		}, routes);
		assertStopped(lv);
	}

	/** A pull-to-refresh of the list fails on the network: its spinner stops. */
	public static void refreshOffline(final MoMoRefreshListView lv, String... routes) throws Exception {
		offline(new Runnable() {
			public void run() {
				lv.onManualRefresh();
			}
		}, routes);
		assertStopped(lv);
	}

	/** The list's pull-to-refresh and "more" spinners have stopped. */
	private static void assertStopped(ListView lv) {
		assertEquals(View.GONE, lv.findViewById(R.id.refreshing_header_iv_loading).getVisibility());
		assertEquals(View.GONE, lv.findViewById(R.id.refreshing_footer_iv_loading).getVisibility());
	}

	/** Waits until the latest toast is the given text. */
	public static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Starts, as Android does, the activity the given one started last. */
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
	}

	public static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** A phone number no other test uses. */
	public static String newPhone() {
		return String.format("137%08d", phones.incrementAndGet() % 100000000);
	}

	/** Logs in through the login screen, as the login-gated actions do. */
	public static void login(String phone, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.et_account, phone);
		type(login, R.id.et_pw, password);
		login.clickPost(login.findViewById(R.id.et_pw));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppApplication.preferenceProvider.checkUserStatus();
			}
		});
	}

	/** A new user registered on the server (sendSms, registe), then logged in. Returns the phone. */
	public static String newUser(String password) throws Exception {
		String phone = newPhone();
		get("userinfoAction.do?sendSms&username=" + phone + "&flag=0");
		get("userinfoAction.do?registe&username=" + phone + "&password=" + password
				+ "&realname=u" + phone.substring(7) + "&tjrcode=&area=%E7%BB%B5%E9%98%B3");
		login(phone, password);
		return phone;
	}

	/** A request to the stub server outside the app (setting up a test, or a merchant's step). */
	public static String get(String action) throws Exception {
		URL url = new URL("http://127.0.0.1:" + server().getPort() + "/d/djsapi/" + action);
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		InputStream in = c.getInputStream();
		Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
		String body = s.hasNext() ? s.next() : "";
		in.close();
		return body;
	}
}
