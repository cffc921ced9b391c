/*
 * Robolectric tests, run under AppTestRunner, that launch the app and work through the welcome
 * pages, the splash and the five tabs of MainActivity, checking screens against data the server
 * side returns. Each test starts an activity through Steps, polls with Steps.waitFor until the app
 * has written the shared PreferenceProvider or filled a view, then clicks views and checks the
 * next screen with started(). started() peeks at the queued intent, checks its class and hands it
 * to Steps.next, so every click that opens a screen needs its own started() check before the next
 * one. Tests that need a signed-in user call Steps.newUser first, and launchMain clears the
 * first-time flag so InitActivity goes straight to MainActivity. The helpers at the end read list
 * rows while skipping header and footer views, which is why item positions passed to
 * performItemClick are one higher than the index into names().
 */
package com.melladex.dianjinshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.melladex.dianjinshou.bean.MenuBean;
import com.melladex.dianjinshou.bean.PCCBean;
import com.melladex.dianjinshou.bean.ShopBean;
import com.melladex.dianjinshou.provider.PreferenceProvider;
import com.melladex.dianjinshou.ui.account.AboutActivity;
import com.melladex.dianjinshou.ui.account.BaomingActivity;
import com.melladex.dianjinshou.ui.account.ChangePWActivity;
import com.melladex.dianjinshou.ui.account.KaidianActivity;
import com.melladex.dianjinshou.ui.account.KuaidiActivity;
import com.melladex.dianjinshou.ui.account.MoreActivity;
import com.melladex.dianjinshou.ui.account.MyAddressListActivity;
import com.melladex.dianjinshou.ui.account.MyInfoActivity;
import com.melladex.dianjinshou.ui.account.MyMoneyActivity;
import com.melladex.dianjinshou.ui.account.MyOrderActivity;
import com.melladex.dianjinshou.ui.account.MyStoreActivity;
import com.melladex.dianjinshou.ui.account.MyStoreListActivity;
import com.melladex.dianjinshou.ui.account.QuanActivity;
import com.melladex.dianjinshou.ui.account.WelcomeActivity;
import com.melladex.dianjinshou.ui.home.MoreTypeActivity;
import com.melladex.dianjinshou.ui.huodong.Huodong1Activity;
import com.melladex.dianjinshou.ui.home.SearchActivity;
import com.melladex.dianjinshou.ui.loginregist.LoginActivity;
import com.melladex.dianjinshou.ui.loginregist.WebViewActivity;
import com.melladex.dianjinshou.ui.shop.ShopDetailActivity;
import com.melladex.dianjinshou.ui.shop.ShopListActivity;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.melladex.dianjinshou.view.PopMultchoiceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start: launch, welcome, and the five tabs of MainActivity with the stub server's data. */
@RunWith(AppTestRunner.class)
public class StartJobsTest {

	/**
	 * The app's static provider, so whatever the app writes is read here directly; since the app
	 * fills it later rather than at once, tests poll it instead of reading it once.
	 */
	private final PreferenceProvider prefs = AppApplication.preferenceProvider;

