/*
 * Each test grabs from campaign screen 2 or 3, or logs in to an existing account, then opens the
 * coupon screen and reads rows from one of its tabs. grab taps the campaign button and polls until
 * the result popup shows the expected text. quans finds the tab's fragment by its pager tag, waits
 * for the list to load, then waits for the row count. row reads a single field from a freshly
 * built row view. The extras quantype and requestresult choose the coupon kind and whether a tap
 * returns the coupon as the screen's result.
 */
package com.melladex.dianjinshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.melladex.dianjinshou.bean.QuanBean;
import com.melladex.dianjinshou.ui.account.QuanActivity;
import com.melladex.dianjinshou.ui.huodong.Huodong2Activity;
import com.melladex.dianjinshou.ui.huodong.Huodong3Activity;
import com.melladex.dianjinshou.view.MoMoRefreshListView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home campaigns 2 and 3: vouchers and discount coupons in 我的优惠券, their status tabs and pick mode. */
@RunWith(AppTestRunner.class)
public class CampaignJobsTest {

	/** Taps the campaign's button and waits for its result popup. */
	static void grab(Activity campaign, final String text) throws Exception {
		campaign.findViewById(R.id.btn_post).performClick();
		// popupText gives null while no popup is showing, so the wait keeps polling until the
		// popup appears with exactly this text.
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(MoneyJobsTest.popupText());
			}
		});
	}

	/** The list of the coupon tab (0 未使用, 1 已使用), once it shows the given number of rows. */
	static ListView quans(Intent intent, int tab, int rows) throws Exception {
		// Starts a coupon screen from the intent, then reads the tab from it.
		return quans(Steps.start(QuanActivity.class, intent), tab, rows);
	}

	static ListView quans(FragmentActivity screen, int tab, int rows) throws Exception {
		// The tag has the form "android:switcher:<pager id>:<position>", which
		// FragmentPagerAdapter gives its pages, so the tab number is the page position.
		Fragment page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + tab);
		final ListView lv = (ListView) page.getView().findViewById(R.id.lv);
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A filled header time is taken as the sign that the list has answered once. This
				// lets a wait for zero rows, like the last test's, be checked after loading and
				// not on the empty list before it.
				return ((TextView) lv.findViewById(R.id.refreshing_header_htv_time)).getText().length() > 0;
			}
		});
		// The count leaves out header and footer views, so rows means data rows only.
		MoneyJobsTest.waitForRows(lv, rows);
		return lv;
	}

	static String row(ListView lv, int position, int id) {
		// A null convertView makes the adapter build a new row, so the value comes from the data
		// and not from a recycled view. Position 1 is the first data row because position 0 is the
		// list header: with one row, the tests read row 1.
		return ((TextView) lv.getAdapter().getView(position, null, lv).findViewById(id)).getText().toString();
	}

	@Test
	public void voucherIsListedUnusedAndPickedBack() throws Exception {
		// A new user has not yet taken part in the campaign, so the grab succeeds.
		Steps.newUser("123456");
		grab(Steps.start(Huodong2Activity.class), "恭喜您获得满100减20代金券，已放入您的代金券");
		// quantype 0 lists vouchers, and requestresult true puts the screen in pick mode, which
		// the tap at the end checks.
		Intent pick = new Intent().putExtra("quantype", 0).putExtra("requestresult", true);
		// Built through a controller so the same screen can be recreated below, as on a turn.
		ActivityController<QuanActivity> controller = Robolectric.buildActivity(QuanActivity.class, pick).setup();
		ListView lv = quans(controller.get(), 0, 1);
		assertEquals("20元代金券", row(lv, 1, R.id.tv_money));
		assertEquals("未使用", row(lv, 1, R.id.tv_status));

		// turned: Android restores the tabs with their type, status and pick mode
		lv = quans(controller.recreate().get(), 0, 1);
		assertEquals("20元代金券", row(lv, 1, R.id.tv_money));

		// In pick mode, tapping the voucher row finishes the screen with the voucher as its
		// result.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		// The list's context is the recreated screen, which is the one holding the result.
		Activity screen = (Activity) lv.getContext();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result carries the whole bean, whose name is the full campaign text, while the row
		// only shows the amount.
		assertEquals("满100减20代金券", ((QuanBean) shadowOf(screen).getResultIntent().getSerializableExtra("QuanBean")).getName());
	}

	@Test
	public void discountCouponIsListedUnused() throws Exception {
		Steps.newUser("123456");
		grab(Steps.start(Huodong3Activity.class), "恭喜您获得全场8.5折折扣券，已放入您的折扣券");
		// quantype 1 lists discount coupons; without requestresult the screen is not in pick mode.
		MoMoRefreshListView lv = (MoMoRefreshListView) quans(new Intent().putExtra("quantype", 1), 0, 1);
		assertEquals("8.5折", row(lv, 1, R.id.tv_money));
		// Only the label is checked, since the date after it changes from run to run.
		assertEquals("有效期：", row(lv, 1, R.id.tv_time).substring(0, 4));
		Steps.refreshOffline(lv, "zhekouquan.findLogByUserId");
	}

	@Test
	public void couponTabsSplitByStatus() throws Exception {
		// This existing account holds one voucher that is already used.
		Steps.login("13800000000", "123456");
		ListView used = quans(new Intent().putExtra("quantype", 0).putExtra("requestresult", true), 1, 1);
		assertEquals("5元代金券", row(used, 1, R.id.tv_money));
		assertEquals("已使用", row(used, 1, R.id.tv_status));
		// A used voucher cannot be picked: the tap leaves the screen open.
		used.performItemClick(used.getAdapter().getView(1, null, used), 1, 1);
		assertFalse(((Activity) used.getContext()).isFinishing());

		// A voucher that was just grabbed is unused, so the used tab of a new user must stay at
		// zero rows.
		Steps.newUser("123456");
		grab(Steps.start(Huodong2Activity.class), "恭喜您获得满100减20代金券，已放入您的代金券");
		quans(new Intent().putExtra("quantype", 0), 1, 0);
	}
}
