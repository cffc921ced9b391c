/*
 * Robolectric tests of the address screens against the stub server, covering add, edit and delete
 * through the list and the form, marking a default, picking an address for a caller, the local
 * cache screen, refusing a form with no area, and showing cached rows when the server lists none.
 * Before each test the static database helper and DAO are dropped, the launch screen fetches the
 * area tree, and a new user is made. Helpers fill the form through the city picker and hand a
 * finished screen's result back by hand. They read rows from the list's adapter and query the
 * server's copy directly through Steps.get.
 */
package com.melladex.dianjinshou;

import static com.melladex.dianjinshou.Steps.next;
import static com.melladex.dianjinshou.Steps.start;
import static com.melladex.dianjinshou.Steps.type;
import static com.melladex.dianjinshou.Steps.waitFor;
import static com.melladex.dianjinshou.Steps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.melladex.dianjinshou.bean.AddressBean;
import com.melladex.dianjinshou.db.AddressDBUtils;
import com.melladex.dianjinshou.db.MyDBHelper;
import com.melladex.dianjinshou.ui.account.MyAddressListActivity;
import com.melladex.dianjinshou.ui.account.NewAddressActivity;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account's address jobs: list, add, edit, delete, default, pick, and the local cache. */
@RunWith(AppTestRunner.class)
public class AddressJobsTest {

