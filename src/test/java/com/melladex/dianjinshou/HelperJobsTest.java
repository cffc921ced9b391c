/*
 * These tests drive the shop application form and the courier order form, then check the stored
 * submission on the server through form(). Album is a content provider registered at the
 * MediaStore authority: for the external images URI it serves one row pointing at a file the test
 * wrote. The @Before step empties the album helper's static instance and Bimp's static path and
 * bitmap lists, so a picture chosen in one test does not carry over to the next. The courier test
 * moves the default time zone so that local time is in the afternoon, and restores it in a finally
 * block.
 */
package com.melladex.dianjinshou;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.melladex.dianjinshou.ui.account.KaidianActivity;
import com.melladex.dianjinshou.ui.account.KuaidiActivity;
import com.melladex.dianjinshou.view.selectpic.AlbumHelper;
import com.melladex.dianjinshou.view.selectpic.Bimp;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The 点金助手 tab's jobs: applying to open a shop (with a photo from the album) and ordering a courier. */
@RunWith(AppTestRunner.class)
public class HelperJobsTest {

	/** The phone's pictures as MediaStore serves them: one album holding one picture. */
	public static class Album extends ContentProvider {
		/**
		 * Static because the provider instance is created by Robolectric, not by the test. It must
		 * be set before the provider is registered.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// The row has four values, id, bucket id, bucket name and path, in that order.
			// MatrixCursor.addRow throws if the caller asks for a different number of columns.
			MatrixCursor c = new MatrixCursor(columns);
			// Any other URI gets an empty cursor with the columns asked for.
			if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
				c.addRow(new Object[] { "1", "b1", "Camera", path });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// The album only answers queries: type, insert, delete and update give null or zero.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	@Before
	public void freshAlbum() throws Exception {
		// The static instance is set to null through reflection, so the next helper is created
		// anew and reads this test's provider.
		Field helper = AlbumHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		helper.set(null, null);
		Bimp.paths.clear();
		Bimp.bmp.clear();
	}

	/** The stored form of the action whose field has the value (the server keeps every form). */
	static JsonObject form(String action, String field, String value) {
		// The server keeps every form sent, so the first form of the action with a matching field
		// is taken.
		for (JsonObject o : Steps.server().forms(action)) {
			if (o.has(field) && value.equals(o.get(field).getAsString())) {
				return o;
			}
		}
		throw new AssertionError("no " + action + " form with " + field + "=" + value);
	}

	static void choose(int popupList, int position) {
		// The list inside the popup shown last.
		AdapterView<?> lv = (AdapterView<?>) MoneyJobsTest.latestPopup().getContentView().findViewById(popupList);
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	static void fillShopForm(Activity form, String shopname) {
		Steps.type(form, R.id.et_shopname, shopname);
		Steps.type(form, R.id.et_name, "王五");
		Steps.type(form, R.id.et_mobile, "13712345678");
		Steps.type(form, R.id.et_address, "涪城区临园路1号");
		Steps.type(form, R.id.et_fanwei, "火锅");
		// Discount option 1 and usage option 0 are what the server later stores as zhekou "9-9"
		// and shiyong "1个月".
		form.findViewById(R.id.ll_zhekou).performClick();
		choose(R.id.lv, 1);
		form.findViewById(R.id.ll_premonth).performClick();
		choose(R.id.lv, 0);
	}

	@Test
	public void shopApplicationArrivesWithItsPhoto() throws Exception {
		Steps.newUser("123456");
		// The picture's bytes are written to a real file so the album row can point at it, and so
		// the upload can be compared byte for byte.
		byte[] png = Steps.server().file("img/red.png");
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shop.png");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(png);
		out.close();
		Album.path = photo.getPath();
		// Registered at the MediaStore authority, so the app's album queries reach Album.
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);

		ActivityController<KaidianActivity> controller = Robolectric.buildActivity(KaidianActivity.class).setup();
		KaidianActivity form = controller.get();
		// The phone-based name is new on each run, so form() finds this test's form among the ones
		// the server keeps.
		String shopname = "店" + Steps.newPhone();
		fillShopForm(form, shopname);
		form.findViewById(R.id.iv_icon).performClick();
		MoneyJobsTest.latestPopup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		// The form is paused and stopped while the album screens cover it, then restarted and
		// resumed once a picture is picked, as on a device.
		controller.pause().stop();
		Activity albums = Steps.next(form);
		// The first album, then its first picture, and the button that confirms the choice and
		// closes the picture screen.
		choose(albums, R.id.gridview);
		Activity pictures = Steps.next(albums);
		choose(pictures, R.id.gridview);
		pictures.findViewById(R.id.bt).performClick();
		assertTrue(pictures.isFinishing());
		controller.restart().resume();

		form.clickPost(null);
		Steps.waitForToast("报名成功");
		assertTrue(form.isFinishing());
		JsonObject sent = form("selfCreateShop", "shopname", shopname);
		assertEquals(AppApplication.preferenceProvider.getUid(), sent.get("userid").getAsString());
		assertEquals("9-9", sent.get("zhekou").getAsString());
		assertEquals("1个月", sent.get("shiyong").getAsString());
		assertEquals("1", sent.get("canpay").getAsString());
		// The file field names the upload on the server, which returns the same bytes that were
		// written.
		assertArrayEquals(png, Steps.server().file(sent.get("file").getAsString()));
	}

