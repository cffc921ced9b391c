/*
 * Exercises shop screens against server data reached through Steps. home seeds the stored
 * categories and opens MainActivity. List screens are read with rows, popup choices are made with
 * pick, and shop opens a shop's detail. From the detail the tests tap through to goods, comments,
 * the map, payment, complaints, dialling and the QR code. Where a tap writes data, the result is
 * checked on screen and by reading the server back with get or Steps.server().
 */
package com.melladex.dianjinshou;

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
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.melladex.dianjinshou.bean.ShopBean;
import com.melladex.dianjinshou.ui.shop.ShopDetailActivity;
import com.melladex.dianjinshou.view.MoMoRefreshListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Shop jobs: category lists, all categories, shop detail and what it leads to. */
@RunWith(AppTestRunner.class)
public class ShopJobsTest {

	/** The home screen with the categories InitActivity stores from menuAction.do?getAll. */
	static Activity home() throws Exception {
		String all = get("menuAction.do?getAll");
		// Keeps what follows "obj": and drops the response's final character, so {"obj":[a]} gives
		// [a]; the 6 is the length of "obj":.
		AppApplication.preferenceProvider.setTopMenus(all.substring(all.indexOf("\"obj\":") + 6, all.length() - 1));
		return start(MainActivity.class);
	}

