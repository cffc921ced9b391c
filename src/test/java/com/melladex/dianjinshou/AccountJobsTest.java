/*
 * Robolectric tests that drive the account activities by typing into fields and calling their
 * click handlers. Each outcome is checked three ways: through toasts, through the app's stored
 * preferences read via prefs, and through the stub server's records reached via Steps.server().
 * The screen a flow opens is usually obtained with next on the screen that launched it. Server
 * answers are awaited with waitFor or waitForToast rather than assumed. Several tests first create
 * an account with newUser before opening the screens that need one.
 */
package com.melladex.dianjinshou;

import static com.melladex.dianjinshou.Steps.newPhone;
import static com.melladex.dianjinshou.Steps.newUser;
import static com.melladex.dianjinshou.Steps.next;
import static com.melladex.dianjinshou.Steps.server;
import static com.melladex.dianjinshou.Steps.start;
import static com.melladex.dianjinshou.Steps.type;
import static com.melladex.dianjinshou.Steps.waitFor;
import static com.melladex.dianjinshou.Steps.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.melladex.dianjinshou.provider.PreferenceProvider;
import com.melladex.dianjinshou.ui.account.AboutActivity;
import com.melladex.dianjinshou.ui.account.BaomingActivity;
import com.melladex.dianjinshou.ui.account.ChangeMobileStep1Activity;
import com.melladex.dianjinshou.ui.account.ChangeNickActivity;
import com.melladex.dianjinshou.ui.account.ChangePWActivity;
import com.melladex.dianjinshou.ui.account.FeedbackActivity;
import com.melladex.dianjinshou.ui.account.ForgetPWActivity;
import com.melladex.dianjinshou.ui.account.MoreActivity;
import com.melladex.dianjinshou.ui.account.MyInfoActivity;
import com.melladex.dianjinshou.ui.account.MyAddressListActivity;
import com.melladex.dianjinshou.ui.account.MyMoneyActivity;
import com.melladex.dianjinshou.ui.account.MyStoreActivity;
import com.melladex.dianjinshou.ui.loginregist.LoginActivity;
import com.melladex.dianjinshou.ui.loginregist.RegistActivity;
import com.melladex.dianjinshou.ui.loginregist.WebViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs through the real screens against the stub server, and one harmless mistake per screen. */
@RunWith(AppTestRunner.class)
public class AccountJobsTest {

	/**
	 * The same object as AppApplication.preferenceProvider, shared by every test and every screen.
	 */
	private final PreferenceProvider prefs = AppApplication.preferenceProvider;

