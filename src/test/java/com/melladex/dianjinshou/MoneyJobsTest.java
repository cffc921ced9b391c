/*
 * These tests check the grabbed red packet through the account tab, the money screen and its
 * income list. Others check the pay history's paging after a failed load, and removing favourite
 * goods and shops by long press. popupText and latestPopup read the popup shown last in the app,
 * which CampaignJobsTest also uses. waitForText and waitForRows poll until a view shows a text or
 * a list holds a number of data rows. Data is set up through Steps.get calls to the server before
 * a screen is opened.
 */
package com.melladex.dianjinshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melladex.dianjinshou.bean.ShopBean;
import com.melladex.dianjinshou.ui.account.MyMoneyActivity;
import com.melladex.dianjinshou.ui.account.MyMoneyPayHistoryActivity;
import com.melladex.dianjinshou.ui.account.MyStoreActivity;
import com.melladex.dianjinshou.ui.account.MyStoreGoodsFragment;
import com.melladex.dianjinshou.ui.huodong.Huodong1Activity;
import com.melladex.dianjinshou.view.MoMoRefreshListView;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** My money (a grabbed red packet in the balance, the figures and the income, the pay history pages) and my favourites. */
@RunWith(AppTestRunner.class)
public class MoneyJobsTest {

	/** The text of the result popup a campaign screen shows last. */
	static String popupText() {
		PopupWindow w = latestPopup();
		// Null when no popup was shown or it is no longer showing; otherwise the text of its
		// tv_info.
		return w == null || !w.isShowing() ? null : ((TextView) w.getContentView().findViewById(R.id.tv_info)).getText().toString();
	}

