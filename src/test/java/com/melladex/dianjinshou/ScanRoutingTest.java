/*
 * Feeds codes into MainActivity's scan-result handling and checks where each one leads.
 * startScanner taps the scan button and takes the scanner's start records off both queues. scan
 * then returns RESULT_OK with the code under SCAN_RESULT and collects what MainActivity starts.
 * open launches that screen to confirm it loads the expected shop or goods. Accepted codes are
 * shop|<id>, goods|<id>|<shop name>, zglgoods|<id>|<name> and http links; anything else toasts.
 */
package com.melladex.dianjinshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.melladex.dianjinshou.ui.goods.GoodsDetailActivity;
import com.melladex.dianjinshou.ui.shop.ShopDetailActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import zxing.app.CaptureActivity;

/**
 * The scan: the home title's scan button starts the scanner for request 333, and MainActivity
 * routes the code Android hands back.
 */
@RunWith(AppTestRunner.class)
public class ScanRoutingTest {

	/**
	 * A fresh MainActivity for each test, set by openMain.
	 */
	private MainActivity main;

	@Before
	public void openMain() {
		main = Steps.start(MainActivity.class);
	}

	@Test
	public void shopCodeOpensTheShop() throws Exception {
		Activity shop = open(scan("shop|s01"), ShopDetailActivity.class);
		assertEquals("s01", shop.getIntent().getStringExtra("shopid"));
		waitForText(shop, "老码头火锅（涪城店）");
	}

	@Test
	public void goodsCodeOpensTheGoodsNotBuyableIn() throws Exception {
		Activity goods = open(scan("goods|g0101|老码头火锅"), GoodsDetailActivity.class);
		assertEquals("g0101", goods.getIntent().getStringExtra("goodsid"));
		assertEquals("老码头火锅", goods.getIntent().getStringExtra("shopname"));
		// The default passed is true, so a missing extra fails the check; the zglgoods test does
		// the reverse.
		assertFalse(goods.getIntent().getBooleanExtra("canbuyin", true));
		waitForText(goods, "双人火锅套餐");
	}

	@Test
	public void zglGoodsCodeOpensTheGoodsBuyableIn() throws Exception {
		Activity goods = open(scan("zglgoods|z01|点金手"), GoodsDetailActivity.class);
		assertEquals("z01", goods.getIntent().getStringExtra("goodsid"));
		assertEquals(true, goods.getIntent().getBooleanExtra("canbuyin", false));
		waitForText(goods, "点金手金卡（年卡）");
	}

	@Test
	public void httpLinkOpensTheBrowser() throws Exception {
		Intent browser = scan("http://www.example.com/shop?id=1");
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.example.com/shop?id=1", browser.getDataString());
	}

	/** An unknown code, and codes of a known kind with too few or too many parts, are not ours. */
	@Test
	public void codesNotOursToastAndOpenNothing() throws Exception {
		// A plain barcode, a shop code with an empty id, a goods code one part short and a
		// zglgoods code one part over.
		String[] codes = { "6901234567892", "shop|", "goods|12", "zglgoods|1|a|b" };
		for (int i = 0; i < codes.length; i++) {
			// Reset so that each code's toast is judged on its own; the code serves as the
			// assertion message.
			ShadowToast.reset();
			assertNull(codes[i], scan(codes[i]));
			assertEquals(codes[i], "不属于我们的商铺或商品", ShadowToast.getTextOfLatestToast());
		}
	}

	/** The scanner ends without a scan: MainActivity opens nothing. */
	@Test
	public void cancelledScanOpensNothing() throws Exception {
		shadowOf(main).receiveResult(startScanner(), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	/** Taps the home title's scan button; checks the scanner was started for request 333. */
	private Intent startScanner() {
		main.findViewById(R.id.common_title_right).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(333, started.requestCode);
		// This also takes the scanner's intent off the plain started-activity queue, so scan() and
		// the cancel test see only what MainActivity starts afterwards.
		assertEquals(started.intent, shadowOf(main).getNextStartedActivity());
		return started.intent;
	}

	/** Scans the code as Android hands it back; returns what MainActivity started, or null. */
	private Intent scan(String code) {
		shadowOf(main).receiveResult(startScanner(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		return shadowOf(main).getNextStartedActivity();
	}

	private static Activity open(Intent intent, Class<? extends Activity> screen) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Steps.start(screen, intent);
	}

	/**
	 * Matches any view in the window whose text contains the given text, and is rechecked until
	 * the screen's data has loaded.
	 */
	private static void waitForText(final Activity screen, final String text) throws Exception {
		Steps.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ArrayList<View> found = new ArrayList<View>();
				screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
				return !found.isEmpty();
			}
		});
	}
}