	/** Texts of a list's rows (one view of each row), once the list has n rows. */
	static String rows(final ListView lv, final int n, int textId) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits on the count of data rows, with headers and footers excluded.
				return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == n;
			}
		});
		StringBuilder s = new StringBuilder();
		// Joins one text per row, each followed by ;, so two rows read a;b;.
		for (int i = lv.getHeaderViewsCount(); i < n + lv.getHeaderViewsCount(); i++) {
			s.append(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(textId)).getText()).append(';');
		}
		return s.toString();
	}

	static void pick(PopupWindow pop, int listId, int position) {
		ListView lv = (ListView) pop.getContentView().findViewById(listId);
		// The position is an adapter position on the popup's list and doubles as the item id.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	static PopupWindow popup() {
		// Returns the latest popup shown anywhere in the app, so call it right after the tap that
		// opens the wanted one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static ShopDetailActivity shop(String id) throws Exception {
		final ShopDetailActivity a = start(ShopDetailActivity.class, new Intent().putExtra("shopid", id));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A non-empty name marks the shop as loaded. Shop s99 never loads, so
				// qrCodeShownAndSaved starts it without this helper.
				return ((TextView) a.findViewById(R.id.tv_name)).length() > 0;
			}
		});
		return a;
	}

	@Test
	public void categoryListSortsAndFilters() throws Exception {
		// Fixed coordinates give the distance sort and the distance text a known origin.
		AppApplication.preferenceProvider.setBDLat(31.4600);
		AppApplication.preferenceProvider.setBDLon(104.7320);
		Activity main = home();
		main.findViewById(R.id.item1).performClick();
		Activity list = next(main);
		final ListView lv = (ListView) list.findViewById(R.id.lv);
		assertEquals("美食", text(list, R.id.common_title_middle));
		assertEquals("老码头火锅（涪城店）;川味小厨;京味烤鸭坊;羊城早茶楼;外滩咖啡;", rows(lv, 5, R.id.tv_name));

		list.findViewById(R.id.choiceright).findViewById(R.id.ll_hometop0).performClick();
		pick(popup(), R.id.poplv, 2);
		// The reloaded list also has five rows, so waiting on the count alone could read the old
		// order; the wait is on the new first row instead.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return rows(lv, 5, R.id.tv_name).startsWith("川味小厨");
			}
		});
		assertEquals("川味小厨;老码头火锅（涪城店）;羊城早茶楼;京味烤鸭坊;外滩咖啡;", rows(lv, 5, R.id.tv_name));
		// Rows now show a distance matching 距离:<digits>m.
		assertTrue(((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_distance)).getText().toString().matches("距离:\\d+m"));

		list.findViewById(R.id.choiceleft).findViewById(R.id.ll_hometop0).performClick();
		// Picks position 1 in the first-level list and then 1 in the second. The left label then
		// reads 商务酒店, and one shop remains.
		pick(popup(), R.id.poplv1, 1);
		pick(popup(), R.id.poplv2, 1);
		assertEquals("商务酒店", ((TextView) list.findViewById(R.id.choiceleft).findViewById(R.id.tv_left)).getText().toString());
		assertEquals("绵州大酒店;", rows(lv, 1, R.id.tv_name));

		// Position 1 is the single data row after the header; performItemClick accepts a null
		// view.
		lv.performItemClick(null, 1, 1);
		ShopDetailActivity detail = (ShopDetailActivity) next(list);
		assertEquals("绵州大酒店", text(detail, R.id.tv_name));
	}

	@Test
	public void allCategoriesOpenAShopList() throws Exception {
		Activity main = home();
		main.findViewById(R.id.item7).performClick();
		Activity more = next(main);
		ListView lv = (ListView) more.findViewById(R.id.lv);
		// tv_showall expands the list, and ll_showall going GONE marks it done, after which nine
		// category rows load.
		more.findViewById(R.id.tv_showall).performClick();
		final View showall = more.findViewById(R.id.ll_showall);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return showall.getVisibility() == View.GONE;
			}
		});
		// Only the first two names are checked: the first six characters, 美食;酒店;.
		assertEquals("美食;酒店;", rows(lv, 9, R.id.tv_name).substring(0, 6));
		GridView gv = (GridView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.gv);
		// Item 1 in the grid of the row at adapter position 1 must open the 酒店 list.
		gv.performItemClick(gv.getAdapter().getView(1, null, gv), 1, 1);
		Activity list = next(more);
		assertEquals("酒店", text(list, R.id.common_title_middle));
		assertEquals("绵州大酒店;", rows((ListView) list.findViewById(R.id.lv), 1, R.id.tv_name));
	}

	@Test
	public void shopDetailShowsGoodsCommentsAndCounts() throws Exception {
		ShopDetailActivity a = shop("s01");
		// Seed shop s01 counts 3 comments but shows two on the detail; all three appear in
		// allGoodsAndAllCommentsOfAShop.
		assertEquals("2", text(a, R.id.tv_like));
		assertEquals("1", text(a, R.id.tv_unlike));
		assertEquals("3评价", text(a, R.id.tv_commentnum));
		assertEquals("商家折扣：4", text(a, R.id.tv_zhekou));
		assertEquals("涪城区临园路东段88号", text(a, R.id.tv_address));
		assertEquals("双人火锅套餐;四人火锅套餐;", rows((ListView) a.findViewById(R.id.lv_goods), 2, R.id.tv_hot_name));
		assertEquals("服务热情，下次还来。;性价比高，环境干净。;", rows((ListView) a.findViewById(R.id.lv_comment), 2, R.id.tv_content));

		ListView goods = (ListView) a.findViewById(R.id.lv_goods);
		// lv_goods has no header, so position 0 is the first goods, which must open with canbuyin
		// true.
		goods.performItemClick(null, 0, 0);
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals("g0101", it.getStringExtra("goodsid"));
		assertTrue(it.getBooleanExtra("canbuyin", false));
	}

	@Test
	public void allGoodsAndAllCommentsOfAShop() throws Exception {
		ShopDetailActivity a = shop("s01");
		a.findViewById(R.id.ll_allgoods).performClick();
		Activity goods = next(a);
		assertEquals("双人火锅套餐;四人火锅套餐;秘制牛油锅底;", rows((ListView) goods.findViewById(R.id.lv), 3, R.id.tv_hot_name));
		// With only three rows, the more footer stays hidden.
		assertEquals(View.GONE, more(goods).getVisibility());
		Steps.refreshOffline((MoMoRefreshListView) goods.findViewById(R.id.lv), "goods.findByShopId");
		a.findViewById(R.id.ll_morecomment).performClick();
		Activity comments = next(a);
		assertEquals("小王;阿丽;张先生;", rows((ListView) comments.findViewById(R.id.lv), 3, R.id.tv_name));
		assertEquals(View.GONE, more(comments).getVisibility());
		Steps.refreshOffline((MoMoRefreshListView) comments.findViewById(R.id.lv), "appraise.findByShopid");
	}

	@Test
	public void favouriteThenUnfavouriteAShop() throws Exception {
		Steps.newUser("123456");
		String uid = AppApplication.preferenceProvider.getUid();
		ShopDetailActivity a = shop("s02");
		View star = a.findViewById(R.id.common_title_right);
		// Each tap flips the star. The drawable shows the state, and the user's collection on the
		// server gains s02 and then loses it.
		star.performClick();
		waitForIcon(a, R.drawable.btn_store_already);
		assertTrue(get("collectionAction.do?findByUserid&userid=" + uid).contains("\"shopid\":\"s02\""));
		star.performClick();
		waitForIcon(a, R.drawable.btn_store);
		assertFalse(get("collectionAction.do?findByUserid&userid=" + uid).contains("s02"));
	}

	@Test
	public void callTheShop() throws Exception {
		ShopDetailActivity a = shop("s01");
		a.findViewById(R.id.iv_call).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0816-2201001", dial.getDataString());
		// s07 has no phone, so the tap toasts instead of dialling.
		shop("s07").findViewById(R.id.iv_call).performClick();
		assertEquals("商家信息无电话", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qrCodeShownAndSaved() throws Exception {
		// s99 does not exist: loading toasts 商家不存在, and tapping the code image then toasts that no
		// code could be made.
		ShopDetailActivity none = start(ShopDetailActivity.class, new Intent().putExtra("shopid", "s99"));
		waitForToast("商家不存在");
		none.findViewById(R.id.iv_scancode).performClick();
		assertEquals("没能生成二维码", ShadowToast.getTextOfLatestToast());

		ShopDetailActivity a = shop("s02");
		ImageView qr = (ImageView) a.findViewById(R.id.iv_scancode);
		// Decodes the shown bitmap with ZXing: its ARGB pixels feed an RGBLuminanceSource, which
		// is binarized and read as a QR code. The text shop|s02 is the form ScanRoutingTest routes
		// to the shop.
		Bitmap bmp = ((BitmapDrawable) qr.getDrawable()).getBitmap();
		int[] px = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(px, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
		assertEquals("shop|s02", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), px)))).getText());
		qr.performClick();
		// Tapping the code opens an AlertDialog, and its positive button saves the image under the
		// shop's name.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForToast("川味小厨.jpg保存到本地");
		File root = Environment.getExternalStorageDirectory();
		// The file may land in the root of external storage or in its DCIM folder; either passes.
		assertTrue(new File(root, "川味小厨.jpg").exists() || new File(root, "DCIM/川味小厨.jpg").exists());
	}

	/** The map marks the shop's point with the pin, centred; no coordinates, a zero or text refuse it. */
	@Test
	public void mapShowsTheShopsPoint() throws Exception {
		ShopDetailActivity a = shop("s01");
		address(a).performClick();
		ViewGroup map = (ViewGroup) next(a).findViewById(R.id.mapview);
		// Idles the main looper so that posted work placing the pin runs before the map is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, map.getChildCount());
		ImageView pin = (ImageView) map.getChildAt(0);
		LatLng point = (LatLng) pin.getTag();
		assertEquals(31.4680, point.latitude, 1e-9);
		assertEquals(104.7410, point.longitude, 1e-9);
		assertEquals(R.drawable.shop_map_pin, shadowOf(pin.getDrawable()).getCreatedFromResId());
		// The pin is centred horizontally and its bottom sits on the map's vertical centre, so its
		// tip marks the point.
		assertEquals(map.getWidth() / 2, (pin.getLeft() + pin.getRight()) / 2);
		assertEquals(map.getHeight() / 2, pin.getBottom());
		// s09 has no coordinates and s08 has badly formatted ones.
		address(shop("s09")).performClick();
		assertEquals("该商家没有经纬度信息～", ShadowToast.getTextOfLatestToast());
		address(shop("s08")).performClick();
		assertEquals("该商家经纬度格式不对～", ShadowToast.getTextOfLatestToast());
		// A ShopBean passed as shopbean, with a non-numeric longitude, takes the bad-format path.
		// The toast is reset first because the previous one had the same text.
		ShopBean text = new ShopBean();
		text.setId("s01");
		text.setLatitude("31.4");
		text.setLongitude("东经104");
		ShadowToast.reset();
		address(start(ShopDetailActivity.class, new Intent().putExtra("shopbean", text))).performClick();
		assertEquals("该商家经纬度格式不对～", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payAShopFromTheBalance() throws Exception {
		Steps.newUser("123456");
		// The hongbao call that follows leaves the new user a balance of 5.00, since paying 3
		// brings it to 2.00.
		String user = "userinfoAction.do?findById&id=" + AppApplication.preferenceProvider.getUid();
		get("hongbaoAction.do?playByGameId&gameid=hb2&userid=" + AppApplication.preferenceProvider.getUid());
		ShopDetailActivity a = shop("s02");
		a.findViewById(R.id.iv_pay).performClick();
		Activity pay = next(a);
		assertEquals("川味小厨", text(pay, R.id.tv_shopname));
		pay.findViewById(R.id.btn_post).performClick();
		// An empty amount toasts and the screen stays open.
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		Steps.type(pay, R.id.et_money, "3");
		pay.findViewById(R.id.btn_post).performClick();
		waitForToast("支付成功");
		assertTrue(pay.isFinishing());
		assertTrue(get(user).contains("\"zhye\":\"2.00\""));
		// The balance stored in preferences is updated along with the server's.
		assertEquals("2.00", AppApplication.preferenceProvider.getMyMoney());

		a.findViewById(R.id.iv_pay).performClick();
		pay = next(a);
		Steps.type(pay, R.id.et_money, "3");
		pay.findViewById(R.id.btn_post).performClick();
		// A second payment of 3 against 2.00 is refused, and the server balance stays the same.
		waitForToast("余额不足");
		assertTrue(get(user).contains("\"zhye\":\"2.00\""));
	}

	@Test
	public void complainAboutAShop() throws Exception {
		ShopDetailActivity a = shop("s04");
		a.findViewById(R.id.title_tousu).performClick();
		Activity tousu = next(a);
		// The complaint form arrives filled with the shop's name.
		assertEquals("星光KTV", text(tousu, R.id.et_name));
		Steps.type(tousu, R.id.et_mobile, "13712345678");
		Steps.type(tousu, R.id.et_content, "包间音响坏了没人修");
		ViewGroup form = (ViewGroup) tousu.findViewById(R.id.et_content).getParent();
		// The submit control is the last child of the content field's parent.
		form.getChildAt(form.getChildCount() - 1).performClick();
		waitForToast("投诉成功");
		assertTrue(tousu.isFinishing());
		// Holds what the server received for the feedBack form, and is used as the failure
		// message.
		String sent = Steps.server().forms("feedBack").toString();
		assertTrue(sent, sent.contains("\"shopid\":\"s04\"") && sent.contains("包间音响坏了没人修") && sent.contains("13712345678"));
	}

	/** The list's query: no category (附近), a category with those below it, the city, paging. */
	@Test
	public void categoryQuery() throws Exception {
		Activity main = home();
		main.findViewById(R.id.item0).performClick();
		Activity list = next(main);
		MoMoRefreshListView lv = (MoMoRefreshListView) list.findViewById(R.id.lv);
		// The no-category list shows a first page of 10.
		rows(lv, 10, R.id.tv_name);
		Steps.moreOffline(lv, more(list), "shop.findByCategory"); // failed: the next "more" asks for the same page
		more(list).performClick();
		// The retry brings the last 3, giving 13 rows, and more hides.
		assertEquals(13, rows(lv, 13, R.id.tv_name).split(";").length);
		assertEquals(View.GONE, more(list).getVisibility());

		list.findViewById(R.id.choiceleft).findViewById(R.id.ll_hometop0).performClick();
		// poplv1 position 0 followed by all_2 selects 美食 together with the categories below it: 5
		// shops.
		pick(popup(), R.id.poplv1, 0);
		popup().getContentView().findViewById(R.id.all_2).performClick();
		assertEquals("美食", text(list, R.id.common_title_middle));
		rows(lv, 5, R.id.tv_name);
		// Setting a city code and refreshing narrows the same query to 2 shops.
		AppApplication.preferenceProvider.setCityCode("4028d5814bf723c8014bf821a14d0007");
		lv.onManualRefresh();
		assertEquals("老码头火锅（涪城店）;川味小厨;", rows(lv, 2, R.id.tv_name));
		list.findViewById(R.id.choiceleft).findViewById(R.id.ll_hometop0).performClick();
		// all_1 clears the category, so the title reads 全部分类 and the query, with the city code
		// still set, returns 9 rows.
		popup().getContentView().findViewById(R.id.all_1).performClick();
		assertEquals("全部分类", text(list, R.id.common_title_middle));
		assertEquals(9, rows(lv, 9, R.id.tv_name).split(";").length);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View address(Activity a) {
		// The tappable area is the parent of the address text.
		return (View) a.findViewById(R.id.tv_address).getParent();
	}

	static View more(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.lv);
		// The footer is the adapter's last item, and its container is the more control the tests
		// tap and check.
		return lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).findViewById(R.id.refreshing_footer_layout_container);
	}

	static void waitForIcon(Activity a, final int drawable) throws Exception {
		final ImageView iv = (ImageView) a.findViewById(R.id.common_title_right);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Compares the resource id the drawable was created from, so only icons loaded
				// from resources can match.
				return shadowOf(iv.getDrawable()).getCreatedFromResId() == drawable;
			}
		});
	}
}