	static PopupWindow latestPopup() {
		// The latest popup of the whole application, whichever screen showed it.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void waitForText(final Activity screen, final int id, final String text) throws Exception {
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) screen.findViewById(id)).getText().toString());
			}
		});
	}

	static void waitForRows(final ListView lv, final int rows) throws Exception {
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Header and footer views are left out, so rows counts data rows only.
				return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == rows;
			}
		});
	}

	/** One grab per campaign: the second is refused and the balance and income hold the first alone. */
	@Test
	public void redPacketGoesToBalanceAndIncome() throws Exception {
		Steps.newUser("123456");
		CampaignJobsTest.grab(Steps.start(Huodong1Activity.class), "恭喜获得5.00元的红包，红包将加到您的账户余额");
		// The second grab of the same campaign is refused, and the balance and income below still
		// hold a single 5.00.
		CampaignJobsTest.grab(Steps.start(Huodong1Activity.class), "您已经参加过该活动了");

		MainActivity main = Steps.start(MainActivity.class);
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// The account tab loads the balance after it is shown, so the text is waited for.
		waitForText(main, R.id.tv_money, "余额：￥5.00");
		main.findViewById(R.id.item1).performClick();
		Activity money = Steps.next(main);
		assertEquals("我的余额：￥5.00", ((TextView) money.findViewById(R.id.tv_money)).getText().toString());
		assertEquals(R.drawable.icon_men, shadowOf(((ImageView) money.findViewById(R.id.iv_icon)).getDrawable()).getCreatedFromResId());
		// The figures load after the screen opens, so one is waited for before the others are
		// read.
		waitForText(money, R.id.tv_hongxian, "5.00元");
		assertEquals("5.00元", ((TextView) money.findViewById(R.id.tv_zhongshen)).getText().toString());
		assertEquals("0.00元", ((TextView) money.findViewById(R.id.tv_xiaofei)).getText().toString());

		((MyMoneyActivity) money).clickShouyiHistory(null);
		Activity income = Steps.next(money);
		MoMoRefreshListView lv = (MoMoRefreshListView) income.findViewById(R.id.lv);
		waitForRows(lv, 1);
		// Row 1 is the single income entry, after the header at position 0.
		assertEquals("￥5.00", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_money)).getText().toString());
		Steps.refreshOffline(lv, "userIncome.findPrevious");
	}

	@Test
	public void payHistoryMoreAppendsThePage() throws Exception {
		Steps.newUser("123456");
		String uid = AppApplication.preferenceProvider.getUid();
		// A red packet is grabbed first, then 21 payments of 0.10 are made. That is one page of 20
		// and a single row more.
		Steps.get("hongbaoAction.do?playByGameId&gameid=hb2&userid=" + uid);
		for (int i = 0; i < 21; i++) {
			Steps.get("shopOrderAction.do?yezf&shopid=s01&totalprice=0.10&userid=" + uid);
		}
		MyMoneyPayHistoryActivity history = Steps.start(MyMoneyPayHistoryActivity.class);
		ListView lv = (ListView) history.findViewById(R.id.lv);
		// The first page holds 20 rows.
		waitForRows(lv, 20);
		View more = history.findViewById(R.id.refreshing_footer_layout_container);
		Steps.moreOffline(lv, more, "userIncome.getPayRecord"); // failed: the next "more" asks for the same page
		// Tapping the footer again asks for the second page, which holds the 21st payment.
		more.performClick();
		waitForRows(lv, 21);
		// Position 21 is the 21st data row, because the header is at 0.
		assertEquals("￥0.10", ((TextView) lv.getAdapter().getView(21, null, lv).findViewById(R.id.tv_price)).getText().toString());
	}

	/** A finger held on the row past the long-press time, then lifted. */
	static void longPress(ListView lv, int position) {
		// The child index counts from the first visible row, not from the top of the list.
		View row = lv.getChildAt(position - lv.getFirstVisiblePosition());
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The clock runs 200 ms past the long-press timeout, so the list's long-press check fires
		// while the finger is down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
		t = SystemClock.uptimeMillis();
		// The lift after a long press does not count as a tap.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long press, 确定, then the row is gone here and on the server. */
	static void unfavourite(Activity store, ListView lv, String action) throws Exception {
		longPress(lv, 1);
		// The long press opens no detail screen, only the confirm dialog.
		assertNull(shadowOf(store).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForRows(lv, 0);
		// The server's list for the user is empty after the removal.
		assertTrue(Steps.get(action + ".do?findByUserid&userid=" + AppApplication.preferenceProvider.getUid()).contains("\"obj\":[]"));
	}

	@Test
	public void unfavouriteGoodsAndShop() throws Exception {
		Steps.newUser("123456");
		String uid = AppApplication.preferenceProvider.getUid();
		// The favourites are added straight on the server, so the lists load them on opening.
		Steps.get("goodsCollectionAction.do?add&zgl=1&goodsid=z01&userid=" + uid);
		Steps.get("collectionAction.do?add&shopid=s01&userid=" + uid);
		ActivityController<MyStoreActivity> controller = Robolectric.buildActivity(MyStoreActivity.class).setup();
		MyStoreActivity store = controller.get();
		ListView goods = (ListView) store.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView().findViewById(R.id.lv);
		waitForRows(goods, 1);
		// Row 1 is the favourite goods, after the header at 0.
		goods.performItemClick(goods.getChildAt(1), 1, 1);
		Intent detail = shadowOf(store).getNextStartedActivity();
		assertEquals("z01", detail.getStringExtra("goodsid"));
		// The favourite goods opens with canbuyin given as a serialized true.
		assertEquals(Boolean.TRUE, detail.getSerializableExtra("canbuyin"));
		unfavourite(store, goods, "goodsCollectionAction");

		// The right tab swaps the shops fragment into the container, and idling commits that
		// change.
		store.findViewById(R.id.tv_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView shops = (ListView) store.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView().findViewById(R.id.lv);
		waitForRows(shops, 1);
		shops.performItemClick(shops.getChildAt(1), 1, 1);
		// A favourite shop opens with its whole bean.
		assertEquals("s01", ((ShopBean) shadowOf(store).getNextStartedActivity().getSerializableExtra("shopbean")).getId());
		unfavourite(store, shops, "collectionAction");

		// turned: the shops stay alone in the container, and the goods tab still switches
		store = controller.recreate().get();
		assertEquals(2, ((ViewGroup) store.findViewById(R.id.frame_container)).getChildCount()); // the layout's list and one fragment
		// The left tab switches back to the goods, and idling commits that change.
		store.findViewById(R.id.tv_left).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(store.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MyStoreGoodsFragment);
	}
}