	static void choose(Activity screen, int grid) {
		AdapterView<?> g = (AdapterView<?>) screen.findViewById(grid);
		// Taps cell 0, the first album or picture.
		g.performItemClick(g.getAdapter().getView(0, null, g), 0, 0);
	}

	@Test
	public void shopApplicationNeedsNameAndPhoto() throws Exception {
		Steps.newUser("123456");
		KaidianActivity form = Steps.start(KaidianActivity.class);
		// The checks come in order: a missing shop name is reported first, and a missing picture
		// only after the form is filled.
		form.clickPost(null);
		Steps.waitForToast("请输入店铺名称");
		fillShopForm(form, "小店");
		form.clickPost(null);
		Steps.waitForToast("请选择图片");

		form.findViewById(R.id.iv_icon).performClick();
		// The camera option starts a capture with an output URI. The test writes the picture there
		// itself, then delivers RESULT_OK with no data.
		MoneyJobsTest.latestPopup().getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(form).getNextStartedActivity();
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		FileOutputStream out = new FileOutputStream(shot.getPath());
		out.write(Steps.server().file("img/red.png"));
		out.close();
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		// The captured path becomes the chosen picture.
		assertEquals(shot.getPath(), Bimp.paths.get(0));
		// With a picture chosen, tapping the icon opens the picture screen, whose delete removes
		// it and closes the screen.
		form.findViewById(R.id.iv_icon).performClick();
		Activity photo = Steps.next(form);
		photo.findViewById(R.id.photo_bt_del).performClick();
		assertTrue(photo.isFinishing());
		// The earlier toast has the same text, so the toasts are reset to make the wait below see
		// a new one.
		ShadowToast.reset();
		form.clickPost(null);
		Steps.waitForToast("请选择图片");
	}

	/** Taps the time field, turns the picker to 15:30 and sets it. */
	static String pickTime(Activity form, int field) {
		form.findViewById(field).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker time = (TimePicker) picker.findViewById(R.id.timePicker1);
		// The hour and minute are set on the picker before its positive button confirms them.
		time.setCurrentHour(15);
		time.setCurrentMinute(30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's result reach the field before its text is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ((TextView) form.findViewById(field)).getText().toString();
	}

	/** Opened in the afternoon, the pickers start at that afternoon time; the order is then stored. */
	@Test
	public void courierOrderIsStored() throws Exception {
		Steps.newUser("123456");
		TimeZone zone = TimeZone.getDefault();
		// The UTC hour of the run picks the zone offset that makes local time 15 o'clock.
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is (15 - utcHour + 36) % 24 - 12, kept between -12 and +11. At 3 UTC: 48 % 24
		// - 12 = -12, so GMT-12, and 3 - 12 gives 15 on the previous day. At 20 UTC: 31 % 24 - 12
		// = -5, and 20 - 5 = 15. The +36 keeps the dividend positive even at 23 UTC.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", (15 - utcHour + 36) % 24 - 12)));
		KuaidiActivity form;
		try {
			int before = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			form = Steps.start(KuaidiActivity.class);
			form.findViewById(R.id.tv_end).performClick();
			AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
			int opened = ((TimePicker) picker.findViewById(R.id.timePicker1)).getCurrentHour();
			// The picker opens at the local hour it was read at, or at the next hour. The message
			// shows both hours on failure.
			assertTrue(opened + " after " + before, opened == before || opened == before + 1);
			picker.dismiss();
		} finally {
			// The default zone is restored even when the check fails, so later tests run in the
			// usual zone.
			TimeZone.setDefault(zone);
		}
		// A new sender name on each run lets form() find this order among the stored ones.
		String sender = "张" + Steps.newPhone();
		Steps.type(form, R.id.et_name, sender);
		Steps.type(form, R.id.et_mobile, "13712345678");
		Steps.type(form, R.id.et_address, "涪城区临园路1号");
		Steps.type(form, R.id.et_name_receive, "李四");
		Steps.type(form, R.id.et_mobile_receive, "13787654321");
		Steps.type(form, R.id.et_address_receive, "游仙区绵兴路2号");
		form.clickPost(null);
		// With every text field filled, the missing begin time is the first thing refused.
		Steps.waitForToast("请选择开始时间");

		String begin = pickTime(form, R.id.tv_begin);
		// The field shows something before the time, then " 15:30". The same text is what the
		// server stores as btime.
		assertTrue(begin, begin.endsWith(" 15:30"));
		pickTime(form, R.id.tv_end);
		form.clickPost(null);
		Steps.waitForToast("提交成功");
		assertTrue(form.isFinishing());
		JsonObject sent = form("kuaidi", "fname", sender);
		assertEquals("13787654321", sent.get("tphone").getAsString());
		assertEquals(begin, sent.get("btime").getAsString());
		assertEquals(AppApplication.preferenceProvider.getUid(), sent.get("userid").getAsString());
	}
}
