/*
 * These tests cover goods search and the goods detail screen in its two ways of opening. goods
 * starts the detail screen the way a shop list (canbuyin true) or a search (false) would, and
 * waits for the title to load. The spec popup is driven with cell and post. search chooses a
 * search kind in the type popup, types the keyword and returns the result screen. Results are
 * checked on the screen, in the intents it starts, and through Steps.get on the server's stored
 * favourites and cart.
 */
package com.melladex.dianjinshou;

import static com.melladex.dianjinshou.ShopJobsTest.popup;
import static com.melladex.dianjinshou.ShopJobsTest.rows;
import static com.melladex.dianjinshou.ShopJobsTest.text;
import static com.melladex.dianjinshou.Steps.get;
import static com.melladex.dianjinshou.Steps.next;
import static com.melladex.dianjinshou.Steps.start;
import static com.melladex.dianjinshou.Steps.waitFor;
import static com.melladex.dianjinshou.Steps.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.melladex.dianjinshou.bean.OrderBean;
import com.melladex.dianjinshou.ui.account.OrderDetailActivity;
import com.melladex.dianjinshou.ui.goods.GoodsDetailActivity;
import com.melladex.dianjinshou.view.MoMoRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Goods jobs: search, goods detail (favourite, specs, buy now), picture detail and cart, comments. */
@RunWith(AppTestRunner.class)
public class GoodsJobsTest {