	/**
	 * Returns once waitFor sees the activity finishing; it is used where a screen closes itself
	 * after a server reply.
	 */
	static void waitFinished(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	/** Taps "发送验证码" and waits for the server's answer; returns the code it "sent". */
	static String getSms(Activity screen, String phone) throws Exception {
		type(screen, R.id.et_mobile, phone);
		// Resetting toasts first makes waitForToast match the toast from this tap, not one left
		// over from an earlier step.
		ShadowToast.reset();
		screen.findViewById(R.id.btn_getsms).performClick();
		waitForToast("验证码已发送，请注意查收");
		// The button's text confirms that the countdown began at 60 seconds.
		assertEquals("60秒后重发", ((TextView) screen.findViewById(R.id.btn_getsms)).getText().toString());
		// The code is taken from the stub server, not from the screen, so the test types what a
		// user would have received.
		return server().smsCode(phone);
	}

	/** The server's user record with that mobile, or null. */
	static JsonObject user(String phone) {
		return server().user(phone);
	}

	/** The last stored form of that action. */
	static JsonObject lastForm(String action) {
		List<JsonObject> forms = server().forms(action);
		// Throws IndexOutOfBoundsException if no form for that action has been stored yet, because
		// get(-1) is out of range.
		return forms.get(forms.size() - 1);
	}

	/** Taps a dialog button; Android runs its listener from the main looper. */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** No request line in the server's access log holds the password: it goes in the request body. */
	static void notInUrls(String password) {
		for (String line : server().log()) {
			assertFalse(line, line.contains(password));
		}
	}

	@Test
	public void registerThenLogIn() throws Exception {
		start(InitActivity.class);
		// Waits until InitActivity has stored the value returned by getQuanguobean before the
		// login and register screens open.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppApplication.preferenceProvider.getQuanguobean() != null;
			}
		});
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.common_title_right).performClick();
		// The intent is peeked before next, so the same Intent can later route the register result
		// back through receiveResult.
		Intent toRegist = shadowOf(login).peekNextStartedActivityForResult().intent;
		RegistActivity regist = (RegistActivity) next(login);
		String phone = newPhone();
		type(regist, R.id.et_sms, getSms(regist, phone));
		type(regist, R.id.et_name, "小李");
		type(regist, R.id.et_pw, "pw1234");
		type(regist, R.id.et_tuijiancode, "DJ1001");
		// Tapping the area field opens a picker dialog; confirming it unchanged fills the field
		// with the area asserted below, which also reaches the server record.
		regist.findViewById(R.id.et_area).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		press(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("北京市北京市东城区", text(regist, R.id.et_area));
		// The link opens the web screen with that title, loaded from a bundled asset page.
		regist.findViewById(R.id.tv_url).performClick();
		WebViewActivity web = (WebViewActivity) next(regist);
		assertEquals("用户协议", text(web, R.id.common_title_middle));
		assertEquals("file:///android_asset/user_protocol.html",
				shadowOf((android.webkit.WebView) web.findViewById(R.id.wv)).getLastLoadedUrl());
		// cb is clicked before posting; the post then succeeds and the screen finishes.
		regist.findViewById(R.id.cb).performClick();
		regist.clickPost(regist.findViewById(R.id.cb));
		waitFinished(regist);
		// The server's record holds the typed nickname, the picked area and the typed code.
		JsonObject user = user(phone);
		assertEquals("小李", user.get("nickname").getAsString());
		assertEquals("北京市北京市东城区", user.get("area").getAsString());
		assertEquals("DJ1001", user.get("tjrcode").getAsString());

		// Passes the register screen's result to the login screen, which prefills the account
		// field with the new phone.
		shadowOf(login).receiveResult(toRegist, Activity.RESULT_OK, shadowOf(regist).getResultIntent());
		assertEquals(phone, text(login, R.id.et_account));
		type(login, R.id.et_pw, "pw1234");
		// Login then finishes with RESULT_OK, marks the user as logged in, and stores the mobile
		// number and the name.
		login.clickPost(login.findViewById(R.id.et_pw));
		waitFinished(login);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(prefs.checkUserStatus());
		assertEquals(phone, prefs.getMobile());
		assertEquals("小李", prefs.getName());
		notInUrls("pw1234");
	}

	@Test
	public void forgotPasswordThenLogIn() throws Exception {
		// newUser provides an account, and clearing the stored user info makes the flow start as
		// though logged out.
		String phone = newUser("old123");
		prefs.clearUserInfo();
		LoginActivity login = start(LoginActivity.class);
		login.clickForgetPw(null);
		ForgetPWActivity forget = (ForgetPWActivity) next(login);
		type(forget, R.id.et_sms, getSms(forget, phone));
		// A single space is refused as an empty password, so the screen stays open.
		type(forget, R.id.et_pw, " ");
		forget.clickPost(forget.findViewById(R.id.et_pw));
		waitForToast("新密码不能为空");
		assertFalse(forget.isFinishing());
		type(forget, R.id.et_pw, "new456");
		forget.clickPost(forget.findViewById(R.id.et_pw));
		waitForToast("修改密码成功！");
		assertTrue(forget.isFinishing());
		// Logging in with the new password checks that the server stored it.
		Steps.login(phone, "new456");
		notInUrls("new456");
	}

	@Test
	public void changeMobileThenLogIn() throws Exception {
		String phone = newUser("pw1111");
		MyInfoActivity info = start(MyInfoActivity.class);
		info.clickll4(null);
		ChangeMobileStep1Activity step1 = (ChangeMobileStep1Activity) next(info);
		String taken = newPhone();
		type(step1, R.id.et_code, getSms(step1, taken));
		// Registers the target number directly on the server between sending the code and posting,
		// so the change is refused because the number is already used.
		Steps.get("userinfoAction.do?registe&username=" + taken + "&password=pw0"); // taken meanwhile
		step1.clickPost(step1.findViewById(R.id.et_code));
		waitForToast("该手机号已被使用");
		assertFalse(step1.isFinishing());
		String mobile = newPhone();
		type(step1, R.id.et_code, getSms(step1, mobile));
		step1.clickPost(step1.findViewById(R.id.et_code));
		waitForToast("修改手机号成功");
		assertEquals(Activity.RESULT_OK, shadowOf(step1).getResultCode());
		assertTrue(step1.isFinishing());
		// After the change, no server user has the old number, and the same password works with
		// the new one.
		assertNull(user(phone));
		prefs.clearUserInfo();
		Steps.login(mobile, "pw1111");
		assertEquals(mobile, prefs.getMobile());
	}

	@Test
	public void changePassword() throws Exception {
		String phone = newUser("pw2222");
		MyInfoActivity info = start(MyInfoActivity.class);
		info.clickll2(null);
		ChangePWActivity pw = (ChangePWActivity) next(info);
		// The old password, then the new one twice; afterwards the server record holds the new
		// value in its password field.
		type(pw, R.id.et_oldpw, "pw2222");
		type(pw, R.id.et_newpw, "pw3333");
		type(pw, R.id.et_newpw2, "pw3333");
		pw.clickPost(pw.findViewById(R.id.et_oldpw));
		waitForToast("修改密码成功");
		assertEquals(Activity.RESULT_OK, shadowOf(pw).getResultCode());
		assertEquals("pw3333", user(phone).get("password").getAsString());
		notInUrls("pw3333");
	}

	@Test
	public void changeNickname() throws Exception {
		String phone = newUser("pw4444");
		MyInfoActivity info = start(MyInfoActivity.class);
		info.clickll1(null);
		ChangeNickActivity nick = (ChangeNickActivity) next(info);
		// Both the local name and the server record change to the typed nickname.
		type(nick, R.id.et_name, "金手指");
		nick.clickPost(nick.findViewById(R.id.et_name));
		waitForToast("修改昵称成功");
		assertTrue(nick.isFinishing());
		assertEquals("金手指", prefs.getName());
		assertEquals("金手指", user(phone).get("nickname").getAsString());
	}

	@Test
	public void avatarFromGalleryThenLogout() throws Exception {
		String phone = newUser("pw5555");
		MyInfoActivity info = start(MyInfoActivity.class);
		// clickll3 and clickll5 only start other screens, so checking which component was started
		// is enough.
		info.clickll3(null);
		assertEquals(MyAddressListActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		info.clickll5(null);
		assertEquals(MyStoreActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// clickll0 opens a list dialog, and item 1 starts an ACTION_PICK request for a result.
		info.clickll0(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(1);
		Intent pick = shadowOf(info).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// A 20 by 30 PNG is written to a temp file, and its bytes are kept to compare with what
		// the server received.
		File photo = File.createTempFile("face", ".png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		byte[] bytes = Files.readAllBytes(photo.toPath());
		// Returning the file's Uri as the pick result starts the upload.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		waitForToast("头像上传成功");
		// The path in the server record matches the stored head icon, and the uploaded bytes match
		// the file.
		String path = user(phone).get("headphoto").getAsString();
		assertEquals(path, prefs.getHeadIcon());
		assertArrayEquals(bytes, server().file(path));
		// MyMoneyActivity then shows a bitmap 20 px wide, the width of the uploaded picture.
		MyMoneyActivity money = start(MyMoneyActivity.class);
		Bitmap face = ((BitmapDrawable) ((ImageView) money.findViewById(R.id.iv_icon)).getDrawable()).getBitmap();
		assertEquals(20, face.getWidth());

		// Logging out asks for confirmation; confirming finishes the screen with RESULT_OK, clears
		// the login and leaves an empty uid.
		info.clickPost(null);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(info.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		assertFalse(prefs.checkUserStatus());
		assertEquals("", prefs.getUid());
	}

	@Test
	public void moreOpensFeedbackAboutAndClearsCache() throws Exception {
		MoreActivity more = start(MoreActivity.class);
		// Clearing the cache answers with a toast at once, so no wait is needed.
		more.clickll2(null);
		assertEquals("缓存清除成功", ShadowToast.getTextOfLatestToast());
		more.clickll0(null);
		assertEquals(FeedbackActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.clickll1(null);
		final AboutActivity about = (AboutActivity) next(more);
		// The about screen fills its phone field from a request, so the test waits until some text
		// appears.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text(about, R.id.tv_mobile).length() > 0;
			}
		});
		assertEquals("0816-2233668", text(about, R.id.tv_mobile));
		// Tapping the phone number starts ACTION_DIAL with a tel: URI holding the shown number.
		about.clickPhone(null);
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0816-2233668", dial.getDataString());
	}

	@Test
	public void feedbackFromAbout() throws Exception {
		newUser("pw6666");
		AboutActivity about = start(AboutActivity.class);
		about.clickFeedback(null);
		FeedbackActivity feedback = (FeedbackActivity) next(about);
		// Empty feedback is refused at once; the text containing & checks that the content reaches
		// the server unchanged.
		feedback.clickPost(null);
		assertEquals("请填写完整的信息", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.et_feedback, "希望增加更多商家 & 优惠");
		feedback.clickPost(null);
		waitForToast("反馈成功");
		assertTrue(feedback.isFinishing());
		JsonObject last = lastForm("opinion");
		assertEquals("希望增加更多商家 & 优惠", last.get("tscontent").getAsString());
		// The stored form carries the user's own code from prefs in its tsrid field.
		assertEquals(prefs.getMycode(), last.get("tsrid").getAsString());
	}

	@Test
	public void signUp() throws Exception {
		BaomingActivity baoming = start(BaomingActivity.class);
		type(baoming, R.id.et_name, "王五");
		type(baoming, R.id.et_mobile, "13912345678");
		// A name and a mobile number alone are refused; once content is added, the form is stored
		// with the name and the content.
		baoming.clickPost(null);
		assertEquals("请填写完整的信息", ShadowToast.getTextOfLatestToast());
		type(baoming, R.id.et_content, "参加年会");
		baoming.clickPost(null);
		waitForToast("报名成功");
		assertTrue(baoming.isFinishing());
		JsonObject last = lastForm("baoming");
		assertEquals("王五", last.get("bmrname").getAsString());
		assertEquals("参加年会", last.get("bmcontent").getAsString());
	}

	@Test
	public void oneHarmlessMistakePerScreen() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// Each mistake in this first part is asserted straight after the tap, with no wait, before
		// any account exists.
		login.clickPost(null);
		assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
		RegistActivity regist = start(RegistActivity.class);
		// A seven-digit number is refused before any code is sent.
		type(regist, R.id.et_mobile, "1380000");
		regist.findViewById(R.id.btn_getsms).performClick();
		assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
		ForgetPWActivity forget = start(ForgetPWActivity.class);
		type(forget, R.id.et_mobile, "12345");
		forget.clickGetsms(null);
		assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
		ChangeMobileStep1Activity step1 = start(ChangeMobileStep1Activity.class);
		type(step1, R.id.et_mobile, "123");
		step1.clickGetSms(null);
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		ChangePWActivity pw = start(ChangePWActivity.class);
		// Three different passwords are refused because the two new ones differ.
		type(pw, R.id.et_oldpw, "a");
		type(pw, R.id.et_newpw, "b");
		type(pw, R.id.et_newpw2, "c");
		pw.clickPost(null);
		assertEquals("新密码不一致", ShadowToast.getTextOfLatestToast());

		// An empty nickname is refused and the name stays as it was: "u" followed by the phone
		// from its eighth character on, for example u1234 for 13800001234.
		String phone = newUser("pw8888");
		ChangeNickActivity nick = start(ChangeNickActivity.class);
		nick.clickPost(nick.findViewById(R.id.et_name));
		waitForToast("昵称不能为空");
		assertFalse(nick.isFinishing());
		assertEquals("u" + phone.substring(7), prefs.getName());
	}
}