	@Test
	public void firstRunShowsWelcomeFillsTheCachesAndLaterRunsShowTheSplash() throws Exception {
		// First launch: with the first-time flag as it starts, InitActivity is expected to open
		// WelcomeActivity and finish itself.
		InitActivity init = Steps.start(InitActivity.class);
		WelcomeActivity welcome = (WelcomeActivity) Steps.next(init);
		assertTrue(init.isFinishing());
		// Waits until both menu lists and the nationwide region tree are cached, because the
		// welcome screen shows before those answers arrive.
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getTopMenus().size() > 0 && prefs.getZglMenus().size() > 0
						&& prefs.getQuanguobean() != null;
			}
		});
		// These names come from the server's data: the first top menu, the first 数码-side menu and
		// the first province under 全国.
		assertEquals("美食", prefs.getTopMenus().get(0).getName());
		assertEquals("数码", prefs.getZglMenus().get(0).getName());
		PCCBean all = prefs.getQuanguobean();
		assertEquals("全国", all.getName());
		assertEquals("北京市", all.getChildren().get(0).getName());

		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
		// The start button stays hidden until the pager reaches its last page, at index count - 1.
		assertEquals(View.INVISIBLE, welcome.findViewById(R.id.bt).getVisibility());
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.bt).getVisibility());
		welcome.findViewById(R.id.bt).performClick();
		// Tapping it opens MainActivity and clears the first-time flag, so the next launch below
		// takes the splash path.
		assertTrue(Steps.next(welcome) instanceof MainActivity);
		assertFalse(prefs.getFirstTime());

		// Taken before the second launch so the elapsed time can prove the splash stayed at least
		// 1500 ms.
		long launched = System.currentTimeMillis();
		final InitActivity splash = Steps.start(InitActivity.class);
		// The splash shows the app name exactly once; findViewsWithText matches any view whose
		// text contains it.
		assertEquals(1, found(splash.getWindow().getDecorView(), "点金手").size());
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the start intent and the finish, so the asserts below see the two
				// together.
				return shadowOf(splash).peekNextStartedActivity() != null && splash.isFinishing();
			}
		});
		assertTrue(System.currentTimeMillis() - launched >= 1500);
		// Unlike peek, getNextStartedActivity takes the intent off the queue.
		Intent main = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void launchWhenLoggedInCachesTheDefaultAddress() throws Exception {
		// A signed-in user is needed so prefs holds a uid for the address request.
		Steps.newUser("123456");
		prefs.setFirstTime(false);
		// Adds an address on the server before launch; the cached address is expected as province,
		// city, county and detail joined with no separator, as asserted below.
		Steps.get("userAddressAction.do?addAddress&userid=" + prefs.getUid()
				+ "&phone=13911112222&province=%E5%9B%9B%E5%B7%9D&city=%E7%BB%B5%E9%98%B3&conty=%E6%B6%AA%E5%9F%8E"
				+ "&detail=1%E5%8F%B7&name=%E5%BC%A0%E4%B8%89&first=false");
		Steps.start(InitActivity.class);
		// The receiver name is polled because it is written only when the launch's address answer
		// arrives.
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "张三".equals(prefs.getShr());
			}
		});
		assertEquals("四川绵阳涪城1号", prefs.getShraddress());
		assertEquals("13911112222", prefs.getShrphone());
	}

	@Test
	public void homeShowsCityAdsAndCategoriesAndItsEntriesOpenTheirScreens() throws Exception {
		// The fix comes first so the city is known before home loads; the title then shows 绵阳市.
		locationFix();
		final MainActivity main = launchMain();
		final View home = fragment(main, 0).getView();
		// The ad pager sits inside the indicator view and carries the library's own id, not the
		// app's.
		final ViewPager ads = (ViewPager) home.findViewById(R.id.network_indicate_view)
				.findViewById(com.app.library.common.view.R.id.view_pager);
		// Waits for all four ads and for the first image to be drawn, since clicking an ad before
		// then checks nothing.
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ads.getAdapter() != null && ads.getAdapter().getCount() == 4
						&& ((ImageView) ads.getChildAt(0)).getDrawable() != null;
			}
		});
		assertEquals("绵阳市", text(home, R.id.common_title_left));
		assertEquals(Arrays.asList("附近", "美食", "酒店", "娱乐", "丽人", "购物", "生活服务", "更多"),
				Arrays.asList(text(home, R.id.tv0), text(home, R.id.tv1), text(home, R.id.tv2),
						text(home, R.id.tv3), text(home, R.id.tv4), text(home, R.id.tv5),
						text(home, R.id.tv6), text(home, R.id.tv7)));

		// The first ad opens shop s01.
		ads.getChildAt(0).performClick();
		assertEquals("s01", started(main, ShopDetailActivity.class).getStringExtra("shopid"));
		home.findViewById(R.id.item2).performClick();
		Intent list = started(main, ShopListActivity.class);
		assertEquals("酒店", ((MenuBean) list.getSerializableExtra("menu")).getName());
		// Tile item2 sends 酒店 with choiceparent 1; the default of -2 makes a missing extra fail
		// the check.
		assertEquals(1, list.getIntExtra("choiceparent", -2));
		home.findViewById(R.id.item0).performClick();
		assertEquals("附近", ((MenuBean) started(main, ShopListActivity.class).getSerializableExtra("menu")).getName());
		home.findViewById(R.id.item7).performClick();
		started(main, MoreTypeActivity.class);
		home.findViewById(R.id.common_title_middle).performClick();
		started(main, SearchActivity.class);
		// Without a user this entry opens LoginActivity; after Steps.newUser the same tap opens
		// Huodong1Activity.
		home.findViewById(R.id.iv_huodong1).performClick();
		started(main, LoginActivity.class);
		Steps.newUser("123456");
		home.findViewById(R.id.iv_huodong1).performClick();
		started(main, Huodong1Activity.class);
	}

	@Test
	public void homeTileWithoutCachedMenusToasts() throws Exception {
		// Starting MainActivity directly skips InitActivity, so no menus are cached and the tile
		// has nothing to open.
		MainActivity main = Steps.start(MainActivity.class);
		fragment(main, 0).getView().findViewById(R.id.item3).performClick();
		assertEquals("没有这个分类", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void brandsListShowsTheServersBrandsAndOpensOne() throws Exception {
		MainActivity main = launchMain();
		// Tab 1 is the fragment tagged 特约商家; its list fills only once the tab is shown.
		tab(main, 1);
		final MoMoRefreshListView lv = (MoMoRefreshListView) fragment(main, 1).getView().findViewById(R.id.lv);
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(lv).size() == 6;
			}
		});
		assertEquals("老码头火锅", names(lv).get(0));
		// A refresh reloads the same six brands rather than appending them.
		refresh(lv);
		assertEquals(6, names(lv).size());
		// The named request is made to fail during a refresh; the click that follows still uses
		// the rows already shown.
		Steps.refreshOffline(lv, "vipShop.findAll");
		// The position counts the list's header row, so 2 is the second brand.
		lv.performItemClick(null, 2, 2);
		Intent web = started(main, WebViewActivity.class);
		assertEquals("https://www.example.com/brand/v2.html", web.getStringExtra("url"));
		assertEquals("品牌论坛", web.getStringExtra("title"));
	}

	@Test
	public void shopTabListsShopsRefreshesLoadsMoreAndOpensOne() throws Exception {
		MainActivity main = launchMain();
		tab(main, 2);
		final MoMoRefreshListView lv = (MoMoRefreshListView) fragment(main, 2).getView().findViewById(R.id.lv);
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(lv).size() == 10;
			}
		});
		// With a first page of 10 rows, a failed more followed by a successful one must end at 13,
		// so the second page's 3 rows are neither skipped nor doubled.
		Steps.moreOffline(lv, lv.findViewById(R.id.refreshing_footer_layout_container), "shop.findByCategory"); // failed: the next "more" asks for the same page
		more(lv);
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return names(lv).size() == 13;
			}
		});
		refresh(lv);
		// A refresh drops the loaded pages and returns to the first 10 rows.
		assertEquals(10, names(lv).size());
		// Position 1 is the first data row after the one header, which is why the shop is compared
		// with names index 0.
		lv.performItemClick(null, 1, 1);
		Intent detail = started(main, ShopDetailActivity.class);
		assertEquals(names(lv).get(0), ((ShopBean) detail.getSerializableExtra("shopbean")).getName());
	}

	/**
	 * The shop query: the city's id and the device's point from the location fix, the category the
	 * popup shows (with its children), the sort field and order of the sort popup.
	 */
	@Test
	public void shopTabQueriesTheShownCategoryInTheCityInTheChosenOrder() throws Exception {
		// The query needs the city id and device point that the fix provides.
		locationFix();
		MainActivity main = launchMain();
		tab(main, 2);
		View shops = fragment(main, 2).getView();
		final MoMoRefreshListView lv = (MoMoRefreshListView) shops.findViewById(R.id.lv);
		// All nine shops of the city come first, in the default order.
		waitForNames(lv, "老码头火锅（涪城店）", "川味小厨", "绵州大酒店", "星光KTV", "丽人美发沙龙", "优家超市",
				"洁净洗衣", "蓝天驾校", "速洁洗车");

		View popup = popup(shops.findViewById(R.id.choiceleft));
		((ListView) popup.findViewById(R.id.poplv1)).performItemClick(null, 0, 0);
		// all_2 picks the whole 美食 category with its children; the header then shows 美食 and the
		// list narrows to two shops.
		popup.findViewById(R.id.all_2).performClick();
		assertEquals("美食", ((PopMultchoiceView) shops.findViewById(R.id.choiceleft)).getPopText());
		waitForNames(lv, "老码头火锅（涪城店）", "川味小厨");

		popup = popup(shops.findViewById(R.id.choiceright));
		((ListView) popup.findViewById(R.id.poplv)).performItemClick(null, 2, 2);
		// The sort option at position 2 reverses the two shops, and position 1 below puts them
		// back, so the order really follows the chosen sort.
		waitForNames(lv, "川味小厨", "老码头火锅（涪城店）");
		popup = popup(shops.findViewById(R.id.choiceright));
		((ListView) popup.findViewById(R.id.poplv)).performItemClick(null, 1, 1);
		waitForNames(lv, "老码头火锅（涪城店）", "川味小厨");
	}

	@Test
	public void helperTabNeedsALoginForShopAndCourierAndToastsTheRest() throws Exception {
		MainActivity main = launchMain();
		// Tab 4 is the fragment tagged 点金助手.
		tab(main, 4);
		View other = fragment(main, 4).getView();
		// ll0 and ll1 need a login; ll3 only toasts, signed in or not.
		other.findViewById(R.id.ll0).performClick();
		started(main, LoginActivity.class);
		other.findViewById(R.id.ll1).performClick();
		started(main, LoginActivity.class);
		other.findViewById(R.id.ll3).performClick();
		assertEquals("暂未开通", ShadowToast.getTextOfLatestToast());
		Steps.newUser("123456");
		other.findViewById(R.id.ll0).performClick();
		started(main, KaidianActivity.class);
		other.findViewById(R.id.ll1).performClick();
		started(main, KuaidiActivity.class);
	}

	@Test
	public void accountTabShowsTheUserAndEachRowOpensItsScreen() throws Exception {
		// The nick is expected as u plus the phone from index 7, e.g. an 11-digit 13911112222
		// gives u2222.
		String phone = Steps.newUser("123456");
		// The cart item is added on the server before launch so the cart view has one row to show.
		Steps.get("shoppingCartAction.do?add&userid=" + prefs.getUid() + "&goodsid=z02&goodsname=%E6%99%BA%E8%83%BD%E6%89%8B%E6%9C%BA%2064G&goodsnum=1");
		MainActivity main = launchMain();
		tab(main, 3);
		final View account = fragment(main, 3).getView();
		assertEquals("u" + phone.substring(7), text(account, R.id.tv_nick));
		assertEquals(phone, text(account, R.id.tv_mobile));
		assertEquals("余额：￥0.00", text(account, R.id.tv_money));

		// Ids and screens pair up by index, so both arrays must keep the same order and length.
		int[] rows = { R.id.item0, R.id.item1, R.id.item4, R.id.item5, R.id.item6 };
		Class<?>[] screens = { MyInfoActivity.class, MyMoneyActivity.class, MyStoreActivity.class,
				BaomingActivity.class, MoreActivity.class };
		for (int i = 0; i < rows.length; i++) {
			account.findViewById(rows[i]).performClick();
			started(main, screens[i]);
		}
		// item2 and item3 open the same screen and differ only by quantype 0 and 1.
		account.findViewById(R.id.item2).performClick();
		assertEquals(0, started(main, QuanActivity.class).getIntExtra("quantype", -1));
		account.findViewById(R.id.item3).performClick();
		assertEquals(1, started(main, QuanActivity.class).getIntExtra("quantype", -1));
		// These rows are found by label; row() fails unless exactly one view contains the label.
		String[] labels = { "我的订单", "收货地址", "本地地址", "修改密码", "关于我们" };
		screens = new Class<?>[] { MyOrderActivity.class, MyAddressListActivity.class,
				MyStoreListActivity.class, ChangePWActivity.class, AboutActivity.class };
		for (int i = 0; i < labels.length; i++) {
			row(account, labels[i]).performClick();
			started(main, screens[i]);
		}

		// item7 shows the cart list inside the tab and hides the scroll view.
		account.findViewById(R.id.item7).performClick();
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Looked up inside the poll because the list may not be shown yet when the tap
				// returns.
				ListView cart = (ListView) account.findViewById(R.id.lv_goods);
				return cart != null && cart.isShown()
						&& Arrays.asList("智能手机 64G").equals(names(cart, R.id.tv_hot_name));
			}
		});
		assertFalse(account.findViewById(R.id.scrollview).isShown());
	}

	// ---- helpers ----

	/** The device gets a GPS fix in 绵阳; the app stores it with the city it pins. */
	private void locationFix() throws Exception {
		// The same 绵阳 coordinates as the start example.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.4675);
		fix.setLongitude(104.6796);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.LOCATION_SERVICE)).simulateLocation(fix);
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty city code shows the app has stored the city the fix pins.
				return !prefs.getCityCode().isEmpty();
			}
		});
	}

	/** Taps the popup view's header; returns the content of the popup it shows. */
	private static View popup(View choice) {
		// ll_hometop0 is the header inside the choice view; the popup it opens is the latest one
		// the shadow application records.
		choice.findViewById(R.id.ll_hometop0).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void waitForNames(final ListView lv, String... shown) throws Exception {
		// List equality checks order as well as names.
		final List<String> expected = Arrays.asList(shown);
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return expected.equals(names(lv));
			}
		});
	}

	private MainActivity launchMain() throws Exception {
		// With the flag cleared, InitActivity shows the splash and then opens MainActivity instead
		// of the welcome pages.
		prefs.setFirstTime(false);
		final InitActivity splash = Steps.start(InitActivity.class);
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The top menus are awaited too, so home tiles have cached menus, unlike the test
				// that starts MainActivity directly.
				return prefs.getTopMenus().size() > 0 && shadowOf(splash).peekNextStartedActivity() != null;
			}
		});
		return (MainActivity) Steps.next(splash);
	}

	private static void tab(MainActivity main, int index) {
		((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
		// Idling the main looper lets the tab switch attach the fragment before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Fragment fragment(MainActivity main, int index) {
		// The tags are indexed by tab position and must match those MainActivity uses.
		String[] tags = { "首页", "特约商家", "热销商品", "个人中心", "点金助手" };
		return main.getSupportFragmentManager().findFragmentByTag(tags[index]);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static ArrayList<View> found(View root, String text) {
		ArrayList<View> found = new ArrayList<View>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found;
	}

	/** The row of the account tab with that label. */
	private static View row(View root, String label) {
		// The label doubles as the failure message.
		assertEquals(label, 1, found(root, label).size());
		return found(root, label).get(0);
	}

	/** The activity the screen started last, checked to be of that class and opened as Android does. */
	private static Intent started(Activity from, Class<?> screen) throws Exception {
		// Peek leaves the intent queued; Steps.next then opens that screen.
		Intent intent = shadowOf(from).peekNextStartedActivity();
		assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Steps.next(from);
		return intent;
	}

	/** Pulls the list to refresh; waits until the server's answer ends the refresh. */
	static void refresh(ListView lv) throws Exception {
		// Adapter position 0 is the refresh header; clearing its time text means only a new 最近更新
		// stamp can end the wait.
		final TextView time = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.refreshing_header_htv_time);
		time.setText("");
		((MoMoRefreshListView) lv).onManualRefresh();
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return time.getText().toString().startsWith("最近更新");
			}
		});
	}

	/** Taps the list's "more" row. */
	static void more(ListView lv) throws Exception {
		// Settling first makes the adapter count current, so the last position really is the
		// footer.
		Steps.settle();
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)
				.findViewById(R.id.refreshing_footer_layout_container).performClick();
	}

	/** The names the list's rows show (tv_name of each data row). */
	static List<String> names(ListView lv) {
		return names(lv, R.id.tv_name);
	}

	/** The texts of that view in each data row of the list. */
	static List<String> names(ListView lv, int id) {
		List<String> names = new ArrayList<String>();
		int headers = lv.getHeaderViewsCount();
		// Only data rows are counted, e.g. 12 adapter items with one header and one footer give 10
		// names.
		int rows = lv.getAdapter().getCount() - headers - lv.getFooterViewsCount();
		for (int i = 0; i < rows; i++) {
			// getView with no view to reuse builds each row, so rows off screen are read too.
			View row = lv.getAdapter().getView(headers + i, null, lv);
			names.add(((TextView) row.findViewById(id)).getText().toString());
		}
		return names;
	}
}