	/** The goods detail as a shop's goods list opens it (canbuyin true) or a search (false). */
	static GoodsDetailActivity goods(String id, boolean canbuyin) throws Exception {
		// An empty shop name is passed along. A filled title is taken as the sign that the detail
		// has loaded.
		final GoodsDetailActivity a = start(GoodsDetailActivity.class, new Intent().putExtra("goodsid", id)
				.putExtra("shopname", "").putExtra("canbuyin", canbuyin));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.tv_title).length() > 0;
			}
		});
		return a;
	}

	/** Taps a cell of one of the popup's grids. */
	static void cell(PopupWindow pop, int gridId, int position) {
		GridView gv = (GridView) pop.getContentView().findViewById(gridId);
		// The view is built fresh from the adapter, and the position doubles as the item id.
		gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, position);
	}

	static void post(PopupWindow pop) {
		// The popup's confirm button: it either buys now or adds to the cart, depending on which
		// screen opened the popup.
		pop.getContentView().findViewById(R.id.tv_size_post).performClick();
	}

	static Activity search(Activity search, int kind, String key) throws Exception {
		// Kind 0 keeps the default search type. Kind 1 picks the first option of the type popup
		// and kind 2 picks the second. The test below shows these give goods, shops and the zgl
		// goods.
		if (kind > 0) {
			search.findViewById(R.id.tv_type).performClick();
			popup().getContentView().findViewById(kind == 1 ? R.id.ll1 : R.id.ll2).performClick();
		}
		Steps.type(search, R.id.et_search, key);
		search.findViewById(R.id.iv_search).performClick();
		// The search opens a result screen, which is returned.
		return next(search);
	}

	@Test
	public void searchGoodsShopsAndZglGoods() throws Exception {
		Activity main = ShopJobsTest.home();
		main.findViewById(R.id.common_title_middle).performClick();
		Activity search = next(main);
		search.findViewById(R.id.iv_search).performClick();
		// An empty keyword is refused with a toast, and no result screen opens.
		assertEquals("请输入要搜索的关键字", ShadowToast.getTextOfLatestToast());

		Activity found = search(search, 0, "火锅");
		ListView lv = (ListView) found.findViewById(R.id.lv);
		assertEquals("双人火锅套餐;四人火锅套餐;", rows(lv, 2, R.id.tv_hot_name));
		lv.performItemClick(null, 1, 1);
		Intent it = shadowOf(found).getNextStartedActivity();
		assertEquals("g0102", it.getStringExtra("goodsid"));
		// Goods found by a search open with canbuyin false.
		assertFalse(it.getBooleanExtra("canbuyin", true));

		found = search(search, 1, "火锅");
		lv = (ListView) found.findViewById(R.id.lv);
		assertEquals("老码头火锅（涪城店）;", rows(lv, 1, R.id.tv_name));
		lv.performItemClick(null, 0, 0);
		assertEquals("s01", shadowOf(found).getNextStartedActivity().getStringExtra("shopid"));
		found = search(search, 1, "火锅 & 烧烤"); // the whole text is the keyword: no shop has it
		// Settling lets the empty answer arrive before the rows are counted.
		Steps.settle();
		lv = (ListView) found.findViewById(R.id.lv);
		// Zero data rows once header and footer views are left out.
		assertEquals(0, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());

		found = search(search, 2, "耳机");
		lv = (ListView) found.findViewById(R.id.lv);
		assertEquals("运动蓝牙耳机;", rows(lv, 1, R.id.tv_hot_name));
		lv.performItemClick(null, 0, 0);
		it = shadowOf(found).getNextStartedActivity();
		assertEquals("z03", it.getStringExtra("goodsid"));
		// A zgl goods found by a search opens with canbuyin true, unlike a plain goods.
		assertTrue(it.getBooleanExtra("canbuyin", false));
	}

	@Test
	public void goodsDetailWithPicturesAndComments() throws Exception {
		GoodsDetailActivity a = goods("g0101", true);
		assertEquals("128.00", text(a, R.id.tv_price_c));
		assertEquals("168.00元", text(a, R.id.tv_price_b));
		assertEquals("鸳鸯锅底+毛肚+鸭肠+肥牛+素菜拼盘。", text(a, R.id.tv_info));
		assertEquals("请提前一天预约，节假日通用。", text(a, R.id.tv_moreinfo));
		// The pager shows five pictures of this goods.
		assertEquals(5, ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter().getCount());
		// The detail shows two comments, while the full comment screen below lists three.
		assertEquals(2, rows((ListView) a.findViewById(R.id.lv_comment), 2, R.id.tv_content).split(";").length);

		a.findViewById(R.id.ll_morecomment).performClick();
		Activity all = next(a);
		assertEquals(3, rows((ListView) all.findViewById(R.id.lv), 3, R.id.tv_content).split(";").length);
		// All comments fit in one page, so the load-more footer is hidden.
		assertEquals(View.GONE, ShopJobsTest.more(all).getVisibility());
		Steps.refreshOffline((MoMoRefreshListView) all.findViewById(R.id.lv), "appraise.findByGoodsid");
	}

	@Test
	public void favouriteThenUnfavouriteAGoods() throws Exception {
		Steps.newUser("123456");
		String uid = AppApplication.preferenceProvider.getUid();
		GoodsDetailActivity a = goods("g0201", false);
		View star = a.findViewById(R.id.common_title_right);
		// The first tap favourites the goods; the star icon and the server record both follow.
		star.performClick();
		waitForToast("收藏成功");
		ShopJobsTest.waitForIcon(a, R.drawable.btn_store_already);
		String held = get("goodsCollectionAction.do?findByUserid&userid=" + uid);
		// The server keeps a zgl false flag for a plain goods. The whole reply is given as the
		// failure message.
		assertTrue(held, held.contains("\"goodsid\":\"g0201\",\"zgl\":false"));
		// The second tap unfavourites the goods, and the server no longer lists it.
		star.performClick();
		ShopJobsTest.waitForIcon(a, R.drawable.btn_store);
		assertFalse(get("goodsCollectionAction.do?findByUserid&userid=" + uid).contains("g0201"));
	}

	@Test
	public void buyNowChecksTheSpecThenOpensTheOrder() throws Exception {
		Steps.login("13800000000", "123456");
		GoodsDetailActivity a = goods("g0101", true);
		a.findViewById(R.id.iv_buynow).performClick();
		PopupWindow pop = popup();
		// Confirming before a spec and a size are chosen is refused with a toast.
		post(pop);
		assertEquals("请选择规格～", ShadowToast.getTextOfLatestToast());
		cell(pop, R.id.gv_guige, 1);
		cell(pop, R.id.gv_size, 1);
		// One tap of the plus button raises the quantity from 1 to 2, which the order checks as
		// goodsnum 2.
		pop.getContentView().findViewById(R.id.iv_add).performClick();
		post(pop);
		// Buy now opens the order screen for a result with request code 999, passing the order as
		// a serialized bean.
		ShadowActivity.IntentForResult order = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(999, order.requestCode);
		assertEquals(OrderDetailActivity.class.getName(), order.intent.getComponent().getClassName());
		OrderBean bean = (OrderBean) order.intent.getSerializableExtra("orderbean");
		assertEquals("s01", bean.getShopid());
		// The goods JSON carries the chosen spec in temp1 and the size in temp2. Spec cell 1 and
		// size cell 1 give 外卖 and 大份 here. Spec cell 0 and size cell 1 give 堂食 and 中份 in the cart
		// test below, because each spec lists its own sizes.
		assertTrue(bean.getGoods(), bean.getGoods().contains("\"goodsid\":\"g0101\"") && bean.getGoods().contains("\"goodsnum\":2")
				&& bean.getGoods().contains("\"temp1\":\"外卖\"") && bean.getGoods().contains("\"temp2\":\"大份\""));
	}

	@Test
	public void pictureDetailAndAddToCart() throws Exception {
		Steps.newUser("123456");
		String uid = AppApplication.preferenceProvider.getUid();
		GoodsDetailActivity a = goods("g0101", true);
		a.findViewById(R.id.ll_detail).performClick();
		final Activity web = next(a);
		// The picture screen loads its HTML through loadDataWithBaseURL, so the wait ends once the
		// shadow has recorded that call.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadDataWithBaseURL() != null;
			}
		});
		// loaded as it is: loadData would read '%' and '#' as URL escapes
		assertTrue(shadowOf((WebView) web.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data.startsWith("<h3>双人火锅套餐</h3>"));
		// The buy button of the picture screen opens the same spec popup, whose confirm adds to
		// the cart here instead of buying now.
		web.findViewById(R.id.iv_buyin).performClick();
		PopupWindow pop = popup();
		cell(pop, R.id.gv_guige, 0);
		cell(pop, R.id.gv_size, 1);
		pop.getContentView().findViewById(R.id.iv_add).performClick();
		post(pop);
		waitForToast("加入购物车成功");
		String cart = get("shoppingCartAction.do?findByUserid&userid=" + uid);
		// The cart record keeps the goods, its name, the count and both spec texts in this order.
		assertTrue(cart, cart.contains("\"goodsid\":\"g0101\",\"goodsname\":\"双人火锅套餐\",\"goodsnum\":2,\"temp1\":\"堂食\",\"temp2\":\"中份\""));
	}

	@Test
	public void goodsWithoutPictureText() throws Exception {
		// This goods has no picture text, so opening the picture screen ends in a failure toast.
		GoodsDetailActivity a = goods("g0902", false);
		a.findViewById(R.id.ll_detail).performClick();
		next(a);
		waitForToast("获取图文信息失败");
	}

	/** Another spec lists its own sizes and clears the chosen size: the spec check refuses again. */
	@Test
	public void specCheck() throws Exception {
		Steps.login("13800000000", "123456");
		GoodsDetailActivity a = goods("g0101", true);
		a.findViewById(R.id.iv_buynow).performClick();
		PopupWindow pop = popup();
		GridView sizes = (GridView) pop.getContentView().findViewById(R.id.gv_size);
		cell(pop, R.id.gv_guige, 0);
		// Spec 0 lists three sizes, so size cell 2 exists and can be picked.
		assertEquals(3, sizes.getAdapter().getCount());
		cell(pop, R.id.gv_size, 2);
		cell(pop, R.id.gv_guige, 1);
		// Spec 1 lists only two sizes, so the size picked at cell 2 is gone. The confirm below is
		// refused for that reason.
		assertEquals(2, sizes.getAdapter().getCount());
		post(pop);
		assertEquals("请选择规格～", ShadowToast.getTextOfLatestToast());
		// No order screen was started.
		assertEquals(null, shadowOf(a).getNextStartedActivityForResult());
	}
}