	@Before
	public void freshCache() throws Exception {
		// Nulling the static helper, the DAO and OpenHelperManager's helper makes the cache code
		// build new ones, so nothing from an earlier test's database is reused.
		MyDBHelper.singleton = null;
		AddressDBUtils.dao = null;
		OpenHelperManager.setHelper(null);
		// the 全国 tree the app fetches at launch
		start(InitActivity.class);
		// Waits until the launch has stored the area tree in the preferences.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppApplication.preferenceProvider.getQuanguobean() != null;
			}
		});
		// The helpers below read this user's uid from the preferences.
		Steps.newUser("123456");
		// forget the screens the launch and the login started
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	@Test
	public void addEditDelete() throws Exception {
		final MyAddressListActivity list = start(MyAddressListActivity.class);
		// A new user has no addresses, so the list first shows its empty picture.
		waitForNone(list);

		list.clickPost(null);
		NewAddressActivity form = (NewAddressActivity) next(list);
		fill(form, "张三", "13912345678", "临园路1号");
		form.clickPost(form.findViewById(R.id.et_address));
		waitForToast("添加成功");
		back(form, list);
		waitForRows(list, 1);
		// The row text is a label followed by province, city, district and detail, separated by
		// spaces.
		assertEquals("收获地址：四川省省 绵阳市 涪城区 临园路1号", rows(list).get(0));

		// The long-press dialog's positive button opens the row in the form for editing; the
		// negative button, used further down, deletes it.
		longPress(list, 0, DialogInterface.BUTTON_POSITIVE);
		form = (NewAddressActivity) next(list);
		type(form, R.id.et_address, "临园路2号");
		ShadowToast.reset();
		form.clickPost(form.findViewById(R.id.et_address));
		waitForToast("添加成功");
		back(form, list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list).size() == 1 && rows(list).get(0).endsWith("临园路2号");
			}
		});
		// The server holds only the new detail, so the edit replaced the address rather than
		// adding a second one.
		assertTrue(server().contains("临园路2号") && !server().contains("临园路1号"));

		longPress(list, 0, DialogInterface.BUTTON_NEGATIVE);
		waitForRows(list, 0);
		// An empty obj array in the server's reply shows that the delete reached the server.
		assertTrue(server().contains("\"obj\":[]"));
		// leave and come back: the server has none and the cache no longer has it
		MyAddressListActivity again = start(MyAddressListActivity.class);
		waitForNone(again);
		assertEquals(0, rows(again).size());

		// the title's right button adds too; back on the list, it shows the new one
		again.findViewById(R.id.common_title_right).performClick();
		form = (NewAddressActivity) next(again);
		fill(form, "李四", "13912345679", "临园路3号");
		ShadowToast.reset();
		form.clickPost(form.findViewById(R.id.et_address));
		waitForToast("添加成功");
		back(form, again);
		waitForRows(again, 1);
	}

	@Test
	public void setDefault() throws Exception {
		// The first address added becomes the default, so the ticks read true and then false.
		add("A路1号");
		add("B路2号");
		MyAddressListActivity list = start(MyAddressListActivity.class);
		waitForRows(list, 2);
		assertEquals("[true, false]", ticks(list).toString());
		// Ticking the second row moves the default: the ticks swap, the preferences hold the
		// joined address, and the server's default becomes B路2号.
		row(list, 1).findViewById(R.id.cb).performClick();
		waitForToast("成功设置默认收获地址");
		assertEquals("[false, true]", ticks(list).toString());
		assertEquals("四川省绵阳市涪城区B路2号", AppApplication.preferenceProvider.getShraddress());
		assertTrue(Steps.get("userAddressAction.do?getMyDefaultAddress&userid=" + uid()).contains("B路2号"));
	}

	@Test
	public void pickReturnsTheAddress() throws Exception {
		add("C路3号");
		// With needResult the list acts as a picker: the row checkboxes are hidden, and a tap
		// finishes the screen with the address and stores it as the shipping address.
		Intent intent = new Intent().putExtra("needResult", true);
		MyAddressListActivity list = start(MyAddressListActivity.class, intent);
		waitForRows(list, 1);
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.cb).getVisibility());
		ListView lv = (ListView) list.findViewById(R.id.lv);
		lv.performItemClick(row(list, 0), 1, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		AddressBean picked = (AddressBean) shadowOf(list).getResultIntent().getSerializableExtra("addressbean");
		assertEquals("C路3号", picked.getDetail());
		assertEquals("四川省绵阳市涪城区C路3号", AppApplication.preferenceProvider.getShraddress());
	}

	@Test
	public void localCacheScreenListsCachedAddresses() throws Exception {
		add("D路4号");
		// Opening the list once fills the local cache before the store screen reads it.
		waitForRows(start(MyAddressListActivity.class), 1);
		MainActivity main = start(MainActivity.class);
		// Drains the screens MainActivity started, so next(main) returns the one that clickStore
		// opens.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		main.clickStore(null);
		Activity store = next(main);
		waitForRows(store, 1);
		assertTrue(rows(store).get(0).endsWith("D路4号"));
	}

	@Test
	public void noAreaIsRefused() throws Exception {
		MyAddressListActivity list = start(MyAddressListActivity.class);
		list.clickPost(null);
		NewAddressActivity form = (NewAddressActivity) next(list);
		type(form, R.id.et_name, "张三");
		type(form, R.id.et_mobile, "13912345678");
		type(form, R.id.et_address, "临园路1号");
		// No area was picked, so saving is refused: the form stays open and the server has no
		// address.
		form.clickPost(form.findViewById(R.id.et_address));
		waitForToast("情填写正确的信息后点击保存");
		assertFalse(form.isFinishing());
		assertTrue(server().contains("\"obj\":[]"));
	}

	/** The server gives none (deleted elsewhere): the list shows the cached rows. */
	@Test
	public void cacheIsShownWhenTheServerHasNone() throws Exception {
		String id = add("E路5号");
		waitForRows(start(MyAddressListActivity.class), 1);
		// Deleting on the server alone leaves the copy that the previous list opening cached, and
		// the list shows that copy instead of the empty picture.
		Steps.get("userAddressAction.do?delAddress&id=" + id);
		MyAddressListActivity list = start(MyAddressListActivity.class);
		waitForRows(list, 1);
		assertTrue(rows(list).get(0).endsWith("E路5号"));
		assertEquals(View.GONE, list.findViewById(R.id.iv_noaddress).getVisibility());
	}

	private static void fill(final NewAddressActivity form, String name, String mobile, String detail) throws Exception {
		type(form, R.id.et_name, name);
		type(form, R.id.et_mobile, mobile);
		type(form, R.id.et_address, detail);
		// Tapping the area field opens the city picker; picking a province, a city and a district
		// in turn finishes it, and its result is handed back to the form.
		form.findViewById(R.id.et_city).performClick();
		Activity city = next(form);
		click(city, R.id.province, "四川省");
		click(city, R.id.city, "绵阳市");
		click(city, R.id.couny, "涪城区");
		assertTrue(city.isFinishing());
		back(city, form);
	}

	/** Taps the row of the given text in a plain list. */
	private static void click(Activity screen, int id, String text) {
		ListView lv = (ListView) screen.findViewById(id);
		for (int i = 0; i < lv.getCount(); i++) {
			if (text.equals(lv.getItemAtPosition(i))) {
				lv.performItemClick(null, i, i);
				return;
			}
		}
		// A missing entry fails the test at once rather than leaving the area unset.
		throw new AssertionError(text + " not listed");
	}

	/** Hands the result of a finished screen to the one that started it, as Android does. */
	private static void back(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		// The starter receives the finished screen's own intent along with its result code and
		// data.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	private static void longPress(MyAddressListActivity list, int row, int button) {
		ListView lv = (ListView) list.findViewById(R.id.lv);
		// The listener is called directly with the adapter position, which is the row index plus
		// the header count; for example, with one header, row 0 is position 1.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, row + lv.getHeaderViewsCount(), row);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Idling runs the work that the button's click queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The address line of each row the list shows. */
	static List<String> rows(Activity screen) {
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		List<String> shown = new ArrayList<String>();
		// Only the positions between the headers and the footers are data rows; each one is built
		// afresh from the adapter, so rows off screen are counted too.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			shown.add(((TextView) row.findViewById(R.id.tv_address)).getText().toString());
		}
		return shown;
	}

	private static void waitForRows(final Activity screen, final int n) throws Exception {
		// Polls until the list shows exactly n data rows.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(screen).size() == n;
			}
		});
	}

	/** Waits for the empty picture. */
	private static void waitForNone(final Activity screen) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.iv_noaddress).getVisibility() == View.VISIBLE;
			}
		});
	}

	private static String uid() {
		return AppApplication.preferenceProvider.getUid();
	}

	/** Adds an address on the server (the user's first one becomes the default); returns its id. */
	private static String add(String detail) throws Exception {
		String body = Steps.get("userAddressAction.do?addAddress&userid=" + uid() + "&name=" + enc("李四")
				+ "&phone=13911112222&province=" + enc("四川省") + "&city=" + enc("绵阳市") + "&conty="
				+ enc("涪城区") + "&detail=" + enc(detail) + "&first=false");
		// The greedy leading .* makes the capture the last "id" value in the reply; a reply
		// without that field comes back unchanged.
		return body.replaceAll(".*\"id\":\"([^\"]*)\".*", "$1");
	}

	private static String enc(String text) throws Exception {
		// Names and details are URL-encoded as UTF-8 so that the Chinese text survives the query
		// string.
		return URLEncoder.encode(text, "UTF-8");
	}

	/** The row view the list shows for address i. */
	private static View row(Activity screen, int i) {
		ListView lv = (ListView) screen.findViewById(R.id.lv);
		// getChildAt indexes only the visible children, so the adapter position is shifted by the
		// first visible position; for example, one header with first visible 0 gives child 1 for
		// address 0.
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	private static List<Boolean> ticks(Activity screen) {
		List<Boolean> ticks = new ArrayList<Boolean>();
		// Reads one checkbox state for each listed row from the visible row views.
		for (int i = 0; i < rows(screen).size(); i++) {
			ticks.add(((CheckBox) row(screen, i).findViewById(R.id.cb)).isChecked());
		}
		return ticks;
	}

	private static String server() throws Exception {
		// Returns the raw JSON reply listing the user's addresses, which the tests search for
		// details or for an empty obj array.
		return Steps.get("userAddressAction.do?getMyAddress&userid=" + uid());
	}
}
