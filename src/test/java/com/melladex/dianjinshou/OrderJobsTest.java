/*
 * Drives the order screens end to end against the server that Steps.get reads. An order is placed
 * through buyGoods or buyJinka, and both hand the checkout to placed. It is then reopened from a
 * tab of MyOrderActivity with openFromTab and pushed to its next state with act. Server records
 * are read back to confirm what each tap changed. The tests chain these steps on the order id that
 * the earlier ones produced. Login comes from Steps.login or Steps.newUser first, and uid() and
 * balance() read whoever is logged in.
 */
package com.melladex.dianjinshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melladex.dianjinshou.bean.AddressBean;
import com.melladex.dianjinshou.bean.OrderBean;
import com.melladex.dianjinshou.ui.account.MyAddressListActivity;
import com.melladex.dianjinshou.ui.account.MyOrderActivity;
import com.melladex.dianjinshou.ui.account.OrderDetailActivity;
import com.melladex.dianjinshou.ui.account.OrderPingjiaActivity;
import com.melladex.dianjinshou.ui.goods.GoodsDetailActivity;
import com.melladex.dianjinshou.ui.huodong.Huodong0Activity;
import com.melladex.dianjinshou.ui.loginregist.LoginActivity;
import com.melladex.dianjinshou.view.MoMoRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import net.tsz.afinal.http.AjaxCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Orders: buy now → checkout → pay → ship → confirm → comment, each state on the order's screen
 * and in its tab of my orders; the cart and its checks; the totals; my orders' paging.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OrderJobsTest {

	/**
	 * The index into this array is both the strip position tapped and the pager position of that
	 * tab's page. So 2 is 待付款 and 4 is 待评价, which is not the order in which an order passes
	 * through the states.
	 */
	static final String[] TABS = { "全部订单", "待发货", "待付款", "待收货", "待评价" };

	/**
	 * Works on any root, including a row view built by an adapter; it throws ClassCastException if
	 * the id is not a TextView and NullPointerException if the root lacks it.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * The condition rereads the view each time Steps.waitFor calls it, so it sees text set after
	 * an asynchronous load; the match must be exact.
	 */
	static void waitForText(final Activity screen, final int id, final String text) throws Exception {
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(screen, id));
			}
		});
	}

	/**
	 * Counts data rows only: an adapter count of 12 with one header and one footer gives 10.
	 */
	static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/**
	 * Server queries here are keyed by this id, so call it only after a login.
	 */
	static String uid() {
		return AppApplication.preferenceProvider.getUid();
	}

	/** The logged-in user's balance on the server. */
	static BigDecimal balance() throws Exception {
		// The regex swallows the whole response and keeps the value after "zhye"; if that key is
		// absent, replaceAll returns the response unchanged and new BigDecimal throws
		// NumberFormatException. The scale comes from the server's text, which matters because
		// BigDecimal.equals compares scale.
		return new BigDecimal(Steps.get("userinfoAction.do?findById&id=" + uid()).replaceAll(".*\"zhye\":\"([^\"]*)\".*", "$1"));
	}

	/**
	 * 金卡特惠 (prices from zglGoodsAction.do?findAll): buy needs a login, then the checkout (request 999,
	 * total and freight), placed; the order screen Huodong0 then opens. A new user is logged in.
	 */
	static OrderDetailActivity buyJinka() throws Exception {
		// Waits for the server price before tapping, since a tap with no price only toasts, as
		// jinkaWantsItsPrice shows.
		final Huodong0Activity offer = Steps.start(Huodong0Activity.class);
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(offer, R.id.tv_price).startsWith("售价：99.00");
			}
		});
		assertEquals("原价：199.00", text(offer, R.id.tv_price_b));
		// With nobody logged in, this tap must start LoginActivity rather than the checkout; the
		// same tap after Steps.newUser starts the checkout for a result.
		offer.clickPost(null);
		assertEquals(LoginActivity.class.getName(), shadowOf(offer).getNextStartedActivity().getComponent().getClassName());
		Steps.newUser("123456");
		offer.clickPost(null);
		// peek inspects the queued start without removing it, so Steps.next can still take the
		// checkout.
		assertEquals(999, shadowOf(offer).peekNextStartedActivityForResult().requestCode);
		OrderDetailActivity checkout = (OrderDetailActivity) Steps.next(offer);
		// Freight is 0 here, so the total equals the 99.00 price.
		assertEquals("运费：￥0", text(checkout, R.id.tv_trans));
		assertEquals("合计：￥99.00", text(checkout, R.id.tv_price));
		return placed(offer, checkout);
	}

	/** Taps 提交订单; the screen returns the new order's id to its caller, which opens the order. */
	static OrderDetailActivity placed(Activity caller, final OrderDetailActivity checkout) throws Exception {
		assertEquals("提交订单", text(checkout, R.id.btn_post));
		checkout.findViewById(R.id.btn_post).performClick();
		// The checkout finishes itself once the asynchronous submit succeeds, and only then is its
		// result read.
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return checkout.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(checkout).getResultCode());
		// receiveResult finds the request code through the checkout's own launching intent (999 or
		// 9990 from the callers), so the caller's onActivityResult sees its own code together with
		// the checkout's result intent.
		shadowOf(caller).receiveResult(checkout.getIntent(), Activity.RESULT_OK, shadowOf(checkout).getResultIntent());
		OrderDetailActivity order = (OrderDetailActivity) Steps.next(caller);
		// A new order must show 待付款, and its order number must match the orderid extra that the
		// caller put on the order screen's intent.
		waitForText(order, R.id.tv_status, "订单状态：待付款");
		assertEquals("订单号：" + order.getIntent().getStringExtra("orderid"), text(order, R.id.tv_orderid));
		return order;
	}

	/** Taps the order screen's one button and waits for the state it leads to. */
	static void act(OrderDetailActivity order, String button, String next) throws Exception {
		// Checking the label first also confirms that the screen is in the state the caller
		// expects before the tap.
		assertEquals(button, text(order, R.id.btn_post));
		order.findViewById(R.id.btn_post).performClick();
		waitForText(order, R.id.tv_status, "订单状态：" + next);
	}

	/** The page of my orders on that tab (tapped in the tab strip). */
	static ListView tab(MyOrderActivity orders, int tab) {
		ViewGroup strip = (ViewGroup) orders.findViewById(R.id.tab);
		// Ties the index to TABS, so a reordered strip fails here rather than on the wrong list.
		assertEquals(TABS[tab], ((TextView) strip.getChildAt(tab)).getText().toString());
		strip.getChildAt(tab).performClick();
		Fragment mine = orders.getSupportFragmentManager().findFragmentById(R.id.fragmentorder);
		// Pages are found by the tag FragmentPagerAdapter gives them, android:switcher:<pager
		// id>:<position>, inside the fragmentorder fragment's child manager.
		Fragment page = mine.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
		return (ListView) page.getView().findViewById(R.id.lv);
	}

	/** Opens my orders on that tab, finds the order's row with that state and taps it: its screen. */
	static OrderDetailActivity openFromTab(int tab, String orderid, String state) throws Exception {
		MyOrderActivity orders = Steps.start(MyOrderActivity.class);
		final ListView lv = tab(orders, tab);
		final String id = orderid;
		// A one-element array, because the anonymous Callable can only write through a final
		// local; it ends holding the matching order's adapter position, headers included.
		final int[] at = { -1 };
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Scans data rows only and rereads the adapter on each call, so rows that load
				// later are still found.
				for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount() - lv.getFooterViewsCount(); i++) {
					if (id.equals(((OrderBean) lv.getAdapter().getItem(i)).getId())) {
						at[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		// The row is built fresh from the adapter, and its short state label is checked before the
		// tap; the position doubles as the item id.
		View row = lv.getAdapter().getView(at[0], null, lv);
		assertEquals(state, text(row, R.id.tv_status));
		lv.performItemClick(row, at[0], at[0]);
		OrderDetailActivity order = (OrderDetailActivity) Steps.next(orders);
		// The opened screen shows the same state with the 订单状态： prefix that the row lacks.
		waitForText(order, R.id.tv_status, "订单状态：" + state);
		return order;
	}

	/** A shop's goods bought now (spec and size picked in its popup); the order GoodsDetail then opens. */
	static OrderDetailActivity buyGoods(String goodsid, String total) throws Exception {
		final GoodsDetailActivity goods = Steps.start(GoodsDetailActivity.class, new Intent()
				.putExtra("goodsid", goodsid).putExtra("shopname", "").putExtra("canbuyin", true));
		// A non-empty title marks the goods as loaded before buy-now is tapped.
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(goods, R.id.tv_title).length() > 0;
			}
		});
		goods.findViewById(R.id.iv_buynow).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Picks position 0 in both the spec grid and the size grid, and confirms only after both
		// are chosen.
		for (int grid : new int[] { R.id.gv_guige, R.id.gv_size }) {
			GridView gv = (GridView) pop.findViewById(grid);
			gv.performItemClick(gv.getAdapter().getView(0, null, gv), 0, 0);
		}
		pop.findViewById(R.id.tv_size_post).performClick();
		OrderDetailActivity checkout = (OrderDetailActivity) Steps.next(goods);
		// The caller passes the expected total, for example 25.00 for one g0901.
		assertEquals("合计：￥" + total, text(checkout, R.id.tv_price));
		return placed(goods, checkout);
	}

	@Test
	public void buyPayShipConfirmCommentEnds() throws Exception {
		// The seed user: a fresh user's balance (0, or a 5.00 red packet) pays for no goods of the seed.
		Steps.login("13800000000", "123456");
		// The balance is read first, so the payment can be checked as a difference whatever the
		// seed user holds.
		BigDecimal before = balance();
		OrderDetailActivity order = buyGoods("g0901", "25.00");
		String id = order.getIntent().getStringExtra("orderid");
		assertEquals("收货人：测试用户", text(order, R.id.tv_receivername));

		// Each later openFromTab goes through MyOrderActivity, so every state is checked in its
		// tab as well as on the order screen.
		order = openFromTab(2, id, "待付款");
		act(order, "付款", "待发货");
		// Once paid, the order screen offers no action.
		assertEquals(View.GONE, order.findViewById(R.id.btn_post).getVisibility());
		// Before minus 25.00: from 100.00 this expects 75.00, and the server must report two
		// decimals for BigDecimal.equals to match.
		assertEquals(before.subtract(new BigDecimal("25.00")), balance());
		// The single pay record on the first page (pagesize=1) must name this order.
		assertTrue(Steps.get("userIncomeAction.do?getPayRecord&curpage=0&pagesize=1&userid=" + uid()).contains("订单" + id));
		openFromTab(1, id, "待发货");

		// Shipping is done by calling the server directly, not through a screen.
		Steps.get("orderAction.do?fahuo&id=" + id);
		order = openFromTab(3, id, "待收货");
		act(order, "确认收货", "待评价");

		order = openFromTab(4, id, "待评价");
		assertEquals("评价", text(order, R.id.btn_post));
		order.findViewById(R.id.btn_post).performClick();
		OrderPingjiaActivity comment = (OrderPingjiaActivity) Steps.next(order);
		assertEquals(id, comment.getIntent().getStringExtra("orderid"));
		// Posting with empty content must toast and send nothing.
		comment.clickPost(comment.findViewById(R.id.et_conent));
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		// The & checks that the content is stored whole, as the pjnr text read back below shows.
		Steps.type(comment, R.id.et_conent, "洗得很干净 & 很快");
		// ll_like yields the pjlx value 1 seen in the stored appraisal.
		comment.findViewById(R.id.ll_like).performClick();
		comment.clickPost(comment.findViewById(R.id.et_conent));
		Steps.waitForToast("评价成功");
		assertTrue(comment.isFinishing());
		// Returns the comment screen's result code with no data; the order screen then reloads to
		// 结束 and hides its button.
		shadowOf(order).receiveResult(comment.getIntent(), shadowOf(comment).getResultCode(), null);
		waitForText(order, R.id.tv_status, "订单状态：结束");
		assertEquals(View.GONE, order.findViewById(R.id.btn_post).getVisibility());
		openFromTab(0, id, "结束");
		// The first record of both the goods query and the shop query (pagesize=1, pxgz=desc) must
		// carry this text and flag.
		String said = "\"pjnr\":\"洗得很干净 & 很快\",\"pjlx\":\"1\"";
		assertTrue(Steps.get("appraiseAction.do?findByGoodsid&goodsid=g0901&curpage=0&pagesize=1&pxgz=desc").contains(said));
		assertTrue(Steps.get("appraiseAction.do?findByShopid&shopid=s09&curpage=0&pagesize=1&pxgz=desc").contains(said));
	}

	@Test
	public void goldCardBoughtThenPaidWithTooLittleBalance() throws Exception {
		// buyJinka logs in a new user, whose balance cannot cover 99.00. Paying must toast and
		// leave the order unpaid with the 付款 button still shown.
		OrderDetailActivity order = buyJinka();
		order.findViewById(R.id.btn_post).performClick();
		Steps.waitForToast("余额不足");
		assertEquals("订单状态：待付款", text(order, R.id.tv_status));
		assertEquals("付款", text(order, R.id.btn_post));
	}

	/** The account tab's cart with the user's rows loaded. */
	static MainActivity cart(int count) throws Exception {
		// Tab 3 is the account tab, whose fragment view appears later. So ll_myinfo is awaited
		// before its item7 opens the cart.
		MainActivity main = Steps.start(MainActivity.class);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		final MainActivity shown = main;
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown.findViewById(R.id.ll_myinfo) != null;
			}
		});
		main.findViewById(R.id.ll_myinfo).findViewById(R.id.item7).performClick();
		final int n = count;
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = (ListView) shown.findViewById(R.id.lv_goods);
				// Beyond the count, the last data row must be laid out (last visible position at
				// least headers + n - 1, which is 2 with one header and n = 2), so that cartRow
				// can reach every row as a child.
				return lv != null && rows(lv) == n && lv.getLastVisiblePosition() >= lv.getHeaderViewsCount() + n - 1;
			}
		});
		return main;
	}

	static View cartRow(MainActivity main, int i) {
		ListView lv = (ListView) main.findViewById(R.id.lv_goods);
		// ListView children exist only for visible rows and start at the first visible position.
		// With one header, row 1 and first visible 0, the child index is 2.
		return lv.getChildAt(lv.getHeaderViewsCount() + i - lv.getFirstVisiblePosition());
	}

	@Test
	public void cartSelectDeleteAndSubmitOpensTheNewOrder() throws Exception {
		Steps.newUser("123456");
		// The query ends at goodsid=, so each call appends the id and count.
		String cart = "shoppingCartAction.do?add&goodsname=x&userid=" + uid() + "&goodsid=";
		Steps.get(cart + "g0901&goodsnum=2");
		Steps.get(cart + "g1301&goodsnum=1");
		MainActivity main = cart(2);
		cartRow(main, 0).findViewById(R.id.cb).performClick();
		// Totals are the checked rows' price times count. g0901 ×2 gives 50.0, so it costs 25
		// each; adding g1301 ×1 gives 88.0, so g1301 costs 38.
		assertEquals("¥50.0", text(main, R.id.tv_price));
		cartRow(main, 1).findViewById(R.id.cb).performClick();
		assertEquals("¥88.0", text(main, R.id.tv_price));
		// Unchecks g1301 again, so only g0901 is selected when delete is tapped.
		cartRow(main, 1).findViewById(R.id.cb).performClick();

		main.findViewById(R.id.common_title_right).performClick();
		// The selected g0901 must leave both the list, which drops to one row, and the server
		// cart.
		main.findViewById(R.id.iv_delete).performClick();
		final ListView lv = (ListView) main.findViewById(R.id.lv_goods);
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv) == 1;
			}
		});
		assertFalse(Steps.get("shoppingCartAction.do?findByUserid&userid=" + uid()).contains("g0901"));

		main.findViewById(R.id.common_title_right).performClick();
		ArrayList<View> all = new ArrayList<View>();
		// 全选 is found by its text anywhere in the window, and tapping the first match selects the
		// remaining g1301 for 38.0.
		main.getWindow().getDecorView().findViewsWithText(all, "全选", View.FIND_VIEWS_WITH_TEXT);
		all.get(0).performClick();
		waitForText(main, R.id.tv_price, "¥38.0");
		main.findViewById(R.id.btn_post).performClick();
		// Cart checkouts use request 9990, not the 999 of the gold card offer.
		assertEquals(9990, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		OrderDetailActivity checkout = (OrderDetailActivity) Steps.next(main);
		// Freight 10 on top of 38 gives 48.00. The placed order keeps this total, and the server
		// cart is emptied.
		assertEquals("运费：￥10", text(checkout, R.id.tv_trans));
		assertEquals("合计：￥48.00", text(checkout, R.id.tv_price));
		OrderDetailActivity order = placed(main, checkout);
		assertEquals("合计：￥48.00", text(order, R.id.tv_price));
		assertTrue(Steps.get("shoppingCartAction.do?findByUserid&userid=" + uid()).contains("\"obj\":[]"));
	}

	/** Ordered before its price came: it says so, and no checkout opens. */
	@Test
	public void jinkaWantsItsPrice() throws Exception {
		Steps.newUser("123456");
		final Huodong0Activity[] offer = new Huodong0Activity[1];
		// The one-element array lets the Runnable hand out the screen started under Steps.offline
		// for zglGoods.findAll.
		Steps.offline(new Runnable() {
			public void run() {
				offer[0] = Steps.start(Huodong0Activity.class);
			}
		}, "zglGoods.findAll");
		offer[0].clickPost(null);
		assertEquals("当前没活动", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(offer[0]).getNextStartedActivity());
	}

	@Test
	public void cartWantsASelectedRow() throws Exception {
		Steps.newUser("123456");
		Steps.get("shoppingCartAction.do?add&goodsname=x&goodsid=g0901&goodsnum=1&userid=" + uid());
		MainActivity main = cart(1);
		Steps.refreshOffline((MoMoRefreshListView) main.findViewById(R.id.lv_goods), "shoppingCart.findByUserid");
		// With no row checked, posting toasts twice: 请选择商品后提交订单 is found among the shown toasts,
		// while the latest is 请选择商品再提交.
		main.findViewById(R.id.btn_post).performClick();
		assertTrue(ShadowToast.showedToast("请选择商品后提交订单"));
		assertEquals("请选择商品再提交", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		main.findViewById(R.id.common_title_right).performClick();
		main.findViewById(R.id.iv_delete).performClick();
		// Deleting with nothing checked toasts as well.
		assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkoutTotalsCountTimesPricePlusFreightAndTakesThePickedAddress() throws Exception {
		Steps.newUser("123456");
		Steps.get("shoppingCartAction.do?add&goodsname=x&goodsid=g0202&goodsnum=2&userid=" + uid());
		MainActivity main = cart(1);
		cartRow(main, 0).findViewById(R.id.cb).performClick();
		main.findViewById(R.id.btn_post).performClick();
		OrderDetailActivity checkout = (OrderDetailActivity) Steps.next(main);
		assertEquals("合计：￥62.00", text(checkout, R.id.tv_price));
		ListView goods = (ListView) checkout.findViewById(R.id.lv_goods);
		// Totals are count × price + freight: 2 × 26 + 10 = 62.00, and after iv_add raises the
		// count to 3, 3 × 26 + 10 = 88.00.
		goods.getChildAt(0).findViewById(R.id.iv_add).performClick();
		assertEquals("合计：￥88.00", text(checkout, R.id.tv_price));

		checkout.findViewById(R.id.ll_address).performClick();
		// The address list must be asked for a result. Its answer is stubbed by handing the
		// checkout an AddressBean under addressbean.
		Intent pick = shadowOf(checkout).getNextStartedActivity();
		assertEquals(MyAddressListActivity.class.getName(), pick.getComponent().getClassName());
		assertTrue(pick.getBooleanExtra("needResult", false));
		AddressBean address = new AddressBean();
		address.setName("王五");
		address.setPhone("13912345678");
		address.setProvince("四川省");
		address.setCity("绵阳市");
		address.setConty("涪城区");
		address.setDetail("临园路1号");
		shadowOf(checkout).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("addressbean", address));
		assertEquals("收货人：王五", text(checkout, R.id.tv_receivername));

		OrderDetailActivity order = placed(main, checkout);
		assertEquals("合计：￥88.00", text(order, R.id.tv_price));
		// The placed order joins province, city, county and detail with no separator, and keeps
		// the count of 3 set before submitting.
		assertEquals("收货地址：四川省绵阳市涪城区临园路1号", text(order, R.id.tv_address));
		assertEquals("3", text(((ListView) order.findViewById(R.id.lv_goods)).getChildAt(0), R.id.tv_num));
	}

	@Test
	public void myOrdersComeTenAPageNewestFirst() throws Exception {
		Steps.newUser("123456");
		// A final AtomicInteger gives the anonymous callback a counter it can increment.
		final AtomicInteger placed = new AtomicInteger();
		for (int i = 0; i < 12; i++) {
			OrderBean bean = new OrderBean();
			// Every order is one g0901 at 25.00 for this user; only the receiver name differs, so
			// that rows can be told apart.
			bean.setGoods("[{\"goodsid\":\"g0901\",\"goodsnum\":1,\"currentprice\":\"25.00\"}]");
			bean.setUserid(uid());
			bean.setShr("收货人" + i);
			AppApplication.dataProvider.addOrder(bean, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					placed.incrementAndGet();
				}
			});
			final int n = i + 1; // one at a time: the newest is the last placed
			Steps.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return placed.get() == n;
				}
			});
		}
		MainActivity main = Steps.start(MainActivity.class);
		main.clickll1(null);
		// Built through an ActivityController from the intent main started, so the test can pause
		// and resume it later.
		ActivityController<MyOrderActivity> mine = Robolectric.buildActivity(MyOrderActivity.class,
				shadowOf(main).getNextStartedActivity()).setup();
		// Tab 2, 待付款, holds all twelve unpaid orders.
		final ListView lv = tab(mine.get(), 2);
		final View more = lv.findViewById(R.id.refreshing_footer_layout_container);
		Steps.settle(); // the tab loads its first page twice (view made, then resumed): "more" waits for both
		// First page: 10 rows with the more footer showing. Adapter position 1, the first row
		// after one header, must be 收货人11, the last order placed.
		waitForRows(lv, 10, View.VISIBLE);
		assertEquals("收货人11", text(lv.getAdapter().getView(1, null, lv), R.id.tv_receivername));
		Steps.moreOffline(lv, more, "order.findByState"); // failed: the page is asked for again
		// The retry loads the remaining 2, giving 12 rows, and the footer hides because nothing is
		// left.
		more.performClick();
		waitForRows(lv, 12, View.GONE);
		// Twelve distinct names over positions 1 to 12 show that the second page repeats no row of
		// the first.
		Set<String> names = new HashSet<String>();
		for (int i = 1; i <= 12; i++) {
			names.add(text(lv.getAdapter().getView(i, null, lv), R.id.tv_receivername));
		}
		assertEquals(12, names.size());
		assertTrue(names.contains("收货人0"));

		// back from an order: the first page again, with its "more"
		lv.performItemClick(lv.getAdapter().getView(12, null, lv), 12, 12);
		assertEquals(OrderDetailActivity.class.getName(), shadowOf(mine.get()).getNextStartedActivity().getComponent().getClassName());
		// Pausing and resuming must reload from the first page: 10 rows, with more showing again.
		mine.pause().resume();
		waitForRows(lv, 10, View.VISIBLE);
	}

	/**
	 * Checks the footer's visibility as well as the count, since a count alone cannot tell a full
	 * page from the last one.
	 */
	static void waitForRows(final ListView lv, final int n, final int more) throws Exception {
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows(lv) == n && lv.findViewById(R.id.refreshing_footer_layout_container).getVisibility() == more;
			}
		});
	}
}
